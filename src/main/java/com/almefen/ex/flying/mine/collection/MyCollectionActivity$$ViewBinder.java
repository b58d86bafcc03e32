/*
 * Connects the collection screen's five annotated view fields to the inflated layout. bind looks
 * up each id in source through the finder, which fails with the given field description if the
 * view is absent, and casts it into the target field. unbind clears the same five fields so the
 * activity no longer holds the views.
 */
package com.almefen.ex.flying.mine.collection;

import android.view.View;

import butterknife.ButterKnife;

import com.almefen.ex.flying.R;

public class MyCollectionActivity$$ViewBinder<T extends com.almefen.ex.flying.mine.collection.MyCollectionActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field reuses the one local view variable: look up by id, then cast and assign, so a
    // view of the wrong type is also reported at bind time with this field's description.
    view = finder.findRequiredView(source, R.id.activity_column_content_ryv, "field 'activityColumnContentRyv'");
    target.activityColumnContentRyv = finder.castView(view, R.id.activity_column_content_ryv, "field 'activityColumnContentRyv'");
    view = finder.findRequiredView(source, R.id.activity_column_content_bgarfl, "field 'activityColumnContentBgarfl'");
    target.activityColumnContentBgarfl = finder.castView(view, R.id.activity_column_content_bgarfl, "field 'activityColumnContentBgarfl'");
    view = finder.findRequiredView(source, R.id.collection_default_bg_ll, "field 'collectionDefaultBgLl'");
    target.collectionDefaultBgLl = finder.castView(view, R.id.collection_default_bg_ll, "field 'collectionDefaultBgLl'");
    view = finder.findRequiredView(source, R.id.collection_net_error_ll, "field 'collectionNetErrorLl'");
    target.collectionNetErrorLl = finder.castView(view, R.id.collection_net_error_ll, "field 'collectionNetErrorLl'");
    view = finder.findRequiredView(source, R.id.collection_no_collect_bg_ll, "field 'collectionNoCollectBgLl'");
    target.collectionNoCollectBgLl = finder.castView(view, R.id.collection_no_collect_bg_ll, "field 'collectionNoCollectBgLl'");
  }

  @Override
  public void unbind(T target) {
    target.activityColumnContentRyv = null;
    target.activityColumnContentBgarfl = null;
    target.collectionDefaultBgLl = null;
    target.collectionNetErrorLl = null;
    target.collectionNoCollectBgLl = null;
  }
}
