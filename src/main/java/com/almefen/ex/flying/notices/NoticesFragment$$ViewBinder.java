/*
 * Connects four fields of the notices fragment to views in its layout and routes clicks on the two
 * status panels to ViewOnClick. Each lookup is required, so a layout missing one of these ids
 * fails at bind time instead of leaving a null field. unbind clears the fields so the views can be
 * released.
 */
package com.almefen.ex.flying.notices;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

public class NoticesFragment$$ViewBinder<T extends com.almefen.ex.flying.notices.NoticesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notices_recycler_view, "field 'mNoticesRecyclerView'");
    target.mNoticesRecyclerView = finder.castView(view, R.id.notices_recycler_view, "field 'mNoticesRecyclerView'");
    view = finder.findRequiredView(source, R.id.ll_notices_list, "field 'llNoticesList'");
    target.llNoticesList = finder.castView(view, R.id.ll_notices_list, "field 'llNoticesList'");
    view = finder.findRequiredView(source, R.id.notices_net_error_ll, "field 'llNetError' and method 'ViewOnClick'");
    target.llNetError = finder.castView(view, R.id.notices_net_error_ll, "field 'llNetError'");
    // Debouncing drops a click that arrives before an earlier debounced click has been released;
    // this gate is shared by all such listeners, not kept per view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ViewOnClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.notices_no_ll, "field 'llNoNews' and method 'ViewOnClick'");
    target.llNoNews = finder.castView(view, R.id.notices_no_ll, "field 'llNoNews'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ViewOnClick(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mNoticesRecyclerView = null;
    target.llNoticesList = null;
    target.llNetError = null;
    target.llNoNews = null;
  }
}
