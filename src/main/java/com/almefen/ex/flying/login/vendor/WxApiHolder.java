/*
 * Lazily creates and registers a single IWXAPI, then returns that same object on every later call.
 */
package com.almefen.ex.flying.login.vendor;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the one WeChat API object of the process, registered with the app id on first use.
 */
public class WxApiHolder {
    private static IWXAPI wxApi = null;

    /**
     * Synchronized so that two first calls cannot both create and register an instance.
     */
    public static synchronized IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            // Uses the application context so the cached API does not hold on to the caller's
            // Activity.
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }
}
