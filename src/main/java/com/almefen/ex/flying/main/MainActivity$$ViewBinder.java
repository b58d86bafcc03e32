/*
 * Binds MainActivity's six layout views to its fields for ButterKnife and clears them again. bind
 * finds each view by resource id through the Finder and casts it to the field's type. The quoted
 * field name is passed along so a missing view can be reported by name. unbind nulls the same six
 * fields so the activity stops holding its views.
 */
package com.almefen.ex.flying.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.almefen.ex.flying.R;

public class MainActivity$$ViewBinder<T extends com.almefen.ex.flying.main.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_videos, "field 'mainVideos'");
    target.mainVideos = finder.castView(view, R.id.main_videos, "field 'mainVideos'");
    view = finder.findRequiredView(source, R.id.main_notices, "field 'mainNotices'");
    target.mainNotices = finder.castView(view, R.id.main_notices, "field 'mainNotices'");
    view = finder.findRequiredView(source, R.id.main_mine, "field 'mainMine'");
    target.mainMine = finder.castView(view, R.id.main_mine, "field 'mainMine'");
    view = finder.findRequiredView(source, R.id.main_group, "field 'mainGroup'");
    target.mainGroup = finder.castView(view, R.id.main_group, "field 'mainGroup'");
    view = finder.findRequiredView(source, R.id.main_frame, "field 'mainFrame'");
    target.mainFrame = finder.castView(view, R.id.main_frame, "field 'mainFrame'");
    // bageView is a plain View field, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.bage_view, "field 'bageView'");
    target.bageView = view;
  }

  /**
   * Must clear exactly the fields that bind assigns.
   */
  @Override public void unbind(T target) {
    target.mainVideos = null;
    target.mainNotices = null;
    target.mainMine = null;
    target.mainGroup = null;
    target.mainFrame = null;
    target.bageView = null;
  }
}
