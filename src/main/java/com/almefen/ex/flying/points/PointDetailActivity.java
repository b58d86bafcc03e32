/*
 * Shows the user's point balance and a paged list of point-detail entries. onCreate binds the
 * views and calls refreshContent, which either shows the network-error panel or builds the list
 * through setupList. Tapping the error panel runs refreshContent again. loadNextPage fetches pages
 * through PointRepository, both for the first page and whenever the adapter asks for more.
 * DetailLoadCallback appends each result to details and tells the adapter whether loading can
 * continue. The details list survives retries, while setupList creates a new adapter each time it
 * runs.
 */
package com.almefen.ex.flying.points;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

public class PointDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @Bind(R.id.tv_my_points)
    TextView pointsView;
    @Bind(R.id.tv_no_detail)
    TextView noDetailView;
    @Bind(R.id.rv_points_detail)
    RecyclerView recyclerView;
    @Bind(R.id.ll_common)
    LinearLayout llCommon;
    @Bind(R.id.ll_net_error)
    LinearLayout llNetError;

    /**
     * Holds the entries from all loaded pages; the id of its last element is the cursor for the
     * next request.
     */
    private List<PointDetailBean> details;
    private final int pageSize = 10;
    DetailAdapter adapter;

    private void refreshContent() {
        // 0 means there is no network connection
        if (NetworkManager.getInstance().getNetworkType(this) == 0) {
            llCommon.setVisibility(View.GONE);
            llNetError.setVisibility(View.VISIBLE);
        } else {
            llCommon.setVisibility(View.VISIBLE);
            llNetError.setVisibility(View.GONE);
            setupList();
        }
    }

    private void setupList() {
        UserBean user = LoginDelegate.getInstance().loadUser();
        if (user != null) {
            // Concatenating with an empty string turns the points value into text; when no user is
            // stored, the balance view keeps its previous text.
            this.pointsView.setText(user.getPoints() + "");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Keeping an existing list means a retry after a network error reuses entries already
        // loaded instead of starting from nothing.
        if (this.details == null) {
            details = new ArrayList<>();
        }
        this.adapter = new DetailAdapter(this, this.details);
        recyclerView.setAdapter(this.adapter);
        // Registering this activity makes the adapter call onLoadMoreRequested when the list
        // scrolls near its end.
        this.adapter.setOnLoadMoreListener(this, recyclerView);
        loadNextPage();
    }

    private void loadNextPage() {
        // A cursor of 0 requests the first page; otherwise the last entry's id is sent. For
        // example, after ten entries ending with id 57, the next call is loadDetails(57, 10, ...).
        long maxId = 0;
        if (details != null) {
            if (details.size() > 0) {
                maxId = details.get(details.size() - 1).getId();
            }
        }
        PointRepository.getInstance().loadDetails(maxId, pageSize, new DetailLoadCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_detail);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        // Views must be bound before refreshContent touches llCommon and llNetError, or those
        // fields are still null.
        ButterKnife.bind(this);
        initTopBar(getString(R.string.points_detail));
        refreshContent();
    }

    @Override
    public void onLoadMoreRequested() {
        loadNextPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page start and end are keyed by the class name, so the pair recorded in onResume and
        // onPause refers to the same page.
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageEnd(this.getClass().getName());
            MobclickAgent.onPause(this);
        }

    }

    @Override
    protected void onResume() {
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageStart(this.getClass().getName());
            MobclickAgent.onResume(this);
        }
        super.onResume();
    }

    @OnClick(R.id.ll_net_error)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_net_error: {
                refreshContent();
                break;
            }
            default: {
                break;
            }
        }
    }

    class DetailLoadCallback implements PointRepository.DetailCallback {

        /**
         * A failed page is reported to the adapter, so its load-more stops waiting.
         */
        @Override
        public void onError(int code, String msg) {
            adapter.loadMoreFail();
        }

        @Override
        public void onDetailsLoaded(List<PointDetailBean> details) {
            // A non-empty page lets the adapter accept further load-more requests; an empty page
            // marks the end, so scrolling stops triggering loads.
            if (details.size() > 0) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
            // The empty placeholder appears only when nothing was loaded before and this page is
            // also empty; an empty later page leaves the shown list untouched.
            if (PointDetailActivity.this.details.size() == 0
                    && details.size() == 0) {
                noDetailView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                PointDetailActivity.this.details.addAll(details);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
