/*
 * Shows a full-screen onboarding carousel of four bundled images in a ViewPager with a depth
 * transition. The adapter builds each page view on demand from the image array. On the last page
 * an enter button, and on the earlier pages a skip button, open the main screen and finish this
 * activity. onCreate must set the layout and bind views before setupViewPager, which uses the
 * bound pager.
 */
package com.almefen.ex.flying.guide;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.ImageLoader;

public class GuideActivity extends BaseActivity {

    /**
     * The page count and order come from this array; the last entry is the page that gets the
     * enter button.
     */
    private int[] guideImageIds = {R.drawable.boot_img_one, R.drawable.boot_img_two, R.drawable.boot_img_three, R.drawable.boot_img_four};
    @Bind(R.id.vp_guide)
    ViewPager mViewPager;


    /**
     * The page view itself serves as the key object, so isViewFromObject compares identity and
     * destroyItem removes that same view.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return guideImageIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; the view is attached to the container by hand before
            // being returned.
            View rootView = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guide_pager, null);
            ImageView ivGuide = (ImageView) rootView.findViewById(R.id.iv_guide);
            ImageLoader.loadImage(GuideActivity.this, ivGuide, guideImageIds[position]);
            // The last page shows the enter button, the others the skip button
            TextView tvEnter;
            // With four images, position 3 gives 3 + 1 == 4 and shows the enter button, while
            // positions 0 to 2 show the skip button.
            if (position + 1 == guideImageIds.length) {
                tvEnter = (TextView) rootView.findViewById(R.id.tv_guide_enter);
            } else {
                tvEnter = (TextView) rootView.findViewById(R.id.tv_guide_skip);
            }
            // If the layout lacks the chosen button id, the page just has no exit button.
            if (tvEnter != null) {
                tvEnter.setVisibility(View.VISIBLE);
                tvEnter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.startActivity(GuideActivity.this, MainActivity.class);
                        // Finishing removes the guide from the back stack, so pressing back in the
                        // main screen does not return here.
                        finish();
                    }
                });
            }
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            container.removeView((View) o);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the guide is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        // Must run after setContentView and before setupViewPager, which dereferences mViewPager.
        ButterKnife.bind(this);
        setupViewPager();
    }


    /**
     * Empty hook that setupViewPager calls before creating the adapter.
     */
    protected void initData() {

    }

    protected void setupViewPager() {
        initData();
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        // Passing true reverses the drawing order so the page sliding in from the left is drawn
        // over the page that DepthPageTransformer shrinks and fades.
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.setAdapter(adapter);
        // The listener only prints the selected position and scroll state; it takes no part in
        // navigation.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("position:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                System.out.println("state:" + state);
            }
        });
    }

}
