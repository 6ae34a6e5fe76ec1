/*
 * Edit text for QQ face input that takes over paste. The clipboard text is turned into image spans
 * by String2Stringspan and written over the current selection; every other context menu action
 * keeps the default behaviour.
 */
package com.valvira.m.matchu.view.face;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valvira.m.matchu.util.String2Stringspan;
import com.norsanor.business.show.activity.PublishShowMainActivity;

/**
 * 
 * @ClassName: QQFaceEditText  
 * @Description: 点击QQ表情后显示到UI上的输入框控件
 */
public class QQFaceEditText extends EditText {

	/**
	 * Context passed to the constructor; checked on paste to pick which conversion to use.
	 */
	private Context context;
	
	@Override
	public boolean onTextContextMenuItem(int id) {
		switch (id) {
		case android.R.id.paste:
			ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence str = cmb.getText();
			Editable editable = getEditableText();
			// The selection start can lie after its end when text is selected backwards, so min
			// and max put the range in order.
			int index = Math.min(getSelectionStart(), getSelectionEnd());
			int end = Math.max(getSelectionStart(), getSelectionEnd());
			// This branch casts getContext() to Activity before converting.
			if (context instanceof PublishShowMainActivity) {  //发布页使用单独的转换方式
				editable.replace(index, end, String2Stringspan.convertimagespan((Activity) getContext(), str));
			}else {
				editable.replace(index, end, String2Stringspan.convert2imagespan(getContext(), str));
			}
			// Returning true reports the paste as handled, so the default paste does not run as
			// well.
			return true;

		default:
			break;
		}
		return super.onTextContextMenuItem(id);
	}
	
	public QQFaceEditText(Context context) {
		super(context);
		this.context = context;
	}
	
	public QQFaceEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public QQFaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

}
