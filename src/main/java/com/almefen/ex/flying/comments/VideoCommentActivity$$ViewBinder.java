/*
 * Connects VideoCommentActivity's annotated view fields and its click handler to the inflated
 * layout; it is the binder that ButterKnife.bind uses for this activity. bind looks up each
 * required view by resource id in source and casts it into the matching target field. It then
 * attaches a debouncing click listener to five more views, and every one of them forwards to the
 * same ViewOnClick method, which tells them apart by view id. unbind reverses only the field
 * assignments.
 */
package com.almefen.ex.flying.comments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

/**
 * Implements the binder interface for VideoCommentActivity or any subclass of it, so the same
 * lookups serve both.
 */
public class VideoCommentActivity$$ViewBinder<T extends VideoCommentActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView throws when the id is absent from source and names the field or method
   * from the quoted description. A layout missing any of these fourteen ids therefore fails here
   * at bind time, not on first use of the view.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_recycler_view, "field 'commentRecyclerView'");
    target.commentRecyclerView = finder.castView(view, R.id.comment_recycler_view, "field 'commentRecyclerView'");
    view = finder.findRequiredView(source, R.id.comment_net_error_ll, "field 'netErrorLayout'");
    target.netErrorLayout = finder.castView(view, R.id.comment_net_error_ll, "field 'netErrorLayout'");
    view = finder.findRequiredView(source, R.id.comment_video, "field 'player'");
    target.player = finder.castView(view, R.id.comment_video, "field 'player'");
    view = finder.findRequiredView(source, R.id.video_bottom_name_tv, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.video_bottom_name_tv, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.iv_comment_collect, "field 'commentCollect'");
    target.commentCollect = finder.castView(view, R.id.iv_comment_collect, "field 'commentCollect'");
    view = finder.findRequiredView(source, R.id.fragment_video_cb_like, "field 'videoLike'");
    target.videoLike = finder.castView(view, R.id.fragment_video_cb_like, "field 'videoLike'");
    view = finder.findRequiredView(source, R.id.fragment_video_tv_like_count, "field 'likeCountView'");
    target.likeCountView = finder.castView(view, R.id.fragment_video_tv_like_count, "field 'likeCountView'");
    view = finder.findRequiredView(source, R.id.fragment_video_bottom_comment_num_tv, "field 'commentCountView'");
    target.commentCountView = finder.castView(view, R.id.fragment_video_bottom_comment_num_tv, "field 'commentCountView'");
    view = finder.findRequiredView(source, R.id.fragment_video_bottom_share_num_tv, "field 'shareCountView'");
    target.shareCountView = finder.castView(view, R.id.fragment_video_bottom_share_num_tv, "field 'shareCountView'");
    view = finder.findRequiredView(source, R.id.tv_comment_write, "method 'ViewOnClick'");
    // The debouncing listener ignores a click that follows too closely on the previous one, so a
    // quick double tap reaches ViewOnClick once. ViewOnClick then switches on the clicked view's
    // id to pick the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ViewOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_collect, "method 'ViewOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ViewOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_video_ll_like, "method 'ViewOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ViewOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_comment, "method 'ViewOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ViewOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_share, "method 'ViewOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ViewOnClick(p0);
      }
    });
  }

  /**
   * Only the nine field references are cleared; the click listeners set in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.commentRecyclerView = null;
    target.netErrorLayout = null;
    target.player = null;
    target.nameView = null;
    target.commentCollect = null;
    target.videoLike = null;
    target.likeCountView = null;
    target.commentCountView = null;
    target.shareCountView = null;
  }
}
