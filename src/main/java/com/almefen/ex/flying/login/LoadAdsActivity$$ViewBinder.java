/*
 * Binds four views of LoadAdsActivity's layout to its annotated fields and clears them again on
 * unbind. Each field is looked up by id as a required view and then cast to the field's type, with
 * a description string naming the field for error messages.
 */
package com.almefen.ex.flying.login;

import android.view.View;

import butterknife.ButterKnife;

import com.almefen.ex.flying.R;

public class LoadAdsActivity$$ViewBinder<T extends LoadAdsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is missing from source, so a layout lacking any of these
   * four ids stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.load_ads_wv, "field 'wvLoadAds'");
    target.wvLoadAds = finder.castView(view, R.id.load_ads_wv, "field 'wvLoadAds'");
    view = finder.findRequiredView(source, R.id.news_detail_progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.news_detail_progressbar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.spot_ad_container, "field 'spotAdContainer'");
    target.spotAdContainer = finder.castView(view, R.id.spot_ad_container, "field 'spotAdContainer'");
    view = finder.findRequiredView(source, R.id.spot_ad_ll, "field 'spotAdLl'");
    target.spotAdLl = finder.castView(view, R.id.spot_ad_ll, "field 'spotAdLl'");
  }

  /**
   * Nulling the fields drops the activity's references to its views; they must not be used again
   * until bind runs.
   */
  @Override public void unbind(T target) {
    target.wvLoadAds = null;
    target.progressBar = null;
    target.spotAdContainer = null;
    target.spotAdLl = null;
  }
}
