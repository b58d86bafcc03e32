/*
 * Connects the edit-profile screen's layout to EditUserInfoActivity. bind looks up seven views by
 * id. It stores six of them, the editable profile rows, in the activity's fields. It gives every
 * one of the seven a click listener that forwards to the activity's single click method, which
 * tells them apart by view id. unbind clears the six stored fields again.
 */
package com.almefen.ex.flying.mine.edituser;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.mine.widget.MenuItemView;

/**
 * T may be EditUserInfoActivity or a subclass, so the package-visible row fields and the public
 * click method can be reached directly.
 */
public class EditUserInfoActivity$$ViewBinder<T extends EditUserInfoActivity> implements ButterKnife.ViewBinder<T>
{

    /**
     * Each lookup uses findRequiredView, so a missing id stops binding at that view, with the
     * description string naming the field and method that needed it. Each row view is cast and
     * stored before its listener is attached.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each view only needs to be held until its
        // listener is set.
        View view;
        view = (View) finder.findRequiredView(source, R.id.activity_mine_edit_user_info_head_sculpture_miv, "field 'editUserInfoHeadSculptureView' and method 'click'");
        target.editUserInfoHeadSculptureView = (MenuItemView) finder.castView(view, R.id.activity_mine_edit_user_info_head_sculpture_miv, "field 'editUserInfoHeadSculptureView'");
        // ButterKnife's debouncing listener drops a tap that arrives right after another, so a
        // quick double tap does not open the same dialog or activity twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.activity_mine_edit_user_info_nickname_miv, "field 'editUserInfoNickNameView' and method 'click'");
        target.editUserInfoNickNameView = (MenuItemView) finder.castView(view, R.id.activity_mine_edit_user_info_nickname_miv, "field 'editUserInfoNickNameView'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.activity_mine_edit_user_info_signature_miv, "field 'editUserInfoSinatureView' and method 'click'");
        target.editUserInfoSinatureView = (MenuItemView) finder.castView(view, R.id.activity_mine_edit_user_info_signature_miv, "field 'editUserInfoSinatureView'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.activity_mine_edit_user_info_sex_miv, "field 'editUserInfoSexView' and method 'click'");
        target.editUserInfoSexView = (MenuItemView) finder.castView(view, R.id.activity_mine_edit_user_info_sex_miv, "field 'editUserInfoSexView'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.activity_mine_edit_user_info_birth_miv, "field 'editUserInfoBirthView' and method 'click'");
        target.editUserInfoBirthView = (MenuItemView) finder.castView(view, R.id.activity_mine_edit_user_info_birth_miv, "field 'editUserInfoBirthView'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.activity_mine_edit_user_info_area_miv, "field 'editUserInfoAreaView' and method 'click'");
        target.editUserInfoAreaView = (MenuItemView) finder.castView(view, R.id.activity_mine_edit_user_info_area_miv, "field 'editUserInfoAreaView'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        // The back arrow is bound only for its click and has no field, so unbind has nothing to
        // clear for it.
        view = (View) finder.findRequiredView(source, R.id.mine_edit_user_iv_back, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.editUserInfoHeadSculptureView = null;
        target.editUserInfoNickNameView = null;
        target.editUserInfoSinatureView = null;
        target.editUserInfoSexView = null;
        target.editUserInfoBirthView = null;
        target.editUserInfoAreaView = null;
    }
}
