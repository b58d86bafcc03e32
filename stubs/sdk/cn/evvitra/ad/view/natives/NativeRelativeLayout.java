// Stand-in for the evvitra ad SDK's NativeRelativeLayout (the SDK is not served by any registry); written for this project.
// A RelativeLayout that records the touches reaching it, so a click can fill the click trackers' touch tokens.
package cn.evvitra.ad.view.natives;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.evvitra.ad.moudle.natives.MonitorEvent;

public class NativeRelativeLayout extends RelativeLayout {

    private final MonitorEvent monitorEvent = new MonitorEvent();

    public NativeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        monitorEvent.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public MonitorEvent getMonitorEvent() {
        return monitorEvent;
    }
}
