/*
 * Fetches native ads for an ad slot and reports the result to the caller's listener. On a click it
 * sends tracking URLs, then opens a deeplink, a landing page or an APK download. requestFeeds
 * stores the listener under the slot id, getAdData sends the request, and getCallBack sorts the
 * response by status. onClick and onExposure later find the slot's listener by the ad's tagid, so
 * those callbacks only reach slots requested since the last onDestroy. Status changes are reported
 * with 8194 after an external intent, 8193 after the in-app web view, and 8195 with download
 * percent. The single shared instance means context, adId and the listener map are common to all
 * callers.
 */
package cn.evvitra.ad.moudle.natives;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.evvitra.ad.core.ADManager;
import cn.evvitra.ad.data.network.model.BaseData;
import cn.evvitra.ad.data.network.model.LdpBean;
import cn.evvitra.ad.data.network.model.OrderData;
import cn.evvitra.ad.data.network.util.DataCallback;
import cn.evvitra.ad.data.network.util.HttpClient;
import cn.evvitra.ad.moudle.natives.model.NativeAdStateData;
import cn.evvitra.ad.moudle.natives.model.NativeAppWall;
import cn.evvitra.ad.moudle.natives.model.NativeCarousel;
import cn.evvitra.ad.moudle.natives.model.NativeFeeds;
import cn.evvitra.ad.moudle.natives.model.NativeFeedsData;
import cn.evvitra.ad.moudle.natives.model.NativeNews;
import cn.evvitra.ad.moudle.natives.model.NativeWaterfall;
import cn.evvitra.ad.utils.download.ApkDownloadInfo;
import cn.evvitra.ad.utils.download.DownloadLauncher;
import cn.evvitra.ad.utils.download.DownloadProgressListener;
import cn.evvitra.ad.utils.NetUtils;
import cn.evvitra.ad.utils.ErrorReporter;
import cn.evvitra.ad.view.webview.EvviTraWebViewActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NativeManager {
    private static final String TAG = NativeManager.class.getSimpleName();
    private static NativeManager nativeManager;
    /**
     * Holds only the listener from the most recent requestFeeds call; click and exposure callbacks
     * use nativeListeners instead.
     */
    NativeListener<NativeFeedsData> nativeListener;
    // Each slot's listener, so a click or exposure reaches the slot its ad (by tagid) came from.
    Map<String, NativeListener<NativeFeedsData>> nativeListeners = new HashMap<>();
    OrderData orderData;
    Boolean isRS = false;
    Boolean isGD = false;
    int num = -1;
    int nn = -1;
    private Context context;
    private String adId;
    /**
     * Written by downApk from a successful landing-page response; since it is one field on the
     * shared instance, the last response received sets it.
     */
    private String clickid;

    /**
     * 单例方法
     *
     * @return
     */
    public static synchronized NativeManager getInstance() {
        // A missing app info is only logged; the instance is still created and returned.
        if (ADManager.getAppInfo() == null) {
            Log.e(TAG, "SDK未初始化");
        }
        // Only this accessor is synchronized; the instance methods below run without locking.
        if (nativeManager == null) {
            nativeManager = new NativeManager();
        }
        return nativeManager;
    }

    /**
     * 请求信息流广告
     *
     * @param context        上下文
     * @param adId           广告位id
     * @param nativeListener 广告回调listener，父类接口
     */
    public void requestFeeds(Context context, String adId, final NativeListener<NativeFeedsData> nativeListener) {
        this.context = context;
        this.adId = adId;
        this.nativeListener = nativeListener;
        // The listener is stored before the id is checked, so an empty id is also stored as a key,
        // and a second request for the same id replaces the earlier listener.
        nativeListeners.put(adId, nativeListener);
        if (TextUtils.isEmpty(adId)) {
            if (nativeListener != null) {
                nativeListener.onRequestFailed(adId, 10, "广告位ID无效");
            }
            return;
        }
        getAdData(context, adId, nativeListener);
    }

    /**
     * 请求广告数据
     *
     * @param context        上下文
     * @param adId           广告位id
     * @param nativeListener 广告回调
     */
    public void getAdData(Context context, String adId, NativeListener<NativeFeedsData> nativeListener) {
        HttpClient.requestAd(context, adId, 3, NativeFeedsData.class, getCallBack(adId, context, nativeListener));
    }

    /**
     * Statuses 0 and 101 both count as success and pass the data to the listener. Any other status
     * goes to ErrorReporter with the status as both code and message, and a null response reports
     * code 2 with the not-loaded message.
     */
    private <T extends BaseData<D>, D> DataCallback<T> getCallBack(String adId, Context context, NativeListener<T> listener) {
        return new DataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                if (data != null) {
                    switch (data.getStatus()) {
                        case 0://成功
                        case 101://流控
                            if (data.isIs_gdt()) {
                                // downApk rewrites this ad's landing and download URLs in place
                                // when its own request returns; the listener is notified right
                                // after it starts, without waiting for it.
                                downApk((BaseData) data);
                            }
                            if (listener != null) {
                                listener.onRequestSuccess(data);
                            }
                            break;
                        case 102://填充广告失败
                            // data is non-null here, so a status of 102 reports code 102 with
                            // message "102".
                            int code = data == null ? 102 : data.getStatus();
                            String msg = data == null ? "暂无广告" : data.getStatus() + "";
                            ErrorReporter.reportFailure(adId, code, msg + "", listener);
                            break;
                        default:
                            code = data == null ? 102 : data.getStatus();
                            msg = data == null ? "暂无广告" : data.getStatus() + "";
                            ErrorReporter.reportFailure(adId, code, msg + "", listener);
                            break;
                    }
                } else {
                    int code = data == null ? 2 : data.getStatus();
                    String msg = data == null ? "资源未加载" : data.getStatus() + "";
                    ErrorReporter.reportFailure(adId, code, msg + "", listener);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // If the network is reachable, the transport's error passes through unchanged;
                // otherwise it is replaced by code 0 and a network-error message.
                if (listener != null) {
                    if (NetUtils.isNetworkAvailable(context)) {
                        listener.onRequestFailed(adId, errorCode, errorMessage);
                    } else {
                        listener.onRequestFailed(adId, 0, "网络异常");
                    }
                }
            }
        };
    }

    /**
     * 处理广告点击
     *
     * @param context
     * @param data
     * @param monitorEvent
     * @param nativeAdStatusChangeListener
     */
    public boolean onClick(Context context, BaseData data, MonitorEvent monitorEvent, NativeAdStatusChangeListener nativeAdStatusChangeListener) {
        // The whole click path, tracking included, runs only when the ad content exists and a
        // status listener is given; otherwise nothing is sent and false is returned.
        if (data != null && data.getNativead() != null) {
            if (nativeAdStatusChangeListener != null) {
                // The lookup finds nothing when this tagid was never requested or onDestroy has
                // cleared the map; tracking still proceeds.
                if (nativeListeners.get(data.getTagid()) != null) {
                    nativeListeners.get(data.getTagid()).onClick();
                }
                // Each click-tracking URL gets the touch coordinates substituted when a
                // MonitorEvent is given; without one, the placeholders are sent literally.
                if (data.getClk_tracking() != null && data.getClk_tracking().size() > 0) {
                    for (int i = 0; i < data.getClk_tracking().size(); i++) {
                        String track = (String) data.getClk_tracking().get(i);
                        if (monitorEvent != null) {
                            track = monitorEvent.replaceTokens(track);
                        }
                        HttpClient.sendTracking(track);
                    }
                }
                String ldpUrl = "";
                String deepLink = "";
                // Each native ad type exposes the same two URLs. An unrecognized type leaves both
                // empty, so onClick ends by returning false.
                if (data.getNativead() instanceof NativeFeeds) {
                    ldpUrl = ((NativeFeeds) data.getNativead()).getLdp();
                    deepLink = ((NativeFeeds) data.getNativead()).getAppDownloadurl();

                } else if (data.getNativead() instanceof NativeCarousel) {
                    ldpUrl = ((NativeCarousel) data.getNativead()).getLdp();
                    deepLink = ((NativeCarousel) data.getNativead()).getAppDownloadurl();

                } else if (data.getNativead() instanceof NativeAppWall) {
                    ldpUrl = ((NativeAppWall) data.getNativead()).getLdp();
                    deepLink = ((NativeAppWall) data.getNativead()).getAppDownloadurl();

                } else if (data.getNativead() instanceof NativeNews) {
                    ldpUrl = ((NativeNews) data.getNativead()).getLdp();
                    deepLink = ((NativeNews) data.getNativead()).getAppDownloadurl();

                } else if (data.getNativead() instanceof NativeWaterfall) {
                    ldpUrl = ((NativeWaterfall) data.getNativead()).getLdp();
                    deepLink = ((NativeWaterfall) data.getNativead()).getAppDownloadurl();

                }
                // The landing page wins: a non-empty ldp replaces the download URL, which is used
                // only when ldp is empty. After a successful downApk both hold the same dstlink.
                if (!TextUtils.isEmpty(ldpUrl)) {
                    deepLink = ldpUrl;
                }
                if (!TextUtils.isEmpty(deepLink)) {
                    String token_deepLink = deepLink;
                    if (monitorEvent != null) {
                        token_deepLink = monitorEvent.replaceTokens(deepLink);
                    }
                    return adClick(context, token_deepLink, data, nativeAdStatusChangeListener);
                }
            }
        }
        return false;
    }

    /**
     * 兼容老版本接口
     *
     * @param context
     * @param data
     * @param nativeAdStatusChangeListener
     * @return
     */
    @Deprecated
    public boolean onClick(Context context, BaseData data, NativeAdStatusChangeListener nativeAdStatusChangeListener) {
        // Delegates with a null MonitorEvent, so coordinate placeholders in tracking and landing
        // URLs are left unreplaced.
        return onClick(context, data, null, nativeAdStatusChangeListener);
    }

    /**
     * Tries the ad's deeplink first, when it is set and some activity resolves it. Otherwise it
     * falls back to notDeeplink with the URL chosen in onClick.
     */
    private boolean adClick(Context context, String url, BaseData<NativeFeeds> data,
                            NativeAdStatusChangeListener nativeAdStatusChangeListener) {
        // 深度链接唤起应用
        if (data.getNativead().getDeeplink() != null) {
            // 判断是否能唤起应用
            if (CanOpenDeeplink(context, data.getNativead().getDeeplink())) {
                try {
                    // Deeplink tracking is sent before the activity is started, so it goes out
                    // even if the launch below throws.
                    if (data.getDp_tracking() != null && data.getDp_tracking().size() > 0) {
                        for (int i = 0; i < data.getDp_tracking().size(); i++) {
                            HttpClient.sendTracking(data.getDp_tracking().get(i));
                        }
                    }
                    // URI_INTENT_SCHEME accepts intent: URIs. Clearing any component or selector
                    // named by the URI and adding BROWSABLE makes resolution depend on the
                    // category, as it does for a browser link.
                    Intent intent = Intent.parseUri(data.getNativead().getDeeplink(), Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                    if (nativeAdStatusChangeListener != null) {
                        nativeAdStatusChangeListener.onAdStatusChange(new NativeAdStateData(data.getTagid(), 1, 8194, 0));
                    }
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "adClick Exception: " + e.getLocalizedMessage());
                    return false;
                }
            } else {
                // 不能唤起应用
                return notDeeplink(context, url, data, nativeAdStatusChangeListener);
            }
        } else {
            // 没有deeplink设置
            return notDeeplink(context, url, data, nativeAdStatusChangeListener);
        }
    }

    /**
     * interact_type 0 opens a landing page and 1 starts an APK download; any other value returns
     * false without opening anything.
     */
    private boolean notDeeplink(Context context, final String url, final BaseData data,
                                final NativeAdStatusChangeListener nativeAdStatusChangeListener) {
        // 判断跳转类型 0为落地页跳转； 1为应用下载
        if (data.getInteract_type() == 0) {
            // 打开落地页
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                    if (nativeAdStatusChangeListener != null) {
                        nativeAdStatusChangeListener.onAdStatusChange(
                                new NativeAdStateData(data.getTagid(), 1, 8194, 0));
                    }

                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "adClick Exception: " + e.getLocalizedMessage());
                    return false;
                }
            } else {
                context.startActivity(new Intent(context, EvviTraWebViewActivity.class).putExtra("ldp", url));
                if (nativeAdStatusChangeListener != null) {
                    nativeAdStatusChangeListener.onAdStatusChange(
                            new NativeAdStateData(data.getTagid(), 1, 8193, 0));
                }
                return true;
            }
        } else if (data.getInteract_type() == 1) {
            // 下载应用
            DownloadLauncher.start(context, setDownloadApkData(url, data), new DownloadProgressListener() {
                @Override
                public void onProgress(int process, int max) {
                    // Percent is process * 100 / max in integer math, so 30 of 120 gives 25; a max
                    // of 0 reports 0 rather than dividing by zero.
                    if (nativeAdStatusChangeListener != null) {
                        nativeAdStatusChangeListener.onAdStatusChange(
                                new NativeAdStateData(data.getTagid(), 1, 8195, max > 0 ? process * 100 / max : 0));
                    }
                }
            });
            // Returns true as soon as the download has been handed to DownloadLauncher, not when
            // it completes.
            return true;
        }
        return false;
    }

    /**
     * Copies conversion-tracking URLs onto the download info by track type 5, 6, 7 and 9; other
     * types are ignored, and when a type appears twice the later entry wins.
     */
    @SuppressWarnings("unchecked")
    private ApkDownloadInfo setDownloadApkData(String apkUrl, BaseData<Object> data) {
        ApkDownloadInfo apkDownloadInfo = new ApkDownloadInfo();
        apkDownloadInfo.setDownloadUrl(apkUrl);
        apkDownloadInfo.setApkName(getApkName());
        if (data.getConv_tracking() != null) {
            for (int i = 0; i < data.getConv_tracking().size(); i++) {
                if (data.getConv_tracking().get(i).getTrack_type() == 6) {
                    apkDownloadInfo.setTrackType6Url(data.getConv_tracking().get(i).getUrl());
                }
                if (data.getConv_tracking().get(i).getTrack_type() == 7) {
                    apkDownloadInfo.setTrackType7Url(data.getConv_tracking().get(i).getUrl());
                }
                if (data.getConv_tracking().get(i).getTrack_type() == 5) {
                    apkDownloadInfo.setTrackType5Url(data.getConv_tracking().get(i).getUrl());
                }
                if (data.getConv_tracking().get(i).getTrack_type() == 9) {
                    apkDownloadInfo.setTrackType9Url(data.getConv_tracking().get(i).getUrl());
                }
            }
        }
        return apkDownloadInfo;
    }

    private String getApkName() {
        // Appends a random 0–9999 with no padding to the current millis, so millis 1234 with 42
        // gives "123442"; two names match only for the same millisecond and the same random value.
        return String.valueOf(System.currentTimeMillis()).concat("" + new Random().nextInt(10000));
    }

    /**
     * Resolves the ad's download URL through requestLdp. On ret 0 it stores clickid, fills the
     * click id into every conversion URL, and points both ldp and the download URL at dstlink. A
     * non-zero ret or a failure is only logged, leaving the ad unchanged.
     */
    private void downApk(BaseData<NativeFeeds> data) {
        HttpClient.requestLdp(data.getNativead().getAppDownloadurl(), LdpBean.class, new DataCallback<LdpBean>() {
            @Override
            public void onSuccess(LdpBean bean) {
                if (bean != null) {
                    if (bean.getRet() == 0) {
                        clickid = bean.getData().getClickid();
                        if (data.getConv_tracking() != null) {
                            for (int i = 0; i < data.getConv_tracking().size(); i++) {
                                // String.replace substitutes every occurrence of the click-id
                                // placeholder, unlike MonitorEvent's first-match replacement.
                                String url = data.getConv_tracking().get(i).getUrl().replace("__CLICK_ID__", clickid);
                                data.getConv_tracking().get(i).setUrl(url);
                            }
                        }
                        data.getNativead().setLdp(bean.getData().getDstlink());
                        data.getNativead().setAppDownloadurl(bean.getData().getDstlink());
                    } else {
                        Log.i("", "ret :" + bean.getRet());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.i("LDPonFail: ", "errorCode:" + errorCode + "errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * True when at least one activity resolves a VIEW intent for the URI. The flag does not affect
     * the query, and the URI is parsed with Uri.parse even though adClick launches it with
     * Intent.parseUri.
     */
    public boolean CanOpenDeeplink(Context context, String deeplink) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(deeplink));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * 通知所有的反馈链接
     *
     * @param baseData
     */
    public void onExposure(BaseData baseData) {
        // Impression URLs are sent as stored, with no coordinate substitution, before the slot
        // listener is told. Any exception, such as a null baseData, is logged and swallowed.
        try {
            if (baseData.getImp_tracking() != null && baseData.getImp_tracking().size() > 0) {
                for (int i = 0; i < baseData.getImp_tracking().size(); i++) {
                    HttpClient.sendTracking((String) baseData.getImp_tracking().get(i));
                }
            }
            if (nativeListeners.get(baseData.getTagid()) != null) nativeListeners.get(baseData.getTagid()).onExposure();
        } catch (Exception e) {
            Log.d(TAG, "onExposure: " + e.getMessage());
        }
    }

    /**
     * Drops every listener while keeping context and adId, so a later click or exposure on an
     * earlier ad still sends tracking but reaches no listener.
     */
    public void onDestroy() {
        if (nativeListener != null) {
            nativeListener = null;
        }
        nativeListeners.clear();
    }
}
