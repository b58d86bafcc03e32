/*
 * Shows one video list page per category in a ViewPager with a TabLayout, plus a search box and a
 * mall entry. onCreateView inflates the layout and finds the views. setupViews must run after that
 * and after the category list has loaded, since it builds the pager adapter from CategoryManager's
 * cached categories. The adapter creates pages on demand and keeps them in fragments by position;
 * page selection, resume and forwardIntent use that list to reach the current page. Each time a
 * category is shown, its click count in ClickCountStore goes up by one.
 */
package com.almefen.ex.flying.home.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseFragment;
import com.almefen.ex.flying.home.category.CategoryManager;
import com.almefen.ex.flying.home.category.data.CategoryBean;
import com.almefen.ex.flying.search.SearchActivity;
import com.almefen.ex.flying.search.SearchDelegate;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.ClickCountStore;
import com.almefen.ex.flying.util.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends BaseFragment {
    /**
     * Pages indexed by pager position; positions not yet created hold null.
     */
    private List<VideoListFragment> fragments;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CategoryFragmentPagerAdapter pagerAdapter;
    private View rootView;
    /**
     * The cached list from CategoryManager, read in setupViews; its size also fixes the adapter's
     * page count.
     */
    private List<CategoryBean> categories;
    private final int maxTabs = 6;
    private ArrayList<String> searchKeywords;
    private LinearLayout searchLayout;

    /**
     * True once onCreateView has found the views that setupViews works with.
     */
    public boolean viewsInitialized = false;
    private TextView searchTextView;
    private TextView mallTextView;
    /**
     * Index of the selected page; it starts at 0 because the pager opens on its first page.
     */
    private int currentPosition = 0;


    public VideosFragment() {
        fragments = new ArrayList<>();
    }


    /**
     * Posts to the tab layout so the tab views exist first, then sets each tab's width to its text
     * width and spreads margin px around the tabs. For example, margin 60 with three tabs gives
     * 60|30, 30|30 and 30|60, so neighbouring tabs sit 60 apart, the same as the gap at each edge.
     */
    public static void setTabMargins(final TabLayout tabLayout, final int margin) {
        tabLayout.post(new Runnable() {

            @Override

            public void run() {

                try {

                    // The first child of a TabLayout is the strip that holds one view per tab.
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {

                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView字段  

                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");

                        // The text view comes from the tab view's private mTextView field; if that
                        // field is missing, NoSuchFieldException ends the loop and the remaining
                        // tabs keep their layout.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度  

                        int width = 0;

                        int height = 0;

                        width = mTextView.getWidth();

                        height = mTextView.getHeight();

                        // Width 0 means the text has not been laid out yet; measure(0, 0) passes
                        // UNSPECIFIED specs, so the measured width is the text's natural width.
                        if (width == 0) {

                            mTextView.measure(0, 0);

                            width = mTextView.getMeasuredWidth();

                        }

                        //设置tab左右间距 margin是px值  

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();

                        params.width = width;
                        // The first and last tabs get the full margin on their outer side and
                        // every other side gets half, so two halves meet between neighbouring
                        // tabs.
                        if (i == 0) {
                            params.leftMargin = margin;
                        } else {
                            params.leftMargin = margin / 2;

                        }
                        if (i == mTabStrip.getChildCount() - 1) {
                            params.rightMargin = margin;
                        } else {
                            params.rightMargin = margin / 2;
                        }

                        params.topMargin = 0;

                        tabView.setLayoutParams(params);

                        tabView.invalidate();

                    }

                } catch (NoSuchFieldException e) {

                    e.printStackTrace();

                } catch (IllegalAccessException e) {

                    e.printStackTrace();

                }

            }

        });

    }

    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_video_viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.fragment_video_tabLayout);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.fragment_video_search_ll);
        searchTextView = (TextView) rootView.findViewById(R.id.main_search_frame_tv);
        mallTextView = (TextView) rootView.findViewById(R.id.tv_enter_mall);
        viewsInitialized = true;
    }

    public void forwardIntent(Intent data) {
        // Only a position inside the list is used, so an Intent that arrives before the adapter
        // has made any page is dropped.
        if (currentPosition < fragments.size()) {
            fragments.get(currentPosition).onShareResult(data);
        }
    }

    public void setupViews() {
        // Comes from the repository's shared cache, so categories must have loaded before this
        // runs.
        categories = CategoryManager.getInstance().getCategories();

        pagerAdapter = new CategoryFragmentPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one attached, so nearby swipes do
        // not rebuild their lists.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // 20 dp converted to px, applied once the tabs exist.
        setTabMargins(tabLayout, CommonUtils.dipToPx(20));
        SearchDelegate.getInstance().loadKeywords(new SearchDelegate.Callback() {
            @Override
            public void onKeywordsLoaded(List<String> keywords) {
                if (keywords != null && keywords.size() > 0) {
                    // Kept as an ArrayList because the search click passes it on with
                    // putStringArrayListExtra; the box shows the first keyword after the
                    // search_keywords prefix.
                    searchKeywords = (ArrayList<String>) keywords;
                    searchTextView.setText(getString(R.string.search_keywords) + keywords.get(0));
                }
            }

            @Override
            public void onError(int errorCode, String error) {
            }
        });


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection counts one click for that category. fragments is indexed by
                // position; the pages live in this fragment's own manager, so getItem makes each
                // page shown here and stores it at its own position.
                currentPosition = position;

                // Reads the stored count and writes it back one higher, e.g. 4 becomes 5.
                ClickCountStore.getInstance().setCategoryClickCount(categories.get(position).getId(), ClickCountStore.getInstance().getCategoryClickCount(categories.get(position).getId()) + 1);
                fragments.get(position).initUserAction();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener reports only later selections, so the first category, shown when the pager
        // opens, is counted here once.
        if (categories != null && categories.size() > 0)
            ClickCountStore.getInstance().setCategoryClickCount(categories.get(0).getId(), ClickCountStore.getInstance().getCategoryClickCount(categories.get(0).getId()) + 1);


        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                // searchKeywords stays null until keywords arrive, so an early click opens search
                // without them.
                intent.putStringArrayListExtra("keywords", searchKeywords);
                startActivity(intent);
            }
        });

        mallTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPointCenter(getContext());

            }
        });
    }

    public void onShow() {
    }

    public void onHide() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_videos, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Repeats the selection work for the current page on each resume; before the adapter
            // has made any page, fragments is empty, and the exception is ignored so resume
            // carries on.
            fragments.get(currentPosition).initUserAction();
        } catch (Exception e) {

        }
    }

    public class CategoryFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed when the adapter is built, so the number of pages matches the category count at
         * setupViews time.
         */
        public final int pageCount = categories.size();
        private Context context;

        public CategoryFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * FragmentPagerAdapter calls this only when it has no fragment for the position. Each
         * newly created page is stored in fragments at its position.
         */
        @Override
        public Fragment getItem(int position) {
            VideoListFragment videoListFragment = VideoListFragment.newInstance(categories.get(position).getId());
            // Pads with null so set works when positions arrive out of order, e.g. position 2 on
            // an empty list adds three nulls and then fills index 2.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, videoListFragment);
            fragments.get(0).initUserAction();
            return videoListFragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the category names, in the same order as the pages.
            return categories.get(position).getName();
        }
    }
}
