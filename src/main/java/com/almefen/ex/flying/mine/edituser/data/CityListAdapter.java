/*
 * Feeds a RecyclerView from a caller-supplied list of CityInfoBean. Each row shows the area name,
 * plus a forward arrow when showForward is set. Taps on the name text report the row position to a
 * single registered listener.
 */
package com.almefen.ex.flying.mine.edituser.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almefen.ex.flying.R;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter {


	Context context;
	List<CityInfoBean> cityList = new ArrayList<>();
	private boolean showForward = true;
	private OnItemClickListener itemClickListener;

	public CityListAdapter(Context context, List<CityInfoBean> cityList, boolean showForward) {
		// Keeps the caller's list itself, so getItemCount and the click check see later changes to
		// it. The list must not be null.
		this.cityList = cityList;
		this.context = context;
		this.showForward = showForward;
	}

	public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
		return new CityViewHolder(LayoutInflater.from(context).inflate(R.layout.mine_setting_edit_userinfo_item_citylist, parent, false));
	}

	public void bindViewHolder(CityViewHolder holder, final int position)
	{
		// The arrow is only ever hidden, never made visible again. This works because showForward
		// is set only in the constructor, so every recycled row of one adapter needs the same
		// state.
		if (!showForward) {
			holder.forwardIv.setVisibility(View.GONE);
		}
		holder.cityNameTv.setText(cityList.get(position).getName());
		holder.cityNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is fixed at bind time. The size check keeps a tap from reporting an
				// index beyond a list that has since shrunk.
				if (itemClickListener != null && position < cityList.size()) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return cityList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((CityViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createCityViewHolder(parent, viewType);
	}

	class CityViewHolder extends RecyclerView.ViewHolder {
		TextView cityNameTv;
		ImageView forwardIv;

		public CityViewHolder(View view) {
			super(view);
			this.cityNameTv = (TextView) view.findViewById(R.id.item_city_name_tv);
			this.forwardIv = (ImageView) view.findViewById(R.id.item_city_forward_iv);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int pos);
	}

}
