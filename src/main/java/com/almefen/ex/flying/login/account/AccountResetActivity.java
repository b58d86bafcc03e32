/*
 * Hosts the account-reset flow: it starts on the phone-number fragment and lets the header buttons
 * and the back key leave or step back. Back checks which fragment is visible. On the phone-number
 * step it finishes the activity, and on the password step it pops the back stack. Both checks
 * compare against the objects returned by each fragment's getInstance, so they only match if those
 * return the same instance that was shown.
 */
package com.almefen.ex.flying.login.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.util.FragmentUtils;

import java.util.List;

public class AccountResetActivity extends AppCompatActivity {
    private static final String TAG = "AccountResetActivity";

    @Bind(R.id.iv_account_reset_back)
    ImageView ivAccountResetBack;
    @Bind(R.id.iv_account_reset_close)
    ImageView ivAccountResetClose;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and before the fragment is placed into
        // rl_account_reset, which lives in that layout.
        setContentView(R.layout.activity_account_reset);
        ButterKnife.bind(this);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), ResetPhoneNumberFragment.getInstance(), R.id.rl_account_reset);
    }

    @OnClick({R.id.iv_account_reset_back, R.id.iv_account_reset_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_account_reset_back:
                // The null check is needed because the support manager's fragment list can hold
                // null entries; only visible fragments decide the action.
                List<Fragment> accountResetFragments = getSupportFragmentManager().getFragments();
                for(Fragment fragment :accountResetFragments){
                    if(fragment != null && fragment.isVisible()){
                        if(fragment == ResetPhoneNumberFragment.getInstance()) {
                            finish();
                        }else if(fragment == ResetPassWordFragment.getInstance()){
                            getSupportFragmentManager().popBackStack();
                        }
                    }
                }
                
                break;
            case R.id.iv_account_reset_close:
                // Close always ends the activity, whatever step is shown.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            List<Fragment> accountResetFragments = getSupportFragmentManager().getFragments();
            for(Fragment fragment :accountResetFragments){
                if(fragment != null && fragment.isVisible()){
                    if(fragment == ResetPhoneNumberFragment.getInstance()) {
                        finish();
                    }else if(fragment == ResetPassWordFragment.getInstance()){
                        getFragmentManager().popBackStack();
                    }
                }
            }
        }
        // super still runs for every key, including back, after the loop above.
        return super.onKeyDown(keyCode, event);
    }
}
