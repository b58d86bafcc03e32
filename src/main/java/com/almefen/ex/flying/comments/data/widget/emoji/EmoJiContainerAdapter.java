/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each position's view is added to the
 * pager on instantiate and removed on destroy, and the view itself is the key object, so pages are
 * reused rather than rebuilt.
 */
package com.almefen.ex.flying.comments.data.widget.emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class EmoJiContainerAdapter extends PagerAdapter {

    private List<View> pages;
    public EmoJiContainerAdapter(List<View> pages) {
        this.pages=pages;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position));
        // Returning the view itself as the key is what lets isViewFromObject match pages by
        // identity.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
       return view == object;
    }
}
