/*
 * Tests LoadAdsActivity, the app's web page screen, using the points mall page served by the test
 * server. The screen loads the url extra and shows the title extra. The chrome client's progress
 * drives the progress bar, and the spot ad slot is hidden. The back key walks the web history. A
 * login link on the page, opened by a temporary user, goes through LoginActivity, and resuming the
 * screen afterwards loads a new page address for the registered user. mallUrl fetches the page
 * address through PointRepository, the same way the points centre does.
 */
package com.almefen.ex.flying.login;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almefen.ex.flying.*;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.points.PointsTest;
import com.almefen.ex.flying.points.data.bean.DuibaUrlRespBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoadAdsActivityTest extends ServerTestCase {

    /** The mall page's address, as the points centre asks for it. */
    static String mallUrl() {
        // A one-element array lets the callback hand back the address. The wait ends once it is
        // non-null.
        String[] url = new String[1];
        PointRepository.getInstance().loadDuibaUrl(null, new PointRepository.DuibaUrlCallback() {
            // An error throws instead of returning, so a failed request does not leave the wait
            // below running with a null address.
            public void onError(int code, String msg) { throw new AssertionError(msg); }
            public void onUrlLoaded(DuibaUrlRespBean bean) { url[0] = bean.getRedirect_url(); }
        });
        waitUntil("the mall page", () -> url[0] != null);
        return url[0];
    }

    @Test
    public void mallPageLoadsWithProgressWalksBackHidesItsSpotAndComesBackAfterTheLoginItsLinkAsksFor() throws Exception {
        // The mall link below asks for a login only because this user is temporary.
        LaunchTest.temporaryUser();
        Application app = RuntimeEnvironment.getApplication();
        String mall = app.getString(R.string.points_mall), url = mallUrl();
        ActivityController<LoadAdsActivity> c = Robolectric.buildActivity(LoadAdsActivity.class,
                new Intent(app, LoadAdsActivity.class).putExtra("url", url).putExtra("title", mall)).setup();
        LoadAdsActivity a = c.get();
        WebView web = (WebView) a.findViewById(R.id.load_ads_wv);
        ShadowWebView sw = shadowOf(web);
        assertEquals(url, sw.getLastLoadedUrl());
        assertEquals(mall, ((TextView) a.findViewById(R.id.tv_top_bar_title)).getText().toString());
        ProgressBar bar = (ProgressBar) a.findViewById(R.id.news_detail_progressbar);
        // The chrome client is called directly with a progress of 40. The bar takes that value and
        // stays visible until progress reaches 100.
        sw.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        sw.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        // The spot slot is hidden asynchronously, so the check waits for it.
        waitUntil("the spot slot to hide", () -> a.findViewById(R.id.spot_ad_ll).getVisibility() == View.GONE);

        // Reporting back history makes the back key call goBack instead of finishing the screen.
        sw.setCanGoBack(true);
        // onKeyDown returns true because the screen handles the key itself.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(a.isFinishing());

        // a temporary user's 兑换 link asks the app for a login, and the page comes back for the registered user
        Matcher buy = Pattern.compile("href=\"(flyapp://login[^\"]*)\"").matcher(PointsTest.fetch(url));
        assertTrue(buy.find());
        // The web view client handles the app's link itself, returning true, and starts an
        // ACTION_VIEW intent. The package manager resolves that intent to LoginActivity through
        // its intent filter.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, buy.group(1)));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The login screen is built from the same link intent, so it receives the link's data.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        String phone = "13800000041";
        LoginTest.type(login, R.id.et_login_account_phone_number, phone);
        LoginTest.click(login, R.id.btn_login_account_send_captcha);
        waitUntil("the SMS code", () -> server.lastSmsCode(phone) != null);
        LoginTest.type(login, R.id.et_login_account_captcha, server.lastSmsCode(phone));
        LoginTest.click(login, R.id.btn_login_account);
        waitUntil("the login", login::isFinishing);
        c.pause().resume();
        // Resuming the web screen requests a new address. LoginActivity.redirectUrl being cleared
        // marks that this has happened.
        waitUntil("the new redirect URL", () -> LoginActivity.redirectUrl == null);
        String page = sw.getLastLoadedUrl();
        // The new page is a ticketed page from the test server and is different from the first
        // address.
        assertTrue(page, page.startsWith(server.baseUrl() + "duiba/page?ticket=") && !page.equals(url));
        String shown = PointsTest.fetch(page);
        // The reloaded page shows the registered user's current points and an exchange link
        // instead of the login link.
        assertTrue(shown, shown.contains("当前积分 " + server.points(LoginDelegate.getInstance().loadUser().getUid())) && shown.contains("href=\"exchange?ticket="));
    }
}
