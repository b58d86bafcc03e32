/*
 * Second step of a password reset, where the user enters the captcha and a new password.
 * onCreateView reads the phone number from the arguments, creates an AccountLoginPresenter with
 * this fragment as its view, and starts a 60-second countdown on the send-captcha text. The
 * countdown keeps that text disabled and shows the seconds left. A successful captcha request
 * restarts the countdown. onDestroyView cancels it before the views are unbound. Submit sends the
 * number, captcha and password to the presenter, and a completed update closes the activity.
 */
package com.almefen.ex.flying.login.account;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.util.ToastUtil;

/**
 * 找回密碼時填寫驗證碼以及新密碼的界面
 */

public class ResetPassWordFragment extends Fragment implements AccountLoginContract.View{
    /**
     * Country code sent with every captcha and password-update request.
     */
    private  static  final  int DEFAULT_COUNTRY_CODE = 86;
    private static final long COUNT_DOWN_MILLIS_IN_FUTURE = 60*1000;
    //间隔时间
    private static final long COUNT_DOWN_INTERVAL_MILLIS = 1000;
    /**
     * One shared instance for every caller, so its fields and arguments persist between uses.
     */
    private  static ResetPassWordFragment INSTANCE  = null;
    @Bind(R.id.et_reset_captcha)
    EditText etResetCaptcha;
    @Bind(R.id.tv_reset_send_captcha)
    TextView tvResetSendCaptcha;
    @Bind(R.id.et_reset_password)
    EditText etResetPassword;
    @Bind(R.id.et_reset_submit)
    Button etResetSubmit;
    /**
     * Null while no countdown exists. startTimer creates it and cancelTimer clears it.
     */
    private CaptchaCountDownTimer countTimer;
    private AccountLoginContract.Presenter mPresenter;
    /**
     * Read from the arguments under KEY. When it is null, the send-captcha click does nothing.
     */
    private  String phoneNumber;
    private static final  String KEY = "PHONE_NUMBER";
    /**
     * Application context, set in onCreateView. The toasts and timer strings depend on it being
     * set first.
     */
    private Context context;
    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static ResetPassWordFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ResetPassWordFragment();
        }
        return INSTANCE;
    }
    /**
     * Does nothing when no timer exists. Dropping the reference makes the next startTimer build a
     * fresh timer.
     */
    private void cancelTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    @Override
    public void setPresenter(AccountLoginContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void onLoginProgressing() {

    }

    @Override
    public void onLoginCompleted(UserBean userBean) {

    }

    @Override
    public void onLoginError(int errorDetail) {

    }

    @Override
    public void onGetCaptchaCompleted() {
        startTimer();
    }

    @Override
    public void onGetCaptchaFailed(int errorCode, String error) {
        // Error code 902 shows the phone-format message. Any other code shows the error text as
        // received.
        Toast.makeText(context, 902 == errorCode ? getString(R.string.mine_login_account_phone_format_error) : error,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdatePwdProgressing() {

    }

    /**
     * The reset logs the user in with the new password, so the reset screen closes.
     */
    @Override
    public void onUpdatePwdCompleted() {
        ToastUtil.show(context, R.string.mine_login_completed, Toast.LENGTH_SHORT);
        getActivity().finish();
    }

    @Override
    public void onUpdatePwdError(int errorCode) {
        // Code 401051 shows the captcha-error message. Every other code shows the generic error.
        ToastUtil.show(context, errorCode == 401051 ? R.string.mine_login_captcha_error : R.string.mine_login_error,
                Toast.LENGTH_SHORT);
    }



    /**
     * isEnable true re-enables the button in black; false disables it in gray while counting.
     * A null text keeps the current label.
     */
    private void refreshSendCaptchaButton(boolean isEnable, String text) {
        if (isEnable) {
            tvResetSendCaptcha.setEnabled(true);
            tvResetSendCaptcha.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        } else {
            tvResetSendCaptcha.setEnabled(false);
            tvResetSendCaptcha.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.gray));
        }
        if (text != null) {
            tvResetSendCaptcha.setText(text);
        }
    }

    private class CaptchaCountDownTimer extends CountDownTimer {
        // 总时长额外多加50毫秒
        public CaptchaCountDownTimer(long millInFuture, long countDownInterval) {
            // The extra 50 ms keeps integer division from dropping a second on a late tick. A tick
            // at 59050 ms shows 59, but without the margin a slightly late tick at 58998 would
            // show 58.
            super(millInFuture + 50, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the enabled black label and drops the timer, so the next request starts a
            // new one.
            refreshSendCaptchaButton(true,
                    context.getString(R.string.mine_login_account_send_captcha));
            cancelTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, rounded down. For example, 45050 ms gives 45.
            long seconds = millisUntilFinished / 1000;
            refreshSendCaptchaButton(false,
                    String.format(context.getString(R.string.mine_login_account_resend_captcha),
                            seconds));
        }
    }
    private void startTimer() {
        // An existing timer is reused. Calling start on it again restarts the countdown from its
        // full length.
        if (countTimer == null) {
            countTimer = new CaptchaCountDownTimer(COUNT_DOWN_MILLIS_IN_FUTURE,
                    COUNT_DOWN_INTERVAL_MILLIS);
        }
        countTimer.start();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reset_captcha, container, false);
        // Set before startTimer, because the timer callbacks read strings through this context.
        context = getActivity().getApplicationContext();
        new AccountLoginPresenter(LoginDelegate.getInstance()
                .getUserRepository(), this);
        Bundle bundle =  getArguments();
        // Started before ButterKnife.bind, so the ticks that write to tvResetSendCaptcha rely on
        // arriving after binding finishes.
        startTimer();
        // The caller must set arguments before showing the fragment, because a null bundle fails
        // here.
        phoneNumber = bundle.getString(KEY);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled before unbind, so no later tick writes to the cleared view field.
        cancelTimer();
        ButterKnife.unbind(this);
    }


    @OnClick({R.id.tv_reset_send_captcha, R.id.et_reset_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_reset_send_captcha:
                // A captcha is requested only when a phone number came with the arguments.
                if(phoneNumber != null){
                    mPresenter.getUpdatePwdCaptcha(phoneNumber, DEFAULT_COUNTRY_CODE);
                }
                break;
            case R.id.et_reset_submit:
                // The captcha and password are sent as typed, with no local checks on length or
                // emptiness.
                mPresenter.updateUserPassword(DEFAULT_COUNTRY_CODE,phoneNumber,
                        etResetCaptcha.getText().toString(),etResetPassword.getText().toString());
                break;
        }
    }
}
