/*
 * Shows a web page for a url and title passed in the launching Intent, and on the page titled with
 * the points mall string also shows a spot ad. onCreate sets the layout, binds views through
 * ButterKnife, builds the top bar and configures the WebView, whose chrome client drives the
 * progress bar and whose web client cancels SSL errors and hands flyapp links to the system. The
 * top bar arrow and the back key walk WebView history before closing. Each resume resolves a
 * pending LoginActivity.redirectUrl through PointRepository and loads it, and analytics page
 * tracking is paired between onResume and onPause.
 */
package com.almefen.ex.flying.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.evvitra.ad.moudle.spot.SpotManager;
import cn.evvitra.ad.moudle.spot.SpotViewListener;

import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.login.view.ScrollWebView;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.points.data.bean.DuibaUrlRespBean;
import com.almefen.ex.flying.util.AdCountStore;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.CommonUtils;
import com.almefen.ex.flying.util.StatusBarUtil;
import com.almefen.ex.flying.util.StringUtils;

public class LoadAdsActivity extends BaseActivity {

    @Bind(R.id.load_ads_wv)
    ScrollWebView wvLoadAds;
    @Bind(R.id.news_detail_progressbar)
    ProgressBar progressBar;
    @Bind(R.id.spot_ad_container)
    LinearLayout spotAdContainer;
    @Bind(R.id.spot_ad_ll)
    LinearLayout spotAdLl;

    /**
     * Starts empty but is overwritten in onCreate by the Intent extra, which may be null;
     * initWebView skips all loading when StringUtils.isEmpty reports it empty.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_ads);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        // ButterKnife.bind must follow setContentView because it looks the bound views up in the
        // inflated layout; progressBar is only usable after it.
        ButterKnife.bind(this);
        //加载进度条自定义样式
        Drawable drawable = getResources().getDrawable(R.drawable.web_progress_bar_states);
        progressBar.setProgressDrawable(drawable);

        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // A missing or empty title becomes an empty string, so the top bar and the points mall
        // comparison below get a non-null value.
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        initTopBar(title);
        initWebView();

        //积分商城页面才展示广告
        spotAdLl.setVisibility(View.GONE);
        // The comparison is exact and case-sensitive against the string resource, so any other
        // title leaves the ad area hidden.
        if (getString(R.string.points_mall).equals(title)) {
            showSpotAd();
        }
    }

    //广告加载
    private void showSpotAd() {
        // The area is made visible before the request; the failure and close callbacks hide it
        // again.
        spotAdLl.setVisibility(View.VISIBLE);
        /**
         * 设置广告容器
         */
        SpotManager.getInstance().setSpotViewContainer(spotAdContainer);
        SpotManager.getInstance().setAdScalingModel(4097);
        /**
         * 广告展示
         */
        SpotManager.getInstance().showSpot(this, "23805", new SpotViewListener() {
            /**
             * 广告请求失败，隐藏广告区域
             * @param code 错误码
             * @param msg 错误描述
             */
            @Override
            public void onRequestFailed(String id, int code, String msg) {
                Log.e(activityTag, "onRequestFailed: " + code + "," + msg);
                spotAdLl.setVisibility(View.GONE);
            }

            /**
             * 广告加载成功，按屏幕宽度的三分之二设置广告容器大小
             * @param width 广告宽度
             * @param height 广告高度
             */
            @Override
            public void onRequestSuccess(String id, int width, int height, int interval) {
                Log.e(activityTag, "onRequestSuccess: " + width + "," + height);
                // Width is two thirds of the screen width; height scales the ad to full screen
                // width keeping its aspect ratio, adds interval, then takes two thirds. With
                // screen width 1080, ad 600 by 500 and interval 0: width 1080*2/3 = 720, height
                // (1080*500/600 + 0)*2/3 = 900*2/3 = 600, all in integer division.
                spotAdContainer.getLayoutParams().width = CommonUtils.getScreenWidth(LoadAdsActivity.this) * 2 / 3;
                spotAdContainer.getLayoutParams().height = (CommonUtils.getScreenWidth(LoadAdsActivity.this) * height / width + interval) * 2 / 3;
            }

            /**
             * 广告展示失败
             * @param code 错误码
             * @param msg 错误描述
             */
            @Override
            public void onShowFailed(String id, int code, String msg) {
                Log.e(activityTag, "onShowFailed: " + code + "," + msg);
            }

            /**
             * 广告展示成功
             */
            @Override
            public void onShowSuccess(String id) {
                Log.e(activityTag, "onShowSuccess: ");
                //广告曝光数增加
                AdCountStore.getInstance().setAdSpotExposure(AdCountStore.getInstance().getAdSpotExposure() + 1);
            }

            /**
             * 广告点击
             */
            @Override
            public void onSpotClicked(String id) {
                Log.e(activityTag, "onSplashClicked: ");
                //广告点击数增加
                AdCountStore.getInstance().setAdSpotClick(AdCountStore.getInstance().getAdSpotClick() + 1);
            }

            /**
             * 广告关闭，隐藏广告区域
             */
            @Override
            public void onSpotClosed(String id) {
                Log.e(activityTag, "onSplashClosed: ");
                spotAdLl.setVisibility(View.GONE);
            }

            /**
             * 切换广告
             */
            @Override
            public void onSwitchSpot(String id) {
                Log.e(activityTag, "onSwitchSpot: ");
            }
        });
    }

    private void initWebView() {
        // The arrow is wired even when url is empty; it goes back while the WebView has history
        // and finishes the activity only once none is left.
        ivTopBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wvLoadAds.canGoBack()) {
                    navigateBack();
                } else {
                    finish();
                }
            }
        });
        // With an empty url the WebView keeps its default settings, gets no clients and loads
        // nothing.
        if (!StringUtils.isEmpty(url)) {
            // The settings below refetch without cache on each load, enable JavaScript and its
            // window opening, fit wide pages to the screen with pinch zoom but no on-screen zoom
            // buttons, and allow file access.
            wvLoadAds.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wvLoadAds.getSettings().setJavaScriptEnabled(true);
            wvLoadAds.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            wvLoadAds.getSettings().setUseWideViewPort(true);
            wvLoadAds.getSettings().setLoadWithOverviewMode(true);
            wvLoadAds.getSettings().setDisplayZoomControls(false);
            wvLoadAds.getSettings().setAllowFileAccess(true);
            wvLoadAds.getSettings().setBuiltInZoomControls(true);
            wvLoadAds.getSettings().setSupportZoom(true);
            wvLoadAds.loadUrl(url);
            wvLoadAds.setWebChromeClient(new WebChromeClient() {
                //更新加载进度条
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // At 100 the bar hides; any lower value re-shows a hidden bar first, so a
                    // later navigation brings it back before the progress updates.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (progressBar.getVisibility() == View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                }

            });
            wvLoadAds.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();// 证书错误时不继续加载
                }

                //flyapp 协议的链接交给系统打开
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after starting the ACTION_VIEW Intent keeps the WebView from
                    // loading the flyapp link itself; every other scheme falls through to the
                    // default handling.
                    Uri uri = Uri.parse(url);
                    if (uri.getScheme().equals("flyapp")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }
    }

    /**
     * 返回上一个页面
     */
    private void navigateBack() {
        wvLoadAds.goBack();// 返回上一页面
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Switching to about:blank stops the current page from running once the activity is gone,
        // and destroy frees the WebView's renderer.
        wvLoadAds.loadUrl("about:blank");
        wvLoadAds.destroy();
        //WebView,广告销毁
        SpotManager.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the top bar arrow: the key is consumed to go back in page history, and only when
        // there is none does the default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvLoadAds.canGoBack()) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics calls run only when AppEnvironment enables them, and the same check in
        // onResume keeps the page start and end calls paired.
        if (AppEnvironment.isAnalyticsEnabled(LoadAdsActivity.this)) {
            MobclickAgent.onPageEnd(getClass().getName());
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginActivity.redirectUrl is shared static state; it is cleared only after a url loads,
        // so an error leaves it set and the next onResume requests it again.
        if (LoginActivity.redirectUrl != null) {
            PointRepository.getInstance().loadDuibaUrl(LoginActivity.redirectUrl, new PointRepository.DuibaUrlCallback() {
                @Override
                public void onUrlLoaded(DuibaUrlRespBean urlBean) {
                    // The returned redirect url replaces whatever page the WebView is showing.
                    wvLoadAds.loadUrl(urlBean.getRedirect_url());
                    LoginActivity.redirectUrl = null;
                }

                @Override
                public void onError(int errorNo, String errorMsg) {

                }
            });
        }
        if (AppEnvironment.isAnalyticsEnabled(LoadAdsActivity.this)) {
            MobclickAgent.onPageStart(getClass().getName());
            MobclickAgent.onResume(this);
        }
    }
}
