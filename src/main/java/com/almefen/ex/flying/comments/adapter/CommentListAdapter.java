/*
 * Binds comment or reply rows for a list, showing name, emoji-rendered content, time, avatar, like
 * count, reply count, and a delete action shown only on the logged-in user's own entries. The
 * adapter works in one of two modes: mode 0 keys each row by comment id and mode 1 by reply id.
 * Like taps on a row flip the row's check box and count, and flip a per-item pending-change flag
 * on the bean. The four id getters later read that flag and the like state back out of the data
 * list. Delete and row clicks are passed to listeners set by the caller; with no listener set, the
 * click does nothing.
 */
package com.almefen.ex.flying.comments.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.comments.data.bean.CommentBean;
import com.almefen.ex.flying.comments.data.widget.emoji.EmoJiManager;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentListAdapter extends BaseQuickAdapter {

    /**
     * Holds only the content view of the row bound most recently; each bind overwrites it.
     */
    private TextView contentView;
    private OnItemClickListener itemClickListener;
    private OnDeleteListener deleteClickListener;
    /**
     * Liked entries keyed by comment id in mode 0 or reply id in mode 1; bindComment and the check
     * box listener keep it in step with each bean's like state.
     */
    private Map<Long,CommentBean> likedComments = new HashMap<>();
    /**
     * Like likeContentView, refers only to the check box of the row bound last.
     */
    private CheckBox likeCheckBox;
    /**
     * Fixed for the adapter's lifetime by the constructor, so every row uses the same id kind for
     * likes.
     */
    private int commentMode = 0;// 0 表示 评论列表，1 表示 评论回复列表
    /**
     * Despite the note, true makes the split line gone (taking no space) and false shows it.
     */
    private boolean hideSplitLine = true;// true 时显示分割线
    private Context context;

    public CommentListAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<CommentBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public CommentListAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<CommentBean> data,int mode) {
        super(layoutResId, data);
        this.context = context;
        this.commentMode = mode;
    }

    public CommentListAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<CommentBean> data,int mode, boolean hideSplitLine) {
        super(layoutResId, data);
        this.context = context;
        this.commentMode = mode;
        this.hideSplitLine = hideSplitLine;
    }

    /**
     * Called once per row by convert. Every listener set here captures this row's holder and bean,
     * which replaces the listeners left by a recycled row.
     */
    protected void bindComment(final BaseViewHolder holder, final CommentBean comment){
        Log.e("GraphTextCommentListAda", "convert: " +  comment.toString() );

        // 名字
        holder.setText(R.id.tv_detail_comment_title, comment.getUsername());

        // 评论内容
        contentView = holder.getView(R.id.tv_detail_comment_content);
        contentView.setText(comment.getContent());
        // The emoji-built text replaces the plain text set just above.
        contentView.setText(EmoJiManager.buildEmojiText(context, comment.getContent(), contentView));

        // 评论时间
        holder.setText(R.id.tv_detail_comment_time, comment.getTime());

        // Compares the row's uid with the cached logged-in user's uid; a match shows the delete
        // action, otherwise it is made invisible.
        if( comment.getUid() == LoginDelegate.getInstance().getUserRepository().getCachedUser().getUid() ){
            holder.setVisible(R.id.tv_detail_comment_delete, true);
        }else{
            holder.setVisible(R.id.tv_detail_comment_delete, false);
        }

        if( !hideSplitLine ){
            holder.setGone(R.id.split_line, false);
        }else{
            holder.setGone(R.id.split_line, true);
        }

        // 删除评论点击
        holder.getView(R.id.tv_detail_comment_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteClickListener != null){
                    deleteClickListener.onDelete(comment);
                }
            }
        });

        // 点赞数
        if(comment.getLikeCount() > 0){
            holder.setText(R.id.tv_detail_like_count, Integer.toString(comment.getLikeCount()));
        }else{
            holder.setText(R.id.tv_detail_like_count, context.getString(R.string.detail_comment_like));
        }

        likeCheckBox = holder.getView(R.id.cb_detail_comment_like);
        // The box itself ignores taps; likes change only through the like container's click
        // handler further down.
        likeCheckBox.setClickable(false);
        holder.getView(R.id.ll_item_comtainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(comment);
                }
            }
        });

        // Syncs the map with the bean's like state before the box is checked below, so a bean
        // liked from the server is found by the lookup.
        if(commentMode == 0) {
            if (comment.isLikeState()) {
                likedComments.put(comment.getCommentId(), comment);
            } else {
                likedComments.remove(comment.getCommentId());
            }
        }else{
            if (comment.isLikeState()) {
                likedComments.put(comment.getReplyId(), comment);
            } else {
                likedComments.remove(comment.getReplyId());
            }
        }

        ImageView headImg = holder.getView(R.id.iv_detail_comment_image);

        // 点赞按钮点击回调
        likeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("GraphTextCommentListAda", "onCheckedChanged: ");
                if(commentMode == 0) {
                    if (isChecked) {
                        likedComments.put(comment.getCommentId(), comment);
                        comment.setLikeState(true);
                    } else {
                        likedComments.remove(comment.getCommentId());
                        comment.setLikeState(false);
                    }
                }else{
                    if (isChecked) {
                        likedComments.put(comment.getReplyId(), comment);
                        comment.setLikeState(true);
                    } else {
                        likedComments.remove(comment.getReplyId());
                        comment.setLikeState(false);
                    }
                }
            }
        });
        // A row shows as liked if its id for this mode (comment id or reply id) is in the map.
        if(likedComments != null && likedComments.containsKey(commentMode == 0 ? comment.getCommentId() : comment.getReplyId()) ){
            holder.setChecked(R.id.cb_detail_comment_like, true);
        } else{
            holder.setChecked(R.id.cb_detail_comment_like, false);
        }

        // 点赞按钮的容器点击回调
        holder.getView(R.id.ll_detail_comment_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckBox checkBox = holder.getView(R.id.cb_detail_comment_like);

                Log.e("GraphTextCommentListAda", "onClick: " + checkBox.isChecked() );

                // Inverts the box, which fires the listener above; that listener updates the map
                // and the bean's like state before the count is adjusted.
                holder.setChecked(R.id.cb_detail_comment_like, !checkBox.isChecked());

                if(((CheckBox)holder.getView(R.id.cb_detail_comment_like)).isChecked()){
                    // For example, a count of 3 becomes 4 on checking; unchecking a count of 1
                    // gives 0, which shows the like label rather than "0".
                    comment.setLikeCount(comment.getLikeCount() + 1);
                    holder.setText(R.id.tv_detail_like_count, Integer.toString(comment.getLikeCount()));
                }else{
                    comment.setLikeCount(comment.getLikeCount() - 1);

                    if(comment.getLikeCount() > 0){
                        holder.setText(R.id.tv_detail_like_count, Integer.toString(comment.getLikeCount()));
                    }else{
                        holder.setText(R.id.tv_detail_like_count, context.getString(R.string.detail_comment_like));
                    }
                }

                // Flips a pending-change flag: one tap sets it, and a second tap clears it, so
                // liking then unliking again reports nothing in the id getters.
                comment.setLikeStateCovert( comment.isLikeStateCovert() ? false : true );

                Log.e("GraphTextCommentListAda", "onClick: " + comment.isLikeStateCovert() );
            }
        });

        // Reply count followed by the detail_reply string; in reply mode the view is made
        // invisible.
        holder.setText(R.id.tv_detail_comment_reply, comment.getCommentsCount() + context.getString(R.string.detail_reply));

        if(commentMode == 1){
            holder.setVisible(R.id.tv_detail_comment_reply,false);
        }

        // 头像
        ImageLoader.loadImage(context, headImg, comment.getHeadimgurl());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindComment(helper, (CommentBean) item);
    }

    /**
     * The comment list turns on stable ids: a row's id is its comment id (after the header), so a
     * scrolled-in row is bound with its own comment.
     */
    @Override
    public long getItemId(int position) {
        // Header rows come first, so with one header position 3 maps to data index 2. Header and
        // footer positions fall outside the data and use the base id.
        int index = position - getHeaderLayoutCount();
        return index >= 0 && index < getData().size() ? ((CommentBean) getData().get(index)).getCommentId() : super.getItemId(position);
    }

    public void setDeleteListener(OnDeleteListener listener){
        this.deleteClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Reply ids with a pending change that ended liked; used with the reply-mode data list.
     */
    public List<Long> getLikedReplyIds(){
        List<CommentBean> comments = getData();
        List<Long> likes = new ArrayList<>();
        for(CommentBean comment: comments) {
            if(comment.isLikeStateCovert()) {
                if (comment.isLikeState()) {
                    likes.add(comment.getReplyId());
                }
                Log.e("GraphTextCommentListAda", "getLikeComments: " + comment.getReplyId());
            }
        }
        return likes;
    }

    /**
     * Reply ids with a pending change that ended unliked; as with getLikedReplyIds, entries
     * without a pending change are skipped.
     */
    public List<Long> getUnlikedReplyIds(){
        List<CommentBean> comments = getData();
        List<Long> unlikes = new ArrayList<>();
        for(CommentBean comment: comments) {
            if(comment.isLikeStateCovert()) {
                if (!comment.isLikeState()) {
                    unlikes.add(comment.getReplyId());
                }
                Log.e("GraphTextCommentListAda", "getLikeComments: " + comment.getReplyId());
            }
        }
        return unlikes;
    }

    /**
     * Comment ids with a pending change that ended liked, for mode 0 lists.
     */
    public List<Long> getLikedCommentIds(){
        List<CommentBean> comments = getData();
        List<Long> likes = new ArrayList<>();
        for(CommentBean comment: comments) {
            if(comment.isLikeStateCovert()) {
                if (comment.isLikeState()) {
                    likes.add(comment.getCommentId());
                }
                Log.e("GraphTextCommentListAda", "getLikeComments: " + comment.getCommentId());
            }
        }
        return likes;
    }

    /**
     * Comment ids with a pending change that ended unliked. Together with getLikedCommentIds it
     * splits every pending change into the two lists.
     */
    public List<Long> getUnlikedCommentIds(){
        List<CommentBean> comments = getData();
        List<Long> unlikes = new ArrayList<>();
        for(CommentBean comment: comments) {
            if(comment.isLikeStateCovert()) {
                if (!comment.isLikeState()) {
                    unlikes.add(comment.getCommentId());
                }
                Log.e("GraphTextCommentListAda", "getLikeComments: " + comment.getCommentId());
            }
        }
        return unlikes;
    }

    public interface OnDeleteListener{
        public void onDelete(CommentBean comment);
    }

    public interface OnItemClickListener{
        public void onItemClick(CommentBean comment);
    }
}
