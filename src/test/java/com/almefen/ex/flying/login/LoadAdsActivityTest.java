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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoadAdsActivityTest extends ServerTestCase {

    @Test
    public void mallPageLoadsWithProgressWalksBackOpensFlyappLinksHidesItsSpotAndFollowsTheLoginRedirect() {
        LaunchTest.temporaryUser();
        Application app = RuntimeEnvironment.getApplication();
        String url = server.baseUrl() + "mall", mall = app.getString(R.string.points_mall);
        ActivityController<LoadAdsActivity> c = Robolectric.buildActivity(LoadAdsActivity.class,
                new Intent(app, LoadAdsActivity.class).putExtra("url", url).putExtra("title", mall)).setup();
        LoadAdsActivity a = c.get();
        WebView web = (WebView) a.findViewById(R.id.load_ads_wv);
        ShadowWebView sw = shadowOf(web);
        assertEquals(url, sw.getLastLoadedUrl());
        assertEquals(mall, ((TextView) a.findViewById(R.id.tv_top_bar_title)).getText().toString());
        ProgressBar bar = (ProgressBar) a.findViewById(R.id.news_detail_progressbar);
        sw.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        sw.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        waitUntil("the spot slot to hide", () -> a.findViewById(R.id.spot_ad_ll).getVisibility() == View.GONE);

        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "flyapp://video?vid=3"));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("flyapp://video?vid=3"), link.getData());

        sw.setCanGoBack(true);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, sw.getGoBackInvocations());
        assertFalse(a.isFinishing());

        LoginActivity.redirectUrl = "lottery";
        c.pause().resume();
        waitUntil("the new redirect URL", () -> LoginActivity.redirectUrl == null);
        assertTrue(sw.getLastLoadedUrl(), sw.getLastLoadedUrl().startsWith(server.baseUrl() + "duiba/page?ticket=")
                && sw.getLastLoadedUrl().endsWith("redirect=lottery"));
    }
}
