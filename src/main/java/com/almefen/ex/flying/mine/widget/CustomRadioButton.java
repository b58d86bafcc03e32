package com.almefen.ex.flying.mine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Radio button that, when its gravity is CENTER, shifts the left compound drawable so the drawable
 * and text sit together in the middle.
 */
public class CustomRadioButton extends AppCompatRadioButton {
    private static final String TAG = CustomRadioButton.class.getSimpleName();

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //获取按钮图片
        Drawable drawable = getCompoundDrawables()[0];
        int deltaLen = 0;
        // The offset is half the free width. A 360px button with a 40px drawable and 120px text
        // gives (360-40-120)/2 = 100. Without a left drawable nothing is shifted.
        if(drawable != null && getGravity() == Gravity.CENTER){
            //按钮左侧图片到中心位置的偏移
            deltaLen = (int) (getWidth() - drawable.getIntrinsicWidth() - getPaint().measureText(getText().toString()))/2;
        }
        //设置图片的宽高，并按偏移量平移
        if (drawable != null)
            drawable.setBounds(deltaLen,0,drawable.getIntrinsicWidth() + deltaLen,drawable.getIntrinsicHeight());
        // Drawn after the bounds are set, so the first draw already shows the shifted drawable.
        super.onDraw(canvas);
    }
}
