package com.almefen.ex.flying.home.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh container around one content view (the video list). Once a Delegate and a
 * header (BGANormalRefreshViewHolder) are set, pulling the content down while it is at its top shows the
 * header; releasing past the header height starts a refresh and tells the Delegate, and
 * endRefreshing hides the header again.
 */
public class BGARefreshLayout extends LinearLayout {
    private Delegate delegate;
    private BGANormalRefreshViewHolder refreshViewHolder;
    private View headerView;
    private int headerHeight;
    private int touchSlop;
    private float downY;
    private boolean pulling = false;
    private boolean refreshing = false;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The header is put above the content with no height until a pull shows it.
     */
    public void setRefreshViewHolder(BGANormalRefreshViewHolder refreshViewHolder) {
        this.refreshViewHolder = refreshViewHolder;
        headerView = refreshViewHolder.getRefreshHeaderView();
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Shows the header in its refreshing state and tells the Delegate. Does nothing while a
     * refresh is already running, so the Delegate may call it from onRefreshBegin.
     */
    public void beginRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        refreshViewHolder.changeToRefreshing();
        setHeaderHeight(headerHeight);
        delegate.onRefreshBegin(this);
    }

    public void endRefreshing() {
        refreshing = false;
        if (refreshViewHolder != null) {
            refreshViewHolder.changeToPullDown();
        }
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        if (headerView == null) {
            return;
        }
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = getContentView();
        return delegate != null && refreshViewHolder != null && !refreshing
                && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (canPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!pulling && canPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                }
                if (pulling) {
                    // The header follows half the finger's travel, up to twice its own height.
                    int height = (int) Math.max(0, (ev.getY() - downY) / 2);
                    setHeaderHeight(Math.min(height, headerHeight * 2));
                    if (height >= headerHeight) {
                        refreshViewHolder.changeToReleaseRefresh();
                    } else {
                        refreshViewHolder.changeToPullDown();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && (ev.getY() - downY) / 2 >= headerHeight) {
                        beginRefreshing();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface Delegate {
        void onRefreshBegin(BGARefreshLayout refreshLayout);

        boolean onCanLoadMore(BGARefreshLayout refreshLayout);
    }
}
