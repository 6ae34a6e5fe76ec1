/*
 * Lists every ImageFilterHelper.FilterType value in a RecyclerView, showing a preview background
 * from getOrdinal() and the filter's name. Tapping a cell records that type as the current filter
 * and passes it to the activity's seeFilter. getFilter returns the last tapped type, or null
 * before any tap.
 */
package com.norsanor.business.show.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.photo.filters.ImageFilterHelper;
import com.norsanor.business.show.activity.PublishShowPhotoEditActivity;

public class ShowFilterAdapter extends RecyclerView.Adapter<ShowFilterAdapter.FilterViewHolder> {
	private PublishShowPhotoEditActivity activity;
	private LayoutInflater inflater;
	/**
	 * Enum values in declaration order; the position in the adapter is the index into this array.
	 */
	private ImageFilterHelper.FilterType[] filterTypes;
	private RecyclerView recyclerView;
	private ImageFilterHelper.FilterType currentFilterType;

	public ShowFilterAdapter(PublishShowPhotoEditActivity activity, RecyclerView recyclerView) {
		this.activity = activity;
		this.recyclerView = recyclerView;
		this.inflater = LayoutInflater.from(activity);
		this.filterTypes = ImageFilterHelper.FilterType.values();
	}

	@Override
	public int getItemCount() {
		return this.filterTypes.length;
	}

	@Override
	public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the layout's own root layout parameters are not applied.
		View _root = this.inflater.inflate(R.layout.adapter_filter, null);
		// Adds a white-to-gray touch highlight to each cell.
		_root.setOnTouchListener(new TouchEffect.TouchChildDark(0, 1, TouchEffect.COLOR_WHITE, TouchEffect.COLOR_GRAY));
		FilterViewHolder holder = new FilterViewHolder(_root);
		holder.v_img = _root.findViewById(R.id.v_img);
		holder.tv_name = (TextView) _root.findViewById(R.id.tv_name);
		return holder;
	}

	@Override
	public void onBindViewHolder(FilterViewHolder holder, int position) {
		// getOrdinal() is used as a drawable resource id for the preview.
		holder.v_img.setBackgroundResource(filterTypes[position].getOrdinal());
		holder.tv_name.setText(filterTypes[position].getImageName());
		// A new listener bound to this position replaces any earlier one when the holder is
		// recycled.
		holder.itemView.setOnClickListener(new OnItemClick(position));
	}

	public static class FilterViewHolder extends RecyclerView.ViewHolder {
		View v_img;
		TextView tv_name;

		public FilterViewHolder(View itemView) {
			super(itemView);
		}
	}

	private final class OnItemClick implements View.OnClickListener {
		private final int position;

		private OnItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Stored before calling the activity, so getFilter already returns the new type while
			// seeFilter runs.
			currentFilterType = filterTypes[position];
			activity.seeFilter(currentFilterType);
		}
	}

	public ImageFilterHelper.FilterType getFilter() {
		return this.currentFilterType;
	}

}
