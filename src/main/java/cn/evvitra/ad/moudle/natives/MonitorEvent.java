/*
 * Records where a click went down and came up, and puts those coordinates, cut to whole numbers,
 * into placeholders in click URLs. Each coordinate stays at -999 until onTouch or a setter fills
 * it, so a URL built before any touch carries "-999".
 */
package cn.evvitra.ad.moudle.natives;

import android.view.MotionEvent;

public class MonitorEvent {
    /**
     * -999 marks a coordinate that has not been captured yet; replaceTokens writes it out as
     * "-999".
     */
    private float downX = -999;
    private float downY = -999;
    private float upX = -999;
    private float upY = -999;

    public MonitorEvent() {
    }

    public MonitorEvent(float downX, float downY, float upX, float upY) {
        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
    }

    /**
     * Replaces only the first occurrence of token, so a URL holding the same placeholder twice
     * keeps the second one unchanged. If the token is absent, the buffer is left as it is.
     */
    private void replaceToken(StringBuffer sbUrl, String token, String replaceStr) {
        if (sbUrl.indexOf(token) != -1) {
            sbUrl.replace(sbUrl.indexOf(token), sbUrl.indexOf(token) + token.length(), replaceStr);
        }
    }

    public String replaceTokens(String url) {
        StringBuffer sbUrl = new StringBuffer(url);
        // The int cast truncates toward zero, so 123.8 becomes "123" and -0.6 becomes "0".
        replaceToken(sbUrl, "__CLICK_DOWN_X__", "" + (int) downX);
        replaceToken(sbUrl, "__CLICK_DOWN_Y__", "" + (int) downY);
        replaceToken(sbUrl, "__CLICK_UP_X__", "" + (int) upX);
        replaceToken(sbUrl, "__CLICK_UP_Y__", "" + (int) upY);
        return sbUrl.toString();
    }


    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public float getUpX() {
        return upX;
    }

    public float getUpY() {
        return upY;
    }


    /**
     * Compares getAction() directly against DOWN and UP, so moves, cancels and any other action
     * leave the stored coordinates unchanged.
     */
    public void onTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = ev.getX();
                upY = ev.getY();
                break;
        }
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }

    public void setUpX(float upX) {
        this.upX = upX;
    }

    public void setUpY(float upY) {
        this.upY = upY;
    }
}
