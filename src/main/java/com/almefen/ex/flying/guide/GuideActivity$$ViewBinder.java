/*
 * Binds the activity's view pager field to the layout view vp_guide when ButterKnife binds, and
 * nulls the field on unbind so the activity stops holding the view.
 */
package com.almefen.ex.flying.guide;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.almefen.ex.flying.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout has no vp_guide, so a missing pager fails at bind
    // time rather than later.
    view = finder.findRequiredView(source, R.id.vp_guide, "field 'mViewPager'");
    target.mViewPager = finder.<ViewPager>castView(view, R.id.vp_guide, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
  }
}
