/*
 * Binds a list of points records into rows of a recycler list. The base quick adapter calls
 * convert for each row, which casts the item and hands it to bindRecord to fill in the title, the
 * formatted timestamp and the logo image. A caller can register a click listener that receives the
 * record's detail URL and title when the row is tapped. The row count comes from the list given to
 * the constructor.
 */
package com.almefen.ex.flying.points.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.points.data.bean.PointRecordsBean;
import com.almefen.ex.flying.util.DateUtils;
import com.almefen.ex.flying.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRecordsAdapter extends BaseQuickAdapter {

    List<PointRecordsBean> records = new ArrayList<>();
    Context context;

    public ExchangeRecordsAdapter(Context context, List<PointRecordsBean> records) {
        super(R.layout.records_detail_adapter_item, records);
        this.records = records;
        this.context = context;
    }

    public interface OnRecordClickListener {
        void onRecordClick(String url, String title);
    }

    private OnRecordClickListener listener;

    /**
     * The click handler is attached only if a listener is already set when the row is bound, so
     * rows bound before setOnRecordClickListener get none until they are bound again.
     */
    protected void bindRecord(BaseViewHolder holder , final PointRecordsBean record) {
        holder.setText(R.id.tv_growth_name, record.getTitle());
        holder.setText(R.id.tv_growth_date, DateUtils.formatDateTime(record.getTimestamp()));
        ImageLoader.loadImage(mContext, (ImageView) holder.getView(R.id.iv_record), record.getLogoUrl());
        if (listener != null) {
            holder.setOnClickListener(R.id.ll_records, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRecordClick(record.getDetail_url(), record.getTitle());
                }
            });
        }
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object item) {
        bindRecord(baseViewHolder, (PointRecordsBean) item);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
