/*
 * Drives the phone login screen: checks the phone and captcha or password inputs as they are
 * typed, sends login and captcha requests to the presenter, and shows the presenter's callbacks in
 * the UI. Three flags, for a valid phone, a valid second field and accepted privacy terms, are
 * combined by setLoginBtnClickable each time one of them changes. isCaptchaOrPassword chooses
 * between the captcha and password flows and decides which presenter call both the login button
 * and the keyboard's done action make. After a captcha is sent, a countdown keeps the send button
 * disabled and relabelled, and showTimer stops the phone watcher from enabling it early.
 */
package com.almefen.ex.flying.login.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rumedia.library.log.Logger;
import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.login.LoadAdsActivity;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.EventBusUtils;
import com.almefen.ex.flying.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the contract's View; the update-password callbacks are left empty on this screen.
 */
public class AccountLoginFragment extends Fragment implements AccountLoginContract.View {

    private static final String TAG = "AccountLoginActivity";
    @Bind(R.id.btn_login_account_close)
    ImageView btnLoginAccountClose;
    @Bind(R.id.et_login_account_phone_number)
    EditText etLoginAccountPhoneNumber;
    @Bind(R.id.et_login_account_captcha)
    EditText etLoginAccountCaptcha;
    @Bind(R.id.checkbox_confirm_privacy)
    CheckBox checkboxConfirmPrivacy;
    @Bind(R.id.tv_login_account_with_password)
    TextView tvLoginAccountWithPassword;
    @Bind(R.id.btn_login_account_retrieve_password)
    TextView btnLoginAccountRetrievePassword;
    @Bind(R.id.iv_login_account_retrieve_password)
    ImageView ivLoginAccountRetrievePassword;
    @Bind(R.id.btn_login_account_send_captcha)
    TextView btnLoginAccountSendCaptcha;
    @Bind(R.id.btn_login_account)
    Button btnLoginAccount;
    @Bind(R.id.btn_login_account_wechat)
    LinearLayout btnLoginAccountWechat;
    @Bind(R.id.btn_login_account_qq)
    LinearLayout btnLoginAccountQq;
    @Bind(R.id.tv_login_account_privacy_tip)
    TextView tvLoginAccountPrivacyTip;
    @Bind(R.id.tv_login_account_privacy_link)
    TextView tvLoginAccountPrivacyLink;
    @Bind(R.id.tv_login_account_phone_number_error)
    TextView tvLoginAccountPhoneNumberError;
    @Bind(R.id.tv_login_account_captcha_error)
    TextView tvLoginAccountCaptchaError;
    /**
     * Assigned only in setPresenter; every login and captcha request in this class goes through
     * it.
     */
    private AccountLoginContract.Presenter mPresenter;
    /**
     * Non-null only while a countdown object exists; cancelTimer nulls it so the next startTimer
     * builds a new one.
     */
    private CaptchaCountDownTimer countTimer;
    private boolean IsConfirmPrivacy = true;//是否同意隐私条例
    private boolean isCaptchaOrPassword = true;//是否通过验证码登陆
    private boolean phoneNumIsTrue;//手机号是否为11位
    private boolean captchaNumIsTrue;//验证码输入是否达到5位
    /**
     * The hosting activity, taken in onCreateView; the dialog, toasts, navigation and tick
     * listener all use it.
     */
    private Context context;
    /**
     * Stays null until the first showProgressDialog call, which is what tells that method to build
     * the dialog.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * True from startTimer until cancelTimer; read by the phone watcher before it enables the send
     * button.
     */
    private boolean showTimer = false;

    /**
     * 取消验证码倒计时
     */
    private void cancelTimer() {
        // With no timer running, only showTimer is reset.
        if (null != countTimer) {
            countTimer.cancel();
            countTimer = null;
        }
        showTimer = false;
    }

    /**
     * 修改为验证码登陆
     */
    private void goTologinAccountWithCaptcha() {
        // 显示发送验证码，隐藏找回密码
        btnLoginAccountRetrievePassword.setVisibility(View.GONE);
        ivLoginAccountRetrievePassword.setVisibility(View.GONE);
        btnLoginAccountSendCaptcha.setVisibility(View.VISIBLE);
        // 修改提示信息
        tvLoginAccountWithPassword.setText(getResources().getString(R.string.mine_login_account_password_tip));
        etLoginAccountCaptcha.setHint(getResources().getString(R.string.mine_login_account_captcha_input_tip));
    }

    /**
     * 修改为密码登陆
     */
    private void goTologinAccountWithPassword() {
        // 显示找回密码，隐藏发送验证码
        btnLoginAccountRetrievePassword.setVisibility(View.VISIBLE);
        ivLoginAccountRetrievePassword.setVisibility(View.VISIBLE);
        btnLoginAccountSendCaptcha.setVisibility(View.GONE);
        // 修改提示信息
        tvLoginAccountWithPassword.setText(getResources().getString(R.string.mine_login_account_password_free));
        etLoginAccountCaptcha.setHint(getResources().getString(R.string.mine_login_account_password));
    }

    /**
     * Lets the keyboard submit the form from the second input field.
     */
    private TextView.OnEditorActionListener editActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Only the done action starts a login, with the same captcha-or-password choice the
            // login button makes; returning true consumes every action either way.
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    Logger.log(TAG, "IME_ACTION_DONE");
                    if (isCaptchaOrPassword) {
                        // The area argument is the fixed value 86 in every request this class
                        // sends.
                        mPresenter.loginUseCaptcha(86, etLoginAccountPhoneNumber.getText().toString(),
                                etLoginAccountCaptcha.getText().toString());
                    } else {
                        mPresenter.loginUsePassword(86, etLoginAccountPhoneNumber.getText().toString(),
                                etLoginAccountCaptcha.getText().toString());
                    }
                    break;
                default:
                    break;
            }

            return true;
        }
    };

    /**
     * 初始化视图
     */
    private void initView() {

        // Attached to the second field only, so the done key submits from there.
        etLoginAccountCaptcha.setOnEditorActionListener(editActionListener);
        //输入框监听
        etLoginAccountPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only the length is checked here, so any 11 characters set the flag; the digit
                // pattern is checked by isMobileNO when the send button is clicked.
                if (11 == s.length()) {
                    Logger.log(TAG, "input phone number = " + etLoginAccountPhoneNumber.getText());
                    phoneNumIsTrue = true;
                    // During a countdown the send button keeps its disabled countdown label.
                    if (!showTimer) {
                        refreshSendCaptchaButton(true, null);
                    }
                } else {
                    phoneNumIsTrue = false;
                    // Any other length disables the send button even during a countdown; the null
                    // text keeps the countdown label showing.
                    refreshSendCaptchaButton(false, null);
                }

                // Re-evaluated after every edit, since phoneNumIsTrue may have just flipped.
                setLoginBtnClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //输入框监听
        etLoginAccountCaptcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A captcha is complete at 5 characters; a password only has to be non-empty.
                if (isCaptchaOrPassword ? s.length() == 5 : s.length() > 0) {
                    captchaNumIsTrue = true;
                } else {
                    captchaNumIsTrue = false;
                }

                setLoginBtnClickable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 判断手机号是否有效
     *
     * @param number 手机号
     * @return 是否有效
     */
    public static boolean isMobileNO(String number) {
        // TextUtils.isEmpty also returns true for null, so matches is never called on null.
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // matches() requires the whole string to fit: a 1, then a digit from 3 to 9, then nine
        // digits. For example, 13812345678 passes, while 12812345678 and 1381234567 fail.
        String num = "[1][3-9]\\d{9}";

        return number.matches(num);
    }

    /**
     * 发送验证码按钮刷新
     *
     * @param isEnable 能否点击
     * @param text 显示文本
     */
    private void refreshSendCaptchaButton(boolean isEnable, String text) {

        // Enabling also clears the phone error text; disabling leaves any error shown.
        if (isEnable) {
            btnLoginAccountSendCaptcha.setEnabled(true);
            btnLoginAccountSendCaptcha.setBackgroundResource(R.drawable.ic_login_send_text_bg);
            tvLoginAccountPhoneNumberError.setText("");
        } else {
            btnLoginAccountSendCaptcha.setEnabled(false);
            btnLoginAccountSendCaptcha.setBackgroundResource(R.drawable.ic_login_text_bg);
        }
        // A null text keeps the current label, which lets the watcher toggle the button without
        // wiping a countdown label.
        if (null != text) {
            btnLoginAccountSendCaptcha.setText(text);
        }
    }


    /**
     * 设置登陆按钮状态
     */
    private void setLoginBtnClickable() {

        // All three must hold: for example a valid phone and a five-character captcha still leave
        // the button disabled while the privacy box is unchecked.
        if (phoneNumIsTrue && captchaNumIsTrue && IsConfirmPrivacy) {
            btnLoginAccount.setEnabled(true);
            btnLoginAccount.setBackgroundResource(R.drawable.selector_login_button);

        } else {
            btnLoginAccount.setEnabled(false);
            btnLoginAccount.setBackgroundResource(R.drawable.ic_wzjb_button_ok_dis);
        }
    }

    /**
     * 显示或隐藏登陆进度框
     */
    private void showProgressDialog(boolean show) {
        // The dialog is built once, on the first call, and reused for every later show and hide.
        if (null == builder) {
            builder = new AlertDialog.Builder(context, R.style.loading_dialog);
            View view = View.inflate(context, R.layout.dialog_login_progress, null);
            alertDialog = builder.create();
            alertDialog.setView(view, 0, 0, 0, 0);
        }
        if (show) {
            alertDialog.show();
        } else {
            alertDialog.cancel();
        }
    }

    //倒计时监听
    class OnTickListenerImp implements CaptchaCountDownTimer.OnTickListener {

        @Override
        public void onFinish() {
            // 重置发送验证码按钮，显示可重新发送
            refreshSendCaptchaButton(true, context.getString(R.string.mine_login_account_send_captcha));
            // Called after the refresh so the finished timer is dropped and showTimer cleared,
            // letting the phone watcher enable the button again.
            cancelTimer();
        }

        /**
         * The resend text is formatted with the remaining time in whole seconds, as
         * CaptchaCountDownTimer already hands them over.
         */
        @Override
        public void onTick(long seconds) {
            // 显示验证码发送倒计时
            refreshSendCaptchaButton(false,
                    String.format(context.getString(R.string.mine_login_account_resend_captcha), seconds));
        }
    }

    /**
     * 开始验证码倒计时
     */
    private void startTimer() {
        // Only one timer object is kept, built with 60000 and 1000 and a listener that rewrites
        // the send button on each tick.
        if (null == countTimer) {
            countTimer = new CaptchaCountDownTimer(60000L, 1000L, new OnTickListenerImp());
        }
        // Set together with start so the phone watcher leaves the countdown label alone from the
        // first tick on.
        showTimer = true;
        countTimer.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root.
        View rootView = inflater.inflate(R.layout.activity_login_account, null);
        // Binding comes first because initView and everything after it use the bound fields.
        ButterKnife.bind(this, rootView);
        // Taken before initView so listeners, dialogs and toasts have a context when they first
        // run.
        context = getActivity();
        // The new presenter is not kept here; mPresenter gets a value only when setPresenter is
        // called.
        new AccountLoginPresenter(
                LoginDelegate.getInstance().getUserRepository(), this);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is stopped before unbinding because its ticks write to the send button that
        // unbind sets to null.
        cancelTimer();
        ButterKnife.unbind(this);
    }

    @Override
    public void onGetCaptchaCompleted() {
        // A successful send starts the resend countdown.
        startTimer();
    }

    @Override
    public void onGetCaptchaFailed(int errorCode, String msg) {
        Log.e(TAG, "onGetCaptchaFailed: " + errorCode);
        // Only this branch makes the phone error view visible; the others only change its text.
        if (902 == errorCode) {
            // 手机号码格式错误
            tvLoginAccountPhoneNumberError.setVisibility(View.VISIBLE);
            tvLoginAccountPhoneNumberError.setText(getText(R.string.mine_login_account_phone_format_error));
        } else if (402056 == errorCode){
            tvLoginAccountPhoneNumberError
                    .setText(getText(R.string.mine_login_account_phone_send_captcha_often_error));
            // For this code the countdown also starts, as it does after a successful send, so the
            // button stays disabled.
            startTimer();
        }else {
            // For any other code the message from the callback is shown unchanged.
            tvLoginAccountPhoneNumberError.setText(msg);
        }
    }

    @Override
    public void onUpdatePwdProgressing() {

    }

    @Override
    public void onUpdatePwdCompleted() {

    }

    @Override
    public void onUpdatePwdError(int errorCode) {

    }

    @Override
    public void onLoginProgressing() {
        // The dialog stays up until onLoginCompleted or onLoginError hides it.
        showProgressDialog(true);
    }

    @Override
    public void onLoginCompleted(UserBean userBean) {
        Logger.log(TAG, "onLoginCompleted");
        // The dialog is hidden before the activity is finished.
        showProgressDialog(false);
        //销毁页面
        getActivity().finish();
        ToastUtil.show(getActivity(), R.string.mine_login_completed, Toast.LENGTH_SHORT);
        // The screens that listen for the user change refresh, as after a logout.
        EventBusUtils.post(userBean);
        //友盟统计用户登陆
        if (AppEnvironment.isAnalyticsEnabled(context)) {
            // The sign-in and login event are sent only when analytics is enabled for this
            // context, both keyed by the uid turned into a string.
            Map<String, String> param = new HashMap<>();
            param.put("uid", "" + userBean.getUid());
            param.put("type", "Phone");
            MobclickAgent.onProfileSignIn("" + userBean.getUid());
            MobclickAgent.onEvent(context, "user_login", param);
        }
    }

    @Override
    public void onLoginError(int errorCode) {
        // The progress dialog is hidden first on every error path.
        showProgressDialog(false);
        // 401051 selects the captcha message; every other code shows the generic failure.
        if (errorCode == 401051) {
            // 提示验证码错误
            tvLoginAccountCaptchaError.setText(R.string.mine_login_captcha_error);
        } else {
            // 提示登陆失败
            tvLoginAccountCaptchaError.setText(R.string.mine_login_error);
        }
    }

    @OnClick({R.id.btn_login_account_close, R.id.btn_login_account_retrieve_password,
            R.id.checkbox_confirm_privacy, R.id.btn_login_account, R.id.tv_login_account_with_password,
            R.id.btn_login_account_send_captcha, R.id.btn_login_account_wechat, R.id.btn_login_account_qq,
            R.id.tv_login_account_privacy_link})
    public void onViewClicked(View view) {
        // The WeChat and QQ clicks arrive here but do nothing.
        switch (view.getId()) {
            case R.id.btn_login_account_close:
                getActivity().finish();
                break;
            case R.id.btn_login_account_retrieve_password:
                // 开启重置密码
                ActivityNavigator.startActivity(context, AccountResetActivity.class);
                break;
            case R.id.btn_login_account_wechat:
                break;
            case R.id.btn_login_account_qq:
                break;
            case R.id.btn_login_account_send_captcha:
                // A network type of 0 stops the send with a toast, before the phone is checked or
                // any request is made.
                if (NetworkManager.getInstance().getNetworkType(context) == 0) {
                    ToastUtil.show(context, R.string.video_list_tip_net, Toast.LENGTH_SHORT);
                    break;
                }
                // 发送验证码
                String inputPhone = etLoginAccountPhoneNumber.getText().toString();
                // The full pattern check runs only here: 12812345678 passes the watcher's length
                // test but stops at this branch.
                if (!isMobileNO(inputPhone)) {
                    // 手机号码错误提示显示
                    tvLoginAccountPhoneNumberError.setVisibility(View.VISIBLE);
                    tvLoginAccountPhoneNumberError.setText(R.string.mine_login_account_phone_format_error);
                    break;
                }
                // On success the presenter calls onGetCaptchaCompleted, which starts the
                // countdown; on failure it calls onGetCaptchaFailed.
                mPresenter.getLoginCaptcha(inputPhone, 86);
                break;

            case R.id.checkbox_confirm_privacy:
                // The flag follows the box's state after the click; unchecking also greys the tip
                // text and disables login.
                if (checkboxConfirmPrivacy.isChecked()) {
                    IsConfirmPrivacy = true;
                    tvLoginAccountPrivacyTip.setTextColor(Color.BLACK);
                } else {
                    IsConfirmPrivacy = false;
                    tvLoginAccountPrivacyTip.setTextColor(Color.parseColor("#969696"));
                }
                setLoginBtnClickable();
                break;
            case R.id.tv_login_account_privacy_link: {
                // 跳转隐私条款
                Intent intent = new Intent(context, LoadAdsActivity.class);
                intent.putExtra("url", "http://privacy.example/protocol/");
                // The title is the string resource with its double quotes removed.
                intent.putExtra("title", getString(R.string.mine_login_account_privacy_link).replaceAll("\"", ""));
                startActivity(intent);
                //跳转动画
                getActivity().overridePendingTransition(R.anim.anim_sign_in, R.anim.anim_stay);
                break;
            }
            case R.id.btn_login_account:
                // 登陆请求
                tvLoginAccountCaptchaError.setText("");
                if (isCaptchaOrPassword) {
                    // 验证码登陆
                    mPresenter.loginUseCaptcha(86, etLoginAccountPhoneNumber.getText().toString(),
                            etLoginAccountCaptcha.getText().toString());
                } else {
                    // 账号登陆
                    mPresenter.loginUsePassword(86, etLoginAccountPhoneNumber.getText().toString(),
                            etLoginAccountCaptcha.getText().toString());
                }
                break;
            case R.id.tv_login_account_with_password:
                // 修改为对应按钮
                if (isCaptchaOrPassword) {
                    goTologinAccountWithPassword();
                } else {
                    goTologinAccountWithCaptcha();
                }
                isCaptchaOrPassword = !isCaptchaOrPassword;
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(AccountLoginContract.Presenter presenter) {
        // Stores the presenter that every request in this class goes through.
        mPresenter = presenter;
    }
}
