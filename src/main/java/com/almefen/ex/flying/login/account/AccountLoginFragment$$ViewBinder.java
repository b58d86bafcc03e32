/*
 * Wires each view of the account login layout into the fragment's fields and sends every click to
 * one handler. bind looks up each id in source through the finder and casts it to the field's
 * type. For the nine clickable views it also attaches a DebouncingOnClickListener that calls
 * target.onViewClicked, which then tells the views apart by id. unbind clears the same fifteen
 * fields, so the fragment must not read them after it runs.
 */
package com.almefen.ex.flying.login.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

/**
 * Parameterised on the fragment type so bind and unbind can write the fragment's package-private
 * fields directly.
 */
public class AccountLoginFragment$$ViewBinder<T extends AccountLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener below is attached to whatever view the
    // preceding lookup returned.
    View view;
    // findRequiredView throws when the id is absent from source and uses the description string in
    // its message, so the layout must contain every id listed here.
    view = finder.findRequiredView(source, R.id.btn_login_account_close, "field 'btnLoginAccountClose' and method 'onViewClicked'");
    // castView casts to the field's declared type, so a layout view of another class fails here
    // rather than later in the fragment.
    target.btnLoginAccountClose = finder.castView(view, R.id.btn_login_account_close, "field 'btnLoginAccountClose'");
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so a double tap does not fire onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click method, like the two input fields, are only assigned.
    view = finder.findRequiredView(source, R.id.et_login_account_phone_number, "field 'etLoginAccountPhoneNumber'");
    target.etLoginAccountPhoneNumber = finder.castView(view, R.id.et_login_account_phone_number, "field 'etLoginAccountPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_login_account_captcha, "field 'etLoginAccountCaptcha'");
    target.etLoginAccountCaptcha = finder.castView(view, R.id.et_login_account_captcha, "field 'etLoginAccountCaptcha'");
    view = finder.findRequiredView(source, R.id.checkbox_confirm_privacy, "field 'checkboxConfirmPrivacy' and method 'onViewClicked'");
    target.checkboxConfirmPrivacy = finder.castView(view, R.id.checkbox_confirm_privacy, "field 'checkboxConfirmPrivacy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_account_with_password, "field 'tvLoginAccountWithPassword' and method 'onViewClicked'");
    target.tvLoginAccountWithPassword = finder.castView(view, R.id.tv_login_account_with_password, "field 'tvLoginAccountWithPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_account_retrieve_password, "field 'btnLoginAccountRetrievePassword' and method 'onViewClicked'");
    target.btnLoginAccountRetrievePassword = finder.castView(view, R.id.btn_login_account_retrieve_password, "field 'btnLoginAccountRetrievePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The image next to the retrieve-password text is bound without a listener; only the text
    // itself reacts to clicks.
    view = finder.findRequiredView(source, R.id.iv_login_account_retrieve_password, "field 'ivLoginAccountRetrievePassword'");
    target.ivLoginAccountRetrievePassword = finder.castView(view, R.id.iv_login_account_retrieve_password, "field 'ivLoginAccountRetrievePassword'");
    view = finder.findRequiredView(source, R.id.btn_login_account_send_captcha, "field 'btnLoginAccountSendCaptcha' and method 'onViewClicked'");
    target.btnLoginAccountSendCaptcha = finder.castView(view, R.id.btn_login_account_send_captcha, "field 'btnLoginAccountSendCaptcha'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_account, "field 'btnLoginAccount' and method 'onViewClicked'");
    target.btnLoginAccount = finder.castView(view, R.id.btn_login_account, "field 'btnLoginAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_account_wechat, "field 'btnLoginAccountWechat' and method 'onViewClicked'");
    target.btnLoginAccountWechat = finder.castView(view, R.id.btn_login_account_wechat, "field 'btnLoginAccountWechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login_account_qq, "field 'btnLoginAccountQq' and method 'onViewClicked'");
    target.btnLoginAccountQq = finder.castView(view, R.id.btn_login_account_qq, "field 'btnLoginAccountQq'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The privacy tip is bound so the checkbox handler can recolour it; only the link beside it is
    // clickable.
    view = finder.findRequiredView(source, R.id.tv_login_account_privacy_tip, "field 'tvLoginAccountPrivacyTip'");
    target.tvLoginAccountPrivacyTip = finder.castView(view, R.id.tv_login_account_privacy_tip, "field 'tvLoginAccountPrivacyTip'");
    view = finder.findRequiredView(source, R.id.tv_login_account_privacy_link, "field 'tvLoginAccountPrivacyLink' and method 'onViewClicked'");
    target.tvLoginAccountPrivacyLink = finder.castView(view, R.id.tv_login_account_privacy_link, "field 'tvLoginAccountPrivacyLink'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_account_phone_number_error, "field 'tvLoginAccountPhoneNumberError'");
    target.tvLoginAccountPhoneNumberError = finder.castView(view, R.id.tv_login_account_phone_number_error, "field 'tvLoginAccountPhoneNumberError'");
    view = finder.findRequiredView(source, R.id.tv_login_account_captcha_error, "field 'tvLoginAccountCaptchaError'");
    target.tvLoginAccountCaptchaError = finder.castView(view, R.id.tv_login_account_captcha_error, "field 'tvLoginAccountCaptchaError'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.btnLoginAccountClose = null;
    target.etLoginAccountPhoneNumber = null;
    target.etLoginAccountCaptcha = null;
    target.checkboxConfirmPrivacy = null;
    target.tvLoginAccountWithPassword = null;
    target.btnLoginAccountRetrievePassword = null;
    target.ivLoginAccountRetrievePassword = null;
    target.btnLoginAccountSendCaptcha = null;
    target.btnLoginAccount = null;
    target.btnLoginAccountWechat = null;
    target.btnLoginAccountQq = null;
    target.tvLoginAccountPrivacyTip = null;
    target.tvLoginAccountPrivacyLink = null;
    target.tvLoginAccountPhoneNumberError = null;
    target.tvLoginAccountCaptchaError = null;
  }
}
