/*
 * Binds the required feedback text field to evFeedBackItem. Clicks on the top-bar submit view go
 * to onViewClicked through ButterKnife's DebouncingOnClickListener, which drops rapid repeat
 * clicks.
 */
package com.almefen.ex.flying.mine.feedback;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ev_feed_back_item, "field 'evFeedBackItem'");
    target.evFeedBackItem = finder.castView(view, R.id.ev_feed_back_item, "field 'evFeedBackItem'");
    view = finder.findRequiredView(source, R.id.iv_top_bar_submit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared; the click listener stays on the submit view.
    target.evFeedBackItem = null;
  }
}
