/*
 * Singleton that requests a splash ad, builds a SplashView for it and adds that view to a
 * container supplied by the caller. Callers first set the container, target class, skip view,
 * auto-jump flag and scaling mode, then call showSplash. showSplash checks the ad id and container
 * and hands off to getSplashData. On a success status that method either shows the ad at once or,
 * for is_gdt responses, first resolves the landing page through downApk. On failure the code can
 * launch targetClass and finish the activity, then report through ErrorReporter; onPause, onResume
 * and onDestroy act on the current view.
 */
package cn.evvitra.ad.moudle.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.evvitra.ad.core.ADManager;
import cn.evvitra.ad.data.network.model.BaseData;
import cn.evvitra.ad.data.network.model.LdpBean;
import cn.evvitra.ad.data.network.util.DataCallback;
import cn.evvitra.ad.data.network.util.HttpClient;
import cn.evvitra.ad.utils.ErrorReporter;

/**
 * 单例模式：开屏广告的请求与展示管理
 */
public class SplashManager {

    private final static String TAG = SplashManager.class.getSimpleName();

    /**
     * Created lazily in getInstance. Its fields persist across showSplash calls, so configuration
     * set for one request carries over to the next.
     */
    private static SplashManager splashManager;

    private int adScalingModel;//图片缩放的模式
    private String adId;
    /**
     * Defaults to true. An auto-jump also needs targetClass to be non-null.
     */
    private boolean autoJump = true;
    private SplashView splashView;
    private SplashViewListener splashListener;//广告事件监听
    private View skipView;//外部跳过按钮的view
    private Class<?> targetClass;//target 跳转类
    private int imgErrorId;
    private ViewGroup splashViewContainer;
    /**
     * When null, addView is called without params and the container's defaults apply.
     */
    private ViewGroup.LayoutParams splashViewLayoutParams;
    /**
     * Flipped by next(): the first call only sets it, and a later call performs the jump.
     */
    public boolean canJump = false;
    public boolean isGDT = false;

    /**
     * Click id returned by the ldp request and written into each conversion-tracking URL.
     */
    private String clickid;

    /**
     * Resolves the landing page before showing the ad. With ret 0, every __CLICK_ID__ in the
     * conv_tracking URLs is replaced by the returned clickid, and ldp becomes dstlink; for
     * example, ?cid=__CLICK_ID__ with clickid abc becomes ?cid=abc. Any other ret only logs, and
     * the ad is shown with its original links. A null response shows nothing and reports nothing.
     */
    private void downApk(final BaseData<Object> splashData, final Context context) {
        //请求ldp，替换点击id和落地页
        HttpClient.requestLdp(splashData.getLdp(), LdpBean.class, new DataCallback<LdpBean>() {
            @Override
            public void onSuccess(LdpBean object) {
                if (object != null) {
                    if (object.getRet() == 0) {
                        clickid = object.getData().getClickid();
                        // The cast requires every conv_tracking entry to be a
                        // BaseData.DownloadAdData.
                        for (int i = 0; i < splashData.getConv_tracking().size(); i++) {
                            String url = ((BaseData.DownloadAdData) splashData.getConv_tracking().get(i)).getUrl();
                            url = url.replace("__CLICK_ID__", clickid);
                            ((BaseData.DownloadAdData) splashData.getConv_tracking().get(i)).setUrl(url);
                        }
                        splashData.setLdp(object.getData().getDstlink());
                    } else {
                        Log.i("", "ret :" + object.getRet());
                    }
                    //展示广告
                    splashView = new SplashView(context);
                    splashView.setSplashListener(splashListener);
                    splashView.setTargetClass(targetClass);
                    splashView.setLayoutContainer(splashViewContainer);
                    splashView.setAutoJumpToTargetWhenShowFailed(autoJump);
                    splashView.setAdScalingType(adScalingModel);//设置广告缩放的类型
                    splashView.setImageErrorId(imgErrorId);
                    // show receives the data before the view is added to the container.
                    splashView.show(splashData, skipView);
                    if (splashViewLayoutParams != null) {
                        splashViewContainer.addView(splashView, splashViewLayoutParams);
                    } else {
                        splashViewContainer.addView(splashView);
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure nothing is shown: jump if enabled, then report it, as a failed ad request does.
                Log.i("LDPonFail: ", "errorCode:" + errorCode + "errorMessage:" + errorMessage);
                if (autoJump && targetClass != null) {
                    jumpTargetClass(context);
                }
                ErrorReporter.reportFailure(adId, errorCode, errorMessage, splashListener);
            }
        });
    }


    /**
     * If app info is missing, this only logs an error; an instance is still created and returned.
     */
    public static synchronized SplashManager getInstance() {
        if (ADManager.getAppInfo() == null) {
            Log.e(TAG, "SDK未初始化");
        }
        if (splashManager == null) {
            splashManager = new SplashManager();
        }
        return splashManager;
    }

    /**
     * 加载广告数据
     */
    private void getSplashData(final Context context, final String adId, final SplashViewListener listener) {
        // Cleared before the request so that onPause, onResume and onDestroy do nothing while the
        // response is pending.
        splashView = null;
        HttpClient.requestAd(context, adId, 2, BaseData.class, new DataCallback<BaseData>() {
            @Override
            public void onSuccess(BaseData object) {
                if (object != null) {
                    switch (object.getStatus()) {
                        // Statuses 0 and 101 are handled as an ad to show; 102 and every other
                        // status take the failure path.
                        case 0:
                        case 101:
                            // With a null listener nothing is shown even on success, because the
                            // whole display step sits inside this check.
                            if (listener != null) {
                                //回调广告
                                listener.onRequestSuccess(adId, object.getW(), object.getH());
                                // For is_gdt responses the ad appears only after the ldp request
                                // in downApk returns.
                                if (object.isIs_gdt()) {
                                    downApk((BaseData<Object>) object, context);
                                } else {
                                    splashView = new SplashView(context);
                                    splashView.setSplashListener(listener);
                                    splashView.setTargetClass(targetClass);
                                    splashView.setLayoutContainer(splashViewContainer);
                                    splashView.setAutoJumpToTargetWhenShowFailed(autoJump);
                                    splashView.setAdScalingType(adScalingModel);//设置广告缩放的类型
                                    splashView.setImageErrorId(imgErrorId);
                                    splashView.show(object, skipView);
                                    if (splashViewLayoutParams != null) {
                                        splashViewContainer.addView(splashView, splashViewLayoutParams);
                                    } else {
                                        splashViewContainer.addView(splashView);
                                    }
                                }

                            }
                            break;
                        case 102:
                            //无广告，终止流程
                            if (autoJump && targetClass != null) {
                                jumpTargetClass(context);
                            }
                            // object is non-null in this branch, so code is the status, 102, and
                            // msg is its text form.
                            int code = object == null ? 102 : object.getStatus();
                            String msg = object == null ? "暂无广告" : (object.getStatus() + "");
                            ErrorReporter.reportFailure(adId, code, "" + msg, listener);
                            break;
                        default:
                            if (autoJump && targetClass != null) {
                                jumpTargetClass(context);
                            }
                            int nc = object == null ? 102 : object.getStatus();
                            String nmsg = object == null ? "暂无广告" : (object.getStatus() + "");
                            ErrorReporter.reportFailure(adId, nc, "" + nmsg, listener);
                            break;
                    }
                } else {
                    //无广告，终止流程
                    if (autoJump && targetClass != null) {
                        jumpTargetClass(context);
                    }
                    // object is null here, so the report uses code 2 with the "resource not
                    // loaded" message.
                    int rc = object == null ? 2 : object.getStatus();
                    String rmsg = object == null ? "资源未加载" : (object.getStatus() + "");
                    ErrorReporter.reportFailure(adId, rc, "" + rmsg, listener);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (autoJump && targetClass != null) {
                    jumpTargetClass(context);
                }
                ErrorReporter.reportFailure(adId, errorCode, errorMessage, listener);
            }
        });
    }


    /**
     * 销毁并释放资源
     */
    public void onDestroy() {
        if (skipView != null) {
            skipView = null;
        }

        if (splashView != null) {
            splashView.destroy();
            ViewGroup parent = (ViewGroup) splashView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            splashView = null;
        }
        if (splashViewContainer != null) {
            splashViewContainer.removeAllViews();
            ViewGroup parent = (ViewGroup) splashViewContainer.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            splashViewContainer = null;
        }
        if (splashListener != null) {
            splashListener = null;
        }
    }


    /**
     * Acts only when a view exists. Before the first ad, or while a request is pending, splashView
     * is null and nothing happens.
     */
    public void onPause() {
        if (splashView != null) {
            splashView.pause();
        }
    }

    public void onResume() {
        if (splashView != null) {
            splashView.resume();
        }
    }

    /**
     * Starts targetClass with a bundle extra and finishes the current screen, so context must be
     * an Activity. Any exception, such as a failed cast or an activity that cannot be started, is
     * uploaded through updateLog rather than thrown.
     */
    private void jumpTargetClass(Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("evvitra", 17);
            Intent intent = new Intent(context, targetClass);
            intent.putExtras(bundle);
            context.startActivity(intent);
            ((Activity) context).finish();
        } catch (Exception e) {
            updateLog(e, context);
            if (ADManager.isSDKDebug()) {
                Log.e("jumpTargetClass: ", e.getMessage());
            }
        }
    }

    /**
     * Two-call gate: the first call only sets canJump, and the second starts targetClass and
     * finishes the activity.
     */
    private void next(Context context) {
        if (canJump) {
            context.startActivity(new Intent(context, targetClass));
            ((Activity) context).finish();
        } else {
            canJump = true;
        }
    }

    /**
     * 设置跳过按钮
     */
    public void setSkip_ad(View skipView) {
        // Read when the ad response arrives, so a view set after showSplash but before the
        // response is still used.
        this.skipView = skipView;
    }

    /**
     * @param autoJump true:广告请求或展示失败时自动跳转到目标类
     */
    public void setAutoJumpToTargetWhenShowFailed(boolean autoJump) {
        this.autoJump = autoJump;
    }


    /**
     * 设置要跳转到的类
     */
    public void setTargetClass(Class<?> targetClass) {
        // While this is null, failures only report and never navigate.
        this.targetClass = targetClass;
    }

    /**
     * 当广告出现错误的时候的image占位图
     */
    private void setImageErrorId(int imgErrorId) {
        this.imgErrorId = imgErrorId;
    }

    /**
     * 设置图片缩放的模式
     */
    public void setAdScalingModel(int adScalingModel) {
        this.adScalingModel = adScalingModel;
    }

    /**
     * 显示广告并传入广告位ID和监听
     */
    public void showSplash(Context context, String mAdId, final SplashViewListener splashListener) {
        // Stored before validation because downApk reads these fields rather than parameters when
        // it shows the ad or reports a failure.
        this.adId = mAdId;
        this.splashListener = splashListener;
        // An empty or null id fails with code 10 and a missing container with code 11. Both
        // failures are reported synchronously through onShowFailed, with no auto-jump.
        if (TextUtils.isEmpty(mAdId)) {
            if (splashListener != null) {
                splashListener.onShowFailed(mAdId, 10, "广告位ID无效");
            }
        } else if (splashViewContainer == null) {
            if (splashListener != null) {
                splashListener.onShowFailed(mAdId, 11, "广告未添加布局容器");
            }
        } else {
            getSplashData(context, mAdId, splashListener);
        }
    }

    /**
     * 设置广告展示的容器
     */
    public void setSplashViewContainer(ViewGroup splashViewContainer) {
        setSplashViewContainer(splashViewContainer, null);
    }

    /**
     * 设置广告展示的容器
     */
    public void setSplashViewContainer(ViewGroup splashViewContainer, ViewGroup.LayoutParams layoutParams) {
        // Must be set before showSplash and must still be set when the response arrives, since
        // addView is called on it in the callbacks.
        this.splashViewContainer = splashViewContainer;
        this.splashViewLayoutParams = layoutParams;
    }

    /**
     * 上报异常
     */
    private void updateLog(Throwable e, Context context) {
        // Logs the cause only in debug mode, then uploads e.toString() as a one-element array
        // under the app id. This requires ADManager.getAppInfo() to be non-null.
        Throwable cause = e.getCause();
        if (ADManager.isSDKDebug()) {
            Log.e("updateLog: ", "" + cause);
        }
        String[] strs = new String[]{e.toString()};
        HttpClient.uploadLog(context, ADManager.getAppInfo().getAppId(), strs);
    }


}
