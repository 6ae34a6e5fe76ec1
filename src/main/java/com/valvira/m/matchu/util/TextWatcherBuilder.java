/*
 * Limits a text field to a set number of characters and mirrors the current length into a counter
 * view. The builder collects the limit and counter view, and build() hands their current values to
 * a new watcher, so both setters must be called before build(). A limit of zero or less disables
 * truncation while the counter still updates.
 */
package com.valvira.m.matchu.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.valvira.m.matchu.R;

/**
 * TextChangeListener构造器 作用：可以指定TextView dispay限制的数字
 */
public class TextWatcherBuilder {

	private Context mContext;

	private int limitNum;

	private TextView inputView;

	private TextView limitNumTv;

	private LimitOverNumWatcher watcher;

	public TextWatcherBuilder(Context mContext, TextView inputView) {
		this.mContext = mContext;
		this.inputView = inputView;
	}

	public LimitOverNumWatcher build() {
		watcher = new LimitOverNumWatcher(inputView, limitNumTv, limitNum); 
		return watcher;
	}

	public TextWatcherBuilder limitNumView(TextView limitNumTv) {
		this.limitNumTv = limitNumTv;
		return this;
	}

	public TextWatcherBuilder limitNum(int limitNum) {
		this.limitNum = limitNum;
		return this;
	}

	public class LimitOverNumWatcher implements TextWatcher {
		private CharSequence temp;
		private int limitNum;
		private TextView inputView;
		private TextView limitNumTv;

		public LimitOverNumWatcher(TextView inputView, TextView limitNumTv, int limitNum) {
			this.inputView = inputView;
			this.limitNumTv = limitNumTv;
			this.limitNum = limitNum;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
			if (limitNum > 0 && temp.length() > limitNum)
				temp = temp.subSequence(0, limitNum);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			int len = s.length();
			// Cuts everything past limitNum, warns with a toast using the builder's context, and
			// writes the shortened text back to the input view; pasting 15 characters under a
			// limit of 10 keeps the first 10.
			if (inputView != null && limitNum > 0 && len > limitNum) {
				UIHelper.toastMessage(mContext, mContext.getResources().getString(R.string.input_limit_notice));
				s.delete(limitNum, len);
				inputView.setText(s);
			}
			if (limitNumTv != null)
				limitNumTv.setText(s.length() + "");
		}
	}

}
