/*
 * Shows a bottom dialog with one button per string resource id, plus a separate cancel button.
 * Builder collects the ids and the listener, and show copies them into a new sheet, both as fields
 * and in the arguments bundle, then adds the sheet to the fragment manager. onCreateDialog builds
 * the buttons from those ids. An item click dismisses the sheet and then reports the id; a cancel
 * click or an outside touch only dismisses. After recreation, the ids come back from the arguments
 * and the listener from the parent fragment or activity.
 */
package com.valvira.m.matchu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表：每项是一个字符串资源，点击后把该字符串id交给监听器并关闭；最后一项为取消
 */
public class ActionSheet extends DialogFragment {

	public interface ActionSheetListener {
		/**
		 * @param stringId 被点击项的字符串资源id
		 */
		void onSheetClick(ActionSheet actionSheet, int stringId);
	}

	/**
	 * Set by Builder.show, then replaced from the arguments in onCreateDialog; the arguments
	 * survive recreation while this field does not.
	 */
	private List<Integer> sheetTitles = new ArrayList<Integer>();
	private ActionSheetListener listener;
	/**
	 * Set by onDismiss for every kind of dismissal: item, cancel, outside touch or back.
	 */
	private boolean missed;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();
		Bundle args = getArguments();
		if (args != null && args.getIntegerArrayList("sheetTitles") != null) {
			sheetTitles = args.getIntegerArrayList("sheetTitles");
		}
		// The listener is not saved in the arguments, so after recreation it is null. It is then
		// taken from the parent fragment first, then the hosting activity; if neither implements
		// the interface, clicks only dismiss.
		if (listener == null) {
			if (getParentFragment() instanceof ActionSheetListener) {
				listener = (ActionSheetListener) getParentFragment();
			} else if (context instanceof ActionSheetListener) {
				listener = (ActionSheetListener) context;
			}
		}
		Dialog dialog = new Dialog(context, R.style.Dialog_Bottom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		int itemHeight = DisplayUtil.dip2px(48);
		for (final Integer stringId : sheetTitles) {
			Button item = createItem(context, stringId);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dismissAllowingStateLoss does not throw when the click lands after the
					// activity has saved its state.
					dismissAllowingStateLoss();
					if (listener != null) {
						listener.onSheetClick(ActionSheet.this, stringId);
					}
				}
			});
			content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		}
		Button cancel = createItem(context, R.string.action_sheet_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		// Cancel sits 8dp apart from the items and never calls the listener.
		cancelParams.topMargin = DisplayUtil.dip2px(8);
		content.addView(cancel, cancelParams);

		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			// Full width at the bottom of the screen, with the height wrapping the buttons.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		missed = true;
		super.onDismiss(dialog);
	}

	/**
	 * 是否已关闭
	 */
	public boolean isMissed() {
		return missed;
	}

	private Button createItem(Context context, int stringId) {
		Button item = new Button(context);
		item.setText(stringId);
		item.setBackgroundColor(context.getResources().getColor(R.color.action_sheet_item_bg));
		item.setTextColor(context.getResources().getColor(R.color.action_sheet_item_text));
		return item;
	}

	/**
	 * 设置选项后show()显示；同一个Builder可以再次show()
	 */
	public static class Builder {
		private final FragmentManager fragmentManager;
		private List<Integer> sheetTitles = new ArrayList<Integer>();
		private ActionSheetListener listener;

		public Builder(Context context, FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setSheetTitles(List<Integer> sheetTitles) {
			this.sheetTitles = sheetTitles == null ? new ArrayList<Integer>() : sheetTitles;
			return this;
		}

		public Builder setOnSheetClickListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet sheet = new ActionSheet();
			// Copies the list so later changes to the caller's list don't alter a shown sheet; the
			// same Builder can show again.
			sheet.sheetTitles = new ArrayList<Integer>(sheetTitles);
			Bundle args = new Bundle();
			args.putIntegerArrayList("sheetTitles", new ArrayList<Integer>(sheetTitles));
			sheet.setArguments(args);
			sheet.listener = listener;
			sheet.show(fragmentManager, "actionSheet");
			return sheet;
		}
	}
}
