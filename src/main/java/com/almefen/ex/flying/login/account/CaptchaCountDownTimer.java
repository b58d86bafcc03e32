/*
 * Counts down a captcha wait and reports whole seconds left to an optional listener, then tells it
 * when the time is up.
 */
package com.almefen.ex.flying.login.account;

import android.os.CountDownTimer;

public class CaptchaCountDownTimer extends CountDownTimer{
    private OnTickListener onTickListener;
    /**
     *  @param   time               The timeInMilliSeconds from which the timer counts down
     */
    public CaptchaCountDownTimer(long time, long interval,OnTickListener onTickListener) {
        // The extra 50 ms keeps the first tick from rounding down: with 60000 ms the first tick
        // sees just over 60000 ms and reports 60, not 59.
        super(time+50, interval);
        this.onTickListener = onTickListener;
    }

    @Override
    public void onFinish() {
        if(onTickListener!= null) {
            onTickListener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished){
        // Integer division truncates, so 1999 ms reports 1.
        long seconds = millisUntilFinished / 1000;
        if(onTickListener!= null) {
            onTickListener.onTick(seconds);
        }
    }

    public interface OnTickListener{
        void onTick(long seconds);
        void onFinish();
    }
}
