/*
 * Binds the two header buttons of AccountResetActivity to its fields and routes clicks on both to
 * onViewClicked, which tells them apart by view id.
 */
package com.almefen.ex.flying.login.account;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

public class AccountResetActivity$$ViewBinder<T extends AccountResetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so the layout
    // must contain both buttons.
    view = finder.findRequiredView(source, R.id.iv_account_reset_back, "field 'ivAccountResetBack' and method 'onViewClicked'");
    target.ivAccountResetBack = finder.castView(view, R.id.iv_account_reset_back, "field 'ivAccountResetBack'");
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not trigger two back actions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_account_reset_close, "field 'ivAccountResetClose' and method 'onViewClicked'");
    target.ivAccountResetClose = finder.castView(view, R.id.iv_account_reset_close, "field 'ivAccountResetClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views.
    target.ivAccountResetBack = null;
    target.ivAccountResetClose = null;
  }
}
