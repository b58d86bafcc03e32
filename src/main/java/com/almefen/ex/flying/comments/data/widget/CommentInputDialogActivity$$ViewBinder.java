/*
 * Connects the seven annotated view fields of CommentInputDialogActivity to views in its layout
 * and clears them again. bind looks each id up in the source and casts the view to the field's
 * type; unbind sets every field to null so the activity stops holding views. The fields must stay
 * non-private in the activity, because this class assigns them directly.
 */
package com.almefen.ex.flying.comments.data.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.comments.data.widget.emoji.CircleIndicator;

public class CommentInputDialogActivity$$ViewBinder<T extends CommentInputDialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is not in the layout, and
    // castView fails the same way when the view has another type, so a layout change shows up at
    // bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.et_comment_content, "field 'etCommentContent'");
    target.etCommentContent = (EditText) finder.castView(view, R.id.et_comment_content, "field 'etCommentContent'");
    view = finder.findRequiredView(source, R.id.tv_comment_submit, "field 'tvCommentSubmit'");
    target.tvCommentSubmit = (TextView) finder.castView(view, R.id.tv_comment_submit, "field 'tvCommentSubmit'");
    view = finder.findRequiredView(source, R.id.cb_comment_emoticon, "field 'cbCommentEmoticon'");
    target.cbCommentEmoticon = (CheckBox) finder.castView(view, R.id.cb_comment_emoticon, "field 'cbCommentEmoticon'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.ll_content_view, "field 'mChatContent'");
    target.mChatContent = (LinearLayout) finder.castView(view, R.id.ll_content_view, "field 'mChatContent'");
    view = finder.findRequiredView(source, R.id.ll_comment_emoji_container, "field 'mEmoJiContainer'");
    target.mEmoJiContainer = (LinearLayout) finder.castView(view, R.id.ll_comment_emoji_container, "field 'mEmoJiContainer'");
    view = finder.findRequiredView(source, R.id.circleIndicator, "field 'mCircleIndicator'");
    target.mCircleIndicator = (CircleIndicator) finder.castView(view, R.id.circleIndicator, "field 'mCircleIndicator'");
  }

  @Override
  public void unbind(T target) {
    // Clears the same seven fields that bind set; a field added to one method needs a line in the
    // other.
    target.etCommentContent = null;
    target.tvCommentSubmit = null;
    target.cbCommentEmoticon = null;
    target.viewPager = null;
    target.mChatContent = null;
    target.mEmoJiContainer = null;
    target.mCircleIndicator = null;
  }
}
