/*
 * Pairs a view and a presenter for vendor login and sharing. The presenter starts an authorization
 * or a share, and reports progress, success, errors, cancellation or denial back through the
 * view's callbacks.
 */
package com.almefen.ex.flying.login.vendor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.almefen.ex.flying.base.BasePresenter;
import com.almefen.ex.flying.base.BaseView;
import com.almefen.ex.flying.login.data.UserBean;

/**
 * Contract between a screen offering WeChat login or sharing and its presenter.
 */
public interface VendorLoginContract {

    interface LoginView extends BaseView<LoginPresenter> {
        void onLoginProgressing();

        void onLoginCompleted(UserBean userBean);

        void onLoginError(int errorCode);

        void onLoginUserCancel();

        void onLoginAuthDenied();

        void onSharedCompleted();

        void onSharedError(int errorCode);

        void onSharedUserCancel();
    }

    interface LoginPresenter extends BasePresenter {
        void startAuth(Context context);

        /**
         * Forwarded from the host's onActivityResult so the presenter can pick up the results of
         * screens it launched.
         */
        void handleActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * shareToSession and shareToTimeline take identical arguments, so callers choose the
         * target only by which method they call.
         */
        void shareToSession(Context msgContext, int thumbId, String icon, String title, String description,
                            String link, Bitmap thumbBitmap);

        void shareToTimeline(Context msgContext, int thumbId, String icon, String title, String description,
                             String link, Bitmap thumbBitmap);
    }
}
