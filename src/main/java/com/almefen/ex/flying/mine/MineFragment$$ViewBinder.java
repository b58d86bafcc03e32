/*
 * Wires the fragment's layout to its fields and its click handler. bind looks up each view by id,
 * casts it into the matching fragment field and, for the clickable views, attaches a listener that
 * forwards to onViewClicked. unbind clears the fields again so the fragment no longer refers to a
 * destroyed view tree. bind must run before any bound field is read, and the fragment calls unbind
 * when its view is destroyed.
 */
package com.almefen.ex.flying.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.mine.widget.MenuItemView;

/**
 * T is bounded by MineFragment so that the binder can write the fragment's package-visible fields
 * and call onViewClicked directly.
 */
public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if source has no view with this id, and the quoted text names the
    // field in that error. castView reports a view of the wrong type the same way.
    view = finder.findRequiredView(source, R.id.iv_level, "field 'ivLevel'");
    target.ivLevel = finder.castView(view, R.id.iv_level, "field 'ivLevel'");
    view = finder.findRequiredView(source, R.id.tv_growth, "field 'tvGrowth'");
    target.tvGrowth = finder.castView(view, R.id.tv_growth, "field 'tvGrowth'");
    view = finder.findRequiredView(source, R.id.iv_fragment_mine_user_icon, "field 'ivFragmentMineUserIcon'");
    target.ivFragmentMineUserIcon = finder.castView(view, R.id.iv_fragment_mine_user_icon, "field 'ivFragmentMineUserIcon'");
    // This view is both stored and clickable, so its description names the field and the method
    // together.
    view = finder.findRequiredView(source, R.id.rl_fragment_mine_user_info, "field 'rlFragmentMineUserInfo' and method 'onViewClicked'");
    target.rlFragmentMineUserInfo = finder.castView(view, R.id.rl_fragment_mine_user_info, "field 'rlFragmentMineUserInfo'");
    // The debouncing listener ignores a repeated click that arrives before the previous one has
    // been handled. A quick double tap therefore runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_fragment_mine_collection, "field 'ivFragmentMineCollection' and method 'onViewClicked'");
    target.ivFragmentMineCollection = finder.castView(view, R.id.iv_fragment_mine_collection, "field 'ivFragmentMineCollection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_fragment_mine_history, "field 'ivFragmentMineHistory' and method 'onViewClicked'");
    target.ivFragmentMineHistory = finder.castView(view, R.id.iv_fragment_mine_history, "field 'ivFragmentMineHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_fragment_mine_feedback, "field 'ivFragmentMineFeedback' and method 'onViewClicked'");
    target.ivFragmentMineFeedback = finder.castView(view, R.id.iv_fragment_mine_feedback, "field 'ivFragmentMineFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The user name text gets a field but no click listener.
    view = finder.findRequiredView(source, R.id.iv_fragment_mine_user_name, "field 'ivFragmentMineUserName'");
    target.ivFragmentMineUserName = finder.castView(view, R.id.iv_fragment_mine_user_name, "field 'ivFragmentMineUserName'");
    view = finder.findRequiredView(source, R.id.iv_fragment_mine_setting, "field 'ivFragmentMineSet' and method 'onViewClicked'");
    target.ivFragmentMineSet = finder.castView(view, R.id.iv_fragment_mine_setting, "field 'ivFragmentMineSet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These last three ids only get a click listener and have no field in the fragment, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_do_task, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_fragment_mine_share, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_level, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the nine fields are reset to null; the listeners set in bind are left on the views.
   * MineFragment.updateLevel relies on ivLevel being null after this.
   */
  @Override public void unbind(T target) {
    target.ivLevel = null;
    target.tvGrowth = null;
    target.ivFragmentMineUserIcon = null;
    target.rlFragmentMineUserInfo = null;
    target.ivFragmentMineCollection = null;
    target.ivFragmentMineHistory = null;
    target.ivFragmentMineFeedback = null;
    target.ivFragmentMineUserName = null;
    target.ivFragmentMineSet = null;
  }
}
