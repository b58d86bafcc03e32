/*
 * Shows a list of NoticesBean entries in a RecyclerView, one inflated notices_adapter_item row per
 * entry. onCreateViewHolder builds a MyViewHolder that looks up the row's views once, and
 * onBindViewHolder fills them from the entry at that position. A click on the row's layout is
 * passed to an OnItemSelectedListener, which can be set after construction.
 */
package com.almefen.ex.flying.notices.source.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NoticesAdapter extends RecyclerView.Adapter<NoticesAdapter.MyViewHolder> {


    /**
     * The empty list is replaced by the constructor, so the field holds whatever list the caller
     * passed, including null.
     */
    List<NoticesBean> noticesList = new ArrayList<>();

    Context context ;
    private OnItemSelectedListener mOnItemClickListener;

    /**
     * The list is stored by reference, so later changes to the caller's list are what getItemCount
     * and binding read.
     */
    public NoticesAdapter(Context context, List<NoticesBean> noticesList) {
        this.noticesList = noticesList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw.
        return noticesList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A new listener is attached on every bind, and it captures the position from that bind.
        // The size check keeps a stale position from indexing past the end if the list has shrunk
        // since then.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so clicks before setOnItemClickListener
                // are ignored.
                if (mOnItemClickListener != null
                        && position < noticesList.size()) {
                    mOnItemClickListener.onItemSelected(v, position);
                }
            }
        });

        holder.tvUserName.setText(noticesList.get(position).getNickname());
        // The comment text and the reply text go to two separate views, so swapping these getters
        // swaps what the row shows.
        holder.tvCommentContent.setText(noticesList.get(position).getContent());
        holder.tvNoticeContent.setText(noticesList.get(position).getReply_content());
        holder.tvTime.setText(noticesList.get(position).getTime());
        // The avatar URL comes from NoticesBean.headimg, which Gson fills from reply_headimg.
        ImageLoader.loadImage(context, holder.ivHeadImg, noticesList.get(position).getHeadimg());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.notices_adapter_item, parent, false));
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        this.mOnItemClickListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName;
        TextView tvCommentContent;
        TextView tvNoticeContent;
        TextView tvTime;
        ImageView ivHeadImg;
        LinearLayout itemLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in notices_adapter_item, and the casts must match their view
            // types, or creating a holder fails.
            tvUserName = (TextView) itemView.findViewById(R.id.tv_mine_infomations_username);
            tvNoticeContent = (TextView) itemView.findViewById(R.id.tv_mine_infomations_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_mine_infomations_time);
            tvCommentContent = (TextView) itemView.findViewById(R.id.tv_mine_infomations_comment_content);
            ivHeadImg = (ImageView) itemView.findViewById(R.id.iv_mine_infomations_head_image);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.mine_information_item_layout);
        }
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(View v, int position);
    }
}
