/*
 * Connects the level center's views to its fields and sends clicks from two views to onClickView.
 * One is the get-growth text, which is also kept as a field; the other is the detail row, which is
 * bound only for its click. Each required view is found by id in the source and cast to its field
 * type, and a missing one makes the lookup fail. unbind clears the nine fields but leaves the
 * click listeners on the views.
 */
package com.almefen.ex.flying.levels;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

public class LevelCenterActivity$$ViewBinder<T extends LevelCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_my_grade, "field 'gradeView'");
    target.gradeView = finder.castView(view, R.id.tv_my_grade, "field 'gradeView'");
    view = finder.findRequiredView(source, R.id.tv_growth_value, "field 'growthValueView'");
    target.growthValueView = finder.castView(view, R.id.tv_growth_value, "field 'growthValueView'");
    view = finder.findRequiredView(source, R.id.tv_growth_need_value, "field 'growthNeedValueView'");
    target.growthNeedValueView = finder.castView(view, R.id.tv_growth_need_value, "field 'growthNeedValueView'");
    view = finder.findRequiredView(source, R.id.tv_level_get_growth, "field 'getGrowthView' and method 'onClickView'");
    target.getGrowthView = finder.castView(view, R.id.tv_level_get_growth, "field 'getGrowthView'");
    // Debouncing drops a repeat tap that comes before the first has been handled, so a quick
    // double tap opens one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.growth_progress_bar, "field 'growthProgressBar'");
    target.growthProgressBar = finder.castView(view, R.id.growth_progress_bar, "field 'growthProgressBar'");
    view = finder.findRequiredView(source, R.id.user_level_img, "field 'levelImg'");
    target.levelImg = finder.castView(view, R.id.user_level_img, "field 'levelImg'");
    view = finder.findRequiredView(source, R.id.ll_level_tasks, "field 'levelTasksLayout'");
    target.levelTasksLayout = finder.castView(view, R.id.ll_level_tasks, "field 'levelTasksLayout'");
    view = finder.findRequiredView(source, R.id.ll_common, "field 'llCommon'");
    target.llCommon = finder.castView(view, R.id.ll_common, "field 'llCommon'");
    view = finder.findRequiredView(source, R.id.ll_net_error, "field 'llNetError'");
    target.llNetError = finder.castView(view, R.id.ll_net_error, "field 'llNetError'");
    // This view has no field. The lookup is made only to attach its click handler, and the
    // description names the method for the failure message.
    view = finder.findRequiredView(source, R.id.ll_level_detail, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
  }

  /**
   * After this the fields read null, so the screen must not touch them until it is bound again.
   */
  @Override public void unbind(T target) {
    target.gradeView = null;
    target.growthValueView = null;
    target.growthNeedValueView = null;
    target.getGrowthView = null;
    target.growthProgressBar = null;
    target.levelImg = null;
    target.levelTasksLayout = null;
    target.llCommon = null;
    target.llNetError = null;
  }
}
