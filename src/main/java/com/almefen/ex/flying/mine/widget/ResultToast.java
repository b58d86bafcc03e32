/*
 * Shows a centred toast with a message, a tag text and an icon for as long as the caller asks.
 * showMessage starts a countdown timer and a loop that shows the toast again every 3 seconds. When
 * the timer finishes, or dismiss is called, the toast is cancelled and the idle flag stops the
 * loop.
 */
package com.almefen.ex.flying.mine.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almefen.ex.flying.R;

public class ResultToast {
    private TextView messageView, tagView;
    private ImageView iconView;
    private Toast toast;
    private ToastTimer timer;
    /**
     * True while nothing is showing; it decides whether showMessage starts a timer and whether the
     * loop keeps going.
     */
    private boolean idle = true;
    /**
     * The shorter constructors create this Handler on the calling thread's looper, so they must be
     * called on a thread that has one, such as the main thread.
     */
    private Handler handler;

    public ResultToast(Context context) {
        this(context, null, new Handler());
    }

    public ResultToast(Context context, ViewGroup root) {
        this(context, root, new Handler());
    }

    public ResultToast(Context context, ViewGroup root, Handler handler) {
        this.handler = handler;
        // The root supplies only layout parameters; with attachToRoot false the view is not added
        // to it.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_user_info_result_toast, root, false);
        messageView = (TextView) view.findViewById(R.id.tv_edit_user_info_result);
        tagView = (TextView) view.findViewById(R.id.tv_edit_user_info_tag);
        iconView = (ImageView) view.findViewById(R.id.iv_edit_user_info_tag);

        if (toast == null)
            toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
    }

    private void keepShowing() {
        if (!idle) {
            toast.show();
            // Posts itself again after 3000 ms while not idle; once idle, the next posted run does
            // nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    keepShowing();
                }
            }, 3000L);
        }
    }

    public void dismiss() {
        if (toast != null)
            toast.cancel();
        // The running timer is stopped, so it cannot dismiss a message shown after this one.
        if (timer != null)
            timer.cancel();
        idle = true;
    }

    public void setIcon(int resource) {
        iconView.setImageResource(resource);
    }

    /**
     * 显示信息消息框
     *
     * @param message 显示内容
     * @param time    持续时间(毫秒)
     */
    public void showMessage(String message, int time) {
        // While a toast is already showing, only the text changes. No new timer is made, so the
        // earlier timer still decides when it is dismissed.
        messageView.setText(message);
        if (idle) {
            // With time 5000 the toast is shown at 0 and 3000 ms, the timer dismisses it at 5000,
            // and the run at 6000 finds idle and stops. The 1000 ms ticks do nothing.
            timer = new ToastTimer(time, 1000L);
            timer.start();
            idle = false;
            keepShowing();
        }
    }

    class ToastTimer extends CountDownTimer {

        public ToastTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Shares dismiss with callers, so the timer ending and a manual dismiss leave the same
            // idle state.
            dismiss();
        }
    }
}
