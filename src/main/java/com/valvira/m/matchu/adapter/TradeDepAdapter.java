package com.valvira.m.matchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.TradeBean;

import java.util.List;

/**
 * ListView adapter that shows each TradeBean's name in a fixed-height row, holding the given list
 * by reference. The constructor attaches the adapter to the passed ListView, so constructing it is
 * enough to display the data.
 */
public class TradeDepAdapter extends BaseAdapter {
	Context context = null;
	List<TradeBean> datas;
	LayoutInflater mInflater;

	public TradeDepAdapter(List<TradeBean> datas, ListView listview, Context context) {
		super();
		this.datas = datas;
		// Registers itself as the list's adapter before context and inflater are assigned.
		listview.setAdapter(this);
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list throws here.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the TradeBean, so callers must index the data list
		// themselves to get the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class Viewhoder {
		public TextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Viewhoder vHoder = null;
		if (convertView == null) {
			vHoder = new Viewhoder();
			convertView = mInflater.inflate(R.layout.accountsetedu_item2_layout, null);
			// New rows are forced to fill the parent's width and be 100 pixels tall; recycled rows
			// keep these params.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 100));
			vHoder.textView = (TextView) convertView.findViewById(R.id.accountsetedu_tv_item2);
			convertView.setTag(vHoder);
		} else {
			vHoder = (Viewhoder) convertView.getTag();
		}

		vHoder.textView.setText(datas.get(position).getName());
		return convertView;
	}

}
