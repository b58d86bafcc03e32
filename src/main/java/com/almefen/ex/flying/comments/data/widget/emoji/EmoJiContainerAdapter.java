package com.almefen.ex.flying.comments.data.widget.emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pager over prebuilt emoji pages. Each page view is also its own key object.
 */
public class EmoJiContainerAdapter extends PagerAdapter {

    private List<View> pages;
    public EmoJiContainerAdapter(List<View> pages) {
        this.pages=pages;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView(pages.get(arg1));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView(pages.get(arg1));
        return pages.get(arg1);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
       // This works because instantiateItem returns the same view it added.
       return arg0 == arg1;
    }
}
