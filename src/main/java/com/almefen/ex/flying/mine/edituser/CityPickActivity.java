/*
 * Shows the cities of one province, passed in by intent extras, as a vertical list with dividers.
 * Tapping a city sends the province name joined to the city name back to the caller as an activity
 * result and closes the screen. Page and session analytics start in onResume and end in onPause,
 * but only when analytics are enabled.
 */
package com.almefen.ex.flying.mine.edituser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.mine.edituser.data.CityDataManager;
import com.almefen.ex.flying.mine.edituser.data.CityInfoBean;
import com.almefen.ex.flying.mine.edituser.data.CityListAdapter;
import com.almefen.ex.flying.util.AppEnvironment;

import java.util.List;

/**
 * des:城市选择界面
 */
public class CityPickActivity extends BaseActivity {

    private String provinceName;
    private String provinceId;
    @Bind(R.id.province_city_pick_recycler_view)
    RecyclerView mCityRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_pick);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Both extras are read as strings: provinceId selects which cities load, and provinceName
        // titles the bar and prefixes the result.
        provinceName = intent.getStringExtra("proName");
        provinceId = intent.getStringExtra("proId");
        initTopBar(provinceName);
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mCityRecyclerView.addItemDecoration(divider);
        loadCities();
    }

    private void loadCities() {
        final List<CityInfoBean> cities = CityDataManager.getInstance().getCities(this, provinceId);
        // If the data manager returns null, no adapter is attached and the list stays empty with
        // no message shown.
        if (cities != null) {
            CityListAdapter adapter = new CityListAdapter(this, cities, false);
            mCityRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new CityListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The click position indexes the same list the adapter was built from, which
                    // is why cities is final and captured here.
                    CityInfoBean bean = cities.get(position);
                    Intent mIntent = new Intent();
                    // The result is a plain concatenation with no separator; for example, province
                    // "X" and city "Y" give "XY".
                    mIntent.putExtra("data", provinceName + bean.getName());
                    // Result code 1 is passed rather than RESULT_OK (-1), so the caller must check
                    // for 1.
                    setResult(1, mIntent);
                    CityPickActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When analytics are disabled these calls are skipped. The page name uses the same string
        // resource as onResume so that the start and end events pair up.
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageEnd(getString(R.string.mine_setting_edit_user_area));
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            //友盟统计
            MobclickAgent.onPageStart(getString(R.string.mine_setting_edit_user_area));
            MobclickAgent.onResume(this);
        }
    }
}
