/*
 * Connects SettingActivity's layout to its fields and click handlers. bind looks up each view by
 * id in the source, stores it in the activity's field and attaches a listener that calls the
 * matching method. unbind clears the stored fields. bind must run after the layout is set, because
 * each lookup is required and fails with the given description if the view is absent.
 */
package com.almefen.ex.flying.mine.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;

@SuppressWarnings("unchecked")
public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // The description string only names the field and method for the error raised when the id
        // is missing from the layout.
        view = finder.findRequiredView(source, R.id.rl_activity_mine_setting_clear_cache, "field 'rlActivityMineSettingClearCache' and method 'onRlActivityMineSettingClearCacheClicked'");
        target.rlActivityMineSettingClearCache = finder.castView(view, R.id.rl_activity_mine_setting_clear_cache, "field 'rlActivityMineSettingClearCache'");
        // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
        // handled, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRlActivityMineSettingClearCacheClicked();
            }
        });
        // The wifi_play row is stored as rlActivityMineSettingNotify and its clicks go to the
        // notification toggle; in the same way, data_play is wired to the night-mode field and
        // handler below.
        view = finder.findRequiredView(source, R.id.rl_activity_mine_setting_wifi_play, "field 'rlActivityMineSettingNotify' and method 'onRlActivityMineSettingNotifyClicked'");
        target.rlActivityMineSettingNotify = finder.castView(view, R.id.rl_activity_mine_setting_wifi_play, "field 'rlActivityMineSettingNotify'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRlActivityMineSettingNotifyClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_activity_mine_setting_data_play, "field 'rlActivityMineSettingNightMode' and method 'onRlActivityMineSettingNightModeClicked'");
        target.rlActivityMineSettingNightMode = finder.castView(view, R.id.rl_activity_mine_setting_data_play, "field 'rlActivityMineSettingNightMode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRlActivityMineSettingNightModeClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_activity_mine_setting_check_update, "field 'rlActivityMineSettingCheckUpdate' and method 'onRlActivityMineSettingCheckUpdateClicked'");
        target.rlActivityMineSettingCheckUpdate = finder.castView(view, R.id.rl_activity_mine_setting_check_update, "field 'rlActivityMineSettingCheckUpdate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRlActivityMineSettingCheckUpdateClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_activity_mine_setting_logout, "field 'tvActivityMineSettingLogout' and method 'onViewClicked'");
        target.tvActivityMineSettingLogout = finder.castView(view, R.id.tv_activity_mine_setting_logout, "field 'tvActivityMineSettingLogout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // This view is only stored and gets no listener, so the activity can hide it together with
        // the logout text.
        target.viewActivityMineSetting = finder.findRequiredView(source, R.id.view_activity_mine_setting, "field 'viewActivityMineSetting'");
        // The back image gets a click handler but no field, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.mine_set_iv_back, "method 'settingBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.settingBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // After these fields are nulled, any later use of them in the activity throws a
        // NullPointerException, so call unbind only once the views are no longer needed.
        target.rlActivityMineSettingClearCache = null;
        target.rlActivityMineSettingNotify = null;
        target.rlActivityMineSettingNightMode = null;
        target.rlActivityMineSettingCheckUpdate = null;
        target.tvActivityMineSettingLogout = null;
        target.viewActivityMineSetting = null;
    }
}
