/*
 * Pairs a page start with a session resume, and a page end with a session pause, both keyed by the
 * fragment's class name. Callers invoke resumeStatistics and pauseStatistics in matching pairs.
 */
package com.almefen.ex.flying.base;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

    /**
     * 暂停统计页面
     */
    public void pauseStatistics() {
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(getContext());
    }

    /**
     * 重启/统计
     */
    public void resumeStatistics(int type) {
        // 统计页面
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(getContext());
    }
}
