/*
 * Binds each video in a recommendations list to a row with source name, formatted duration, title
 * and thumbnail. A tapped row's video goes to the click listener if one is set. The divider is
 * hidden on the row whose adapter position equals the last index of the list passed to the
 * constructor.
 */
package com.almefen.ex.flying.comments.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.util.DateUtils;
import com.almefen.ex.flying.util.ImageLoader;

import java.util.List;

public class RecommendsListAdapter extends BaseQuickAdapter {

    private OnVideoClickListener clickListener;
    /**
     * The same list that was passed to the base adapter; bindVideo reads its size to find the last
     * row.
     */
    private List<VideoBean> videos;
    private Context context;

    public RecommendsListAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<VideoBean> videos) {
        super(layoutResId, videos);
        this.videos = videos;
        this.context = context;
    }

    protected void bindVideo(final BaseViewHolder holder, final VideoBean video){
        // 来源和时长
        holder.setText(R.id.recommends_video_item_name_tv, video.getCopyfrom().getUserName())
                .setText(R.id.recommends_video_item_time_tv, DateUtils.formatDuration((int)video.getDuration()));

        // 标题
        holder.setText(R.id.recommends_video_item_title_tv,video.getTitle());

        ImageLoader.loadImage(this.context, (ImageView) holder.getView(R.id.recommends_video_item_img_iv), video.getThumb());

        // With 5 videos the row at position 4 hides its divider and positions 0 to 3 show it.
        if( (videos.size() - 1) == holder.getAdapterPosition() ){
            holder.setVisible(R.id.recommends_video_item_line, false);
        } else{
            holder.setVisible(R.id.recommends_video_item_line, true);
        }

        holder.getView(R.id.ll_video_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onVideoClick(video);
                }
            }
        });
    }

    public void setOnVideoClickListener(OnVideoClickListener listener){
        this.clickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindVideo(helper, (VideoBean) item);
    }

    public static interface OnVideoClickListener{
        public void onVideoClick(VideoBean video);
    }
}
