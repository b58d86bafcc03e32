/*
 * Connects the growth detail screen's views to its fields. bind looks up each required view by id
 * in the given source, casts it to the field's type and stores it on the target. unbind clears the
 * same five fields. bind must run after the layout is set, because a missing id makes the lookup
 * fail.
 */
package com.almefen.ex.flying.levels;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.almefen.ex.flying.R;

public class GrowthDetailActivity$$ViewBinder<T extends GrowthDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_my_growth, "field 'growthView'");
    target.growthView = finder.castView(view, R.id.tv_my_growth, "field 'growthView'");
    view = finder.findRequiredView(source, R.id.tv_no_detail, "field 'noDetailView'");
    target.noDetailView = finder.castView(view, R.id.tv_no_detail, "field 'noDetailView'");
    view = finder.findRequiredView(source, R.id.growth_detail_recycler_view, "field 'growthDetailRecyclerView'");
    target.growthDetailRecyclerView = finder.castView(view, R.id.growth_detail_recycler_view, "field 'growthDetailRecyclerView'");
    view = finder.findRequiredView(source, R.id.ll_common, "field 'llCommon'");
    target.llCommon = finder.castView(view, R.id.ll_common, "field 'llCommon'");
    view = finder.findRequiredView(source, R.id.ll_net_error, "field 'llNetError'");
    target.llNetError = finder.castView(view, R.id.ll_net_error, "field 'llNetError'");
  }

  /**
   * Clearing the references lets the views be released once the screen is gone, and any later use
   * of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.growthView = null;
    target.noDetailView = null;
    target.growthDetailRecyclerView = null;
    target.llCommon = null;
    target.llNetError = null;
  }
}
