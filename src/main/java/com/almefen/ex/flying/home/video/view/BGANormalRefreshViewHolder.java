package com.almefen.ex.flying.home.video.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Header of a BGARefreshLayout: one line of text that shows the pull, release and refreshing
 * states. The lists load more through their adapters, so loadingMoreEnabled is not used.
 */
public class BGANormalRefreshViewHolder {
    private Context context;
    private TextView headerView;
    private String pullDownRefreshText;
    private String releaseRefreshText;
    private String refreshingText;
    private int backgroundColorRes;

    public BGANormalRefreshViewHolder(Context context, boolean loadingMoreEnabled) {
        this.context = context;
    }

    public void setPullDownRefreshText(String pullDownRefreshText) {
        this.pullDownRefreshText = pullDownRefreshText;
    }

    public void setReleaseRefreshText(String releaseRefreshText) {
        this.releaseRefreshText = releaseRefreshText;
    }

    public void setRefreshingText(String refreshingText) {
        this.refreshingText = refreshingText;
    }

    public void setBackgroundColorRes(int backgroundColorRes) {
        this.backgroundColorRes = backgroundColorRes;
        if (headerView != null) {
            headerView.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
        }
    }

    View getRefreshHeaderView() {
        if (headerView == null) {
            headerView = new TextView(context);
            headerView.setGravity(Gravity.CENTER);
            headerView.setText(pullDownRefreshText);
            if (backgroundColorRes != 0) {
                headerView.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
            }
        }
        return headerView;
    }

    void changeToPullDown() {
        getRefreshHeaderView();
        headerView.setText(pullDownRefreshText);
    }

    void changeToReleaseRefresh() {
        getRefreshHeaderView();
        headerView.setText(releaseRefreshText);
    }

    void changeToRefreshing() {
        getRefreshHeaderView();
        headerView.setText(refreshingText);
    }
}
