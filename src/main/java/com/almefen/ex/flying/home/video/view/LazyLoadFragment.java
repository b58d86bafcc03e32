/*
 * Defers a page's first load until the page is both shown and has a view. The two flags record
 * each condition, and whichever of onViewCreated or setUserVisibleHint finds the other already
 * true calls dispatchFirstVisible.
 */
package com.almefen.ex.flying.home.video.view;

import android.os.Bundle;
import android.view.View;

import com.almefen.ex.flying.base.BaseFragment;

/**
 * A page fragment that loads its data only when the user first sees it: onFragmentFirstVisible
 * runs once, at the first moment the fragment is visible to the user and its view exists.
 */
public abstract class LazyLoadFragment extends BaseFragment {
    private boolean viewCreated = false;
    /**
     * Never reset, so onFragmentFirstVisible runs once per fragment instance, even if the view is
     * destroyed and created again.
     */
    private boolean firstVisibleDone = false;

    protected abstract void onFragmentFirstVisible();

    private void dispatchFirstVisible() {
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFragmentFirstVisible();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Covers a hint that was set to true before the view existed, when setUserVisibleHint
        // could not dispatch yet.
        if (getUserVisibleHint()) {
            dispatchFirstVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            dispatchFirstVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }
}
