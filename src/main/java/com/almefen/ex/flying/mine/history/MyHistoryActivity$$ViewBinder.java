/*
 * Binds MyHistoryActivity's five view fields to their layout ids and clears them again. bind looks
 * up each id in source with findRequiredView, which fails when the view is absent and uses the
 * quoted field description in that failure. castView then converts the view to the field's type.
 * unbind sets every field back to null, so the activity no longer holds its views.
 */
package com.almefen.ex.flying.mine.history;

import android.view.View;

import butterknife.ButterKnife;

import com.almefen.ex.flying.R;

public class MyHistoryActivity$$ViewBinder<T extends com.almefen.ex.flying.mine.history.MyHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local only carries each found view into its cast and is reused for every id.
    view = finder.findRequiredView(source, R.id.activity_history_content_ryv, "field 'activityhistoryContentRyv'");
    target.activityhistoryContentRyv = finder.castView(view, R.id.activity_history_content_ryv, "field 'activityhistoryContentRyv'");
    view = finder.findRequiredView(source, R.id.activity_history_content_bgarfl, "field 'activityhistoryContentBgarfl'");
    target.activityhistoryContentBgarfl = finder.castView(view, R.id.activity_history_content_bgarfl, "field 'activityhistoryContentBgarfl'");
    view = finder.findRequiredView(source, R.id.history_default_bg_ll, "field 'historyDefaultBgLl'");
    target.historyDefaultBgLl = finder.castView(view, R.id.history_default_bg_ll, "field 'historyDefaultBgLl'");
    view = finder.findRequiredView(source, R.id.history_net_error_ll, "field 'historyNetErrorLl'");
    target.historyNetErrorLl = finder.castView(view, R.id.history_net_error_ll, "field 'historyNetErrorLl'");
    view = finder.findRequiredView(source, R.id.history_no_history_bg_ll, "field 'historyNohistoryBgLl'");
    target.historyNohistoryBgLl = finder.castView(view, R.id.history_no_history_bg_ll, "field 'historyNohistoryBgLl'");
  }

  /**
   * This must mirror bind: any field added there needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.activityhistoryContentRyv = null;
    target.activityhistoryContentBgarfl = null;
    target.historyDefaultBgLl = null;
    target.historyNetErrorLl = null;
    target.historyNohistoryBgLl = null;
  }
}
