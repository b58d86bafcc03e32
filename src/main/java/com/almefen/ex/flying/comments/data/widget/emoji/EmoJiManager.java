/*
 * Holds the static emoji tables and turns plain text into styled text. A static block fills the
 * name-to-drawable maps and the ordered list of names at class load. buildEmojiText scans text for
 * "[ee_N]" tokens, replaces each known one with a centred bitmap span sized to the TextView's
 * text, and then highlights "//@name:" mentions. The getters hand out the shared tables, and each
 * index maps to the same ones.
 */
package com.almefen.ex.flying.comments.data.widget.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.almefen.ex.flying.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoJiManager {

    /**
     * Name-to-drawable map read by the keyboard grid; it includes the delete icon entry.
     */
    public static ArrayMap<String, Integer> emojiDrawables = null;
    /**
     * A separate map filled with the same entries, which buildEmojiText reads. An entry added to
     * only one of the two maps shows up only where that map is read.
     */
    public static ArrayMap<String, Integer> allEmojiDrawables = null;
    private final static Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /**
     * Ordered names shown in the keyboard. "[删除]" is not in this list, so the input helper appends
     * the delete cell to each page itself.
     */
    public static List<String> emojiNames = new ArrayList<>();
    /**
     * A separate copy used to recognise whole tokens when deleting, so later changes to emojiNames
     * do not reach it.
     */
    public static List<String> emojiNameCopy = new ArrayList<>();

    static {




        emojiDrawables = new ArrayMap<>();
        allEmojiDrawables = new ArrayMap<>();

        emojiDrawables.put("[ee_01]",R.drawable.ee_01);
        emojiDrawables.put("[ee_02]",R.drawable.ee_02);
        emojiDrawables.put("[ee_03]",R.drawable.ee_03);
        emojiDrawables.put("[ee_04]",R.drawable.ee_04);
        emojiDrawables.put("[ee_05]",R.drawable.ee_05);
        emojiDrawables.put("[ee_06]",R.drawable.ee_06);
        emojiDrawables.put("[删除]",R.drawable.compose_emotion_delete_highlighted);


        emojiNames.add("[ee_01]");
        emojiNames.add("[ee_02]");
        emojiNames.add("[ee_03]");
        emojiNames.add("[ee_04]");
        emojiNames.add("[ee_05]");
        emojiNames.add("[ee_06]");

        emojiNameCopy.addAll(emojiNames);
        allEmojiDrawables.putAll((Map<String, Integer>) emojiDrawables);

    }

    private static final Map<Pattern, Integer> patternCache = new HashMap<>();


    private static SpannableString highlightMentions(Context context, SpannableString spannableString) {
        // Matches "//@", then letters, digits, underscores or CJK characters, ending at the first
        // ":". For example, "//@li_3:" is highlighted but "@li:" is not.
        Pattern atMentions = Pattern.compile("//@[a-zA-Z0-9_\\u4E00-\\u9FA5]*:");
        Matcher matcher = atMentions.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // 高亮
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.edit_user_info_blue_text)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 为高亮添加点击效果
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    public static SpannableString buildEmojiText(Context context, String text, TextView textView) {
        SpannableString spannableString = new SpannableString(text);


        // 正则匹配
        Pattern emoticonPattern = Pattern.compile("\\[ee_[0-9]*+\\]");
        Matcher matcher = emoticonPattern.matcher(text);



        while (matcher.find()) {
            String emotionName = matcher.group();
            int start = matcher.start();
            int end = matcher.end();

            Resources resources = context.getResources();

            Integer resId = allEmojiDrawables.get(emotionName);
            if (resId != null) {
                // A 36.5 px text size gives a 37×37 bitmap, so emoji scale with the TextView's
                // text.
                int size = (int) textView.getTextSize() + 1;
                Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                // The gap between the paint's bottom and descent, passed to the span as its
                // vertical offset, of which draw applies half.
                int fontHeight = (int) textView.getPaint().getFontMetrics().bottom - (int) textView.getPaint().getFontMetrics().descent;
                // 利用ImageSpan
                ImageSpan imgSpan = new EmoJiImageSpan(context, scaledBitmap, fontHeight);
                spannableString.setSpan(imgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Mentions are styled after the emoji, so both kinds of span sit on the same string that
        // is returned.
        return highlightMentions(context, spannableString);
    }

    public static List<String> getEmojiNameCopy() {
        return emojiNameCopy;
    }

    /**
     * Every index returns the same shared list, and callers receive that list itself, not a copy.
     */
    public static List<String> getEmojiNames(int index) {
        List<String> names;

        switch (index) {
            case 0:
                names = emojiNames;
                break;
            default:
                names = emojiNames;
                break;
        }

        return names;
    }

    public static ArrayMap<String, Integer> getEmojiDrawables(int index) {
        ArrayMap<String, Integer> emojiDrawables;
        switch (index) {
            case 0:
                emojiDrawables = EmoJiManager.emojiDrawables;
                break;
            default:
                emojiDrawables = EmoJiManager.emojiDrawables;
                break;
        }

        return emojiDrawables;
    }
}
