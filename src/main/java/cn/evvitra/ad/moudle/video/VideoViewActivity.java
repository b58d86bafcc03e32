/*
 * Full-screen activity that plays one video ad taken from the "data" extra: it downloads the
 * video, writes it to a cache file named by a per-launch session id, plays that file, and reports
 * events to the VideoViewListener and the ad's tracking URLs. onCreate reads the listener and
 * scaling mode from VideoManager and passes the ad to handleAdData, and only vtype 2 goes on
 * through cacheVideo, FileUtil.writeCache and showVideoView. The paused, cacheReady and destroyed
 * flags tie the asynchronous download to the lifecycle, so a write finishing while paused leaves
 * playback to onResume. AdVideoListener events drive callbacks, tracking and finishing, and
 * onDestroy releases the player and deletes the cached file.
 */
package cn.evvitra.ad.moudle.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.evvitra.ad.data.network.model.BaseData;
import cn.evvitra.ad.data.network.util.CacheCallback;
import cn.evvitra.ad.data.network.util.HttpClient;
import cn.evvitra.ad.libs.b.b;
import cn.evvitra.ad.libs.okhttp3.ad;
import cn.evvitra.ad.moudle.natives.MonitorEvent;
import cn.evvitra.ad.utils.FileUtil;
import cn.evvitra.ad.utils.NetUtils;
import cn.evvitra.ad.view.video.AdVideoListener;
import cn.evvitra.ad.view.video.AdVideoView;
import cn.evvitra.ad.view.webview.EvviTraWebViewActivity;

import java.util.List;
import java.util.Random;

public class VideoViewActivity extends Activity {

    //广告数据
    BaseData adData;
    //回调接口
    VideoViewListener videoViewListener;
    //广告当前会话ID
    String sessionId;
    //广告播放容器
    private AdVideoView videoView;
    //缩放模式
    private int scalingModel;
    //播放模式

    private int playMode;
    //播放本地视频
    private final int typeLocal = 1048849;
    //播放远程视频
    private final int typeRemote = 1048850;

    private b cacheTask;

    /**
     * True only after the video file is written; onResume builds or resumes the player only when
     * it is set.
     */
    private boolean cacheReady = false;
    /**
     * Set in onPause and cleared in onResume, so a write that completes in the background waits
     * for onResume instead of starting playback.
     */
    private boolean paused = false;
    /**
     * Set in onDestroy so a later download error no longer calls the listener.
     */
    private boolean destroyed = false;

    /**
     * Fed every touch by dispatchTouchEvent; its replaceTokens rewrites each click tracking URL
     * before sending.
     */
    private MonitorEvent monitorEvent = new MonitorEvent();

    /**
     * vtype 2 plays remotely and starts the download. vtype 1 sets the mode, but no local player
     * exists, so it reports code 5 and finishes like any other vtype.
     */
    private void handleAdData(BaseData adData) {
        this.adData = adData;
        switch (adData.getVtype()) {
            case 2:
                this.playMode = typeRemote;
                cacheVideo(adData.getVideo().getVurl());
                break;
            case 1:
                this.playMode = typeLocal;
                // No local player: falls through to the unsupported report.
            default:
                if (videoViewListener != null) {
                    videoViewListener.onVideoPlayFailed(getTagId(adData), 5, "SDK暂不支持此类型广告");
                }
                finish();
                break;
        }
    }

    /**
     * Clears cacheReady, then downloads; a successful download is written under sessionId,
     * playback starts unless paused, and the download-success URLs are sent either way. A failed
     * write reports code 8 and finishes.
     */
    private void cacheVideo(String videoUrl) {
        this.cacheReady = false;
        cacheTask = HttpClient.download(videoUrl, new CacheCallback() {
            @Override
            public void onError() {
                // Reports code 7 while the network is up and code 0 when it is down, then finishes.
                if (!destroyed && videoViewListener != null) {
                    if (NetUtils.isNetworkAvailable(VideoViewActivity.this)) {
                        videoViewListener.onVideoPlayFailed(getTagId(adData), 7, "视频类广告请求缓存异常");
                    } else {
                        videoViewListener.onVideoPlayFailed(getTagId(adData), 0, "网络异常");
                    }
                }
                finish();
            }

            @Override
            public void onSuccess(ad response) {
                FileUtil.writeCache(VideoViewActivity.this, response, sessionId, new FileUtil.WriteCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            cacheReady = true;
                            if (!paused) {
                                showVideoView();
                            }
                            sendTrackingUrls(adData.getVideo().getVm_d_succ(), null);
                        } else {
                            if (videoViewListener != null) {
                                videoViewListener.onVideoPlayFailed(getTagId(adData), 8, "视频类广告写入缓存异常");
                            }
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps player events to listener callbacks and tracking lists; each method reads adData, which
     * onCreate set before any player exists.
     */
    private AdVideoListener adVideoListener = new AdVideoListener() {
        @Override
        public void onMute() {
            sendTrackingUrls(adData.getVideo().getVm_p_mute(), null);
        }

        @Override
        public void onStart(int currentPosition) {
            if (videoViewListener != null) {
                videoViewListener.onVideoPlayStart(getTagId(adData));
            }
            // Start fires two lists: the start URLs with the current position and the impression
            // URLs with an empty play time.
            sendTrackingUrls(adData.getVideo().getVm_p_start(), currentPosition + "");
            sendTrackingUrls(adData.getImp_tracking(), "");
        }

        @Override
        public void onError(int errorCode, String msg) {
            sendTrackingUrls(adData.getVideo().getVm_p_fail(), null);
            if (videoViewListener != null) {
                videoViewListener.onVideoPlayFailed(getTagId(adData), 9, "视频类广告播放异常");
            }
            finish();
        }

        @Override
        public void onUnmute() {
            sendTrackingUrls(adData.getVideo().getVm_p_unmute(), null);
        }

        @Override
        public void onClose(int currentPosition) {
            if (videoViewListener != null) {
                videoViewListener.onVideoClosed(getTagId(adData));
            }
            // Close sends the interrupt URLs with the position where playback stopped, then ends
            // the activity.
            sendTrackingUrls(adData.getVideo().getVm_p_interrupt(), currentPosition + "");
            finish();
        }

        @Override
        public void onFinish(int currentPosition) {
            if (videoViewListener != null) {
                videoViewListener.onVideoFinish(getTagId(adData));
            }
            // The end page opens before this activity finishes, so it is shown once the video
            // screen closes.
            if (adData.getVideo().getEndpage_html() != null) {
                startActivity(new Intent(VideoViewActivity.this, EvviTraWebViewActivity.class)
                        .putExtra("html", adData.getVideo().getEndpage_html()));
            }
            sendTrackingUrls(adData.getVideo().getVm_p_succ(), currentPosition + "");
            finish();
        }

        @Override
        public void onClick(int currentPosition) {
            // A click leaves the activity running: the landing page opens above it, and all click
            // tracking URLs are sent.
            if (videoViewListener != null) {
                videoViewListener.onVideoClicked(getTagId(adData));
            }
            if (adData.getLdp() != null) {
                startActivity(new Intent(VideoViewActivity.this, EvviTraWebViewActivity.class)
                        .putExtra("ldp", adData.getLdp()));
            }
            if (adData.getClk_tracking() != null && adData.getClk_tracking().size() > 0) {
                for (int i = 0; i < adData.getClk_tracking().size(); i++) {
                    List<String> clkList = adData.getClk_tracking();
                    HttpClient.sendTracking(monitorEvent.replaceTokens(clkList.get(i)));
                }
            }
        }

        @Override
        public void onProgress(int currentPosition) {
            if (adData.getVideo().getVm_p_tracking() != null && adData.getVideo().getVm_p_tracking().size() > 0) {
                for (int i = 0; i < adData.getVideo().getVm_p_tracking().size(); i++) {
                    if (currentPosition == adData.getVideo().getVm_p_tracking().get(i).getPlay_sec() && adData.getVideo().getVm_p_tracking().get(i).getList() != null
                            && adData.getVideo().getVm_p_tracking().get(i).getList().size() > 0) {
                        for (int j = 0; j < adData.getVideo().getVm_p_tracking().get(i).getList().size(); j++) {
                            HttpClient.sendTracking(adData.getVideo().getVm_p_tracking().get(i).getList().get(j));
                        }
                    }
                }
            }
        }
    };

    /**
     * A null or empty list sends nothing. A null playTime sends the URLs unchanged. With playTime
     * "5", __PLAY_SEC__ becomes 5 and __PLAY_MSEC__ becomes 5000; an empty playTime empties both.
     * The second replacement works on the already changed URL, so both placeholders are filled.
     */
    private void sendTrackingUrls(List<String> url, String playTime) {
        if (url != null && url.size() > 0) {
            for (int i = 0; i < url.size(); i++) {
                String trackingUrl = url.get(i);
                if (playTime != null) {
                    if (url.get(i).contains("__PLAY_SEC__")) {
                        trackingUrl = url.get(i).replaceAll("__PLAY_SEC__", playTime);
                    }
                    if (url.get(i).contains("__PLAY_MSEC__")) {
                        trackingUrl = trackingUrl.replaceAll("__PLAY_MSEC__", playTime.isEmpty() ? "" : Integer.parseInt(playTime) * 1000 + "");
                    }
                }
                HttpClient.sendTracking(trackingUrl);
            }
        }
    }

    /**
     * A null ad gives an empty tag id; otherwise the ad's tagid is returned as is.
     */
    private String getTagId(BaseData baseData) {
        if (baseData == null) {
            return "";
        } else {
            return baseData.getTagid();
        }
    }

    /**
     * Wraps a new AdVideoView in a full-screen container and configures it from the current paused
     * state, the ad's keep value when non-zero, and the scaling mode. It runs from the write
     * callback or from onResume, and every call creates a new player.
     */
    private void showVideoView() {
        RelativeLayout container = new RelativeLayout(VideoViewActivity.this);
        videoView = new AdVideoView(VideoViewActivity.this);
        videoView.setAdVideoListener(adVideoListener);
        videoView.setAdType(12292);//视频
        videoView.setViewState(paused);
        if (adData.getVideo().getKeep() != 0) {
            videoView.setForceTime(adData.getVideo().getKeep());
        }
        videoView.setVideoScalingModel(scalingModel);
        // The source is the "evvitra" cache directory path followed by sessionId and ".mp4".
        videoView.setDataSource(FileUtil.getCachePath(VideoViewActivity.this, "evvitra") + sessionId.concat(".mp4"));
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(videoView, videoViewParams);
        setContentView(container);
    }

    /**
     * Timestamp plus a random 0 to 9999; generated once in onCreate, it names the cache file and
     * the file deleteCache removes.
     */
    private String generateSessionId() {
        String timeMillis = String.valueOf(System.currentTimeMillis()); //时间戳
        return timeMillis.concat(""+new Random().nextInt(10000));//拼接随机数
    }

    /**
     * Hides the status bar and lets layout extend under it; onResume calls it again so the flags
     * are reapplied when returning to the activity.
     */
    public void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        monitorEvent.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        // sessionId must exist before handleAdData, since the download writes its file under that
        // id.
        sessionId = generateSessionId();
        // The "data" extra is required: handleAdData calls getVtype on it without a null check.
        adData = (BaseData) getIntent().getSerializableExtra("data");
        videoViewListener = VideoManager.getInstance().getVideoViewListener();
        scalingModel = VideoManager.getInstance().getAdScalingModel();
        handleAdData(adData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyed = true;

        // Only remote mode owns a player and a download; playMode stays 0 for ad types other than
        // 1 and 2.
        if (playMode != 0) {
            switch (playMode) {
                case typeRemote:
                    if (videoView != null) {
                        videoView.release();
                    }
                    if (cacheTask != null) {
                        cacheTask.a();
                    }
                    videoView = null;
                    break;
                default:
                    break;
            }
        }
        // The session's cache file is deleted in every mode, after the player has been released.
        FileUtil.deleteCache(VideoViewActivity.this, sessionId);
        if (videoViewListener != null) {
            videoViewListener = null;
        }

        if (adVideoListener != null) {
            adVideoListener = null;
        }

        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the activity ends only through close, finish or an error.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before pausing so a write finishing from now on only marks cacheReady.
        paused = true;
        if (playMode != 0) {
            switch (playMode) {
                case typeRemote:
                    if (videoView != null) {
                        videoView.pause();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        paused = false;
        if (playMode != 0) {
            switch (playMode) {
                case typeRemote:
                    // Playback continues only once the file is cached: an existing player resumes,
                    // and if the write finished while paused the player is built now.
                    if (cacheReady) {
                        if (videoView != null) {
                            videoView.resume();
                        } else {
                            showVideoView();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
