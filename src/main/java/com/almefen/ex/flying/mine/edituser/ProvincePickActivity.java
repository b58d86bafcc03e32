/*
 * Lists provinces from CityDataManager. Tapping one opens CityPickActivity with the province's
 * name and id. When that screen returns a chosen result, this screen passes the same Intent back
 * to its own caller and closes.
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

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.mine.edituser.data.CityDataManager;
import com.almefen.ex.flying.mine.edituser.data.CityInfoBean;
import com.almefen.ex.flying.mine.edituser.data.CityListAdapter;

import java.util.List;

public class ProvincePickActivity extends BaseActivity {
	@Bind(R.id.province_city_pick_recycler_view) RecyclerView mCityRecyclerView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 如果城市已经选中
		if (resultCode != RESULT_CANCELED && data != null) {
			// The child's Intent is forwarded unchanged under result code 1, not RESULT_OK (-1).
			// requestCode is not checked, so any non-cancelled result that carries data ends this
			// screen.
			setResult(1, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province_pick);
		ButterKnife.bind(this);

		initTopBar("选择地区");

		mCityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mCityRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

		loadProvinces();
	}

	private void loadProvinces() {
		final List<CityInfoBean> provinces = CityDataManager.getInstance().getProvinces(ProvincePickActivity.this);
		// A null list leaves the recycler view without an adapter, so nothing is listed.
		if (provinces != null) {
			CityListAdapter adapter = new CityListAdapter(this, provinces, true);
			mCityRecyclerView.setAdapter(adapter);
			adapter.setOnItemClickListener(new CityListAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					// Indexes the same list the adapter was built from, so the reported position
					// matches the tapped row.
					CityInfoBean province = provinces.get(position);
					Intent intent = new Intent(ProvincePickActivity.this, CityPickActivity.class);
					intent.putExtra("proName", province.getName());
					intent.putExtra("proId", province.getId());
					startActivityForResult(intent, 0);
				}
			});
		}
	}
}
