/*
 * Binds VideoBean items into rows of one layout, fragment_video_item. Each row shows either a
 * video player with share, comment, like and app-download controls or, when vid is zero or
 * negative, a native ad card. The constructor installs a multi-type delegate whose resolveType
 * always returns 101, and convert routes every row to bindVideo. Clicks go to the listeners given
 * through the setters, and the like control also sends an update request and changes the bean and
 * the row on the spot. Row ids come from vid through getItemId.
 */
package com.almefen.ex.flying.home.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.evvitra.ad.view.natives.NativeRelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.home.append.data.remote.AppendRemoteDataSource;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.util.CommonUtils;
import com.almefen.ex.flying.util.ImageLoader;

import java.util.List;

/**
 * 视频文列表适配器
 *
 */

public class VideoListAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    private String tag = "VideoListAdapter";
    /**
     * Used during binding for the title text style, image loading, string lookup and the
     * installed-package check.
     */
    private Context context;

    public interface EventListener {
    }

    public interface DownloadListener {
        /**
         * isDown is true when the app was not installed at bind time and false when the button
         * offers to open it; the progress bar and button views are passed so the receiver can
         * update them.
         */
        void onDownload(VideoBean bean, View progress, View btn, boolean isDown);
    }

    public interface ShareListener {
        void onShare(VideoBean bean, View share);
    }

    public interface CommentListener {
        /**
         * progress is the secondary progress value of the row's player progress bar at click time.
         */
        void onComment(VideoBean bean, int progress);
    }

    public interface AdClickListener {
        /**
         * adLayout is the clicked ll_gd view, cast to NativeRelativeLayout.
         */
        public void onAdClick(VideoBean bean, NativeRelativeLayout adLayout);
    }

    private EventListener eventListener;
    private DownloadListener downloadListener;
    private ShareListener shareListener;
    private CommentListener commentListener;
    private AdClickListener adListener;


    /**
     * The superclass gets only the data and no layout, so the delegate must be set and type 101
     * registered here, before any row binds; 101 is the type resolveType returns and the only one
     * bindVideo handles.
     */
    public VideoListAdapter(Context context, List<VideoBean> data) {
        super(data);
        this.context = context;
        setMultiTypeDelegate(new MultiTypeDelegate<VideoBean>() {
            @Override
            protected int getItemType(VideoBean video) {
                return resolveType(video);
            }
        });
        getMultiTypeDelegate().registerItemType(101, R.layout.fragment_video_item);
    }

    private int resolveType(VideoBean bean) {
        return 101;
    }


    public void setAdClickListener(AdClickListener adListener) {
        this.adListener = adListener;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        bindVideo(helper, item);
    }

    /**
     * The lists turn on stable ids: a row's id is its vid (ad rows have negative ones), so a
     * scrolled-in row is bound with its own video.
     */
    @Override
    public long getItemId(int position) {
        // Positions past the end of the data list fall back to the superclass id instead of
        // indexing into the list; an item with vid 57 at position 3 gets id 57, whatever its
        // position.
        return position < getData().size() ? getData().get(position).getVid() : super.getItemId(position);
    }


    protected void bindVideo(final BaseViewHolder holder, final VideoBean bean) {
        // TextUtils.isEmpty is true for a null title as well as an empty one, and such a row keeps
        // whatever its reused views last showed.
        if (TextUtils.isEmpty(bean.getTitle())) {
            return;
        }
        switch (holder.getItemViewType()) {
            case 101:

                // Only a positive vid gets the player layout; zero and negative ids take the ad
                // branch below, which hides ll_video and shows ll_gd.
                if (bean.getVid() > 0) {
                    holder.getView(R.id.ll_gd).setVisibility(View.GONE);
                    holder.getView(R.id.ll_video).setVisibility(View.VISIBLE);
                    final JZVideoPlayerStandard player = (JZVideoPlayerStandard) holder.getView(R.id.fragment_news_list_player_list_video);
                    player.titleTextView.setTextAppearance(context, R.style.VideoTitleStyle);
                    player.getCurrentPositionWhenPlaying();
                    // Read before setUp, because the check below looks at the same player after it
                    // has been given this row's URL.
                    boolean wasPlaying = player.isCurrentJZVD();
                    player.setUp(bean.getVideo_url(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, bean.getTitle());
                    ImageLoader.loadImage(context, player.thumbImageView, bean.getThumb());
                    player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The start offset is taken from the progress bar value this reused player
                    // view shows at bind time.
                    player.seekToInAdvance = player.progressBar.getProgress();

                    // The playing video stops only when its own recycled player is bound to
                    // another video; binding any other row, as while scrolling, leaves it playing.
                    if (wasPlaying && !player.isCurrentPlay()) {
                        JZVideoPlayer.releaseAllVideos();
                    }

                    holder.setText(R.id.fragment_video_bottom_share_num_tv, bean.getSharenum() + "");
                    holder.getView(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareListener.onShare(bean, holder.getView(R.id.fragment_video_bottom_share_iv));
                        }
                    });

                    holder.setText(R.id.fragment_video_bottom_comment_num_tv, bean.getComment_num() + "");
                    holder.getView(R.id.ll_comment).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read when clicked, not when bound, so it reflects the player's
                            // progress bar at that moment.
                            commentListener.onComment(bean, player.progressBar.getSecondaryProgress());
                        }
                    });
                    // The name set here is overwritten by the app name further down whenever
                    // pushapp is present, since both write the same TextView.
                    if (bean.getCopyfrom() != null) {
                        holder.setText(R.id.fragment_video_bottom_game_name_tv, bean.getCopyfrom().getUserName());
                    }
                    final CheckBox cb_like = (CheckBox) holder.getView(R.id.fragment_video_cb_like);
                    final TextView tv_like_count = (TextView) holder.getView(R.id.fragment_video_tv_like_count);
                    holder.setText(R.id.fragment_video_tv_like_count, bean.getUp_num() + "");
                    // up_state 1 means liked; any other value shows the box unchecked.
                    if (bean.getUp_state() == 1) {
                        cb_like.setChecked(true);
                    } else {
                        cb_like.setChecked(false);
                    }
                    holder.getView(R.id.fragment_video_ll_like).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The handler works from the shown text, which bind set to up_num, so
                            // that text must stay a plain integer for Integer.valueOf.
                            String likeCount = tv_like_count.getText().toString();
                            // The requested state is the opposite of the box's current state; the
                            // request goes out before the local change, and the handler reads no
                            // result from it.
                            AppendRemoteDataSource.getInstance().updateCommentLike(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), bean.getVid(), !cb_like.isChecked());
                            // From unchecked with up_num 12: up_state becomes 1, up_num 13, the
                            // text "13", and a point task with arguments 1 and 2 is submitted;
                            // from checked, the count drops by one and no task is submitted.
                            if (cb_like.isChecked()) {
                                bean.setUp_state(0);
                                bean.setUp_num(bean.getUp_num() - 1);
                                tv_like_count.setText(Integer.toString(Integer.valueOf(likeCount) - 1));
                            } else {
                                bean.setUp_state(1);
                                bean.setUp_num(bean.getUp_num() + 1);
                                tv_like_count.setText(Integer.toString(Integer.valueOf(likeCount) + 1));
                                PointRepository.getInstance().submitTask(1, 2, null);
                            }

                            // The box flips last, after both branches have read its old state.
                            cb_like.setChecked(cb_like.isChecked() ? false : true);
                        }
                    });
                    if (bean.getPushapp() != null) { //游戏按钮
                        holder.getView(R.id.fragment_video_bottom_game_download_btn).setVisibility(View.VISIBLE);
                        holder.getView(R.id.fragment_video_bottom_game_download_progressBar).setVisibility(View.VISIBLE);
                        holder.setText(R.id.fragment_video_bottom_game_name_tv, bean.getPushapp().getName());
                        ProgressBar bar = holder.getView(R.id.fragment_video_bottom_game_download_progressBar);
                        // Reset to 0 on every bind, so a reused row does not show the download
                        // progress of the app it showed before.
                        bar.setProgress(0);
                        bar = holder.getView(R.id.fragment_video_bottom_game_download_progressBar);

                        // The install state is checked once per bind: installed shows open_apk and
                        // passes false to the listener, otherwise download_apk and true; an app
                        // installed while the row stays bound keeps the old value until the row is
                        // bound again.
                        boolean isDown = true;
                        if (CommonUtils.isPackageInstalled(this.context, bean.getPushapp().getPackageName())) {
                            holder.setText(R.id.fragment_video_bottom_game_download_btn, this.context.getString(R.string.open_apk));
                            isDown = false;
                        } else {
                            holder.setText(R.id.fragment_video_bottom_game_download_btn, this.context.getString(R.string.download_apk));
                        }
                        final boolean finalIsDown = isDown;
                        holder.getView(R.id.fragment_video_bottom_game_download_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // setDownloadListener must have been called before this button is
                                // clicked, because the listener is used here without a null check,
                                // as are the share and comment listeners.
                                downloadListener.onDownload(bean, holder.getView(R.id.fragment_video_bottom_game_download_progressBar), holder.getView(R.id.fragment_video_bottom_game_download_btn), finalIsDown);
                            }
                        });
                    } else {
                        holder.getView(R.id.fragment_video_bottom_game_download_btn).setVisibility(View.GONE);
                        holder.getView(R.id.fragment_video_bottom_game_download_progressBar).setVisibility(View.GONE);
                    }
                } else {
                    // Items without a video id are shown as native ads
                    holder.getView(R.id.ll_gd).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adListener != null) {
                                // The ad click is dropped when no ad listener is set; the clicked
                                // view is cast, so ll_gd must be a NativeRelativeLayout.
                                adListener.onAdClick(bean, (NativeRelativeLayout) v);
                            }
                        }
                    });
                    holder.getView(R.id.ll_gd).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_video).setVisibility(View.GONE);
                    holder.setText(R.id.tv_gd_title, bean.getTitle());
                    // The ad card shows video_url as its description text.
                    holder.setText(R.id.tv_gd_desc, bean.getVideo_url());
                    ImageLoader.loadImage(this.context, (ImageView) holder.getView(R.id.iv_gd), bean.getThumb());


                }

                break;
            // Any other view type binds nothing here.
            default:
                break;
        }
    }


}
