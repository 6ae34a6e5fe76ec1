/*
 * Shows a bottom-anchored dialog with a wheel picker over a list of District objects and reports
 * the chosen entry through DistrictDialogListener. Callers fill the wheel with setDatas or
 * setDistricts, can preselect a position with setSelectedItem or a show overload, then show it.
 * The list passed in is kept in mDistricts, and Submit and show(District) both read from it, so it
 * must be set before either is used.
 */
package com.meg7.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.adapter.DistrictWheelAdapter;
import com.valvira.m.matchu.bean.District;
import com.valvira.m.matchu.util.DisplayUtil;
import com.norsanor.component.thirdplat.pickerview.lib.WheelView;

import java.util.ArrayList;

public class DistrictDialog extends Dialog implements View.OnClickListener {

	private ViewHolder mViewHolder;
	private DistrictDialogListener mListener;
	private ArrayList<District> mDistricts;

	public DistrictDialog(Context context) {
		super(context, R.style.Dialog_Bottom);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_district, null);
		mViewHolder = new ViewHolder(contentView);
		mViewHolder.btnCancel.setOnClickListener(this);
		mViewHolder.btnSubmit.setOnClickListener(this);
		setContentView(contentView);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window spans the full screen width and is 250 dip tall, anchored at the bottom by
		// the gravity set above.
		lp.width = DisplayUtil.getScreenWidth();
		lp.height = DisplayUtil.dip2px(250);
		window.setAttributes(lp);
	}

	public DistrictDialog setDatas(ArrayList<District> districts){
		mDistricts = districts;
		// The adapter gets the list and its size, so a null list throws here; setDistricts below
		// does the same work.
		mViewHolder.district_list.setAdapter(new DistrictWheelAdapter(mDistricts, mDistricts.size()));
		return this;
	}
	
	public DistrictDialog setSelectedItem(int index){
        mViewHolder.district_list.setCurrentItem(index);
		return this;
	}
	
	public void show(int index) {
		mViewHolder.district_list.setCurrentItem(index);
		show();
	}
	
	public void show(District item) {
		// indexOf matches by equals; an item not in the list gives -1, which is passed to the
		// wheel unchanged.
		mViewHolder.district_list.setCurrentItem(mDistricts.indexOf(item));
		show();
	}

	public DistrictDialog setDistricts(ArrayList<District> districts) {
		mDistricts = districts;
		mViewHolder.district_list.setAdapter(new DistrictWheelAdapter(mDistricts, mDistricts.size()));
		return this;
	}

	public DistrictDialog setListener(DistrictDialogListener l) {
		mListener = l;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			if (mListener != null) {
				mListener.onCancel();
			}
			// The listener runs before dismiss on both buttons; with no listener the dialog just
			// closes.
			dismiss();
			break;
		case R.id.btnSubmit:
			if (mListener != null) {
				// The wheel's current index picks the District from mDistricts, so the adapter and
				// mDistricts must hold the same items in the same order.
				mListener.onComplete(mDistricts.get(mViewHolder.district_list.getCurrentItem()));
			}
			dismiss();
			break;
		default:
			break;
		}
	}
	
	private class ViewHolder {
		Button btnCancel;
		Button btnSubmit;
		WheelView district_list;

		public ViewHolder(View v) {
			btnCancel = (Button) v.findViewById(R.id.btnCancel);
			btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
			district_list = (WheelView) v.findViewById(R.id.district_list);
			// 修改Item的大小  
			district_list.TEXT_SIZE=(int) (DisplayUtil.getScreenHeight() * 0.03);
		}
	}
	
	/**
	 * onCancel carries no data; onComplete receives the District under the wheel when Submit is
	 * pressed.
	 */
	public interface DistrictDialogListener {
		public void onCancel();

		public void onComplete(District district);
	}
}
