/*
 * Binds growth-detail records to rows of a list layout for the quick-adapter base class: convert
 * casts each item to PointDetailBean, and bindDetail fills in the name, formatted date and signed
 * value. The row count is taken from the list given to the constructor.
 */
package com.almefen.ex.flying.levels.adapter;

import android.content.Context;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.points.data.bean.PointDetailBean;
import com.almefen.ex.flying.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailAdapter extends BaseQuickAdapter {

    List<PointDetailBean> details = new ArrayList<>();
    Context context;

    public DetailAdapter(Context context, List<PointDetailBean> data) {
        super(R.layout.growth_detail_adapter_item, data);
        this.details = data;
        this.context = context;
    }

    protected void bindDetail(BaseViewHolder helper, PointDetailBean item) {
        helper.setText(R.id.tv_growth_name, item.getName());

        // getDate is scaled by 1000 before formatting, e.g. 1500000000 becomes 1500000000000; the
        // 1000L literal makes the product a long, so it cannot overflow int.
        String creationDate = DateUtils.formatDateTime(1000L * item.getDate());
        helper.setText(R.id.tv_growth_date, creationDate);
        // Positive values get a "+" prefix in black. Zero and negatives are shown as they are, in
        // red, and a negative keeps its own minus sign, e.g. -3 shows as "-3".
        if (item.getValue() > 0) {
            helper.setText(R.id.tv_growth_value, "+" + item.getValue());
            helper.setTextColor(R.id.tv_growth_value, Color.BLACK);
        } else {
            helper.setText(R.id.tv_growth_value, "" + item.getValue());
            helper.setTextColor(R.id.tv_growth_value, Color.parseColor("#FF4741"));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDetail(helper, (PointDetailBean)item);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }
}
