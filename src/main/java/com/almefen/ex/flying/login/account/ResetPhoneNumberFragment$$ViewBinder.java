/*
 * Binds the phone-number field and the Next button of the first reset screen into the fragment. A
 * click on Next goes through a debouncing listener to the fragment's no-argument onViewClicked.
 * unbind clears both fields, so the fragment must not use them after unbinding.
 */
package com.almefen.ex.flying.login.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

public class ResetPhoneNumberFragment$$ViewBinder<T extends ResetPhoneNumberFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_reset_phone_number, "field 'etResetPhoneNumber'");
    target.etResetPhoneNumber = finder.castView(view, R.id.et_reset_phone_number, "field 'etResetPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_reset_next, "field 'etResetNext' and method 'onViewClicked'");
    target.etResetNext = finder.castView(view, R.id.et_reset_next, "field 'etResetNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        // Only one view is clickable here, so the handler needs no view argument.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.etResetPhoneNumber = null;
    target.etResetNext = null;
  }
}
