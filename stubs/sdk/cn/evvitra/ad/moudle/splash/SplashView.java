// Stand-in for the evvitra ad SDK's splash ad view (the SDK is not served by any registry); written for this project.
// It cannot render an ad: show() reports a show failure and, when auto-jump is on, opens the target screen.
package cn.evvitra.ad.moudle.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.evvitra.ad.data.network.model.BaseData;

public class SplashView extends FrameLayout {

    private SplashViewListener listener;
    private Class<?> targetClass;
    private boolean autoJump;

    public SplashView(Context context) {
        super(context);
    }

    public void setSplashListener(SplashViewListener listener) {
        this.listener = listener;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public void setLayoutContainer(ViewGroup container) {
    }

    public void setAutoJumpToTargetWhenShowFailed(boolean autoJump) {
        this.autoJump = autoJump;
    }

    public void setAdScalingType(int adScalingType) {
    }

    public void setImageErrorId(int imageErrorId) {
    }

    public void show(BaseData data, View skipView) {
        if (listener != null) {
            listener.onShowFailed(data.getTagid(), 5, "SDK暂不支持此类型广告");
        }
        if (autoJump && targetClass != null) {
            getContext().startActivity(new Intent(getContext(), targetClass));
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
