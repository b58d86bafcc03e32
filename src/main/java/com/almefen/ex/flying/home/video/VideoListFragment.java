/*
 * Shows one category's videos in a pull-to-refresh list that can load more, with native ads mixed
 * in. The presenter delivers pages through showVideos and appendVideos. Each call empties the
 * shared videoBeans list, removes old ad rows (negative vid) and puts loaded ads back at fixed
 * intervals before notifying the adapter. Ads arrive later from NativeManager, and each reply
 * reinserts them into the current list. Scroll events drive auto-play, player release and ad
 * exposure reporting, while visibility and lifecycle callbacks drive analytics and release. The
 * presenter is built in onCreate, views and options are set up in onCreateView in that order, and
 * the first visible moment triggers the first load.
 */
package com.almefen.ex.flying.home.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStandard;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;
import cn.evvitra.ad.moudle.natives.NativeAdStatusChangeListener;
import cn.evvitra.ad.moudle.natives.NativeListener;
import cn.evvitra.ad.moudle.natives.NativeManager;
import cn.evvitra.ad.moudle.natives.model.NativeAdStateData;
import cn.evvitra.ad.moudle.natives.model.NativeFeeds;
import cn.evvitra.ad.moudle.natives.model.NativeFeedsData;
import cn.evvitra.ad.view.natives.NativeRelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.rumedia.library.log.Logger;
import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.MyApplication;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.update.AppUpdateManager;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.db.VideoBeanDao;
import com.almefen.ex.flying.home.video.adapter.VideoListAdapter;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.home.video.data.source.VideoRepository;
import com.almefen.ex.flying.home.video.data.source.local.VideoLocalDataSource;
import com.almefen.ex.flying.home.video.data.source.remote.VideoRemoteDataSource;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import com.almefen.ex.flying.home.video.view.LazyLoadFragment;
import com.almefen.ex.flying.home.video.view.TipView;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import com.almefen.ex.flying.home.video.view.VideoRecyclerView;
import com.almefen.ex.flying.levels.LevelManager;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.mine.history.HistoryManager;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.share.ShareWindow;
import com.almefen.ex.flying.statistics.StatisticsReporter;
import com.almefen.ex.flying.util.AdCountStore;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.AppExecutors;
import com.almefen.ex.flying.util.ClickCountStore;
import com.almefen.ex.flying.util.CommonUtils;
import com.almefen.ex.flying.util.EventBusUtils;
import com.almefen.ex.flying.util.PlaySettings;
import com.almefen.ex.flying.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 视频列表界面
 */
public class VideoListFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener, VideoContract.View, BGARefreshLayout.BGARefreshLayoutDelegate {
    private static String TAG = VideoListFragment.class.getSimpleName();
    private View rootView;
    private BGARefreshLayout refreshLayout;
    private VideoListAdapter adapter;
    private VideoRecyclerView recyclerView;
    /**
     * The one list instance the adapter is built on; it is only changed in place (clear, addAll,
     * add), so the adapter sees every update after a notify call.
     */
    private List<VideoBean> videoBeans;

    /**
     * Category id read from the "args_cid" argument; it stays null until initOptions or
     * setUserVisibleHint reads it.
     */
    private Long cid;
    private VideoContract.Presenter presenter;
    private VideoConfig.VideoConfigBuilder requestParams;
    private TipView tipView;
    /**
     * Set at the end of onCreate; setUserVisibleHint checks it because the visibility hint can
     * arrive before the fragment is created.
     */
    private boolean created = false;
    private boolean visible = false; // 当前Fragment是否显示
    private LinearLayout defaultBgLayout;
    private LinearLayout netErrorLayout;

    /**
     * First visible position at the last idle scroll that acted; the scroll listener compares
     * against it to spot a real move, and setUserVisibleHint uses it to pick which row to resume.
     */
    private int lastFirstVisiblePos;
    private BGANormalRefreshViewHolder refreshViewHolder;
    private VideoBean selectedBean;
    /**
     * Time of the last accepted comment tap, used to ignore repeat taps within 1000 ms.
     */
    private long lastClickTime;

    /**
     * 广告：
     * adBeans：装载广告的列表
     * adFeedsMap: 存储广告详细信息的map
     * adLoadedCount: 请求加载广告个数标志
     * adInterval: 广告间隔（目前设置：5个 插入 一条广告）
     */
    private List<VideoBean> adBeans;
    /**
     * Maps an ad row's negative vid, as a string, to the feed data it was built from; exposure and
     * click reports look the feed up here.
     */
    private Map<String, NativeFeedsData> adFeedsMap;
    /**
     * Used both as the spacing of ads in the list and as the number of ad requests sent per
     * loadAds call.
     */
    private final int adInterval = 5;
    /**
     * Counts replies (success or failure) to the current ad requests; loadAds and insertAdBeans
     * reset it to 0.
     */
    private int adLoadedCount = 0;
    /**
     * Records the vid strings of ads already reported as exposed, so each ad is reported once
     * until loadAds(0) clears the record; key and value are the same string.
     */
    private Map<String, String> exposedAdIds;


    /**
     * 标记广告事件的监听，用来显示下载状态，如果是下载类广告，请保存此监听或者重写
     */
    private NativeAdStatusChangeListener downloadStatusListener = new NativeAdStatusChangeListener() {
        @Override
        public void onAdStatusChange(NativeAdStateData nativeFeedsState) {
            //下载监听
            switch (nativeFeedsState.getDownloadType()) {
                // Each listed download-type code only logs the ad id and progress; any other code
                // matches no case and is ignored.
                case 8196:
                    Log.e(TAG, "onAdStatusChange: adId:" + nativeFeedsState.getAdId() + "，等待下载" + nativeFeedsState.getDownloadProgress());
                    break;
                case 8197:
                    Log.e(TAG, "onAdStatusChange: adId:" + nativeFeedsState.getAdId() + "，正在下载" + nativeFeedsState.getDownloadProgress());
                    break;
                case 8198:
                    Log.e(TAG, "onAdStatusChange: adId:" + nativeFeedsState.getAdId() + "，下载失败" + nativeFeedsState.getDownloadProgress());
                    break;
                case 8199:
                    Log.e(TAG, "onAdStatusChange: adId:" + nativeFeedsState.getAdId() + "，成功" + nativeFeedsState.getDownloadProgress());
                    break;
                case 8200:
                    Log.e(TAG, "onAdStatusChange: adId:" + nativeFeedsState.getAdId() + "，暂停" + nativeFeedsState.getDownloadProgress());
                    break;
            }
        }
    };

    //返回vid
    private int findVidByVideoUrl(String videoUrl) {
        // Walks the visible rows only and returns the vid of the first whose video_url equals the
        // given url. It returns 0 as soon as a position falls outside the list (for example -1
        // when no row is visible) and also when nothing matches; callers treat 0 as "no vid".
        for (int currentPosition = getFirstVisiblePosition(); currentPosition < getLastVisiblePosition() + 1; currentPosition++) {
            if (currentPosition >= 0 && currentPosition < videoBeans.size()) {
                if (videoBeans.get(currentPosition).getVideo_url().equals(videoUrl)) {
                    return videoBeans.get(currentPosition).getVid();
                }
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Stores the category id under "args_cid", the key that initOptions and setUserVisibleHint
     * read back.
     */
    public static VideoListFragment newInstance(long cid) {
        final Bundle args = new Bundle();
        args.putLong("args_cid", cid);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 播放第几位
     *
     * @param position
     */
    private void startVideoAt(int position) {
        // The adapter returns the bound player view for that row, or null when the row has no
        // bound view with that id; a null player means nothing is started.
        JZVideoPlayerStandard jzVideoPlayerStandard = (JZVideoPlayerStandard) adapter.getViewByPosition(position, R.id.fragment_news_list_player_list_video);
        int vid = 0;
        // An out-of-range position leaves vid at 0, so the video may still start but no history
        // entry is added.
        if (videoBeans.size() > position) {
            vid = videoBeans.get(position).getVid();
        }
        // A player that is already the current one is left alone, so calling this again for the
        // same row doesn't restart it.
        if (jzVideoPlayerStandard != null && !jzVideoPlayerStandard.isCurrentPlay()) {
            // Auto-play needs isWifiAutoPlay with network type 2, or isMobileAutoPlay with network
            // type 1; any other combination leaves the player idle.
            if (PlaySettings.getInstance().isWifiAutoPlay() && NetworkManager.getInstance().getNetworkType(getActivity()) == 2) {
                jzVideoPlayerStandard.startVideo();
                if (vid != 0) {
                    HistoryManager.getInstance().addHistory(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), vid);
                }

            } else if (PlaySettings.getInstance().isMobileAutoPlay() && NetworkManager.getInstance().getNetworkType(getActivity()) == 1) {
                jzVideoPlayerStandard.startVideo();
                if (vid != 0) {
                    HistoryManager.getInstance().addHistory(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), vid);
                }

            }

        }
    }

    /**
     * 广告：
     * 1、添加广告到adBeans列表
     * 2、广告和对应的详细信息存入adFeedsMap
     *
     * @param nativeAd
     */
    private void addAdVideo(NativeFeedsData nativeAd) {
        // Null feeds or feeds without a native ad body are dropped with no state change.
        if (nativeAd == null || nativeAd.getNativead() == null) {
            return;
        }
        String imgUrl;
        List<NativeFeeds.ImgBean> httpImgs = nativeAd.getNativead().getImg();
        // Only the first image is used; an ad with no image URL is never stored, so it never
        // appears in the list.
        if (httpImgs != null && httpImgs.size() > 0) {
            imgUrl = httpImgs.get(0).getUrl();
        } else {
            imgUrl = "";
        }
        if (!(StringUtils.isEmpty(imgUrl))) {
            // The collections are created lazily so an ad can be stored even if loadAds(0) never
            // ran.
            if (adBeans == null) {
                adBeans = new ArrayList<>();
            }
            if (adFeedsMap == null) {
                adFeedsMap = new HashMap<>();
            }
            if (exposedAdIds == null) {
                exposedAdIds = new HashMap<>();
            }
            VideoBean adVideo = new VideoBean();
            adVideo.setThumb(imgUrl);
            adVideo.setTitle(nativeAd.getNativead().getTitle());
            // The ad's description is kept in the video_url field, so ad rows carry text rather
            // than a playable URL there.
            adVideo.setVideo_url(nativeAd.getNativead().getDesc());
            // Ads get vid -1, -2, -3, ... in arrival order, so a negative vid marks an ad row
            // everywhere, and ad k in adBeans always has vid -(k+1).
            adVideo.setVid(-(adBeans.size() + 1));
            adBeans.add(adVideo);
            // The map key is the vid as a string, the same form used by reportAdExposure and the
            // ad click listener.
            adFeedsMap.put("" + adVideo.getVid(), nativeAd);
        }
    }

    /**
     * 广告：移除列表中旧的广告，每隔adInterval条视频插入一条已加载的广告（之后加载的广告由requestAd插入）
     *
     * @param videoBeans
     */
    private void insertAdBeans(List<VideoBean> videoBeans) {
        // A null or empty list is left alone and adLoadedCount is not reset.
        if (videoBeans != null && videoBeans.size() > 0) {
            // Removing every negative-vid entry first lets this run any number of times without
            // duplicating ads.
            List<VideoBean> needRemove = new ArrayList<>();
            for (VideoBean dataBean : videoBeans) {
                if (dataBean.getVid() < 0) {
                    needRemove.add(dataBean);
                }
            }
            //移除旧的广告元素
            if (needRemove.size() > 0) {
                videoBeans.removeAll(needRemove);
            }
            if (adBeans != null && adBeans.size() > 0) {
                // Ad k (from 0) is placed at index (k+1)*adInterval-1, i.e. 4, 9, 14, and each
                // step sees the list size including ads already added. With 12 videos and 3 ads:
                // ad 0 goes to index 4 (size 13), ad 1 to index 9 (size 14), then 14 > 14 fails
                // and ad 2 waits for a longer list.
                for (int adIndex = 0; adIndex < adBeans.size(); adIndex++) {
                    if (videoBeans.size() > (adIndex + 1) * adInterval - 1) {
                        // When the target index is the current last index, the ad goes one slot
                        // earlier, so an ad is never the final element: with 5 videos, ad 0 lands
                        // at index 3 and the list still ends with a video.
                        if (videoBeans.size() - 1 == (adIndex + 1) * adInterval - 1) {
                            videoBeans.add((adIndex + 1) * adInterval - 2, adBeans.get(adIndex));
                        } else {
                            videoBeans.add((adIndex + 1) * adInterval - 1, adBeans.get(adIndex));
                        }
                    } else {
                        break;
                    }
                }

            }
            adLoadedCount = 0;
        }
    }


    /**
     * 广告：
     * 1、上拉或下拉时，请求加载5条广告
     *
     * @param from 0:初次加载或下拉刷新，清空已有广告, 1:上拉加载
     */
    private void loadAds(int from) {
        // from 0 discards all stored ads, feeds and exposure records, so vids restart at -1; from
        // 1 keeps them and new ads are appended after the existing ones.
        if (from == 0) {
            adFeedsMap = new HashMap<>();
            exposedAdIds = new HashMap<>();
            adBeans = new ArrayList<>();
        }
        adLoadedCount = 0;
        // Sends adInterval separate requests; the replies arrive one by one through requestAd's
        // listener.
        for (int i = 0; i < adInterval; i++) {
            requestAd();
        }
    }

    /**
     * 第一个显示的item位置
     *
     * @return
     */
    private int getFirstVisiblePosition() {
        // The cast relies on setupRecycler having installed a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * 最后一个显示的item位置
     *
     * @return
     */
    private int getLastVisiblePosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Releases every player unless one of the visible rows holds the player that is currently
     * playing, so a playback still on screen survives an idle scroll.
     */
    private void releaseIdleVideo() {
        boolean isPlay = false;
        for (int i = getFirstVisiblePosition(); i < getLastVisiblePosition() + 1; i++) {
            JZVideoPlayerStandard jzVideoPlayerStandard = (JZVideoPlayerStandard) adapter.getViewByPosition(i, R.id.fragment_news_list_player_list_video);
            if (jzVideoPlayerStandard != null && jzVideoPlayerStandard.isCurrentPlay()) {
                isPlay = true;
                break;
            }
        }
        if (!isPlay) {
            JZVideoPlayerStandard.releaseAllVideos();
        }
    }


    /**
     * 广告：请求广告
     */
    private void requestAd() {
        NativeManager.getInstance().requestFeeds(getContext(), "YOUR_AD_TAG_ID", new NativeListener<NativeFeedsData>() {

            @Override
            public void onClick() {
            }

            // Also called by onRequestSuccess, so both success callbacks follow the same path.
            public void onFeedsLoaded(NativeFeedsData nativeAd) {
                Logger.debug("DemoView", "数据获取成功 adId:" + nativeAd.getTagid() + "," + new Gson().toJson(nativeAd));

                //保存广告
                addAdVideo(nativeAd);
                // Failures count too, so after a full batch this equals the number of requests
                // sent.
                adLoadedCount += 1;
                // Replies come on the main thread, after the list may already be shown: insert the ad now.
                if (adapter != null) {
                    // Rebuilds the ad placement in videoBeans itself, so the new ad shows at once;
                    // before setupRecycler the adapter is null and the ad is only stored until the
                    // next showVideos or appendVideos.
                    insertAdBeans(videoBeans);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onExposure() {
            }


            @Override
            public void onRequestFailed(String tagId, int errorcode, String message) {
                Logger.debug("DemoView", "数据加载失败 : code = " + errorcode + " , message = " + message + ",adId:" + tagId);
                // A failed request adds no ad; only the reply count changes.
                adLoadedCount += 1;

            }

            @Override
            public void onRequestSuccess(NativeFeedsData data) {
                onFeedsLoaded(data);
            }

            @Override
            public void onShowFail() {
            }

            @Override
            public void onShowSuccess() {
                Logger.debug(TAG, "onShowSuccess");

            }

        });
    }

    /**
     * 广告：
     * 1、从可见的第一个位置到最后一个位置的广告列表循环，计算曝光数
     */
    private void reportAdExposure() {
        // Scans the rows currently on screen; rows beyond the end of videoBeans are skipped by the
        // size check.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int currentPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        for (; currentPosition < lastPosition + 1; currentPosition++) {
            if (videoBeans.size() > currentPosition) {
                VideoBean videoBean = videoBeans.get(currentPosition);
                // Created lazily in case exposure is checked before any ad batch set it up.
                if (exposedAdIds == null) {
                    exposedAdIds = new HashMap<>();
                }
                //上报ad已显示事件
                if (videoBean.getVid() < 0 && StringUtils.isEmpty(exposedAdIds.get(videoBean.getVid() + ""))) {
                    // Only ad rows (negative vid) not yet recorded are counted, passed to
                    // NativeManager with their stored feed, and then recorded, so scrolling back
                    // over an ad doesn't report it again.
                    AdCountStore.getInstance().setAdNativeExposure(AdCountStore.getInstance().getAdNativeExposure() + 1);
                    NativeManager.getInstance().onExposure(adFeedsMap.get(videoBean.getVid() + ""));
                    exposedAdIds.put(videoBean.getVid() + "", videoBean.getVid() + "");
                }
            }
        }
    }

    @Override
    public void showRefreshing() {
    }

    /**
     * Stops the refresh animation first, then chooses the message from the network type.
     */
    @Override
    public void showRefreshError(int code, String msg) {
        Logger.info(TAG, "onRefreshError:" + code + ":" + msg);
        refreshLayout.endRefreshing();
        // With network type 0 the default background is swapped for the error layout; tapping it
        // retries only once the network type is no longer 0.
        if (NetworkManager.getInstance().getNetworkType(getActivity()) == 0) {
            tipView.showTip(getString(R.string.video_list_tip_net));
            defaultBgLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.getInstance().getNetworkType(MyApplication.getContext()) != 0) {
                        defaultBgLayout.setVisibility(View.VISIBLE);
                        netErrorLayout.setVisibility(View.GONE);
                        refresh();
                    }
                }
            });
        } else {
            //没有数据
            tipView.showTip(getString(R.string.video_list_tip_no_data));
        }
    }

    /**
     * Reads the VideoBean returned in the result and copies its share, like, comment and collect
     * fields onto every listed bean with the same vid, notifying the adapter for each match.
     */
    public void onShareResult(Intent i) {
        if (videoBeans != null && videoBeans.size() != 0 && i != null && ActivityNavigator.getRouterParcelable(i) != null) {
            VideoBean new_bean = ActivityNavigator.getRouterParcelable(i);
            for (VideoBean bean : videoBeans) {
                if (bean.getVid() == new_bean.getVid()) {
                    bean.setSharenum(new_bean.getSharenum());
                    bean.setUp_num(new_bean.getUp_num());
                    bean.setUp_state(new_bean.getUp_state());
                    bean.setComment_num(new_bean.getComment_num());
                    bean.setCollect_state(new_bean.getCollect_state());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The presenter passed here isn't stored; the presenter field is created in onCreate.
     */
    public void bindPresenter(VideoContract.Presenter presenter) {
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The BGA refresh callback also ends any load-more still in progress on the adapter.
        this.refreshLayout.beginRefreshing();
        adapter.loadMoreComplete();
        // The vid at the top is captured before anything changes and sent to the presenter; an
        // empty list sends 0.
        final long firstVid = videoBeans.size() > 0 ? videoBeans.get(0).getVid() : 0;
        //下拉刷新，广告请求加载
        loadAds(0);
        // The refresh call is deferred 1000 ms on a Handler for the current thread; the captured
        // firstVid is used even if the list changes meanwhile.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                presenter.refreshVideos(firstVid);
            }
        }, 1000);
    }

    @Override
    public void showVideos(List<VideoBean> newsBeans, int updateNum) {
        defaultBgLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        refreshLayout.endRefreshing();
        // Players are released because every row is about to be rebound with new data.
        JZVideoPlayerStandard.releaseAllVideos();
        // With network type 0 a tip is shown but the given list is still displayed.
        if (NetworkManager.getInstance().getNetworkType(getActivity()) == 0) {
            tipView.showTip(getString(R.string.video_list_tip_net));
        } else if (updateNum == 0) {
            tipView.showTip(getString(R.string.video_list_tip_no_data));
            return;
        } else if (updateNum > 0) {
            tipView.showTip(String.format(MyApplication.getContext().getString(R.string.video_list_tip_refresh), MyApplication.getContext().getString(R.string.app_name), updateNum));
        }
        // An empty newsBeans keeps the old list on screen; otherwise ads are inserted into the
        // incoming list itself and its contents are copied into videoBeans.
        if (newsBeans.size() > 0) {
            videoBeans.clear();
            //插入广告到newsBeans
            insertAdBeans(newsBeans);
            videoBeans.addAll(newsBeans);
        }
        adapter.notifyDataSetChanged();
        // The first row is offered for auto-play 1000 ms later, once the new rows are bound.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startVideoAt(0);
            }
        }, 1000);
    }


    @Override
    public void showLoadingMore() {
    }


    @Override
    public void showLoadMoreError(int code, String msg) {

    }

    /**
     * Despite the name, videoBeans is cleared and refilled with videosBeans, so the list passed in
     * must hold every item to show, not only the new page.
     */
    @Override
    public void appendVideos(List<VideoBean> videosBeans, int updateNum) {
        Logger.info(TAG, "updateNum:" + updateNum);
        defaultBgLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        // updateNum 0 or an empty list ends load-more without changing the list.
        if (updateNum == 0) {
            adapter.loadMoreEnd();
        } else {
            if (videosBeans.size() > 0) {
                videoBeans.clear();
                //插入广告到videosBeans
                insertAdBeans(videosBeans);
                videoBeans.addAll(videosBeans);
                adapter.loadMoreComplete();
                adapter.notifyDataSetChanged();
            } else {
                adapter.loadMoreEnd();
            }
        }

        Logger.info(TAG, "onMoreLoadCompleted newsBeans:" + videosBeans.size());
    }

    /**
     * Loading more is driven by the adapter's RequestLoadMoreListener (onLoadMoreRequested), not
     * by the refresh layout.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * Invoked by LazyLoadFragment the first time the fragment becomes visible; the load happens
     * here instead of in onCreate.
     */
    @Override
    protected void onFragmentFirstVisible() {
        Logger.info(TAG, "onFragmentFirstVisible");
        refresh();
    }

    public void refresh() {
        //初始化加载当前页面数据
        loadInitialData();
    }


    public void loadInitialData() {
        // Loads only when nothing is shown yet. With network type 0 it calls presenter.start();
        // otherwise it refreshes from vid 0, the same value used for an empty list on
        // pull-to-refresh.
        if (videoBeans == null || videoBeans.size() == 0) {
            if (NetworkManager.getInstance().getNetworkType(getActivity()) == 0) {
                presenter.start();
            } else {
                presenter.refreshVideos(0);
            }
        }
    }

    /**
     * 初始化当前页面View对象
     */
    public void initViews() {
        // Needs rootView, so it must run after the layout is inflated in onCreateView.
        recyclerView = rootView.findViewById(R.id.video_content_list_ryv);
        refreshLayout = rootView.findViewById(R.id.video_content_list_bgarfl);
        tipView = rootView.findViewById(R.id.video_list_tap_tip_view);
        defaultBgLayout = rootView.findViewById(R.id.fragment_video_list_default_bg_ll);
        netErrorLayout = rootView.findViewById(R.id.fragment_video_list_net_error_ll);
    }

    public void setupRecycler() {
        Logger.info(TAG, "initData");
        // An existing list is kept when the view is recreated, so the new adapter wraps the same
        // data.
        if (videoBeans == null) {
            videoBeans = new ArrayList<>();
        }

        adapter = new VideoListAdapter(getActivity(), videoBeans);
        adapter.setHasStableIds(true);
        refreshLayout.setDelegate(this);
        refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        refreshViewHolder.setPullDownRefreshText(getActivity().getString(R.string.video_list_pull_down_refresh));
        refreshViewHolder.setReleaseRefreshText(getActivity().getString(R.string.video_list_loose_refresh));
        refreshViewHolder.setRefreshingText(getActivity().getString(R.string.video_list_refreshing));
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.news_list_refresh_view_background);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this);
        // Binding the adapter to the RecyclerView is what lets getViewByPosition find player views
        // in startVideoAt and releaseIdleVideo.
        adapter.bindToRecyclerView(recyclerView);
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
            }
        });
        adapter.setShareListener(new VideoListAdapter.ShareListener() {
            @Override
            public void onShare(VideoBean bean, View view) {
                // Records the item whose share window was opened; the window itself is held by the
                // host, which must be a MainActivity for these casts to work.
                selectedBean = bean;
                ((MainActivity) getActivity()).shareWindow = new ShareWindow(getContext(), bean);
                ((MainActivity) getActivity()).shareWindow.showAtLocation((View) getActivity().findViewById(R.id.fragment_video_content),
                        Gravity.BOTTOM | Gravity.RIGHT, 10, 10);
                ((MainActivity) getActivity()).shareWindow.setShareActionCallback(new ShareWindow.ShareActionCallback() {
                    @Override
                    public void onShared() {
                        PointRepository.getInstance().submitTask(1, 4, null); //完成一次任务，增加积分
                        LevelManager.getInstance().completeTask(3, null); // 完成一次任务
                        // After a completed share the rows are rebound so any changed counts are
                        // redrawn.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        adapter.setCommentListener(new VideoListAdapter.CommentListener() {
            @Override
            public void onComment(VideoBean bean, int progress) {
                // Taps within 1000 ms of the last accepted one are ignored; the given progress is
                // stored on the bean before it is sent as a parcelable. Request code 905 is the
                // one onActivityResult routes to onShareResult.
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    lastClickTime = System.currentTimeMillis();
                    bean.setProgress(progress);
                    ActivityNavigator.
                            startActivityForResultWithParcelable(getContext(), VideoCommentActivity.class, 905, bean);
                }

            }
        });

        adapter.setDownloadListener(new VideoListAdapter.DownloadListener() {
            @Override
            public void onDownload(VideoBean bean, View progressView, View buttonView, boolean downloadApp) {
                // When downloadApp is true the package is fetched to a fixed file in the public
                // downloads folder; otherwise the bean's packaged component is launched directly.
                if (downloadApp) {
                    final ProgressBar progressBar = (ProgressBar) progressView;
                    final Button btnDownload = (Button) buttonView;
                    final String savePath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS) +
                            "/hy" + ".apk";
                    String url = bean.getPushapp().getUrl();
                    // If the file at savePath isn't a newer version it is deleted and downloaded
                    // again; otherwise the file already there is installed.
                    if (!AppUpdateManager.getInstance().isNewerVersion(getActivity(), savePath)) {
                        AppUpdateManager.getInstance().deleteApk(savePath);
                        AppUpdateManager.getInstance().activate(MyApplication.getContext());
                        AppUpdateManager.getInstance().downloadPackage(MyApplication.getContext(), url, true, new AppUpdateManager.DownloadListener() {
                            @Override
                            public void onStart(long totalBytes) {
                            }

                            @Override
                            public void onProgress(int progress, int downloaded, int total) {
                                // The bar's maximum is set to 100, so progress is treated as a
                                // percentage.
                                progressBar.setProgress(progress);
                                progressBar.setMax(100);

                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                    } else {
                        AppUpdateManager.getInstance().installApk(getActivity(), savePath);
                    }
                } else {
                    CommonUtils.startComponent(getActivity(), bean.getPushapp().getPackageName(), bean.getPushapp().getClassName());
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //滚动的非当前视频
                if (((LinearLayoutManager) VideoListFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() != lastFirstVisiblePos) {
                    JZVideoPlayerStandard.releaseAllVideos();
                }
                // A player in the tiny window is also released on any scroll state change.
                if (JZVideoPlayerManager.getFirstFloor() != null
                        && JZVideoPlayerManager.getFirstFloor().currentScreen == JZVideoPlayer.SCREEN_WINDOW_TINY) {
                    JZVideoPlayerStandard.releaseAllVideos();
                }

                //广告：获取当前可见列表的广告曝光
                if (adBeans != null && adBeans.size() > 0) {
                    reportAdExposure();
                }

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Idle first drops playback that is no longer visible, then decides
                        // whether to start a new one.
                        releaseIdleVideo();
                        // Acts when the first visible row moved, or when the list sits at position
                        // 0, so returning to the top always offers row 0 again.
                        if (((LinearLayoutManager) VideoListFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() != lastFirstVisiblePos
                                || ((LinearLayoutManager) VideoListFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                            int firstPos = ((LinearLayoutManager) VideoListFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                            // canScrollVertically(-1) is true when the list isn't at the top; then
                            // the row after the first visible one is played (first visible 3
                            // starts row 4), and at the top row 0 is played.
                            if (VideoListFragment.this.recyclerView.canScrollVertically(-1)) {
                                if (PlaySettings.getInstance().isWifiAutoPlay() && NetworkManager.getInstance().getNetworkType(getActivity()) == 2) {
                                    startVideoAt(firstPos + 1);
                                } else if (PlaySettings.getInstance().isMobileAutoPlay() && NetworkManager.getInstance().getNetworkType(getActivity()) == 1) {
                                    startVideoAt(firstPos + 1);
                                }
                            } else {
                                if (PlaySettings.getInstance().isWifiAutoPlay() && NetworkManager.getInstance().getNetworkType(getActivity()) == 2) {
                                    startVideoAt(0);
                                } else if (PlaySettings.getInstance().isMobileAutoPlay() && NetworkManager.getInstance().getNetworkType(getActivity()) == 1) {
                                    startVideoAt(0);
                                }
                            }

                            // Each idle stop that passed the check above adds one to the
                            // category's click count.
                            ClickCountStore.getInstance().setCategoryVideosClickCount(cid,
                                    ClickCountStore.getInstance().getCategoryVideosClickCount(cid) + 1);
                            lastFirstVisiblePos = firstPos;
                        }
                        break;
                }
            }
        });

        adapter.setAdClickListener(new VideoListAdapter.AdClickListener() {
            @Override
            public void onAdClick(VideoBean bean, NativeRelativeLayout adLayout) {
                //上报广告点击
                AdCountStore.getInstance().setAdNativeClick(AdCountStore.getInstance().getAdNativeClick() + 1);
                // Ads are found by the same vid string key that addAdVideo stored; the feed, the
                // layout's monitor event and the download listener go to NativeManager together.
                final NativeFeedsData adFeed = adFeedsMap.get(bean.getVid() + "");
                NativeManager.getInstance()
                        .onClick(getContext(), adFeed, adLayout.getMonitorEvent(), downloadStatusListener);
            }
        });
    }

    public void initOptions() {
        Logger.info(TAG, "initOptions ");

        // Reads the category id from the arguments and hands it to the presenter in a built
        // config, so the presenter from onCreate must already exist.
        requestParams = new VideoConfig.VideoConfigBuilder();
        Bundle arguments = getArguments();
        cid = arguments.getLong("args_cid");
        Logger.info(TAG, "mCid :" + cid);
        requestParams.setCategoryId(cid.intValue());
        presenter.setVideoConfig(requestParams.build());

    }

    public void initUserAction() {
        // Sets a listener on the JZVideoPlayer class through a static call, so it applies to the
        // player class as a whole, not to one row.
        JZVideoPlayer.setJzUserAction(new JZUserAction() {

            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {
                switch (type) {
                    case JZUserAction.ON_CLICK_START_ICON:
                    case JZUserActionStandard.ON_CLICK_START_THUMB:
                        ClickCountStore.getInstance().setCategoryVideosClickCount(cid,
                                ClickCountStore.getInstance().getCategoryVideosClickCount(cid) + 1);
                        // The vid is looked up among the visible rows by URL; it is 0 when not
                        // found, and the play is still reported with that 0 while history is
                        // skipped.
                        int vid = findVidByVideoUrl(url.toString());
                        StatisticsReporter.getInstance().reportVideoPlay(cid.intValue(), vid);
                        if (vid != 0) {
                            HistoryManager.getInstance().addHistory(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), vid);
                        }
                        break;
                    // Entering the tiny screen releases every player, as the scroll listener also
                    // does.
                    case JZUserAction.ON_ENTER_TINYSCREEN:
                        JZVideoPlayer.releaseAllVideos();
                        break;
                    case JZUserAction.ON_AUTO_COMPLETE:
                        //完成一次视频任务，增加积分
                        PointRepository.getInstance().submitTask(1, 1, null);
                        LevelManager.getInstance().completeTask(5, null); // 完成一次任务
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only request code 905, the one used when opening VideoCommentActivity, is handled; other
        // results are ignored.
        switch (requestCode) {
            case 905:
                onShareResult(i);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO comes from the application's session and backs the local source given to the
        // repository.
        VideoBeanDao videoBeanDao = ((MyApplication) getActivity().getApplication()).getDaoSession().getVideoBeanDao();
        // The first ad batch is requested before any view exists; with the adapter still null
        // those ads are only stored until the first list arrives.
        loadAds(0);
        presenter = new VideoPresenter(new VideoRepository(VideoLocalDataSource.
                getInstance(new AppExecutors(), videoBeanDao), VideoRemoteDataSource.getInstance()), this);
        created = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must come before setupRecycler, which uses the found views, and initOptions
        // must come after onCreate has built the presenter.
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // Registers for bus events such as the UserBean handled by refreshData; onDestroy
        // unregisters.
        EventBusUtils.register(this);
        initViews();
        setupRecycler();
        initOptions();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
        // Any exception from unregistering is caught and dropped, so destruction always completes.
        try {
            EventBusUtils.unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadMoreRequested() {
        //上拉加载更多，广告请求加载
        loadAds(1);
        // The last row's vid is the load-more cursor; insertAdBeans never leaves an ad as the last
        // element, so for lists built through it this is a video's vid.
        VideoBean bean = videoBeans.get(videoBeans.size() - 1);
        presenter.loadMoreVideos(bean.getVid());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page end is reported only while visible, matching onResume; players are
        // released whenever the fragment pauses.
        if (visible) {

            MobclickAgent.onPageEnd(getClass().getName() + ":" + cid);
            MobclickAgent.onPause(getContext());
        }
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visible) {
            MobclickAgent.onPageStart(getClass().getName() + ":" + cid);
            MobclickAgent.onResume(getContext());
        }
    }

    /**
     * Called with a UserBean posted on the bus; it reloads the list from vid 0, whatever is
     * currently shown.
     */
    @Subscribe
    public void refreshData(UserBean user) {
        presenter.refreshVideos(0);
    }


    @Override
    public void setPresenter(VideoContract.Presenter presenter) {
        // Delegates to bindPresenter, which doesn't store the presenter.
        bindPresenter(presenter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //获取新闻类别对应数字
        if (cid == null || 0 == cid) {
            cid = getArguments().getLong("args_cid");
        }
        // On hide, analytics end is reported only after creation, while players are always
        // released and visible is cleared.
        if (!isVisibleToUser) {
            if (created) {
                MobclickAgent.onPageEnd(getClass().getName() + ":" + cid);
                MobclickAgent.onPause(getContext());
            }
            JZVideoPlayer.releaseAllVideos();
            visible = false;
        } else {
            // On show, analytics start is reported at once, but playback waits until the fragment
            // is created.
            visible = true;
            MobclickAgent.onPageStart(getClass().getName() + ":" + cid);
            MobclickAgent.onResume(getContext());
            if (created) {
                int position = 0;
                // Mirrors the scroll listener: a saved first position of 3 resumes row 4, and 0 or
                // less resumes row 0.
                if (lastFirstVisiblePos > 0) {
                    position = lastFirstVisiblePos + 1;
                }
                startVideoAt(position);
            }
        }
    }
}
