/*
 * Pages a post's photos in a ViewPager. Each page is a frame with a PhotoView that is screenWidth
 * tall and a ShowNotePanel overlay showing that photo's descriptions. Every view is tagged "p_" or
 * "l_" plus its position, so showAnnotation and setCanZoom can find the current page and its
 * neighbours with findViewWithTag. Tapping either the image or the frame toggles between showing
 * notes with zoom off and hiding notes with zoom on, and tells the activity to show or hide its
 * detail. Both flags are also applied to pages created later in instantiateItem.
 */
package com.norsanor.business.show.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.view.photoview.PhotoView;
import com.valvira.m.matchu.view.photoview.PhotoViewAttacher;
import com.norsanor.business.show.activity.ShowDetailActivity;
import com.norsanor.business.show.view.ShowNotePanel;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情的图片
 *
 */
@Deprecated
public class ShowDetailPagerAdapter extends PagerAdapter {
	/**
	 * Notes start visible, so pages are created with their overlay shown.
	 */
	private boolean showAnnotation = true;
	/**
	 * Starts false, so new pages have zoom turned off shortly after creation.
	 */
	private boolean isCanZoom;
	private List<Photo> photos;
	private ShowDetailActivity activity;
	private int screenWidth;
	private ColorDrawable defaultDrawable;
	private ViewPager vp_photo;
	private Animation showAnimation;
	private Animation hideAnimation;

	public ShowDetailPagerAdapter(ShowDetailActivity activity, List<Photo> photos, int screenWidth, ViewPager vp) {
		// A null list becomes empty, so getCount returns 0 instead of throwing.
		photos = photos == null ? new ArrayList<Photo>() : photos;
		this.activity = activity;
		this.photos = photos;
		this.screenWidth = screenWidth;
		vp_photo = vp;
		this.defaultDrawable = new ColorDrawable(activity.getResources().getColor(R.color.bg_gray));
		this.showAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_show);
		this.hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_alpha_hide);
	}

	public void showAnnotation(boolean s) {
		showAnnotation = s;
		int currentItem = vp_photo.getCurrentItem();
		View al;
		// Visits the current page and one on each side, the pages a ViewPager keeps attached by
		// default; tags that find no view are skipped.
		for (int i = -1; i < 2; i++) {
			al = vp_photo.findViewWithTag("l_" + (currentItem + i));
			if (al != null) {
				if (s) {
					al.setVisibility(View.VISIBLE);
					al.startAnimation(showAnimation);
				} else {
					al.startAnimation(hideAnimation);
				}
			}
		}
	}

	public void setCanZoom(boolean s) {
		isCanZoom = s;
		int currentItem = vp_photo.getCurrentItem();
		PhotoView album;
		for (int i = -1; i < 2; i++) {
			album = (PhotoView) vp_photo.findViewWithTag("p_" + (currentItem + i));
			if (album != null) {
				if (s) {
					album.setZoomable(true);
				} else {
					album.setZoomable(false);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is its frame, so identity comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final FrameLayout fl = new FrameLayout(this.activity);

		final PhotoView imageView = new PhotoView(this.activity);
		ImageLoaderUtil.displayImageWithPreview(photos.get(position).getImgUrl(), imageView, defaultDrawable);
		// Uses the screen width as the height, making the image area square.
		fl.addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, this.screenWidth);

		final ShowNotePanel al = new ShowNotePanel(this.activity);
		if (photos != null) {
			Photo photo = photos.get(position);
			if (photo != null)
				al.setNotes(photo.getDescriptions());
		}

		imageView.setTag("p_" + position);
		al.setTag("l_" + position);

		// After 200 ms, zoom is turned off if the flag is false, so a new page matches the current
		// zoom mode.
		imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isCanZoom) {
					imageView.setZoomable(false);
				}
			}
		}, 200);

		if (showAnnotation) {
			al.setVisibility(View.VISIBLE);
		} else {
			al.setVisibility(View.GONE);
		}

		// The image tap and the frame click below run the same toggle, so touches on either part
		// of the page behave alike.
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				if (showAnnotation) {
					showAnnotation(false);
					activity.hideDetail();
					setCanZoom(true);
				} else {
					showAnnotation(true);
					activity.showDetail();
					setCanZoom(false);
				}
			}
		});

		fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showAnnotation) {
					showAnnotation(false);
					activity.hideDetail();
					setCanZoom(true);
				} else {
					showAnnotation(true);
					activity.showDetail();
					setCanZoom(false);
				}
			}
		});
		fl.addView(al, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		container.addView(fl, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		return fl;
	}
}
