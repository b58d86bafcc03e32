/*
 * Shows CategoryBean names as clickable menu rows for BaseQuickAdapter. convert hands each row to
 * bind, which writes the name into child_menu_tv and sets a click handler on child_menu_ll that
 * passes that row's item to the listener field.
 */
package com.almefen.ex.flying.home.video.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.home.category.data.CategoryBean;

public class ChildMenuAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {

    private OnMenuClickListener listener;

    public interface OnMenuClickListener {
        void onMenuClick(CategoryBean bean);
    }

    protected ChildMenuAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryBean item) {
        bind(helper, item);
    }

    protected void bind(BaseViewHolder holder, CategoryBean item) {
        holder.setText(R.id.child_menu_tv, item.getName());
        LinearLayout menuLayout = holder.getView(R.id.child_menu_ll);
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so a click made while it is still null does
                // nothing.
                if (null != listener) {
                    listener.onMenuClick(item);
                }
            }
        });
    }
}
