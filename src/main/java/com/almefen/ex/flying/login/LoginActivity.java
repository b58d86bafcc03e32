/*
 * Runs the login screen: onCreate records an optional redirect query parameter from the launching
 * link in a static field, then adds AccountLoginFragment as the content.
 */
package com.almefen.ex.flying.login;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.login.account.AccountLoginFragment;
import com.almefen.ex.flying.util.FragmentUtils;

/**
 * The login screen: hosts AccountLoginFragment (captcha or password login), which closes it when
 * the login completes.
 */
public class LoginActivity extends BaseActivity {

    /**
     * A Duiba page to go back to once logged in, from a flyapp://login?redirect=... link that a
     * mall page opens; LoadAdsActivity loads it on resume and clears it.
     */
    public static String redirectUrl = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        // Only a launch that carries a data URI changes redirectUrl; a plain launch keeps whatever
        // value is already stored.
        if (link != null) {
            redirectUrl = link.getQueryParameter("redirect");
        }
        // After recreation the fragment manager restores the existing fragment, so adding one only
        // on a fresh start avoids stacking two.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), new AccountLoginFragment(), android.R.id.content);
        }
    }
}
