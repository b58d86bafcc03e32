/*
 * Fills one emoji grid cell per name. The cell layout is inflated or reused, and the name is
 * looked up in the drawable map for this adapter's type to set the cell's image.
 */
package com.almefen.ex.flying.comments.data.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.almefen.ex.flying.R;

import java.util.List;

public class EmoJiGridAdapter extends ArrayAdapter<String> {

    /**
     * Selects the emoji set passed to EmoJiManager.getEmojiDrawables; every value currently yields
     * the same map.
     */
    private int type = 0;

    public EmoJiGridAdapter(int type,Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.type=type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View adapterLayout = convertView;
        // Inflates a new cell only when the grid offers no recycled one to reuse.
        if (adapterLayout == null) {
            adapterLayout = View.inflate(getContext(), R.layout.item_row_emoji, null);
        }

        ImageView iv = (ImageView) adapterLayout.findViewById(R.id.iv_emoji);

        String emoji = getItem(position);
        Integer resId = EmoJiManager.getEmojiDrawables(type).get(emoji);
        // Names without a drawable skip setting the image. "[删除]" has an entry in the map, so the
        // delete cell still gets its icon.
        if (resId != null) {
            Drawable drawable = getContext().getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
            iv.setImageResource(resId);
        }

        return adapterLayout;
    }
}
