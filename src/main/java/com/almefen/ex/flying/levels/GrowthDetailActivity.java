/*
 * Shows the user's growth value and a paged list of growth entries. onCreate sets the layout,
 * binds the views and calls refreshState. With no connection, refreshState shows a network error
 * panel; otherwise it builds the list through refreshView. loadDetails fills the list in pages of
 * ten, both on first show and whenever the adapter asks for more. DetailListCallback appends each
 * page to the shared details list and tells the adapter whether more may follow. Analytics page
 * tracking runs in onResume and onPause when it is enabled.
 */
package com.almefen.ex.flying.levels;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.levels.adapter.DetailAdapter;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.points.data.bean.PointDetailBean;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class GrowthDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @Bind(R.id.tv_my_growth)
    TextView growthView;

    @Bind(R.id.tv_no_detail)
    TextView noDetailView;

    @Bind(R.id.growth_detail_recycler_view)
    RecyclerView growthDetailRecyclerView;

    @Bind(R.id.ll_common)
    LinearLayout llCommon;

    @Bind(R.id.ll_net_error)
    LinearLayout llNetError;

    private final int pageSize = 10;

    private List<PointDetailBean> details;

    DetailAdapter adapter;

    private void refreshState() {
        // A network type of 0 is treated as no connection, and in that case the list is neither
        // built nor loaded.
        if (NetworkManager.getInstance().getNetworkType(this) == 0) {
            llCommon.setVisibility(View.GONE);
            llNetError.setVisibility(View.VISIBLE);
        } else {
            llCommon.setVisibility(View.VISIBLE);
            llNetError.setVisibility(View.GONE);
            refreshView();
        }

    }
    private void refreshView() {
        UserBean bean = LoginDelegate.getInstance().loadUser();
        if (bean != null) {
            Log.e(activityTag, "refreshView: "+bean.getUserName() );
            growthView.setText(bean.getGrowth()+"");
        }
        growthDetailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // An existing list is kept, so entries already loaded stay when the adapter is rebuilt and
        // the next page continues after them.
        if (details == null)
            details = new ArrayList<>();
        adapter = new DetailAdapter(this,details);
        growthDetailRecyclerView.setAdapter(adapter);
        // The adapter calls onLoadMoreRequested as the list nears its end, and that fetches the
        // next page.
        adapter.setOnLoadMoreListener(this,growthDetailRecyclerView);
        loadDetails();
    }
    private void loadDetails(){
        // page from the id of the last loaded entry
        long id;
        // With no entries the cursor is 0. With ten loaded entries whose last id is 57, the next
        // call passes 57 and a page size of 10.
        if (details != null && details.size() > 0)
            id = details.get(details.size()-1).getId();
        else id = 0;
        LevelManager.getInstance().loadGrowthDetails(id, pageSize, new DetailListCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_detail);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        ButterKnife.bind(this);
        initTopBar(getString(R.string.level_detail));
        refreshState();
    }

    @Override
    public void onLoadMoreRequested() {
        loadDetails();
    }

    class DetailListCallback implements LevelManager.PointDetailCallback{

        @Override
        public void onError(int code, String msg) {
            adapter.loadMoreFail();
        }

        @Override
        public void onSuccess(List<PointDetailBean> detailBeen) {
            // A non-empty page lets the adapter offer more, while an empty page ends paging.
            if (detailBeen.size() > 0)
                adapter.loadMoreComplete();
            else adapter.loadMoreEnd();
            // The empty message replaces the list only when nothing was loaded before and this
            // page is empty too. A later empty page leaves the existing entries shown.
            if (details.size() == 0 && detailBeen.size() == 0) {
                noDetailView.setVisibility(View.VISIBLE);
                growthDetailRecyclerView.setVisibility(View.GONE);
            } else {
                details.addAll(detailBeen);
                adapter.notifyDataSetChanged();
            }
        }
    }




    @Override
    protected void onResume() {
        if(AppEnvironment.isAnalyticsEnabled(this)){
            MobclickAgent.onPageStart(getClass().getName());
            MobclickAgent.onResume(this);
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageEnd(getClass().getName());
            MobclickAgent.onPause(this);
        }
    }
}
