/*
 * Login prompt with a back button and login choices, shown in a window 740 pixels wide. onCreate
 * sets up the window and calls initViews, which creates a VendorSharePresenter over the user
 * repository and registers click listeners; the phone choice opens the regular login screen and
 * closes, the WeChat choice starts the presenter's auth. The presenter answers through the
 * LoginView callbacks, which show a progress dialog while login runs and close the prompt with a
 * toast on completion or error.
 */
package com.almefen.ex.flying.comments.data.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.common.base.Preconditions;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.vendor.VendorLoginContract;
import com.almefen.ex.flying.login.vendor.VendorSharePresenter;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.ToastUtil;

public class UnlandedLoginActivity extends BaseActivity implements View.OnClickListener,
                                                            VendorLoginContract.LoginView{
    ImageView backButton;
    RelativeLayout phoneLayout;
    RelativeLayout wechatLayout;
    RelativeLayout qqLayout;
    LinearLayout moreLayout;

    /**
     * Set to this activity in onCreate before initViews, so clicks and callbacks can pass it where
     * a Context is needed.
     */
    private Context context;
    /**
     * Null until onLoginProgressing first runs.
     */
    private ProgressDialog progressDialog;
    private VendorLoginContract.LoginPresenter presenter;

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.iv_unlanded_back);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_unlanded_phone);
        wechatLayout = (RelativeLayout) findViewById(R.id.rl_unlanded_wechat);
        qqLayout = (RelativeLayout) findViewById(R.id.rl_unlanded_qq);
        moreLayout = (LinearLayout) findViewById(R.id.ll_unlanded_more);

        // The presenter gets this activity as its view, so login results come back through the
        // callbacks below.
        presenter = new VendorSharePresenter(LoginDelegate.getInstance().getUserRepository(), this);

        backButton.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("UnlandedLoginDialog", "onActivityResult requestCode = " + requestCode);
        // Every result goes to the presenter whatever the request code; super is not called.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_unlanded_back:
                finish();
                break;

            case R.id.rl_unlanded_phone:
                // Hands over to the regular login screen and closes this prompt, so going back
                // does not return here.
                ActivityNavigator.openLogin(context);

                finish();
                break;

            case R.id.rl_unlanded_wechat:
                // The prompt stays open while the presenter works; the login callbacks close it.
                presenter.startAuth(context);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_unlanded_login);
        context = UnlandedLoginActivity.this;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is in pixels, so the window's physical size varies with screen density; alpha 1
        // keeps the window opaque.
        params.width = 740;
        params.alpha = 1.0f;
        params.dimAmount = 0.3f;  //窗口背后内容的变暗程度
        getWindow().setAttributes(params);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // start() registered the presenter on the EventBus; without this every closed prompt
        // would still answer later WeChat results.
        presenter.destroy();
    }

    @Override
    public void onLoginAuthDenied() {

    }

    @Override
    public void onLoginCompleted(UserBean userBean) {

        //toast登录成功
        ToastUtil.show(context, R.string.mine_login_completed, Toast.LENGTH_SHORT);
        Log.e("UnlandedLoginDialog", "onLoginCompleted: ");

        // Guarded so this works whether or not a progress dialog was ever shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        finish();
    }

    @Override
    public void onLoginError(int errorCode) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        //toast登录错误
        ToastUtil.show(context, R.string.mine_login_error, Toast.LENGTH_SHORT);

        Log.e("UnlandedLoginDialog", "onLoginError: " + errorCode);

        finish();
    }

    @Override
    public void onLoginProgressing() {

        Log.e("UnlandedLoginDialog", "onLoginProgressing: ");

        // Each call builds a new dialog and replaces the reference; setCancelable(true) lets back
        // dismiss it while login goes on.
        progressDialog = new ProgressDialog(this,
                ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("正在登陆，请稍候...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void onLoginUserCancel() {
        // A user cancel closes the prompt without a toast, unlike completion and error.
        finish();
    }

    @Override
    public void onSharedCompleted() {

    }

    @Override
    public void onSharedError(int errorCode) {

    }

    @Override
    public void onSharedUserCancel() {

    }

    @Override
    public void setPresenter(VendorLoginContract.LoginPresenter presenter) {
        // The checked presenter is used by clicks and onActivityResult, and is then started.
        this.presenter = Preconditions.checkNotNull(presenter);
        this.presenter.start();
    }

}
