/*
 * Lists the user's point-exchange records page by page and opens a tapped record's link in
 * LoadAdsActivity. onCreate binds the views and calls refreshContent, which shows the
 * network-error panel when offline or otherwise builds the list through setupList. loadNextPage
 * requests pages from PointRepository at start and on each load-more request from the adapter.
 * RecordsLoadCallback appends the results to records and updates the adapter's load-more state.
 */
package com.almefen.ex.flying.points;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.login.LoadAdsActivity;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.points.adapter.ExchangeRecordsAdapter;
import com.almefen.ex.flying.points.data.bean.PointRecordsBean;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class PointExchangeRecordActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @Bind(R.id.rv_records)
    RecyclerView recyclerView;
    @Bind(R.id.ll_common)
    LinearLayout llCommon;
    @Bind(R.id.ll_net_error)
    LinearLayout llNetError;

    /**
     * Holds the entries from all loaded pages; the id of the last element serves as the cursor for
     * the next page.
     */
    private List<PointRecordsBean> records;
    private final int pageSize = 10;
    ExchangeRecordsAdapter adapter;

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

    private void openUrl(String url, String title) {
        Intent intent = new Intent(this, LoadAdsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (this.records == null) {
            records = new ArrayList<>();
        }
        adapter = new ExchangeRecordsAdapter(this, records);
        // A tapped record hands over its url and content, and openUrl uses the content as the
        // title of the opened page.
        adapter.setOnRecordClickListener(new ExchangeRecordsAdapter.OnRecordClickListener() {
            @Override
            public void onRecordClick(String url, String content) {
                openUrl(url, content);
            }
        });
        recyclerView.setAdapter(adapter);
        // The activity receives onLoadMoreRequested as the list nears its end, which calls
        // loadNextPage with the current cursor.
        adapter.setOnLoadMoreListener(this, recyclerView);
        loadNextPage();
    }

    private void loadNextPage() {
        // With no records the cursor stays 0, which requests the first page. After a page whose
        // last record has id 120, the next call is loadRecords(120, 10, ...).
        long maxId = 0;
        if (records != null) {
            if (records.size() > 0) {
                maxId = records.get(records.size() - 1).getId();
            }
        }
        PointRepository.getInstance().loadRecords(maxId, pageSize, new RecordsLoadCallback());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_exchange_record);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        ButterKnife.bind(this);
        initTopBar(getString(R.string.points_change_history));
        refreshContent();
    }

    @Override
    public void onLoadMoreRequested() {
        loadNextPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics are recorded only when enabled; both the page-end and page-start calls use the
        // class name, so onPause and onResume report the same page.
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

    class RecordsLoadCallback implements PointRepository.RecordsCallback {

        @Override
        public void onError(int code, String msg) {

        }

        @Override
        public void onRecordsLoaded(List<PointRecordsBean> records) {
            // A non-empty page keeps load-more active; an empty page tells the adapter there is no
            // more data.
            if (records.size() > 0) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
            // When the very first page is empty, the list is hidden and nothing is appended; later
            // empty pages only end loading.
            if (PointExchangeRecordActivity.this.records.size() == 0
                    && records.size() == 0) {
                recyclerView.setVisibility(View.GONE);
            } else {
                PointExchangeRecordActivity.this.records.addAll(records);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
