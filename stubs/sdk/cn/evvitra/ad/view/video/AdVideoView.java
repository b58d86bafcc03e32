// Stand-in for the evvitra ad SDK's video ad player (the SDK is not served by any registry); written for this project.
// A plain VideoView that plays the given file and reports start, finish, error and click (positions in seconds).
// It has no mute/close controls and no forced viewing time; ad type and scaling model are accepted and ignored.
package cn.evvitra.ad.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

public class AdVideoView extends VideoView {

    private AdVideoListener listener;
    private boolean paused;

    public AdVideoView(Context context) {
        super(context);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!paused) {
                    start();
                    if (listener != null) {
                        listener.onStart(getCurrentPosition() / 1000);
                    }
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onFinish(getDuration() / 1000);
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError(what, "" + extra);
                }
                return true;
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(getCurrentPosition() / 1000);
                }
            }
        });
    }

    public void setAdVideoListener(AdVideoListener listener) {
        this.listener = listener;
    }

    public void setAdType(int adType) {
    }

    /**
     * true: the view starts paused and plays on resume().
     */
    public void setViewState(boolean paused) {
        this.paused = paused;
    }

    public void setForceTime(int seconds) {
    }

    public void setVideoScalingModel(int scalingModel) {
    }

    public void setDataSource(String path) {
        setVideoPath(path);
    }

    @Override
    public void pause() {
        paused = true;
        super.pause();
    }

    @Override
    public void resume() {
        paused = false;
        start();
    }

    public void release() {
        listener = null;
        stopPlayback();
    }
}
