/*
 * Binds the reset-password screen's two input fields, send-captcha text and submit button from the
 * inflated layout into the fragment's fields. Clicks on the send-captcha text and the submit
 * button both go to the fragment's onViewClicked with the clicked view, so the fragment tells them
 * apart by id. findRequiredView fails when an id is absent from the layout, and the quoted text
 * names the field in that error. unbind clears the same four fields, so the fragment cannot touch
 * them after it.
 */
package com.almefen.ex.flying.login.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

public class ResetPassWordFragment$$ViewBinder<T extends ResetPassWordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_reset_captcha, "field 'etResetCaptcha'");
    target.etResetCaptcha = finder.castView(view, R.id.et_reset_captcha, "field 'etResetCaptcha'");
    view = finder.findRequiredView(source, R.id.tv_reset_send_captcha, "field 'tvResetSendCaptcha' and method 'onViewClicked'");
    target.tvResetSendCaptcha = finder.castView(view, R.id.tv_reset_send_captcha, "field 'tvResetSendCaptcha'");
    // ButterKnife's debouncing listener hands the click to doClick, which passes the clicked view
    // on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.et_reset_password, "field 'etResetPassword'");
    target.etResetPassword = finder.castView(view, R.id.et_reset_password, "field 'etResetPassword'");
    view = finder.findRequiredView(source, R.id.et_reset_submit, "field 'etResetSubmit' and method 'onViewClicked'");
    target.etResetSubmit = finder.castView(view, R.id.et_reset_submit, "field 'etResetSubmit'");
    // Same routing as the send-captcha text, so one handler serves both.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View clicked
      ) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.etResetCaptcha = null;
    target.tvResetSendCaptcha = null;
    target.etResetPassword = null;
    target.etResetSubmit = null;
  }
}
