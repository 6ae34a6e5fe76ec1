/*
 * A NorsanorPanel subclass with no behaviour of its own: getView returns null and onClick does
 * nothing.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.view.View;

import com.norsanor.component.ui.view.NorsanorPanel;

public class ShowTagPanel extends NorsanorPanel {
	public ShowTagPanel(Context context, float x, float y) {
		super(context, x, y);
	}

	@Override
	public View getView(int length) {
		return null;
	}

	@Override
	public void onClick(View v) {

	}
}
