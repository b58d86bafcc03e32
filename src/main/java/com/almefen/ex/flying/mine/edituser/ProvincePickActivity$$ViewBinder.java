/*
 * Looks up the required recycler view in the inflated layout and assigns it to the activity's
 * mCityRecyclerView field. Unbind sets that field back to null.
 */
package com.almefen.ex.flying.mine.edituser;

import android.view.View;

import butterknife.ButterKnife;

import com.almefen.ex.flying.R;

public class ProvincePickActivity$$ViewBinder<T extends ProvincePickActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.province_city_pick_recycler_view, "field 'mCityRecyclerView'");
    target.mCityRecyclerView = finder.castView(view, R.id.province_city_pick_recycler_view, "field 'mCityRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.mCityRecyclerView = null;
  }
}
