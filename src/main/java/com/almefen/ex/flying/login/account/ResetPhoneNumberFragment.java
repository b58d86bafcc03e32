/*
 * First step of a password reset, where the user types a phone number. onCreateView binds the
 * views, creates an AccountLoginPresenter with this fragment as its view, and watches the field so
 * that Next is enabled only at exactly eleven characters. Next requests a captcha for the number.
 * It then puts the number into the shared ResetPassWordFragment's arguments and replaces this
 * screen with that fragment. Of the view callbacks, only a captcha failure has a visible effect;
 * the others are empty.
 */
package com.almefen.ex.flying.login.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.util.FragmentUtils;

public class ResetPhoneNumberFragment extends Fragment implements AccountLoginContract.View{
    private  static final  int DEFAULT_COUNTRY_CODE = 86;
    /**
     * Exact length that enables Next. It counts characters, not digits.
     */
    private static final int MAX_COUNT_PHONE_NUMBER = 11;
    @Bind(R.id.et_reset_phone_number)
    EditText etResetPhoneNumber;
    @Bind(R.id.et_reset_next)
    Button etResetNext;
    /**
     * Shared instance returned by getInstance.
     */
    private  static ResetPhoneNumberFragment INSTANCE  = null;
    private AccountLoginContract.Presenter mPresenter;
    /**
     * Must match the key that ResetPassWordFragment reads in onCreateView.
     */
    private static final  String KEY = "PHONE_NUMBER";

    public static ResetPhoneNumberFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ResetPhoneNumberFragment();
        }
        return INSTANCE;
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

    }

    @Override
    public void onGetCaptchaFailed(int errorCode, String error) {
        // Code 902 shows the phone-format message. Other codes show the received text.
        Toast.makeText(getActivity(), 902 == errorCode ? getString(R.string.mine_login_account_phone_format_error) : error,
                Toast.LENGTH_SHORT).show();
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
    public void setPresenter(AccountLoginContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reset_phone_number, container, false);
        // Binding comes before the listener is added, because etResetPhoneNumber is null until
        // bound.
        ButterKnife.bind(this, rootView);
        new AccountLoginPresenter(LoginDelegate.getInstance()
                .getUserRepository(), this);
        etResetPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 10 characters disable Next with the gray drawable, 11 enable it,
                // and 12 disable it again. Until the first edit, Next keeps its layout state.
                if(MAX_COUNT_PHONE_NUMBER == s.length()){
                    etResetNext.setEnabled(true);
                    etResetNext.setBackgroundResource(R.drawable.selector_login_button);
                } else {
                    etResetNext.setEnabled(false);
                    etResetNext.setBackgroundResource(R.drawable.ic_wzjb_button_ok_dis);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    @OnClick(R.id.et_reset_next)
    public void onViewClicked() {
        String phoneNumber = etResetPhoneNumber.getText().toString();
        // The captcha is requested here, before the screen switch, so ResetPassWordFragment starts
        // its countdown on creation instead of waiting for a callback. Result callbacks for this
        // request come to this fragment, which shows only a failure.
        mPresenter.getUpdatePwdCaptcha(phoneNumber, DEFAULT_COUNTRY_CODE);
        // The shared instance gets fresh arguments on every Next click, replacing the earlier
        // number.
        ResetPassWordFragment resetPassWordFragment =  ResetPassWordFragment.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString(KEY,phoneNumber);
        resetPassWordFragment.setArguments(bundle);
        // Puts the password screen into the rl_account_reset container in place of this fragment.
        FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager(),
                ResetPassWordFragment.getInstance(), R.id.rl_account_reset);
    }

}
