/*
 * Three public fields that the sender fills in and subscribers read directly, with no accessors.
 */
package com.almefen.ex.flying.login.vendor.wxapi;

/**
 * A reply of the WeChat app, posted on the event bus by WXEntryActivity. type is BaseResp.getType()
 * (1 auth, 2 share), errCode is BaseResp.errCode, and code is the auth code of an auth reply.
 */
public class WXRespEvent {
    public int type;
    public int errCode;
    public String code;
}
