/*
 * Runs the login flows against the test server: SMS code login, password reset followed by
 * password login, the privacy checkbox that gates the login button, logout from settings, and a
 * local update after logout. loginScreen registers the test on the event bus, so the UserBean
 * posted on a user change is recorded in heard and compared by identity. The static helpers user,
 * stored, type, click and registered are also used by other test classes. The letter prefixes
 * together with NAME_ASCENDING fix the order in which the tests run.
 */
package com.almefen.ex.flying.login;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.ServerTestCase;
import com.almefen.ex.flying.login.account.AccountResetActivity;
import com.almefen.ex.flying.login.account.CaptchaGetterDelegate;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.account.ResetPassWordFragment;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.source.AccountBean;
import com.almefen.ex.flying.login.data.source.UserDataSource;
import com.almefen.ex.flying.login.data.source.local.LocalUserDataSource;
import com.almefen.ex.flying.mine.setting.SettingActivity;
import com.almefen.ex.flying.util.EventBusUtils;
import com.google.common.eventbus.Subscribe;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest extends ServerTestCase {
    /**
     * Set only by the subscriber method below. Tests check it with assertSame against the user
     * LoginDelegate returns.
     */
    private UserBean heard;

    /** A screen that listens for the user change. */
    @Subscribe
    public void heard(UserBean user) {
        heard = user;
    }

    /**
     * A listener that ignores the outcome. Callers wait on loadUser() instead of on these
     * callbacks.
     */
    static final LoginDelegate.OnUserLoadListener NONE = new LoginDelegate.OnUserLoadListener() {
        public void onFailed(int code, String msg) { }
        public void onLoaded(UserBean user) { }
    };

    /** The current user; the temporary one is made as the launcher does. */
    static UserBean user() {
        // Loading with a listener creates a temporary user when there is none. The no-argument
        // loadUser returns the current user and is polled until it is non-null.
        LoginDelegate.getInstance().loadUser(NONE);
        waitUntil("a user", () -> LoginDelegate.getInstance().loadUser() != null);
        return LoginDelegate.getInstance().loadUser();
    }

    /** The user the app keeps in its local store. */
    static UserBean stored() {
        UserBean[] out = new UserBean[1];
        // Reads the user back through its local data source, so tests can check that the user was
        // persisted and not only kept in memory.
        LocalUserDataSource.getInstance(null, null).getUser(new UserDataSource.LoadCallback() {
            public void onUserBeanLoaded(UserBean user) { out[0] = user; }
            public void onDataNotAvailable(int code, String msg) { }
        });
        // onDataNotAvailable does nothing, so a missing stored user leaves this wait unmet.
        waitUntil("the stored user", () -> out[0] != null);
        return out[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs work that the click posted, such as validation and button
        // state, before the caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    LoginActivity loginScreen() {
        // A user must exist before the login screen opens, and registering on the event bus lets
        // heard catch the user change.
        user();
        EventBusUtils.register(this);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void a_smsCodeLogin() {
        LoginActivity a = loginScreen();
        // This number fails the phone format check, so the error shows and no SMS code reaches the
        // server.
        type(a, R.id.et_login_account_phone_number, "12345678901");
        click(a, R.id.btn_login_account_send_captcha);
        assertEquals(a.getString(R.string.mine_login_account_phone_format_error), text(a, R.id.tv_login_account_phone_number_error));
        assertTrue(a.findViewById(R.id.tv_login_account_phone_number_error).isShown());
        assertNull(server.lastSmsCode("12345678901"));

        String phone = "19900000001";
        type(a, R.id.et_login_account_phone_number, phone);
        click(a, R.id.btn_login_account_send_captcha);
        // The send button's label becomes the resend countdown text, starting at 60.
        String countdown = a.getString(R.string.mine_login_account_resend_captcha, 60);
        waitUntil("the countdown", () -> text(a, R.id.btn_login_account_send_captcha).equals(countdown));
        assertFalse(a.findViewById(R.id.btn_login_account_send_captcha).isEnabled());
        // the number corrected during the countdown
        type(a, R.id.et_login_account_phone_number, phone.substring(1));
        type(a, R.id.et_login_account_captcha, "12345");
        type(a, R.id.et_login_account_phone_number, phone);
        assertTrue(a.findViewById(R.id.btn_login_account).isEnabled());
        assertFalse(a.findViewById(R.id.btn_login_account_send_captcha).isEnabled());
        String code = server.lastSmsCode(phone);

        // Makes a wrong code by swapping the first digit, so it always differs from the real one.
        // For example, "123456" becomes "923456" and "912345" becomes "012345".
        type(a, R.id.et_login_account_captcha, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        assertTrue(a.findViewById(R.id.btn_login_account).isEnabled());
        click(a, R.id.btn_login_account);
        waitUntil("the error", () -> text(a, R.id.tv_login_account_captcha_error).equals(a.getString(R.string.mine_login_captcha_error)));

        type(a, R.id.et_login_account_captcha, code);
        click(a, R.id.btn_login_account);
        waitUntil("the login", a::isFinishing);
        UserBean user = LoginDelegate.getInstance().loadUser();
        assertFalse(user.isTemporary());
        // After login the local user carries the server's username and is stored locally. The same
        // user object is the one posted on the bus.
        assertEquals(server.user(user.getUid()).get("username").getAsString(), user.getUserName());
        assertEquals(user.getUid(), stored().getUid());
        assertSame(user, heard);
        assertEquals(a.getString(R.string.mine_login_completed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void b_resetPasswordThenPasswordLogin() throws Exception {
        user();
        String phone = "13800000002";
        AccountResetActivity r = Robolectric.buildActivity(AccountResetActivity.class).setup().get();
        // A ten-digit number keeps the next button disabled, and the full eleven digits enable it.
        type(r, R.id.et_reset_phone_number, "1380000000");
        assertFalse(r.findViewById(R.id.et_reset_next).isEnabled());
        type(r, R.id.et_reset_phone_number, phone);
        assertTrue(r.findViewById(R.id.et_reset_next).isEnabled());
        click(r, R.id.et_reset_next);
        waitUntil("the code", () -> server.lastSmsCode(phone) != null);
        // A key other than back does not close the reset screen.
        r.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(r.isFinishing());
        type(r, R.id.et_reset_captcha, server.lastSmsCode(phone));
        type(r, R.id.et_reset_password, "secret1");
        click(r, R.id.et_reset_submit);
        waitUntil("the reset", r::isFinishing);
        // Reflection reads the fragment singleton's private context field. After the reset it must
        // not hold an Activity.
        Field context = ResetPassWordFragment.class.getDeclaredField("context");
        context.setAccessible(true);
        assertFalse(context.get(ResetPassWordFragment.getInstance()) instanceof Activity);
        long uid = LoginDelegate.getInstance().loadUser().getUid();

        LoginActivity a = loginScreen();
        type(a, R.id.et_login_account_phone_number, phone);
        // Switching to password mode reuses the code field for the password, as its new hint
        // shows.
        click(a, R.id.tv_login_account_with_password);
        assertEquals(a.getString(R.string.mine_login_account_password), ((EditText) a.findViewById(R.id.et_login_account_captcha)).getHint().toString());
        // A wrong password still enables the button, but the server's rejection shows the login
        // error.
        type(a, R.id.et_login_account_captcha, "secret2");
        assertTrue(a.findViewById(R.id.btn_login_account).isEnabled());
        click(a, R.id.btn_login_account);
        waitUntil("the error", () -> text(a, R.id.tv_login_account_captcha_error).equals(a.getString(R.string.mine_login_error)));
        type(a, R.id.et_login_account_captcha, "secret1");
        click(a, R.id.btn_login_account);
        waitUntil("the login", a::isFinishing);
        UserBean user = LoginDelegate.getInstance().loadUser();
        assertEquals(uid, user.getUid());
        // The local token must match the one the server now holds for this uid.
        assertEquals(server.user(uid).get("access_token").getAsString(), user.getAccessToken());
    }

    @Test
    public void c_privacyGatesLoginAndOpensItsPage_closeCloses() {
        LoginActivity a = loginScreen();
        type(a, R.id.et_login_account_phone_number, "13800000003");
        type(a, R.id.et_login_account_captcha, "12345");
        assertTrue(a.findViewById(R.id.btn_login_account).isEnabled());
        // Unchecking the privacy box disables the login button even though both fields are valid,
        // and checking it again enables the button.
        click(a, R.id.checkbox_confirm_privacy);
        assertFalse(a.findViewById(R.id.btn_login_account).isEnabled());
        click(a, R.id.checkbox_confirm_privacy);
        assertTrue(a.findViewById(R.id.btn_login_account).isEnabled());

        click(a, R.id.tv_login_account_privacy_link);
        // The privacy link opens the web page screen. next builds the screen that was started, so
        // its loaded address can be read.
        LoadAdsActivity page = next(LoadAdsActivity.class);
        assertEquals("http://privacy.example/protocol/", shadowOf((WebView) page.findViewById(R.id.load_ads_wv)).getLastLoadedUrl());

        click(a, R.id.btn_login_account_close);
        assertTrue(a.isFinishing());
    }

    /** A user logged in by SMS code. */
    static UserBean registered(String phone) {
        user();
        // 86 is the country code passed both here and to AccountBean. The captcha listener is
        // ignored because the test waits on the server's record of the SMS code.
        CaptchaGetterDelegate.getCaptcha(phone, 86, CaptchaGetterDelegate.CAPTCHA_TYPE_LOGIN, new CaptchaGetterDelegate.onGetCaptchaListener() {
            public void onFailed(int code, String message) { }
            public void onSuccess() { }
        });
        waitUntil("the code", () -> server.lastSmsCode(phone) != null);
        UserBean[] in = new UserBean[1];
        // Logs in with the code the server sent. onLoaded hands back the new registered user.
        LoginDelegate.getInstance().loginAccount(new AccountBean(phone, server.lastSmsCode(phone), 86), new LoginDelegate.OnUserLoadListener() {
            public void onFailed(int code, String msg) { }
            public void onLoaded(UserBean user) { in[0] = user; }
        });
        waitUntil("the login", () -> in[0] != null);
        return in[0];
    }

    @Test
    public void d_logoutFromSettings() {
        // The user is logged in before the bus registration, so heard records only the user posted
        // by the logout.
        long uid = registered("13800000004").getUid();
        EventBusUtils.register(this);

        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(s, R.id.tv_activity_mine_setting_logout);
        waitUntil("the logout", s::isFinishing);
        // Logout clears the old user's token on the server.
        assertTrue(server.user(uid).get("access_token").isJsonNull());
        UserBean user = LoginDelegate.getInstance().loadUser();
        // After logout the app holds a new temporary user with its own server token. That user is
        // stored locally and posted on the bus.
        assertTrue(user.isTemporary());
        assertEquals(server.user(user.getUid()).get("access_token").getAsString(), user.getAccessToken());
        assertEquals(user.getUid(), stored().getUid());
        assertSame(user, heard);
    }

    @Test
    public void e_localUserUpdateAfterALogoutSavesNothing() {
        registered("13800000005");
        boolean[] out = new boolean[1];
        // Logs out directly through LoginDelegate, without going through the settings screen.
        LoginDelegate.getInstance().logout(RuntimeEnvironment.getApplication(), new LoginDelegate.OnUserLogoutListener() {
            public void onFailed(int code, String msg) { }
            public void onSuccess() { out[0] = true; }
        });
        waitUntil("the logout", () -> out[0]);
        // as the points and level replies do
        LoginDelegate.getInstance().updateLocalUser();
        // The update must not bring back the logged-out user, so the current user stays temporary.
        assertTrue(user().isTemporary());
    }
}
