/*
 * A RelativeLayout that passes every touch it dispatches to its own MonitorEvent before normal
 * dispatch, and holds a status listener that logs ad download progress. It keeps the Context it
 * was built with and an optional TemNativeViewListener given after construction.
 */
package cn.evvitra.ad.moudle.tnatives;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import cn.evvitra.ad.moudle.natives.MonitorEvent;
import cn.evvitra.ad.moudle.natives.NativeAdStatusChangeListener;
import cn.evvitra.ad.moudle.natives.model.NativeAdStateData;

import java.util.Random;

public class TemNativeView extends RelativeLayout {

    private static final String TAG = TemNativeView.class.getSimpleName();
    private Context context;

    private final int adType = 8195;

    private MonitorEvent monitorEvent = new MonitorEvent();

    private TemNativeViewListener listener;

    /**
     * For five known download-state codes it logs the ad id, a state label and the progress at
     * error level; any other code is ignored.
     */
    private NativeAdStatusChangeListener statusListener = new NativeAdStatusChangeListener () {
        @Override
        public void onAdStatusChange(NativeAdStateData data) {
            switch (data.getDownloadType()) {
                case 8196:
                    Log.e(TAG, "onAdStatusChange: adId:"+data.getAdId()+"，等待下载"+data.getDownloadProgress());
                    break;
                case 8197:
                    Log.e(TAG, "onAdStatusChange: adId:"+data.getAdId()+"，正在下载"+data.getDownloadProgress());
                    break;
                case 8198:
                    Log.e(TAG, "onAdStatusChange: adId:"+data.getAdId()+"，下载失败"+data.getDownloadProgress());
                    break;
                case 8199:
                    Log.e(TAG, "onAdStatusChange: adId:"+data.getAdId()+"，成功"+data.getDownloadProgress());
                    break;
                case 8200:
                    Log.e(TAG, "onAdStatusChange: adId:"+data.getAdId()+"，暂停"+data.getDownloadProgress());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The shorter constructors pass null attributes and default style 0 on to the three-argument
     * one, which stores the context.
     */
    public TemNativeView(Context context) {
        this(context, null);
    }

    public TemNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context; }

    /**
     * Joins the millisecond timestamp with a random number from 0 to 9999 without padding, so a
     * timestamp T and random 42 give T followed by 42, and the length varies.
     */
    private String getApkName(){
        String timeMillis = String.valueOf(System.currentTimeMillis()); //时间戳
        return timeMillis.concat(""+new Random().nextInt(10000));//拼接随机数
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is recorded before super dispatches it, so it is seen even when a child
        // consumes the event.
        monitorEvent.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setTemNativeViewListener(TemNativeViewListener listener) {
        this.listener = listener;
    }

}
