/*
 * Binds the exchange-record screen's list and its two panels to activity fields by id, failing
 * with the quoted description if a view is missing. Only the fields are assigned; no click
 * listener is set on the error panel. unbind nulls the same three fields.
 */
package com.almefen.ex.flying.points;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.almefen.ex.flying.R;

public class PointExchangeRecordActivity$$ViewBinder<T extends PointExchangeRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_records, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.rv_records, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.ll_common, "field 'llCommon'");
        target.llCommon = finder.castView(view, R.id.ll_common, "field 'llCommon'");
        view = finder.findRequiredView(source, R.id.ll_net_error, "field 'llNetError'");
        target.llNetError = finder.castView(view, R.id.ll_net_error, "field 'llNetError'");
    }

    @Override public void unbind(T target) {
        target.recyclerView = null;
        target.llCommon = null;
        target.llNetError = null;
    }
}
