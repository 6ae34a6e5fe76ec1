/*
 * Fills the GridView for the subscribed and hot city groups of CitySelectAdapter, one cell per
 * city, showing its name and a check mark when its id matches cityId. The isHot flag changes only
 * the suffix of the check view's tag: "h" for hot and "s" otherwise.
 */
package com.valvira.m.matchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.CityMapping;
import com.valvira.m.matchu.util.NumberUtil;

import java.util.List;

public class CitySelectGridAdapter extends BaseAdapter {
	private Context context;
	private List<CityMapping> mappings;
	private long cityId;
	private boolean isHot;

	public CitySelectGridAdapter(Context context, List<CityMapping> mappings, long cityId, boolean isHot) {
		super();
		this.context = context;
		this.mappings = mappings;
		this.cityId = cityId;
		this.isHot = isHot;
	}

	@Override
	public int getCount() {
		return mappings.size();
	}

	@Override
	public Object getItem(int position) {
		return mappings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they say nothing about which city a cell holds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A view is inflated only when none is recycled, with its child lookups kept in the tag;
		// every bind then resets text, visibility and tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_select_grid_item, null);
			holder.tv_city = (TextView) convertView.findViewById(R.id.adapter_city_select_grid_item_tv_city);
			holder.v_check = convertView.findViewById(R.id.adapter_city_select_grid_item_v_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CityMapping cityMapping = mappings.get(position);
		holder.tv_city.setText(cityMapping.getName());

		// The id goes through NumberUtil.parseLong before it is compared with cityId, and that
		// converted value is what the tag carries. For example, city 7 in the hot grid is tagged
		// "7h".
		long cityMappingId = NumberUtil.parseLong(cityMapping.getLocationId()); 
		if (cityId == cityMappingId) {
			holder.v_check.setVisibility(View.VISIBLE);
		} else {
			holder.v_check.setVisibility(View.GONE);
		}
		if(isHot){
			holder.v_check.setTag(cityMappingId + "h");
		}else{
			holder.v_check.setTag(cityMappingId + "s");
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView tv_city;
		View v_check;
	}

}
