/*
 * Binds the city list view in CityPickActivity's layout to its field, and clears that field again
 * on unbind.
 */
package com.almefen.ex.flying.mine.edituser;

import android.view.View;

import butterknife.ButterKnife;

import com.almefen.ex.flying.R;

public class CityPickActivity$$ViewBinder<T extends com.almefen.ex.flying.mine.edituser.CityPickActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(
      final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails if the layout lacks this id, and the description string names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.province_city_pick_recycler_view, "field 'mCityRecyclerView'");
    target.mCityRecyclerView = finder.castView(view, R.id.province_city_pick_recycler_view, "field 'mCityRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mCityRecyclerView = null;
  }
}
