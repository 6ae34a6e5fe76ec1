/*
 * Binds People entries into card views for a RecyclerView and opens a dialog about what the viewer
 * shares with a person. The constructor resolves margins, format strings, a gray placeholder and
 * the gallery width once. onCreateHolder inflates a card, fixes its margins and caches its views,
 * and onBindHolder fills them per person and attaches click handlers. Tapping the avatar or the
 * card opens the person's home page, and tapping a photo opens the viewer. Tapping the
 * shared-count label greys it out and calls ShowSameDialog, which picks a tip and picture from the
 * count and the sexes, offers follow and chat, and restores the label on dismiss.
 */
package com.norsanor.business.userinfo.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.SameDialogAdapter;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.photo.PhotoUIHelper;
import com.valvira.m.matchu.view.PicturesHorizontalLayout;
import com.valvira.m.matchu.view.SexAgeView;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;
import com.norsanor.business.im.model.CChatMessageType;
import com.norsanor.business.im.view.ImUiHelper;
import com.norsanor.business.userinfo.UserUIHelper;
import com.meg7.widget.CustomShapeImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserSameAdapter extends BaseRecyclerViewAdapter<People>{
	/**
	 * Pixel margins that onCreateHolder applies around every card.
	 */
	private int marginHorizontal;
	private int marginVertical;
	private String stringStarCount;
	private String stringHot;
	private String stringTag;
	private String stringSameCount;
	/**
	 * Gray placeholder drawable given to every photo strip.
	 */
	private ColorDrawable defaultImg;
	/**
	 * Width available to the photo strip: the screen width minus twice the compensation margin and
	 * twice the gallery gap, computed once in the constructor.
	 */
	private float layoutWidth;

	public UserSameAdapter(BaseActivity activity, RecyclerView recyclerView) {
		super(activity, recyclerView);
		marginHorizontal = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_horizontal);
		marginVertical = resources.getDimensionPixelSize(R.dimen.item_margin_cardview_vertical);
		stringStarCount = resources.getString(R.string.default_star_count);
		stringHot = resources.getString(R.string.item_popularity);
		stringTag = resources.getString(R.string.item_tag_person);
		stringSameCount = resources.getString(R.string.same_list_count);
		layoutWidth = DisplayUtil.getScreenWidth() - resources.getDimension(R.dimen.item_margin_cardview_horizontal_compensate) * 2
				- resources.getDimension(R.dimen.item_pictureshorizontallayout_gap) * 2;
		defaultImg = new ColorDrawable(resources.getColor(R.color.bg_gray));
	}

	@Override
	public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int position) {
		// Inflating without a parent drops the root's XML layout params, so the next lines install
		// MATCH_PARENT margin params that carry the cached margins.
		View view = inflater.inflate(R.layout.adapter_people_same, null);
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
		layoutParams.setMargins(marginHorizontal,marginVertical,marginHorizontal,marginVertical);
		view.setLayoutParams(layoutParams);

		PeopleViewHolder mPeopleViewHolder = new PeopleViewHolder(view);

		mPeopleViewHolder.item_pressed_layout=view.findViewById(R.id.item_pressed_layout);
		mPeopleViewHolder.item_icon = (CustomShapeImageView) view.findViewById(R.id.item_icon);
		mPeopleViewHolder.item_name = (TextView) view.findViewById(R.id.item_name);
		mPeopleViewHolder.item_sex_age = (SexAgeView) view.findViewById(R.id.item_sex_age);
		mPeopleViewHolder.item_star = (TextView) view.findViewById(R.id.item_star);
		mPeopleViewHolder.item_certification = view.findViewById(R.id.item_certification);
		mPeopleViewHolder.item_hot = (TextView) view.findViewById(R.id.item_hot);
		mPeopleViewHolder.phl_gallery = (PicturesHorizontalLayout) view.findViewById(R.id.phl_gallery);
		mPeopleViewHolder.item_title = (TextView) view.findViewById(R.id.item_title);
		mPeopleViewHolder.item_tag = (TextView) view.findViewById(R.id.item_tag);
		mPeopleViewHolder.item_distance = (TextView) view.findViewById(R.id.item_distance);
		mPeopleViewHolder.item_same = (TextView) view.findViewById(R.id.item_same);

		// The certification badge is hidden when the card is created, and binding never shows it.
		mPeopleViewHolder.item_certification.setVisibility(View.GONE);
		mPeopleViewHolder.item_icon.setShape(3);
		// Every strip gets the same precomputed width and placeholder, so binding only has to
		// supply URLs.
		mPeopleViewHolder.phl_gallery.setLayoutWidth(layoutWidth);
		mPeopleViewHolder.phl_gallery.setDefaultImg(defaultImg);
		return mPeopleViewHolder;
	}

	@Override
	public void onBindHolder(RecyclerView.ViewHolder viewHolder, int position) {
		PeopleViewHolder mPeopleViewHolder = (PeopleViewHolder) viewHolder;
		People item = data.get(position);
		// A null entry skips all binding and leaves the holder's views as they were.
		if (item != null) {//头像
			ImageLoaderUtil.displayImage(item.getImgUrl(), mPeopleViewHolder.item_icon, R.mipmap.default_icon);
			// The avatar and the whole card both open the same user's home page through
			// OnItemClick.
			mPeopleViewHolder.item_icon.setOnClickListener(new OnItemClick(item.getId()));
			// 昵称
			mPeopleViewHolder.item_name.setText(item.getFinalName());
			// 性别/年龄
			mPeopleViewHolder.item_sex_age.setSexAge(item.getSex(),item.getAge());
			// 星系等级
			Integer star = item.getStar();
			Integer rank = item.getRank();
			// A null or non-positive star value hides the label; a positive value such as 3 fills
			// stringStarCount.
			if(star!=null&&star>0){
				mPeopleViewHolder.item_star.setVisibility(View.VISIBLE);
				// Visibility and text both depend on star, which is non-null here.
				mPeopleViewHolder.item_star.setText(String.format(stringStarCount, star));
			}else{
				mPeopleViewHolder.item_star.setVisibility(View.GONE);
			}
			// 人气
			Integer hotCount = item.getHotCount();
			// A missing popularity count is shown as 0 instead of hiding the label.
			if(hotCount==null)hotCount=0;
			mPeopleViewHolder.item_hot.setText(String.format(stringHot, hotCount));

			// 自白
			mPeopleViewHolder.item_title.setText(item.getOwnness());
			// 标签
			String tagStr = item.getTagsString();
			// Tags are hidden when the string is null, empty or only whitespace.
			if(tagStr!=null&&!("".equals(tagStr.trim()))){
				mPeopleViewHolder.item_tag.setVisibility(View.VISIBLE);
				mPeopleViewHolder.item_tag.setText(String.format(stringTag, tagStr));
			}else{
				mPeopleViewHolder.item_tag.setVisibility(View.GONE);
			}
			// 距离
			mPeopleViewHolder.item_distance.setText(item.getDistanceString());

			// 照片墙
			List<Photo> photos = item.getPhotos();
			// A null or empty photo list hides the strip; otherwise each photo's URL is copied in
			// order, so position i in the strip matches photos.get(i).
			if (photos != null && photos.size() != 0){
				mPeopleViewHolder.phl_gallery.setVisibility(View.VISIBLE);
				ArrayList<String> urls = new ArrayList<>();
				int len=photos.size();
				for (int i = 0; i < len; i++){
					urls.add(photos.get(i).getImgUrl());
				}
				mPeopleViewHolder.phl_gallery.setImagesData(urls);
				// The cast requires getPhotos to return an ArrayList; the full list goes to the
				// handler so the viewer can open at the tapped index.
				mPeopleViewHolder.phl_gallery.setOnPictureClickListener(new OnPictureClick((ArrayList<Photo>) photos));
			} else {
				mPeopleViewHolder.phl_gallery.setVisibility(View.GONE);
			}

			// getSames must be non-null; its size fills the shared-count label, and the same list
			// later feeds the dialog.
			mPeopleViewHolder.item_same.setText(String.format(stringSameCount,item.getSames().size()));
			// A new listener per bind keeps the label tied to the current person after the holder
			// is recycled.
			mPeopleViewHolder.item_same.setOnClickListener(new ShowSameDialog(item));
			mPeopleViewHolder.item_pressed_layout.setOnClickListener(new OnItemClick(item.getId()));
		}

	}

	public static class PeopleViewHolder extends RecyclerView.ViewHolder {
		View item_pressed_layout;
		CustomShapeImageView item_icon;
		TextView item_name;
		SexAgeView item_sex_age;
		TextView item_star;
		View item_certification;
		TextView item_hot;
		PicturesHorizontalLayout phl_gallery;
		TextView item_title;
		TextView item_tag;
		TextView item_distance;
		TextView item_same;

		public PeopleViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Builds, shows and returns the shared-items dialog for people; listener becomes the dialog's
	 * dismiss listener.
	 */
	public Dialog ShowSameDialog(final People people,final DialogInterface.OnDismissListener listener) {

		final Dialog dialog = new Dialog(activity,R.style.Dialog_Center);
		dialog.setCanceledOnTouchOutside(true); // 同时设置触摸外部和返回键才能取消 dialog

		View inflate = LayoutInflater.from(activity).inflate(R.layout.widget_dialog_same, null);

		//默认匹配度
		List<String> sames = people.getSames();
		String img;
		int tip;
		// Count ranges pick the tip and picture: under 4, 4–6, 7–9, 10–12, and 13 or more. For
		// example, 8 shared items with matching sexes picks same_same_sex_seven_nine. Counts under
		// 4 use the same tip and picture for either sex.
		int count = sames.size();
		//同性
		if (user.getSex().equals(people.getSex())){
			if (count<4){
				tip = R.string.same_one_three;
				img = "http://img.pictures.example/img/same/tong_0004_5butonggengyouyisi.png";
			}else if (count < 7){
				tip = R.string.same_same_sex_four_six;
				img = "http://img.pictures.example/img/same/tong_0005_4nishigediaosi.png";
			}else if (count < 10){
				tip = R.string.same_same_sex_seven_nine;
				img = "http://img.pictures.example/img/same/tong_0006_3piaolaiyunduo.png";
			}else if (count < 13){
				tip = R.string.same_same_sex_ten_twelve;
				img = "http://img.pictures.example/img/same/tong_0007_2xiaositou.png";
			}else {
				tip = R.string.same_same_sex_thirteen_seventeen;
				img = "http://img.pictures.example/img/same/tong_0008_1gududeyuzhou.png";
			}
		}else {
			if (count<4){
				tip = R.string.same_one_three;
				img = "http://img.pictures.example/img/same/tong_0004_5butonggengyouyisi.png";
			}else if (count < 7){
				tip = R.string.same_opposite_sex_four_six;
				img = "http://img.pictures.example/img/same/tong_0000_9taiyangyueliang.png";
			}else if (count < 10){
				tip = R.string.same_opposite_sex_seven_nine;
				img = "http://img.pictures.example/img/same/tong_0001_8xiuweizuoye.png";
			}else if (count < 13){
				tip = R.string.same_opposite_sex_ten_twelve;
				img = "http://img.pictures.example/img/same/tong_0002_7kaoan.png";
			}else {
				tip = R.string.same_opposite_sex_thirteen_seventeen;
				img = "http://img.pictures.example/img/same/tong_0003_6shisanduonian.png";
			}
		}
		// The title is the count-formatted title string followed directly by the tip text.
		SpannableString spannableTitle = new SpannableString(activity.getString(R.string.same_dialog_title,count).concat(activity.getString(tip)));
		// The red style covers exactly one character, at index 3 of the combined title, however
		// many digits the count has.
		spannableTitle.setSpan(new TextAppearanceSpan(activity, R.style.redNum), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)inflate.findViewById(R.id.tv_title)).setText(spannableTitle);

		ImageLoaderUtil.displayImage(img,(ImageView) inflate.findViewById(R.id.iv_img),R.mipmap.default_img);
		//默认匹配
		GridView dialog_gv = (GridView) inflate.findViewById(R.id.fhgv_same);
		// The grid lists the shared items themselves, taken from the same sames list.
		SameDialogAdapter adapter = new SameDialogAdapter(activity,dialog_gv);
		adapter.setData(sames);
		dialog_gv.setAdapter(adapter);

		TextView tv_chat = (TextView) inflate.findViewById(R.id.tv_chat);
		final TextView tv_attention = (TextView) inflate.findViewById(R.id.tv_attention);

		// If the relation is already following or friends, the button shows the followed look and
		// gets no click handler, so only other states can post a follow.
		if (people.getRelationState()==Constants.RelationStateType.FOCUS || people.getRelationState()==Constants.RelationStateType.FRIEND) {
			tv_attention.setText(R.string.default_attentioned);
			tv_attention.setBackgroundResource(R.drawable.shape_same_attention);
		}else {
			tv_attention.setText(R.string.default_attention);
			tv_attention.setBackgroundResource(R.drawable.selector_btn_red);
			// Posts to user/follow with the person's id as ids and type 0. On success the button
			// switches to the followed look and the person's relation is set to FOCUS, so later
			// dialogs for this People object see it. On failure the server message is shown
			// through the activity.
			tv_attention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> map = new HashMap<>();
					map.put("ids", String.valueOf(people.getId()));
					map.put("type", 0);

					HttpUtil.post("user/follow", map, String.class, new HttpDataCallback<String>() {
						@Override
						public void onSuccess(String data) {
							tv_attention.setText(R.string.default_attentioned);
							tv_attention.setBackgroundResource(R.drawable.shape_same_attention);
							people.setRelationState(Constants.RelationStateType.FOCUS);
						}

						@Override
						public void onFailure(int errorCode, String errorMsg) {
							activity.showText(errorMsg);
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
						}
					});
				}
			});
		}

		// Opens a point-to-point chat with the person's id, domain and name, then closes the
		// dialog.
		tv_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImUiHelper.toChat(activity,CChatMessageType.P2P,people.getId(),people.getDomain(),people.getFinalName());
				dialog.dismiss();
			}
		});

		/*设置*/
		inflate.setMinimumWidth(DisplayUtil.getScreenWidth());
		dialog.setContentView(inflate);
		dialog.show();
		// Setting the dismiss listener after show still catches the later dismissal, whether from
		// an outside touch, the back key or the chat button.
		dialog.setOnDismissListener(listener);

		return dialog;
	}

	/**
	 * Click handler for the shared-count label. Inside onClick, ShowSameDialog(...) with arguments
	 * resolves to the adapter method, not to this class.
	 */
	private final class ShowSameDialog implements View.OnClickListener {
		private People people;

		public ShowSameDialog(People people) {
			this.people = people;
		}

		@Override
		public void onClick(final View v) {
			// The tint changes the view's own background drawable, so the view must have a
			// background. The dismiss listener clears the filter on that same instance, which
			// restores the original look.
			final Drawable drawable = v.getBackground();
			drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			v.setBackgroundDrawable(drawable);
			if(v instanceof TextView){
				((TextView)v).setTextColor(TouchEffect.COLOR_GRAY);
			}
			ShowSameDialog(people, new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					drawable.clearColorFilter();
					v.setBackgroundDrawable(drawable);
					if(v instanceof TextView){
						((TextView)v).setTextColor(TouchEffect.COLOR_WHITE);
					}
				}
			});

		}
	}

	/**
	 * Opens the home page of the user id captured at bind time.
	 */
	private final class OnItemClick implements View.OnClickListener {
		private final Long id;

		private OnItemClick(Long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			UserUIHelper.goUserHome(id, activity);
		}
	}

	/**
	 * Keeps the person's full photo list, so the viewer opens on the tapped position within it.
	 */
	private final class OnPictureClick implements PicturesHorizontalLayout.OnPictureClickListener{
		private final ArrayList<Photo> urls;

		private OnPictureClick(ArrayList<Photo> urls) {
			this.urls = urls;
		}

		@Override
		public void onPictureClick(View v, int position){
			PhotoUIHelper.showPhotoViewer(activity, urls, position);
		}
	}
}
