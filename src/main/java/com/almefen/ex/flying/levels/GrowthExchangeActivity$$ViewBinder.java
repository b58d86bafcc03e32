/*
 * Connects the exchange screen's views to its fields and routes clicks on the exchange button to
 * onViewClick. Each required view is looked up by id in the source and cast to its field type, and
 * unbind clears the four fields afterwards.
 */
package com.almefen.ex.flying.levels;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

public class GrowthExchangeActivity$$ViewBinder<T extends GrowthExchangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_my_growth, "field 'tvGrowth'");
    target.tvGrowth = finder.castView(view, R.id.tv_my_growth, "field 'tvGrowth'");
    view = finder.findRequiredView(source, R.id.tv_growth_num, "field 'tvGrowthNum'");
    target.tvGrowthNum = finder.castView(view, R.id.tv_growth_num, "field 'tvGrowthNum'");
    view = finder.findRequiredView(source, R.id.btn_change_growth, "field 'tvChangeView' and method 'onViewClick'");
    target.tvChangeView = finder.castView(view, R.id.btn_change_growth, "field 'tvChangeView'");
    // The debouncing listener drops a repeat tap that arrives before the first has been handled,
    // so a quick double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.et_growth, "field 'etGrowthView'");
    target.etGrowthView = finder.castView(view, R.id.et_growth, "field 'etGrowthView'");
  }

  @Override public void unbind(T target) {
    target.tvGrowth = null;
    target.tvGrowthNum = null;
    target.tvChangeView = null;
    target.etGrowthView = null;
  }
}
