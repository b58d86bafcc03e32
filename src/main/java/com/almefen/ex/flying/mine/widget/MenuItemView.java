/*
 * Builds a settings-style menu row that inflates its own layout into itself and sets itself up
 * once from XML attributes: a title, an optional left icon, content text, a right arrow, a middle
 * icon, a right checkbox and a bottom divider. The constructor decides what is visible from flags
 * and from whether icon resources are given, and later rules override earlier ones. Afterwards,
 * setters change only text, text colour and title size, while the middle icon and checkbox views
 * are handed out for callers to change directly.
 */
package com.almefen.ex.flying.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.util.CommonUtils;

public class MenuItemView extends RelativeLayout {

    private ImageView leftIcon;
    private ImageView bottomLine;
    private ImageView middleIcon;
    private ImageView rightIcon;
    private ImageView rightCheckBox;
    private TextView leftTitle;
    private TextView contentText;
    private LinearLayout leftIconLayout;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so no theme default style attribute is used.
        this(context, attrs, -1);
    }

    public MenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating first makes the child views exist before findViewById runs.
        LayoutInflater.from(getContext()).inflate(R.layout.mine_menu_item, this);

        //取出自定义的属性集合
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mine_menu_item);
        //取出各属性的值
        boolean bottomLineShow = typedArray.getBoolean(R.styleable.mine_menu_item_mi_a_bottom_line_show, true);
        // Unless set in XML, the divider and right arrow show, and the left icon, content, middle
        // icon and checkbox stay hidden.
        boolean leftIconShow = typedArray.getBoolean(R.styleable.mine_menu_item_mi_b_left_icon_show, false);
        boolean contentTextShow = typedArray.getBoolean(R.styleable.mine_menu_item_mi_f_content_show, false);
        boolean rightIconShow = typedArray.getBoolean(R.styleable.mine_menu_item_mi_j_right_icon_show, true);
        boolean middleIconShow = typedArray.getBoolean(R.styleable.mine_menu_item_mi_l_middle_icon_show, false);
        boolean rightCheckBoxShow = typedArray.getBoolean(R.styleable.mine_menu_item_mi_m_right_checkbox_show, false);

        leftIcon = (ImageView) findViewById(R.id.mine_menu_item_left_icon_iv);
        leftTitle = (TextView) findViewById(R.id.mine_menu_item_left_title_tv);
        rightIcon = (ImageView) findViewById(R.id.mine_menu_item_right_icon_iv);
        rightCheckBox = (ImageView) findViewById(R.id.mine_menu_item_right_checkbox);
        contentText = (TextView) findViewById(R.id.mine_menu_item_right_text_tv);
        bottomLine = (ImageView) findViewById(R.id.mine_menu_item_bottom_line_iv);
        middleIcon = (ImageView) findViewById(R.id.mine_menu_item_middle_icon_iv);
        leftIconLayout = (LinearLayout) findViewById(R.id.mine_menu_item_left_icon_ll);

        // A missing icon attribute yields -1, which hides the left icon even when its flag is
        // true, so a row without an icon leaves no empty slot.
        int leftIconResourceId = typedArray.getResourceId(R.styleable.mine_menu_item_mi_c_left_icon, -1);
        if(-1 == leftIconResourceId){
            leftIconShow = false;
        }else {
            leftIcon.setBackgroundResource(leftIconResourceId);
        }
        // Without this attribute the right icon keeps the image given by the layout.
        int rightIconResourceId = typedArray.getResourceId(R.styleable.mine_menu_item_mi_k_right_icon, -1);
        if(-1 != rightIconResourceId){
            rightIcon.setBackgroundResource(rightIconResourceId);
        }

        leftTitle.setText(typedArray.getString(R.styleable.mine_menu_item_mi_d_left_title));
        // The title size attribute is read as a float in sp, with 13 as the default.
        leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, typedArray.getFloat(R.styleable.mine_menu_item_mi_e_left_title_size, 13));
        contentText.setText(typedArray.getString(R.styleable.mine_menu_item_mi_g_content_text));

        // Content size is always 13 sp here; the attributes set only its colour, grey by default.
        contentText.setTextSize(13);//设置内容的默认文字大小
        contentText.setTextColor(typedArray.getColor(R.styleable.mine_menu_item_mi_i_content_color, Color.GRAY));

        //回收typedArray，防止资源泄露
        typedArray.recycle();

        if (bottomLineShow) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }

        if (leftIconShow) {
            leftIcon.setVisibility(VISIBLE);
            leftIconLayout.setVisibility(VISIBLE);
        } else {
            leftIcon.setVisibility(GONE);
            leftIconLayout.setVisibility(GONE);
        }
        if (contentTextShow) {
            contentText.setVisibility(VISIBLE);
        } else {
            // Hidden content uses INVISIBLE and keeps its space, while the other parts use GONE.
            contentText.setVisibility(INVISIBLE);
        }
        if (rightIconShow) {
            rightIcon.setVisibility(VISIBLE);
            rightCheckBox.setVisibility(GONE);
            if (contentTextShow) {//如果右侧箭头要显示，并且右侧文字也要显示，就设置右侧文字向左偏移20dp
                contentText.setPadding(0, 0, CommonUtils.dipToPx(20), 0);
            }
        } else {
            rightIcon.setVisibility(GONE);
        }

        if (middleIconShow) {
            middleIcon.setVisibility(VISIBLE);
        } else {
            middleIcon.setVisibility(GONE);
        }

        // This block runs after the right-icon block, so a checkbox row hides the arrow and the
        // content text whatever their own flags say.
        if (rightCheckBoxShow) {
            rightIcon.setVisibility(GONE);
            contentText.setVisibility(INVISIBLE);
            rightCheckBox.setVisibility(VISIBLE);
        } else {
            rightCheckBox.setVisibility(GONE);
        }


    }

    /**
     * Returns the text currently shown, whether it came from XML or from setContentText.
     */
    public String getContentText() {
        return contentText.getText().toString();
    }

    public ImageView getMiddleIcon() {
        return middleIcon;
    }

    public ImageView getViewRightCheckBox() {
        return rightCheckBox;
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void setContentTextColor(int color) {
        contentText.setTextColor(color);
    }

    public void setTvLeftTitle(String title) {
        leftTitle.setText(title);
    }

    /**
     * The plain float overload uses sp, the same unit as the XML title size.
     */
    public void setTvLeftTitleSize(float size) {
        leftTitle.setTextSize(size);
    }
}
