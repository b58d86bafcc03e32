/*
 * Binds the users who liked a post into list rows, each showing the avatar, the name and, when
 * present, the signature. The base adapter calls convert for each row, and convert casts the item
 * and hands it to bindUser. The row count comes from the same list that was given to the
 * constructor.
 */
package com.almefen.ex.flying.comments.data.widget.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.comments.data.bean.CommentLikeUserRespBean;
import com.almefen.ex.flying.util.ImageLoader;
import com.almefen.ex.flying.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailLikeUsersAdapter extends BaseQuickAdapter{
    /**
     * This is the same list instance handed to the base adapter, so getItemCount follows whatever
     * that list holds. It must not be null, because its size is read directly.
     */
    List<CommentLikeUserRespBean.CommentLikeUserBean> likeUsers = new ArrayList<>();

    /**
     * Kept only for loading avatar images through ImageLoader.
     */
    Context context;
    public NewsDetailLikeUsersAdapter(Context context,@LayoutRes int layoutResId, @Nullable List<CommentLikeUserRespBean.CommentLikeUserBean> data) {
        super(layoutResId, data);
        likeUsers=data;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every element of the data list must be a like-user bean, since any other type fails this
        // cast.
        bindUser(helper,(CommentLikeUserRespBean.CommentLikeUserBean) item);
    }


    protected void bindUser(BaseViewHolder holder,CommentLikeUserRespBean.CommentLikeUserBean user){
        Log.e(TAG, "userinfolike: "+user );
        ImageView head=holder.getView(R.id.news_detail_like_user_headimg);
        ImageLoader.loadImage(context,head,user.getHeadimg());
        holder.setText(R.id.news_detail_like_user_name,user.getUserName());

        // An empty signature hides the signature view instead of showing blank text; a recycled
        // row shows it again for a user who has one.
        if(StringUtils.isEmpty(user.getSignature())){
            TextView sign=holder.getView(R.id.news_detail_like_user_signature);
            sign.setVisibility(View.GONE);
        }else{
            holder.setText(R.id.news_detail_like_user_signature,user.getSignature());
            holder.getView(R.id.news_detail_like_user_signature).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Replaces the base count with the size of the shared list, so adding to or removing from
        // that list changes the row count once the adapter is notified.
        return likeUsers.size();
    }
}
