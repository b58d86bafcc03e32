/*
 * Connects PointCenterActivity to its inflated layout. bind looks up thirteen views by resource id
 * and casts each into the matching activity field. Nine of them also get a click listener that
 * passes the clicked view to the activity's OnViewClick, which switches on the view id. The
 * activity must call bind after setContentView so the ids can be found, and unbind later nulls the
 * same thirteen fields.
 */
package com.almefen.ex.flying.points;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

public class PointCenterActivity$$ViewBinder<T extends PointCenterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the layout, and the quoted field and method
   * names go into its error message. A renamed or removed layout id therefore breaks at bind time
   * instead of leaving a null field. The single view local is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_points_value, "field 'tvPointsValue' and method 'OnViewClick'");
    target.tvPointsValue = finder.castView(view, R.id.tv_points_value, "field 'tvPointsValue'");
    // DebouncingOnClickListener drops a repeat click that comes right after one it already passed
    // on, so a double tap on a points entry does not open two pages or send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.OnViewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_points_change_records, "field 'tvPointsRecords' and method 'OnViewClick'");
    target.tvPointsRecords = finder.castView(view, R.id.tv_points_change_records, "field 'tvPointsRecords'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.OnViewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_point_mall, "field 'tvPointsMall' and method 'OnViewClick'");
    target.tvPointsMall = finder.castView(view, R.id.tv_point_mall, "field 'tvPointsMall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.OnViewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_point_lottery, "field 'tvPointsLottery' and method 'OnViewClick'");
    target.tvPointsLottery = finder.castView(view, R.id.tv_point_lottery, "field 'tvPointsLottery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.OnViewClick(clickedView);
      }
    });
    // ivAction gets no listener here; the activity sets its own only after the action list loads
    // with at least one entry.
    view = finder.findRequiredView(source, R.id.iv_action, "field 'ivAction'");
    target.ivAction = finder.castView(view, R.id.iv_action, "field 'ivAction'");
    view = finder.findRequiredView(source, R.id.tv_current_number, "field 'tvPointsCurrentNumber' and method 'OnViewClick'");
    target.tvPointsCurrentNumber = finder.castView(view, R.id.tv_current_number, "field 'tvPointsCurrentNumber'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.OnViewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_obtain_number, "field 'tvPointsObtainNumber' and method 'OnViewClick'");
    target.tvPointsObtainNumber = finder.castView(view, R.id.tv_obtain_number, "field 'tvPointsObtainNumber'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.OnViewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_points_task_explain, "field 'tvPointsTaskExplain' and method 'OnViewClick'");
    target.tvPointsTaskExplain = finder.castView(view, R.id.tv_points_task_explain, "field 'tvPointsTaskExplain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.OnViewClick(clickedView);
      }
    });
    // llBannerAd and llPointTasks are bound without a click listener; the activity fills them with
    // a banner and task rows at run time.
    view = finder.findRequiredView(source, R.id.ll_point_banner_ad, "field 'llBannerAd'");
    target.llBannerAd = finder.castView(view, R.id.ll_point_banner_ad, "field 'llBannerAd'");
    view = finder.findRequiredView(source, R.id.ll_task_detail, "field 'llPointTasks'");
    target.llPointTasks = finder.castView(view, R.id.ll_task_detail, "field 'llPointTasks'");
    view = finder.findRequiredView(source, R.id.ll_point_actions, "field 'llPointActions' and method 'OnViewClick'");
    target.llPointActions = finder.castView(view, R.id.ll_point_actions, "field 'llPointActions'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.OnViewClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_common, "field 'svCommon'");
    target.svCommon = finder.castView(view, R.id.sv_common, "field 'svCommon'");
    // llNetError gets a listener so that tapping the offline layout reaches OnViewClick, which
    // repeats the network check.
    view = finder.findRequiredView(source, R.id.ll_net_error, "field 'llNetError' and method 'OnViewClick'");
    target.llNetError = finder.castView(view, R.id.ll_net_error, "field 'llNetError'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.OnViewClick(clickedView);
      }
    });
  }

  /**
   * Only the thirteen field references are cleared; the listeners attached in bind stay on the
   * views themselves.
   */
  @Override public void unbind(T target) {
    target.tvPointsValue = null;
    target.tvPointsRecords = null;
    target.tvPointsMall = null;
    target.tvPointsLottery = null;
    target.ivAction = null;
    target.tvPointsCurrentNumber = null;
    target.tvPointsObtainNumber = null;
    target.tvPointsTaskExplain = null;
    target.llBannerAd = null;
    target.llPointTasks = null;
    target.llPointActions = null;
    target.svCommon = null;
    target.llNetError = null;
  }
}
