/*
 * Builds the paged emoji keyboard for one EditText and turns its taps into edits. createPages
 * splits the emoji names into pages of PAGE_SIZE, each a grid whose last cell is a delete entry.
 * Tapping a name inserts its text at the cursor and re-renders the whole field with emoji spans.
 * Delete removes a whole "[...]" token when it is a known emoji name, otherwise one character. The
 * constructor runs createPages, which sets pageCount, and createPage relies on that value to size
 * the last page.
 */
package com.almefen.ex.flying.comments.data.widget.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.almefen.ex.flying.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情输入帮助类
 */
public class EmoJiInputHelper {

    private Context context;
    private EditText editText;
    /**
     * Number of emoji cells per page, not counting the delete cell appended to each page.
     */
    private static int PAGE_SIZE = 20;
    private List<String> emojis;
    private int emojiType;
    /**
     * Set by createPages before any page is built; createPage compares against it to detect the
     * last page.
     */
    private int pageCount;

    public EmoJiInputHelper(int tab, Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
        this.emojiType=tab;
        this.emojis = EmoJiManager.getEmojiNames(tab);
        createPages();
    }



    private void insertEmoji(String emoji) {
        int index = editText.getSelectionStart();
        String content = editText.getText().toString();
        StringBuilder sb=new StringBuilder(content);
        sb.insert(index,emoji);


        editText.setText(EmoJiManager.buildEmojiText(context, sb.toString(), editText));
        // setText with the rebuilt spans moves the cursor, so it is put back after the inserted
        // name. For example, cursor 3 plus "[ee_01]" (7 characters) gives 10.
        editText.setSelection(index + emoji.length());
    }

    private void deleteBeforeCursor() {
        if (!TextUtils.isEmpty(editText.getText())) {
            int cursor = editText.getSelectionStart();
            if (cursor <= 0) {
                return;
            }
            String content = editText.getText().toString();
            String temp = content.substring(cursor - 1, cursor);
            if (temp.equals("]")) {
                // Cutting the string at the cursor makes lastIndexOf find a "[" before the cursor,
                // never one after it.
                if (cursor < content.length()) {
                    content = content.substring(0, cursor);
                }
                int index = content.lastIndexOf("[");
                if (index != -1) {
                    temp = content.substring(index, cursor);
                    // For "hi[ee_01]" with the cursor at 9, "[" is found at 2 and "[ee_01]" is a
                    // known name, so 2..9 is deleted in one step. For "a]", only the "]" is
                    // removed.
                    if (EmoJiManager.getEmojiNameCopy().contains(temp)) {
                        editText.getEditableText().delete(index, cursor);
                    } else {
                        editText.getEditableText().delete(cursor - 1, cursor);
                    }
                } else {
                    editText.getEditableText().delete(cursor - 1, cursor);
                }

            } else {
                editText.getEditableText().delete(cursor - 1, cursor);
            }
        }
    }


    /**
     * 创建某一页的Emojis
     *
     * @param page 页码，从1开始
     * @return 该页的视图
     */
    public View createPage(int page) {
        List<String> pageEmojiNames = new ArrayList<>();
        View view = View.inflate(context, R.layout.emoji_container_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.eg_gridView);
        gv.setGravity(Gravity.CENTER_VERTICAL);

        // Pages are 1-based, so page 1 covers indices 0..19, and the last page takes whatever
        // remains. With the 6 current names, pageCount is 1 and page 1 takes 0..6.
        if (page == pageCount) {
            pageEmojiNames.addAll(emojis.subList((page - 1) * PAGE_SIZE, emojis.size()));
        } else {
            pageEmojiNames.addAll(emojis.subList((page - 1) * PAGE_SIZE, page * PAGE_SIZE));
        }
        // Every page ends with this entry, which the click handler routes to deletion instead of
        // insertion.
        pageEmojiNames.add("[删除]");

        final EmoJiGridAdapter adapter = new EmoJiGridAdapter(emojiType,context, page, pageEmojiNames);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String emoji = adapter.getItem(position);
                if (emoji != "[删除]") {
                    insertEmoji(emoji);
                } else {
                  deleteBeforeCursor();
                }
            }
        });

        return view;
    }

    /**
     * 创建Emojis的分页
     *
     * @return 所有分页的视图
     */
    public List<View> createPages() {
        List<View> pages = new ArrayList<>();

        int maxCount = emojis.size();
        // 6 names give ceil(0.3) = 1 page, 45 names give 3 pages, and an empty list gives 0 pages
        // and an empty result.
        pageCount = (int) Math.ceil(1.0f * maxCount / PAGE_SIZE);

        for (int i = 1; i <= pageCount; i++) {
            pages.add(createPage(i));
        }

        return pages;
    }
}
