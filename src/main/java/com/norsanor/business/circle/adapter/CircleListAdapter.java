/*
 * Shows circles as card rows in a RecyclerView. onCreateHolder inflates the card, gives it
 * margins, caches its child views in a CircleViewHolder and hides the sex/age and star views.
 * onBindHolder then fills those views from the Circle at each position. Tapping the icon or the
 * card runs OnItemClick, whose action depends on the item type set through setItemType. A strip of
 * member avatars opens a member's home page, and its "more" control opens the circle's member
 * list.
 */
package com.norsanor.business.circle.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.event.UserRelationCircleClickEvent;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.view.PicturesHorizontalLayout;
import com.valvira.m.matchu.view.PicturesHorizontalLayout.OnMoreClickListener;
import com.valvira.m.matchu.view.PicturesHorizontalLayout.OnPictureClickListener;
import com.valvira.m.matchu.view.SexAgeView;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.facebook.drawee.generic.RoundingParams;
import com.norsanor.business.circle.CircleUiHelper;
import com.norsanor.business.circle.CircleUtils;
import com.norsanor.business.userinfo.UserUIHelper;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.AutoImgView.ImageType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CircleListAdapter extends BaseRecyclerViewAdapter<Circle> {

	/**
	 * Read when a click happens, not at bind time. 0 (the default) opens the circle page, and any
	 * other value posts an event instead.
	 */
	private int mItemType;
	/**
	 * These initializers read resources, so they run only after the base constructor has returned.
	 */
	private int marginHorizontal = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_horizontal);
	private int marginVertical = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_vertical);
	/**
	 * Width given to each avatar gallery: screen width minus two card margins and two compensation
	 * dimensions, e.g. 1080 - 24*2 - 4*2 = 1024 px.
	 */
	private float layoutWidth = DisplayUtil.getScreenWidth() - marginHorizontal * 2 - resources.getDimension(R.dimen.item_margin_cardview_horizontal_compensate) * 2;
	/**
	 * One drawable instance, shared by the gallery of every holder this adapter creates.
	 */
	private ColorDrawable defaultImg = new ColorDrawable(resources.getColor(R.color.bg_gray));

	public CircleListAdapter(BaseActivity activity, RecyclerView mRecyclerView) {
		super(activity, mRecyclerView);
	}

	@Override
	@SuppressLint("InflateParams")
	public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		// With a null root the XML root's layout params are dropped, so explicit margin params are
		// built and set below.
		View view = inflater.inflate(R.layout.adapter_circle, null);
		MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
		view.setLayoutParams(layoutParams);
		CircleViewHolder holder = new CircleViewHolder(view);
		holder.item_pressed_layout = view.findViewById(R.id.item_pressed_layout);
		holder.item_icon = (AutoImgView) view.findViewById(R.id.item_icon);
		holder.item_name = (TextView) view.findViewById(R.id.item_name);
		holder.item_sex_age = (SexAgeView) view.findViewById(R.id.item_sex_age);
		holder.item_star = (TextView) view.findViewById(R.id.item_star);
		holder.item_certification = view.findViewById(R.id.item_certification);
		holder.item_hot = (TextView) view.findViewById(R.id.item_hot);
		holder.phl_gallery = (PicturesHorizontalLayout) view.findViewById(R.id.phl_gallery);
		holder.item_title = (TextView) view.findViewById(R.id.item_title);
		holder.item_tag = (TextView) view.findViewById(R.id.item_tag);
		holder.item_distance = (TextView) view.findViewById(R.id.item_distance);
		holder.item_count = (TextView) view.findViewById(R.id.item_count);

		// Hidden once at creation; onBindHolder never shows these two views again.
		holder.item_sex_age.setVisibility(View.GONE);
		holder.item_star.setVisibility(View.GONE);

		holder.item_icon.setRoundParams(new RoundingParams().setRoundAsCircle(true));
		holder.phl_gallery.setLayoutWidth(layoutWidth);
		holder.phl_gallery.setDefaultImg(defaultImg);
		return holder;
	}

	public static class CircleViewHolder extends ViewHolder {

		View item_pressed_layout;
		AutoImgView item_icon;
		TextView item_name;
		SexAgeView item_sex_age;
		TextView item_star;
		View item_certification;
		TextView item_hot;
		PicturesHorizontalLayout phl_gallery;
		TextView item_title;
		TextView item_tag;
		TextView item_distance;
		TextView item_count;

		@SuppressLint("InflateParams")
		public CircleViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public void onBindHolder(ViewHolder holder1, final int position) {
		CircleViewHolder holder = (CircleViewHolder) holder1;
		// A null entry skips all binding, so the holder keeps whatever it displayed before.
		final Circle circle = data.get(position);
		if (circle != null) {

			holder.item_icon.setImage(ImageType.NET, circle.getImgUrl());
			holder.item_icon.setOnClickListener(new OnItemClick(circle));

			holder.item_name.setText(circle.getFinalName());

			Integer certifyState = circle.getCertifyState();
			// The null check comes first because unboxing a null Integer in the comparison would
			// throw.
			if (certifyState != null && certifyState == 1) {
				holder.item_certification.setVisibility(View.VISIBLE);
			} else {
				holder.item_certification.setVisibility(View.GONE);
			}

			Integer hotCount = circle.getHotCount();
			// A missing hot count is formatted as 0 rather than passed as null to the format
			// string.
			holder.item_hot.setText(String.format(resources.getString(R.string.item_hot), (hotCount == null ? 0 : hotCount)));
			holder.item_title.setText(circle.getRecommend());

			String tagStr = circle.getTagsString();
			// Both a null and an empty tag string hide the tag row.
			if (tagStr != null && !"".equals(tagStr)) {
				holder.item_tag.setVisibility(View.VISIBLE);
				holder.item_tag.setText(String.format(resources.getString(R.string.item_tag_circle), tagStr));
			} else {
				holder.item_tag.setVisibility(View.GONE);
			}
			holder.item_distance.setText(circle.getDistanceString());
			Integer memberNum = circle.getMemberNum();
			holder.item_count.setText(String.format(resources.getString(R.string.item_circle_member_count), (memberNum == null ? 0 : memberNum)));

			List<People> peoples = circle.getMembers();
			if (peoples != null && peoples.size() != 0) {
				holder.phl_gallery.setVisibility(View.VISIBLE);
				// URLs are added in the same order as peoples, so a picture index matches the
				// People at that index.
				ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0, len = peoples.size(); i < len; i++) {
					urls.add(peoples.get(i).getImgUrl());
				}
				holder.phl_gallery.setImagesData(urls);
				// A new listener is set on every bind, replacing the one from this holder's
				// previous circle.
				holder.phl_gallery.setOnPictureClickListener(new OnPictureClick(peoples));
				holder.phl_gallery.setOnMoreClickListener(new OnMoreClickListener() {

					@Override
					public void onMoreClick(View v) {
						// Uses the final circle captured for this bind, so the member list opens
						// for the row that was tapped.
						CircleUiHelper.goCircleMember(activity, circle.getId(), CircleUtils.getCircleStatus(circle));
					}
				});
			} else {
				holder.phl_gallery.setVisibility(View.GONE);
			}
			// The card body gets the same click behaviour as the icon.
			holder.item_pressed_layout.setOnClickListener(new OnItemClick(circle));
		}
	}

	private final class OnPictureClick implements OnPictureClickListener {
		private final List<People> peoples;

		private OnPictureClick(List<People> peoples) {
			this.peoples = peoples;
		}

		@Override
		public void onPictureClick(View v, int position) {
			// The position reported by the gallery indexes straight into peoples, which relies on
			// the URL order built in onBindHolder.
			UserUIHelper.goUserHome(peoples.get(position).getId(), activity);
		}
	}

	private final class OnItemClick implements OnClickListener {
		private final Circle mCircle;

		private OnItemClick(Circle circle) {
			mCircle = circle;
		}

		@Override
		public void onClick(View v) {
			// mItemType is read here at click time, so calling setItemType after binding also
			// changes listeners that already exist.
			if (mItemType == 0) {
				CircleUiHelper.goCircle(activity, mCircle.getId());
			} else {
				EventBus.getDefault().post(new UserRelationCircleClickEvent(mCircle));
			}
		}
	}

	/**
	 * Returns this so the call can be chained right after the constructor.
	 */
	public CircleListAdapter setItemType(int itemType) {
		this.mItemType = itemType;
		return this;
	}

}
