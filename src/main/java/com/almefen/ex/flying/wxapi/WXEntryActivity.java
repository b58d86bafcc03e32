/*
 * A short-lived activity that hands its launching intent to the shared WeChat API object, which
 * calls back onReq or onResp. Every path ends in finish, so the screen never stays open. onResp
 * copies only plain fields into the event, so the receiver needs no SDK reply type.
 */
package com.almefen.ex.flying.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.rumedia.library.log.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.almefen.ex.flying.login.vendor.WxApiHolder;
import com.almefen.ex.flying.login.vendor.wxapi.WXRespEvent;
import com.almefen.ex.flying.util.EventBusUtils;

/**
 * Started by the WeChat app with the reply to an auth or share request. The reply is posted on the
 * event bus as a WXRespEvent, where VendorSharePresenter takes it, and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When handleIntent reports that it could not handle the intent, the screen closes here.
        // Otherwise one of the callbacks below closes it.
        if (!WxApiHolder.getWxApi(this).handleIntent(getIntent(), this)) {
            Logger.warn(TAG, "not a WeChat reply");
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.info(TAG, "onResp type = " + resp.getType() + ", errCode = " + resp.errCode);
        WXRespEvent event = new WXRespEvent();
        event.type = resp.getType();
        event.errCode = resp.errCode;
        // Only an auth reply carries a code. For any other reply, event.code keeps its default.
        if (resp instanceof SendAuth.Resp) {
            event.code = ((SendAuth.Resp) resp).code;
        }
        EventBusUtils.post(event);
        finish();
    }
}
