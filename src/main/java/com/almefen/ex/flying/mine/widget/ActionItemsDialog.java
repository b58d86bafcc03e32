/*
 * Shows a bottom sheet dialog with one of five kinds of content: a list of tappable rows, a row of
 * radio buttons, a nickname editor, a signature editor or a date picker. Callers construct it and
 * call build() before setTitle, setCancelable, setCanceledOnTouchOutside or show(), because those
 * calls use the views and the dialog that build() makes. They then choose a style with
 * setItemStyle and add options with addItem. Each show() empties the content area and builds it
 * again from the current style and items. The list and radio styles report a position through each
 * item's own listener. The input and date styles report text through the first item's listener
 * when submit is tapped.
 */
package com.almefen.ex.flying.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.util.DateUtils;
import com.almefen.ex.flying.util.PhoneInfo;
import com.almefen.ex.flying.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionItemsDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title, txt_submit, txt_tag, txt_cancel;
    private LinearLayout ll_bottom_parent, lLayout_content;
    private boolean hasTitle = false;
    /**
     * Index of the radio button that starts checked when the single-select style is built; nothing
     * else reads it.
     */
    private int selectedIndex = 0;

    private ItemStyle itemStyle = ItemStyle.COMMON_IEEM;
    private Display display;
    /**
     * Sets item sizes as fractions of screen height: radio buttons get one sixth and list rows one
     * twelfth.
     */
    private final int heightDivisor = 6;
    private List<SheetItem> items;
    private DatePicker datePicker;
    /**
     * Year-month-day text that submit sends when no editor is shown; it starts as the first item's
     * text and follows the picker as the user changes it.
     */
    private String selectedDate;
    /**
     * Set only by the two text input styles; submit reads its text when it is non-null and
     * otherwise falls back to selectedDate.
     */
    LinesEditView contentEdit;


    public ActionItemsDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 根据item样式刷新弹框内容
     */
    private void refreshContent() {

        // The previous show's views are dropped so content never piles up across shows.
        lLayout_content.removeAllViews();
        // The editor of an earlier show (e.g. a cancelled nickname edit) must not be read by this
        // show's submit; the input styles set it again below.
        contentEdit = null;


        // With a null or empty item list no style is built, so the content area stays empty and
        // submit keeps the visibility the last show gave it.
        if (items != null && items.size() > 0) {
            switch (itemStyle) {
                case COMMON_IEEM:
                    txt_submit.setVisibility(View.GONE);
                    buildCommonItems();
                    break;
                case SINGLE_SELECT:
                    txt_submit.setVisibility(View.GONE);
                    buildSingleChoice();
                    break;
                case USERNAME_TEXT_INPUT:
                    txt_submit.setVisibility(View.VISIBLE);
                    buildUsernameInput();
                    break;
                case SIGNNATURE_TEXT_INPUT:
                    txt_submit.setVisibility(View.VISIBLE);
                    buildSignatureInput();
                    break;
                case DATE_PICKER:
                    txt_submit.setVisibility(View.VISIBLE);
                    buildDatePicker();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 普通样式弹框中的item选项
     */
    private void buildCommonItems() {
        applyCommonBottomStyle();
        txt_tag.setVisibility(View.GONE);
        // Each row captures its own item and index, so rows may carry different listeners.
        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            final int itemIndex = i;

            TextView txt_item = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_action_items_text, null);
            txt_item.setText(item.text);
            txt_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The listener runs before the dialog closes.
                    item.listener.onItemSelected(itemIndex);
                    dialog.dismiss();
                }
            });
            // Rows wrap their text in width, and each is screen height / (6 * 2) tall: on a 1920px
            // tall screen each row is 160px.
            lLayout_content.addView(txt_item, ViewGroup.LayoutParams.WRAP_CONTENT, new PhoneInfo(context).getScreenHeight() / (heightDivisor * 2));
        }
    }


    private void buildUsernameInput() {
        applyConfirmBottomStyle();
        txt_tag.setVisibility(View.VISIBLE);
        contentEdit = (LinesEditView) LayoutInflater
                .from(context)
                .inflate(R.layout.dialog_action_items_username_edit, null);
        // 用户名输入的计数类型
        contentEdit.setConfigCountType(1);
        // Submit is enabled or disabled as the text changes; see TextChangeListener.
        contentEdit.setOnTextContentChangedListener(new TextChangeListener());
        // The editor is seeded from the first item, so the input styles use only items.get(0).
        contentEdit.setContentText(items.get(0).text);
        lLayout_content
                .addView(contentEdit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void buildSignatureInput() {
        applyConfirmBottomStyle();
        txt_tag.setVisibility(View.VISIBLE);
        contentEdit = (LinesEditView) LayoutInflater
                .from(context)
                .inflate(R.layout.dialog_action_items_signnature_edit, null);
        // 签名输入的计数类型
        contentEdit.setConfigCountType(2);
        contentEdit.setOnTextContentChangedListener(new TextChangeListener());
        contentEdit.setContentText(items.get(0).text);
        lLayout_content
                .addView(contentEdit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void buildSingleChoice() {
        applyCommonBottomStyle();
        txt_tag.setVisibility(View.GONE);
        RadioGroup radioGroup = new RadioGroup(context);

        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setGravity(Gravity.CENTER);

        for (int i = 0; i < items.size(); i++) {
            final SheetItem item = items.get(i);
            CustomRadioButton radioButton = (CustomRadioButton) LayoutInflater
                    .from(context)
                    .inflate(R.layout.dialog_action_items_radio_button, null);
            // Ids equal the indices 0..n-1, so the checked id found in the change listener is also
            // the item index.
            radioButton.setId(i);
            radioButton.setText(item.text);
            // Only the index given to setSelectedIndex starts checked and blue; all others start
            // grey, and if that index is out of range, no button starts checked.
            if (i == selectedIndex) {
                radioButton.setChecked(true);
                radioButton.setTextColor(context.getResources().getColor(R.color.edit_user_info_blue_text));
            } else {
                radioButton.setChecked(false);
                radioButton.setTextColor(context.getResources().getColor(R.color.edit_user_info_dialog_cancel_btn_bg));
            }
            // Each button gets an equal share of screen width and one sixth of screen height: on a
            // 1080 x 1920 screen, three items get 360 x 320px each.
            radioGroup.addView(radioButton, new PhoneInfo(context).getScreenWidth() / items.size(),
                    new PhoneInfo(context).getScreenHeight() / heightDivisor);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Finds the button whose id matches checkedId, calls that item's listener with its
                // index, and closes the dialog.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) group.getChildAt(i);
                    int radioId = radioButton.getId();
                    if (radioId == checkedId) {
                        items.get(i).listener.onItemSelected(i);
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setChecked(false);
                    }

                    dialog.dismiss();
                }
            }
        });

        lLayout_content.addView(radioGroup);
    }

    private void buildDatePicker() {
        applyConfirmBottomStyle();
        // A submit that an earlier input show (e.g. a cancelled short nickname) disabled is enabled
        // again, as the date style has no text to check.
        txt_submit.setBackgroundResource(R.drawable.confirm_btn_bg);
        txt_submit.setClickable(true);
        datePicker = (DatePicker) LayoutInflater.from(context).inflate(R.layout.dialog_action_items_date_picker, null);
        // The first item's text must be a date that DateUtils can split into year, month and day;
        // if the user changes nothing, submit sends this text unchanged.
        selectedDate = items.get(0).text;
        // Dates later than now cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.init(
                DateUtils.getYearOf(selectedDate),
                DateUtils.getMonthOf(selectedDate) - 1,
                DateUtils.getDayOf(selectedDate),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The 0-based month is raised to 1-based, and month and day are padded to
                        // two digits: picker month 0 and day 7 become "01" and "07".
                        monthOfYear++;
                        String month = monthOfYear + "";
                        String day = dayOfMonth + "";
                        if (monthOfYear < 10)
                            month = "0" + monthOfYear;

                        if (dayOfMonth < 10)
                            day = "0" + dayOfMonth;

                        selectedDate = year + "-" + month + "-" + day;

                    }
                });
        lLayout_content.addView(datePicker);
    }

    /**
     * Centres the buttons and gives cancel plain black text, for the list and radio styles, which
     * have no submit.
     */
    private void applyCommonBottomStyle() {
        ll_bottom_parent.setGravity(Gravity.CENTER_HORIZONTAL);
        txt_cancel.setTextColor(context.getResources().getColor(R.color.black));
        txt_cancel.setBackgroundDrawable(null);
    }

    /**
     * Aligns the buttons to the right and gives cancel a filled background beside submit, for the
     * input and date styles.
     */
    private void applyConfirmBottomStyle() {
        ll_bottom_parent.setGravity(Gravity.RIGHT);
        txt_cancel.setTextColor(context.getResources().getColor(R.color.white));
        txt_cancel.setBackgroundResource(R.drawable.cancel_btn_bg);
    }

    /**
     * Inflates the layout once and wires submit and cancel; nothing else creates the views or the
     * dialog, so this must run before any call that touches them.
     */
    public ActionItemsDialog build() {
        //获取view
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_action_items, null);
        // The dialog's content spans the full display width.
        view.setMinimumWidth(display.getWidth());
        //设置各控件
        ll_bottom_parent = (LinearLayout) view.findViewById(R.id.ll_bottom_parent);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_title = (TextView) view.findViewById(R.id.txt_title);

        txt_submit = (TextView) view.findViewById(R.id.txt_submit);
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit sends a string through the first item's String callback: the editor's
                // text for the input styles, or else selectedDate.
                if (items.size() > 0) {
                    SheetItem item = items.get(0);
                    item.listener.onItemSelected(contentEdit == null ? selectedDate : contentEdit.getContentText());
                }
                dialog.dismiss();
                // Cleared after dismiss so a later date show does not send this editor's text.
                contentEdit = null;
            }
        });

        txt_tag = (TextView) view.findViewById(R.id.txt_tag);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        //定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionItemsDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Anchored to the bottom-left with zero offsets so the full-width sheet sits on the bottom
        // edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * A non-empty title is shown; a null or empty one hides the title view.
     */
    public ActionItemsDialog setTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            hasTitle = true;
            txt_title.setVisibility(View.VISIBLE);
            txt_title.setText(title);
        } else {
            hasTitle = false;
            txt_title.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 添加每项内容
     *
     * @param strItem  选项文字
     * @param color    选项颜色
     * @param listener 选项回调
     * @return 当前弹框
     */
    public ActionItemsDialog addItem(String strItem, SheetItemColor color,
                                     OnItemSelectedListener listener) {
        // The list is created on first use; clearItems nulls it again, so the next addItem starts
        // a fresh list.
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }

        items.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public ActionItemsDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Takes effect only at the next show(), when the radio row is rebuilt.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * The style is read only in show(), so changing it while the dialog is open has no effect
     * until the next show.
     */
    public void setItemStyle(ItemStyle itemStyle) {
        this.itemStyle = itemStyle;
    }

    public ActionItemsDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * After this, show() builds no content until items are added again.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    public void show() {
        // Content is rebuilt before every show, so style or item changes made since the last show
        // appear.
        refreshContent();
        dialog.show();
    }

    /**
     * Does nothing unless the current show built a text input, so call it after show(); it focuses
     * the editor, opens the soft keyboard and places the cursor at the end of the text.
     */
    public void focusInput() {
        if (contentEdit != null) {
            contentEdit.getContentTextView().setFocusable(true);
            contentEdit.getContentTextView().setFocusableInTouchMode(true);
            contentEdit.getContentTextView().requestFocus();
            InputMethodManager inputManager = (InputMethodManager) contentEdit.getContentTextView().getContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(contentEdit.getContentTextView(), 0);
            contentEdit.getContentTextView().setSelection(contentEdit.getContentTextView().getText().length());
        }
    }

    /**
     * Each constant holds a colour string; setName changes it for every use of that constant, as
     * each enum constant is a single shared instance.
     */
    public enum SheetItemColor {
        Blue("#037BFF"),
        Red("#FD4A2E");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * refreshContent builds content for every style except AREA_PICKER, which leaves the area
     * empty.
     */
    public enum ItemStyle {
        COMMON_IEEM, SINGLE_SELECT, USERNAME_TEXT_INPUT, SIGNNATURE_TEXT_INPUT, DATE_PICKER, AREA_PICKER
    }

    /**
     * One option: its text is a row or button label for the list and radio styles, and the initial
     * value for the input and date styles.
     */
    public class SheetItem {
        String text;
        OnItemSelectedListener listener;
        SheetItemColor color;

        public SheetItem(String strItem, SheetItemColor color,
                         OnItemSelectedListener listener) {
            this.text = strItem;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * The int form is called by the list and radio styles, and the String form by submit.
     */
    public interface OnItemSelectedListener {
        /**
         * 数据选项点击回调
         * @param position 当前点击数据选项的位置
         */
        void onItemSelected(int position);

        /**
         * 文本内容选项点击回调
         * @param text 当前内容
         */
        void onItemSelected(String text);
    }

    /**
     * Enables submit only when the text passes a check: the nickname style needs at least 4 bytes
     * in the default encoding, and the other styles need only non-empty text. For example, "abc"
     * is 3 bytes and keeps submit off, while two Chinese characters are 6 bytes in UTF-8 and turn
     * it on.
     */
    class TextChangeListener implements LinesEditView.OnTextContentChangedListener {

        @Override
        public void onTextContentChanged(String content) {
            if (itemStyle == ItemStyle.USERNAME_TEXT_INPUT) {
                if (StringUtils.isEmpty(content) || content.getBytes().length < 4) {
                    // The disabled state reuses the cancel background and stops clicks.
                    txt_submit.setBackgroundResource(R.drawable.cancel_btn_bg);
                    txt_submit.setClickable(false);
                } else {
                    txt_submit.setBackgroundResource(R.drawable.confirm_btn_bg);
                    txt_submit.setClickable(true);
                }
            } else {
                if (StringUtils.isEmpty(content)) {
                    txt_submit.setBackgroundResource(R.drawable.cancel_btn_bg);
                    txt_submit.setClickable(false);
                } else {
                    txt_submit.setBackgroundResource(R.drawable.confirm_btn_bg);
                    txt_submit.setClickable(true);
                }
            }
        }
    }

}
