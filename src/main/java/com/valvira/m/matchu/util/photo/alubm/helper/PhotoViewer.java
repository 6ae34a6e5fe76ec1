/*
 * Shows a full-screen popup that pages through a list of Photo objects and lets the user praise,
 * comment on or download the photo on screen. The constructor builds the views and wires the pager
 * and buttons. When it was given photos holding only ids, it then fetches their details over HTTP,
 * replaces the list, refreshes the counters and posts a PeoplePhotosEvent with the parent
 * position. The page listener and the click handlers share currentPosition. Callers then call show
 * with an anchor view.
 */
package com.valvira.m.matchu.util.photo.alubm.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.event.PeoplePhotosEvent;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpDataListCallback;
import com.valvira.m.matchu.util.AnimationUtils;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.alubm.AlbumViewPagerUtil;
import com.valvira.m.matchu.util.photo.alubm.HackyViewPager;
import com.norsanor.sdk.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewer implements View.OnClickListener {
	private BaseActivity mActivity;
	private PopupWindow mPopupWindow;
	private HackyViewPager viewPager;
	private int currentPosition = 0;
	private TextView backTv;
	private TextView commentTv;
	private TextView numTv;
	/**
	 * Taken once from the size of the list passed in, and used as the denominator of the page
	 * label.
	 */
	private int count;
	private TextView praiseTv;
	private ImageView downLoadImg;
	private ArrayList<Photo> mPhotos;
	private View mContentView = null;
	private boolean isFullData = true;
	private int partentPosition;
	/**
	 * True while a praise request is in flight, so repeated taps send no second request.
	 */
	private boolean isPraiseding = false;
	/**
	 * Page on which the last praise request began, so its reply updates that photo even if the
	 * user has swiped away.
	 */
	private int praisePosition = 0;

	/**
	 * 是全量PhotoBean还是只有id的
	 */
	public PhotoViewer(BaseActivity activity, ArrayList photos, int index,
			boolean isFullData, int partentPosition) {
		// initView must run before initData, because the network reply writes to views that
		// initView creates.
		mActivity = activity;
		mPhotos = photos;
		currentPosition = index;
		this.isFullData = isFullData;
		this.partentPosition = partentPosition;
		initView();
		initData();
	}

	public PhotoViewer(BaseActivity activity, ArrayList photos, int index) {
		// Treats the list as complete and passes -1 as the parent position.
		this(activity, photos, index, true, -1);
	}

	private void initView() {
		mContentView = LayoutInflater.from(mActivity).inflate(
				R.layout.photo_viewer, null);
		mPopupWindow = new PopupWindow(mContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager = (HackyViewPager) mContentView.findViewById(R.id.view_pager);
		numTv = (TextView) mContentView.findViewById(R.id.number_text);
		backTv = (TextView) mContentView.findViewById(R.id.back_text);
		praiseTv = (TextView) mContentView.findViewById(R.id.photo_praise);
		commentTv = (TextView) mContentView.findViewById(R.id.phone_comment);
		downLoadImg = (ImageView) mContentView
				.findViewById(R.id.photo_download);

		AlbumViewPagerUtil.intoViewPagerSetAdapterIsUriType(mActivity,
				viewPager, mPhotos, currentPosition);
		AlbumViewPagerUtil.setEnableActivityFinish(false);
		count = mPhotos.size();
		// The label is one-based: index 2 in a list of 5 shows "3/5".
		numTv.setText((currentPosition + 1) + "/" + count);
		backTv.setOnClickListener(this);
		praiseTv.setOnClickListener(this);
		downLoadImg.setOnClickListener(this);
		commentTv.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentPhotoBean(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		mContentView.setFocusable(true);
		mContentView.setFocusableInTouchMode(true);
		// Returns true for every key, so all keys are consumed while the popup has focus; only
		// Back also closes it.
		mContentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				return true;
			}
		});
		// With id-only photos, the counters stay blank until the detail reply arrives.
		if (isFullData) {
			updateLayout(mPhotos.get(currentPosition));
		}
	}

	private void initData() {
		if (!isFullData && mPhotos != null) {
			String photoIds = getIdsFromPhotos(mPhotos);

			HttpData.photosDetail(photoIds, new HttpDataListCallback<Photo>() {

				@Override
				public void onSuccess(int count, List<Photo> data) {
					if (data == null || data.isEmpty()) {
						return;
					}
					// currentPosition is reused as an index into the returned list, so the reply
					// is expected to keep the requested order.
					mPhotos = (ArrayList<Photo>) data;
					updateLayout(mPhotos.get(currentPosition));
					EventBus.getDefault().post(
							new PeoplePhotosEvent(mPhotos, partentPosition));
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
				}

				@Override
				public void onFinish() {
				}
			});
		}
	}

	/**
	 * 更新用UI 需要有鼓掌总数,评论数目,是否鼓掌的数据
	 * 
	 * @param photoBean
	 */
	private void updateLayout(Photo photoBean) {
		// A null count leaves the label showing its previous text.
		if (photoBean.getUpAcount() != null)
			praiseTv.setText(photoBean.getUpAcount() + "");

		if (photoBean.getCommentAcount() != null)
			commentTv.setText(photoBean.getCommentAcount() + "");

		praiseTv.setSelected(photoBean.isHasPraised());

	}

	/**
	 * 当图片被左右滑动时回调的方法
	 * 
	 * @param position
	 */
	private void currentPhotoBean(int position) {
		// Runs on every page change, so the counters and praised state always follow the visible
		// photo.
		currentPosition = position;
		numTv.setText((position + 1) + "/" + count);
		updateLayout(mPhotos.get(currentPosition));
	}

	public void show(View view) {
		mPopupWindow.setAnimationStyle(R.style.imgeViewer_anim);
		mPopupWindow.setOutsideTouchable(true);
		// Translucent black backdrop behind the pager.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#AA000000")));

		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		mPopupWindow.update();
	}

	public void dismiss() {
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			mPopupWindow.dismiss();
			break;

		case R.id.photo_praise:
			// The flag is set in onStart and cleared in onFinish, so taps in between are ignored.
			if (isPraiseding) {
				return;
			}
			AnimationUtils.playHeartbeatAnimation(v);
			// Saved before the request so that handlePraiseSuccess updates the photo that was
			// tapped, not whichever page is shown when the reply arrives.
			praisePosition = currentPosition;
			Photo photo = mPhotos.get(currentPosition);
			HttpData.praisePhoto(photo.getId().intValue(),
					new HttpDataCallback<String>() {

						@Override
						public void onStart() {
							isPraiseding = true;
						}

						@Override
						public void onSuccess(String data) {
							if (data != null) {
								try {
									// The response body is the new praise total; a body that is
									// not a number is caught and only logged.
									handlePraiseSuccess(Integer.parseInt(data));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int nStatusCode, String strMsg) {
						}

						@Override
						public void onFinish() {
							isPraiseding = false;
						}
					});
			break;
		case R.id.phone_comment:
			Photo photo2 = mPhotos.get(currentPosition);
			// Tells the comment screen whether the logged-in user owns this photo.
			boolean isMe = photo2.getUserId() == IApplication.getInstance()
					.getLoginUser().getId();
			UIHelper.showComment(mActivity, CommentEvent.CommentType.PHOTO,
					photo2.getId(), 0, null, isMe);
			break;

		case R.id.photo_download:
			Photo photo3 = mPhotos.get(currentPosition);
			FileUtils.saveImg(mActivity, photo3.getImgUrl());
			break;
		}
	}

	/**
	 * Flips the praised flag and stores the server's count on the photo. It redraws only if that
	 * photo is still on screen; otherwise the next swipe to it shows the new state through
	 * currentPhotoBean.
	 */
	private void handlePraiseSuccess(int upcount) {
		Photo currentPhoto = mPhotos.get(praisePosition);
		boolean isPraise = currentPhoto.isHasPraised();
		currentPhoto.setHasPraised(!isPraise);
		currentPhoto.setUpAcount(upcount);
		if (praisePosition == currentPosition)
			updateLayout(currentPhoto);
		
	}

	/**
	 * Joins the ids with commas, so ids 3, 7 and 9 give "3,7,9". Trimming one character removes
	 * the trailing comma, and an empty or null list gives "".
	 */
	private String getIdsFromPhotos(ArrayList<Photo> mPhotos) {
		String rest = "";
		if (mPhotos != null) {
			for (Photo p : mPhotos) {
				rest += p.getId();
				rest += ",";
			}
			if (rest.length() > 0)
				rest = rest.substring(0, rest.length() - 1);
		}
		return rest;
	}
}
