/*
 * Binds the point-detail screen's views to fields of the activity and connects the error panel's
 * click handler. bind looks up each view by id in the source, casts it to the field's type and
 * stores it in the target. unbind clears the same five fields so the activity no longer holds the
 * views. Every lookup is required, so bind can only succeed once the layout containing all five
 * ids has been set.
 */
package com.almefen.ex.flying.points;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

public class PointDetailActivity$$ViewBinder<T extends PointDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent, so a layout
        // missing any of these views stops binding at that point.
        view = finder.findRequiredView(source, R.id.tv_my_points, "field 'pointsView'");
        target.pointsView = finder.castView(view, R.id.tv_my_points, "field 'pointsView'");
        view = finder.findRequiredView(source, R.id.tv_no_detail, "field 'noDetailView'");
        target.noDetailView = finder.castView(view, R.id.tv_no_detail, "field 'noDetailView'");
        view = finder.findRequiredView(source, R.id.rv_points_detail, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.rv_points_detail, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.ll_common, "field 'llCommon'");
        target.llCommon = finder.castView(view, R.id.ll_common, "field 'llCommon'");
        view = finder.findRequiredView(source, R.id.ll_net_error, "field 'llNetError' and method 'onViewClick'");
        target.llNetError = finder.castView(view, R.id.ll_net_error, "field 'llNetError'");
        // The debouncing listener drops a click that follows another too quickly, so rapid taps on
        // the error panel lead to a single retry.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
    }

    @Override public void unbind(T target) {
        target.pointsView = null;
        target.noDetailView = null;
        target.recyclerView = null;
        target.llCommon = null;
        target.llNetError = null;
    }
}
