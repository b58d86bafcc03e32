/*
 * Drives WeChat sign-in and sharing through the WeChat open SDK inside Robolectric. installWeChat
 * registers a com.tencent.mm package whose signature matches the one the SDK checks, so the SDK
 * will send it requests. answer taps the prompt's WeChat row and reads the auth request intent the
 * SDK started. It then builds a SendAuth.Resp with the given error code, the given code and the
 * request's state, and sends it back through MMessageActV2 so that WXEntryActivity receives it.
 * The tests cover a cancelled answer, a denied answer and an accepted answer, plus a share that
 * reaches the WeChat package.
 */
package com.almefen.ex.flying.login;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.ServerTestCase;
import com.almefen.ex.flying.comments.data.widget.UnlandedLoginActivity;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.vendor.VendorSharePresenter;
import com.almefen.ex.flying.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeChatLoginTest extends ServerTestCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps WeChat on the prompt; the auth request the SDK sends to WeChat is answered as the WeChat app answers. */
    private void answer(UnlandedLoginActivity prompt, int errCode, String code) {
        prompt.findViewById(R.id.rl_unlanded_wechat).performClick();
        // The SDK sends the auth request as an activity start aimed at the WeChat package. The
        // request's extras carry the scope and the state.
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The response returns the request's state unchanged, so it matches the request that was
        // sent.
        resp.state = req.getStringExtra("_wxapi_sendauth_req_state");
        MMessageActV2.Args reply = new MMessageActV2.Args();
        reply.targetPkgName = app.getPackageName();
        reply.content = "weixin://sendresp";
        reply.bundle = new Bundle();
        resp.toBundle(reply.bundle);
        // The token extra marks the bundle as a message, and send returns true once the reply has
        // been dispatched.
        reply.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        assertTrue(MMessageActV2.send(app, reply));
        // Builds the entry activity the reply started, then idles the main looper so that its
        // handling of the response finishes.
        next(WXEntryActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The WeChat app's stand-in: an installed com.tencent.mm signed as the SDK knows WeChat. */
    private void installWeChat() throws Exception {
        // Reads the SDK's private signature constant by reflection, so the installed package's
        // signature equals the one the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void weChatSignInFromTheLoginPrompt() throws Exception {
        installWeChat();
        // The temporary user's uid is kept to show that a denied answer does not change the user.
        long temporary = LoginTest.user().getUid();

        ActivityController<UnlandedLoginActivity> cancelled = Robolectric.buildActivity(UnlandedLoginActivity.class).setup();
        // A cancelled answer closes the prompt. The prompt is destroyed so that the next prompt is
        // the only one on screen.
        answer(cancelled.get(), BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(cancelled.get().isFinishing());
        cancelled.destroy();

        UnlandedLoginActivity prompt = Robolectric.buildActivity(UnlandedLoginActivity.class).setup().get();
        answer(prompt, BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertFalse(prompt.isFinishing());
        // A denied answer keeps the prompt open, shows no toast and leaves the temporary user in
        // place.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(temporary, LoginDelegate.getInstance().loadUser().getUid());

        // An accepted answer carries a code. The app exchanges it with the server, then finishes
        // the prompt and shows the login toast.
        answer(prompt, BaseResp.ErrCode.ERR_OK, "wx-code-1");
        waitUntil("the WeChat login", prompt::isFinishing);
        assertEquals(app.getString(R.string.mine_login_completed), ShadowToast.getTextOfLatestToast());
        UserBean user = LoginDelegate.getInstance().loadUser();
        assertFalse(user.isTemporary());
        // The server names WeChat users with a fixed prefix. The local name and head image must
        // match the server's record.
        assertTrue(user.getUserName().startsWith("微信用户"));
        assertEquals(user.getUserName(), server.user(user.getUid()).get("username").getAsString());
        assertEquals(user.getHeadimgurl(), server.user(user.getUid()).get("headimgurl").getAsString());
    }

    @Test
    @Config(qualifiers = "500dpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weChatShareOfAPageWhoseThumbIsAlready150Square() throws Exception {
        installWeChat();
        LoginTest.user();
        UnlandedLoginActivity view = Robolectric.buildActivity(UnlandedLoginActivity.class).setup().get();
        // a 48x48 drawable decodes to 150x150 at 500 dpi
        new VendorSharePresenter(LoginDelegate.getInstance().getUserRepository(), view)
                .shareToSession(view, R.drawable.ee_01, null, "t", "d", "http://x/", null);
        // The share request is started as an activity aimed at the WeChat package.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
