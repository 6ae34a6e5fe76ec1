/*
 * A RelativeLayout that builds its children in code: a rounded, center-cropped image thumbnail and
 * a full-size overlay view that marks selection. The overlay is added after the image so it draws
 * on top, and it starts GONE.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvira.m.matchu.util.DisplayUtil;
import com.meg7.widget.RoundRectImageView;

public class ShowHorizontalCommentItem extends RelativeLayout {

	private RoundRectImageView imageView;
	private boolean selected;
	private View frame;

	public ShowHorizontalCommentItem(Context context) {
		super(context);
		init(context);
	}
	
	public ShowHorizontalCommentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ShowHorizontalCommentItem(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		imageView = new RoundRectImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setBorderRadius(DisplayUtil.dip2px(4));
		int margin = DisplayUtil.dip2px(2);
		// The image is 38dp minus a 2dp margin on each side, so it is 34dp and fills a 38dp box
		// with its margins. It sits centered horizontally at the bottom.
		int imgSize = DisplayUtil.dip2px(38) - margin * 2;
		LayoutParams imageViewParams = new LayoutParams(imgSize, imgSize);
		imageViewParams.setMargins(margin, margin, margin, margin);
		imageViewParams.addRule(CENTER_HORIZONTAL);
		imageViewParams.addRule(ALIGN_PARENT_BOTTOM);
		imageView.setLayoutParams(imageViewParams);
		addView(imageView);
		frame = new View(context);
		frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(frame);
		// Stays hidden until setSelecte(true), matching the initial false value of selected.
		frame.setVisibility(View.GONE);
	}
	
	public boolean isSelecte() {
		return selected;
	}
	
	public void setSelecte(boolean selecte) {
		// Changes the overlay only when the state actually changes.
		setSelecte(selecte, false);
	}
	
	public void setSelecte(boolean selecte, boolean forceSelected) {
		// forceSelected reapplies the overlay's visibility even when the state is unchanged, for
		// example to resync it after the view is reused.
		if(forceSelected || this.selected != selecte) {
			this.selected = selecte;
			frame.setVisibility(selected? View.VISIBLE: View.GONE);
		}
	}
	
	public ImageView getImageView() {
		// Returned so callers can load the thumbnail into it.
		return imageView;
	}
	
}
