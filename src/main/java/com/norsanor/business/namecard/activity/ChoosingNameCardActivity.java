/*
 * Shows a name card's entries as tappable rows so the user can choose which of them to send.
 * onIntent stores the card bean and an optional IM target from the launching intent. onInit then
 * builds one row per non-empty entry, picking a layout by attribute id. Tapping a row flips that
 * entry's not-chosen flag on the shared bean. The left bottom button returns the bean as the
 * activity result. The right button either opens a third-party share dialog for a URL listing the
 * chosen ids, or posts the card to IM over EventBus. Share outcomes come back through EventBus and
 * onActivityResult.
 */
package com.norsanor.business.namecard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.UserTagAdapter;
import com.valvira.m.matchu.bean.SendFromImToIm;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.bean.namecard.NameCard;
import com.valvira.m.matchu.bean.namecard.NameCardItem;
import com.valvira.m.matchu.bean.namecard.NameCardNet;
import com.valvira.m.matchu.bean.namecard.SchoolItem;
import com.valvira.m.matchu.bean.namecard.WorkItem;
import com.valvira.m.matchu.event.NamecardIMEvent;
import com.valvira.m.matchu.event.ShareOutCallBackEvent;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.NumberUtil;
import com.valvira.m.matchu.util.PeopleConvertUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.thirdplatform.SinaUtil;
import com.valvira.m.matchu.util.thirdplatform.ThirdPlatformUtil;
import com.valvira.m.matchu.view.FlowLayout;
import com.valvira.m.matchu.view.HeaderButton;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.im.event.SendToImEvent;
import com.norsanor.business.im.model.CChatMessageContentType;
import com.norsanor.sdk.utils.JsonUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**选择要发送的项
 *
 */
public class ChoosingNameCardActivity extends BaseActivity {

	/**
	 * Card received from the launching intent; every row handler reads and flips flags on its
	 * entry list, and the bottom buttons act only while it is non-null.
	 */
	private NameCardNet nameCardNetBean;
	private LinearLayout choosing_item_wrp;
	private Button bottom_bt_left;
	private Button bottom_bt_right;
	/**
	 * IM target from the intent; when present, the right button sends the card to IM instead of
	 * opening the share dialog.
	 */
	private SendFromImToIm sentToIm;
	/**
	 * Replaced by the set returned for RELATIVE_NETWORK in onActivityResult.
	 */
	private HashSet<Serializable> mSelectedRelations = new HashSet<Serializable>();
	/**
	 * The three lbs views belong to the single combined location block; lbs_left doubles as the
	 * "already built" marker in arrangeLBS.
	 */
	private TextView lbs_left;
	private TextView lbs_right;
	private TextView lbs_bottom;
	private Dialog shareDialog;
	/**
	 * Static, so the last converted card is held at class level and survives across instances of
	 * this activity.
	 */
	private static NameCard nameCardBean;
	private static final int TYPE_WORK = 1;
	private static final int TYPE_SCHOOL = 2;
	/**
	 * Positions of the entries with ids 23, 21 and 22 in the entry list, set in arrangeItems'
	 * first pass; an id that is absent leaves its index at 0.
	 */
	private int lbs_index;
	private int city_index;
	private int address_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosing_name_card);
		// Registration lets onEventMainThread receive share callbacks; onDestroy undoes it.
		EventBus.getDefault().register(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onInit() {
		super.onInit();
		choosing_item_wrp = (LinearLayout) findViewById(R.id.activity_choosing_item_wrp);
		bottom_bt_left = (Button) findViewById(R.id.bottom_bt_left);
		bottom_bt_right = (Button) findViewById(R.id.bottom_bt_right);
		// onInit builds rows only if onIntent has already stored the bean; otherwise the container
		// stays empty and the button keeps its layout text.
		if (nameCardNetBean != null) {
			bottom_bt_right.setText(R.string.default_sent);
		}
		if (nameCardNetBean != null) {
			arrangeItems();
		}
	}
	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title,
			HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_right.setVisibility(View.GONE);
		btn_title.setText(R.string.name_card_choose_items);
	}
	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		if (intent != null) {
			nameCardNetBean = (NameCardNet) intent.getSerializableExtra("NameCardNet");
			sentToIm = (SendFromImToIm) intent.getSerializableExtra("sentToIm");
		}
	}
	@Override
	protected void onListener() {
		super.onListener();
		bottom_bt_left.setOnClickListener(this);
		bottom_bt_right.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// With no bean, both buttons do nothing.
		if (nameCardNetBean != null) {
			switch (v.getId()) {
			case R.id.bottom_bt_left:
				// Hands the bean, with its chosen flags as the user left them, back to the caller
				// under the same key it arrived with.
				Intent data = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("NameCardNet", nameCardNetBean);
				data.putExtras(b);
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case R.id.bottom_bt_right:
				if (sentToIm == null) {
					//add the value to namecard bean for sharing to others by sharing platform
					try {
						// If conversion throws, the trace is printed and nameCardBean keeps its
						// previous value, which is null if no conversion has ever succeeded.
						nameCardBean = nameCardNetBean.nameCardNetToNameCard(true);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					StringBuffer sb = new StringBuffer();
					// Collects the ids of chosen entries as a comma list; for example, chosen ids
					// 1 and 3 give "1,3,", and the trailing comma is cut below to give "1,3".
					for (NameCardItem i : nameCardNetBean.getValues()) {
						if (!i.is_isNotChosen()) {
							sb.append(i.getAttrId());
							sb.append(",");
						}
					}
					// With nothing chosen the buffer is empty, so no dialog opens and the activity
					// stays open.
					if (!TextUtils.isEmpty(sb.toString())) {
						String mingpianUrl = ServerConfig.WEBHOSTNAME+"u/card/"+nameCardNetBean.getRandom()+"?tags="+sb.subSequence(0, sb.toString().length()-1).toString()+ServerConfig.WEBSUFFIX;
						// The dialog reports back tagged MINGPIAN_CHOOSE, which onEventMainThread
						// filters on.
						shareDialog = ThirdPlatformUtil.shareMingpian(activity,null,nameCardBean,mingpianUrl,ShareOutCallBackEvent.MINGPIAN_CHOOSE);
						shareDialog.show();
					} 
				} else {
					try {
						nameCardBean = nameCardNetBean.nameCardNetToNameCard(true);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
					// The card message goes out first, then NamecardIMEvent, and only then does
					// the activity close.
					EventBus.getDefault().post(new SendToImEvent(sentToIm,CChatMessageContentType.CARD,nameCardBean));
					EventBus.getDefault().post(new NamecardIMEvent());
					finish();
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Runs in two passes. The first pass must finish before any location row is built, because
	 * arrangeLBS reads the indices it records.
	 */
	private void arrangeItems() {
		List<NameCardItem> items = nameCardNetBean.getValues();
		for (NameCardItem item : items) {
			if (item != null) {
				switch (item.getAttrId()) {
				case 21:
					// indexOf returns the first entry equal to this one, so the stored position
					// matches the entry the second pass will reach.
					city_index = nameCardNetBean.getValues().indexOf(item);
					break;
				case 22:
					address_index = nameCardNetBean.getValues().indexOf(item);
					break;
				case 23:
					lbs_index = nameCardNetBean.getValues().indexOf(item);
					break;
				default:
					break;
				}
			}
		}
		for (NameCardItem item : items) {
			// Entries with an empty value get no row, and the cast means the value must be a
			// CharSequence here.
			if (item != null && !TextUtils.isEmpty((CharSequence) item.getAttrValue())) {
				switch (item.getAttrId()) {
				case 34:
					arrangeBackgrounds(item,TYPE_WORK);
					break;
				case 35:
					arrangeBackgrounds(item,TYPE_SCHOOL);
					break;
				case 29:
					arrangeTags(item);
					break;
				case 31:
				case 32:
					arrangeImg(item);
					break;
				case 23:
				case 22:
				case 21:
					arrangeLBS(item);
					break;
				// Ids 4 and 5 get no row and are always marked chosen, so the user cannot drop
				// them.
				case 4:
				case 5:
					item.set_isNotChosen(false);
					break;
				default:
					arrangeOneItem(item);
					break;
				}
			}
		}
	}
	/**
	 * Parses the JSON tag list in the entry's value and shows it in a flow layout under the
	 * attribute name. Tapping anywhere on the block toggles the whole entry.
	 */
	private void arrangeTags(NameCardItem item) {
		if (item != null) {
			TypeToken<List<Tag>> token = new TypeToken<List<Tag>>() {
			};
			ArrayList<Tag> tags = (ArrayList<Tag>) JsonUtil
					.httpFormatList((String) item.getAttrValue(), token);
			LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.listitem_namecard_tags, null);
			FlowLayout widget_tags = (FlowLayout) ll.findViewById(R.id.widget_tags);
			TextView tv = (TextView) ll.findViewById(R.id.tv_attr_name);
			ImageView view = (ImageView) ll.findViewById(R.id.iv_select);
			tv.setText(item.getAttrName().toString());
			ll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					item.set_isNotChosen(!item.is_isNotChosen());
				}
			});
			// Clears any children the inflated layout already holds before the adapter fills it.
			widget_tags.removeAllViews();
			UserTagAdapter tagsAdapter = new UserTagAdapter(activity, tags, false);
			widget_tags.setAdapter(tagsAdapter);
			LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			choosing_item_wrp.addView(ll, view_params);
		}
	}
	/**
	 * Builds one block for a work or school entry. The value is a JSON list, and each element is
	 * added as a sub-row showing a time span plus detail lines. classes chooses which element type
	 * the JSON is parsed as. Tapping the block toggles the whole entry.
	 */
	private void arrangeBackgrounds(NameCardItem item, int classes) {
		Object b = item.getAttrValue();
		String bs = String.valueOf(b);
		if (!TextUtils.isEmpty(bs)) {
			LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(
							R.layout.listitem_namecard_works_wrp, null);
			LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_attr_name);
			ImageView view1 = (ImageView) view.findViewById(R.id.iv_select);
			tv_title.setText(item.getAttrName().toString());
			view.setOnClickListener(new OnClickListener() {						
				@Override
				public void onClick(View v) {
					item.set_isNotChosen(!item.is_isNotChosen());
				}
			});
			if (classes == TYPE_SCHOOL) {
				TypeToken<List<SchoolItem>> tokens = new TypeToken<List<SchoolItem>>() {
				};
				ArrayList<SchoolItem> schools = (ArrayList<SchoolItem>) JsonUtil.httpFormatList(bs, tokens);
				if (schools != null && schools.size() > 0) {
					for (SchoolItem s : schools) {
						if (s != null) {
							RelativeLayout rl = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.listitem_namecard_works_one, null);
							TextView tv_time = (TextView) rl.findViewById(R.id.tv_time);
							LinearLayout ll_items = (LinearLayout) rl.findViewById(R.id.ll_items);
							// The time line appears only when a start date exists; a missing end
							// date shows the "now" string, giving start + "to" text + end.
							if (!TextUtils.isEmpty(s.getStartDate())) {
								String end;
								if (!TextUtils.isEmpty(s.getEndDate())) {
									end = s.getEndDate();
								} else {
									end = getString(R.string.default_now);
								}
								tv_time.setText(s.getStartDate()+getString(R.string.default_time_to)+end);
							}
							if (!TextUtils.isEmpty(s.getSchoolName())) {
								TextView tv = new TextView(activity);
								tv.setTextColor(getResources().getColor(R.color.text_black));
								tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_small));
								tv.setText(s.getSchoolName());
								ll_items.addView(tv);
							}
							// Builds one line from the specialty and the education level; a
							// full-width comma joins them only when both are present, and an
							// education value of 0 or less is left out.
							if (!TextUtils.isEmpty(s.getSpecialty()) || s.getEducation()>0) {
								StringBuilder sb = new StringBuilder();
								if (!TextUtils.isEmpty(s.getSpecialty())) {
									sb.append(s.getSpecialty());
								} 
								if ((!TextUtils.isEmpty(s.getSpecialty())) && (s.getEducation()>0)) {
									sb.append("，");
								}
								if (s.getEducation()>0) {
									sb.append(PeopleConvertUtil.getSchoolType(s.getEducation()));
								}
								TextView tv = new TextView(activity);
								tv.setTextColor(getResources().getColor(R.color.text_black));
								tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_small));
								tv.setText(sb.toString());
								ll_items.addView(tv);
							}
							// Each element's sub-row goes into the block, so an empty or null list
							// still adds the block with just its title.
							view.addView(rl,view_params);
						}
					}
				}
			} else if (classes == TYPE_WORK) {
				TypeToken<List<WorkItem>> tokenw = new TypeToken<List<WorkItem>>() {
				};
				// Work elements show up to three separate lines: business name, office name and
				// duty, each only when non-empty.
				ArrayList<WorkItem> jobs = (ArrayList<WorkItem>) JsonUtil.httpFormatList(bs, tokenw);
				if (jobs != null && jobs.size() > 0) {
					for (WorkItem job : jobs) {
						if (job != null) {
							RelativeLayout rl = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.listitem_namecard_works_one, null);
							TextView tv_time = (TextView) rl.findViewById(R.id.tv_time);
							LinearLayout ll_items = (LinearLayout) rl.findViewById(R.id.ll_items);
							if (!TextUtils.isEmpty(job.getStartDate())) {
								String s;
								if (!TextUtils.isEmpty(job.getEndDate())) {
									s = job.getEndDate();
								} else {
									s = getString(R.string.default_now);
								}
								tv_time.setText(job.getStartDate()+getString(R.string.default_time_to)+s);
							}
							if (!TextUtils.isEmpty(job.getBusinessName())) {
								TextView tv = new TextView(activity);
								tv.setTextColor(getResources().getColor(R.color.text_black));
								tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_small));
								tv.setText(job.getBusinessName());
								ll_items.addView(tv);
							}
							if (!TextUtils.isEmpty(job.getOfficeName())) {
								TextView tv = new TextView(activity);
								tv.setTextColor(getResources().getColor(R.color.text_black));
								tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_small));
								tv.setText(job.getOfficeName());
								ll_items.addView(tv);
							}
							if (!TextUtils.isEmpty(job.getDuty())) {
								TextView tv = new TextView(activity);
								tv.setTextColor(getResources().getColor(R.color.text_black));
								tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_small));
								tv.setText(job.getDuty());
								ll_items.addView(tv);
							}
							view.addView(rl,view_params);
						}
					}
				}
			}
			choosing_item_wrp.addView(view, view_params);
		}
	}

	/**
	 * Builds a one-line row: the attribute name with a colon on the left, the value on the right
	 * filling the remaining width and ellipsised at the end, and an empty image view at the far
	 * end. The row toggles the entry when tapped.
	 */
	private void arrangeOneItem(final NameCardItem item) {
		LinearLayout view = new LinearLayout(this);
		LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_height));
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setBackgroundResource(R.drawable.drawable_white_bg_bottom_border_padding_left);
		TextView txLeft = new TextView(this);
		txLeft.setTextColor(getResources().getColor(R.color.text_black));
		txLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.text_size_large));
		txLeft.setSingleLine(true);
		txLeft.setGravity(Gravity.LEFT);
		txLeft.setText(item.getAttrName() + "：");
		LinearLayout.LayoutParams txLeft_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.addView(txLeft, txLeft_params);
		TextView txRight = new TextView(this);
		txRight.setTextColor(getResources().getColor(R.color.text_black));
		txRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.text_size_large));
		txRight.setSingleLine(true);
		txRight.setGravity(Gravity.RIGHT);
		txRight.setPadding(0, 0, 10, 0);
		txRight.setEllipsize(TruncateAt.END);
		// Ids 12, 13 and 15 hold numbers that PeopleConvertUtil turns into display text; other ids
		// show the raw value.
		switch (item.getAttrId()) {
		case 12:
			// NumberUtil.parseInt is used here, while id 15 below uses Integer.parseInt and needs
			// a String value.
			txRight.setText(PeopleConvertUtil.getConstellation(NumberUtil.parseInt(item.getAttrValue().toString())));
			break;
		case 13:
			txRight.setText(PeopleConvertUtil.getBloodType(NumberUtil.parseInt(item.getAttrValue().toString())));
			break;
		case 29:
			List<Tag> tags;
			TypeToken<List<Tag>> token = new TypeToken<List<Tag>>() {
			};
			tags = JsonUtil.httpFormatList((String) item.getAttrValue(),token);
			StringBuffer sb = new StringBuffer();
			for (Tag tag : tags) {
				sb.append(tag.getName()+"|");
			}
			txRight.setText(sb.substring(0,sb.toString().length()-1).toString());
			break;
		case 15:
			txRight.setText(PeopleConvertUtil.getMarriageType(Integer.parseInt((String) item.getAttrValue())));
			break;
		default:
			txRight.setText((CharSequence) item.getAttrValue());
			break;
		}
		LinearLayout.LayoutParams txRight_params = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		txRight_params.weight = 1;
		view.addView(txRight, txRight_params);
		ImageView im = new ImageView(this);
		LinearLayout.LayoutParams im_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.addView(im, im_params);
		view.setOnClickListener(new OnClickListener() {
							
			@Override
			public void onClick(View v) {
				item.set_isNotChosen(!item.is_isNotChosen());
			}
		});
		choosing_item_wrp.addView(view, view_params);
		// Padding is set after the row is added to the container, and the same default margin is
		// used on both sides.
		view.setPadding(getResources().getDimensionPixelSize(R.dimen.default_magin),
				0, getResources().getDimensionPixelSize(R.dimen.default_magin),
				0);
	}
	/**
	 * Shows the image whose address is the entry's value next to the attribute name; tapping the
	 * row toggles the entry.
	 */
	private void arrangeImg(NameCardItem item) {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(activity).inflate(
				R.layout.listitem_namecard_imgurl, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_img_url);
		TextView tv = (TextView) view.findViewById(R.id.tv_attr_name);
		ImageView view1 = (ImageView) view.findViewById(R.id.iv_select);
		ImageLoaderUtil.displayImage((String) item.getAttrValue(), iv, Constants.ImageloadType.WHOLE);
		tv.setText(item.getAttrName());
		view.setOnClickListener(new OnClickListener() {						
			@Override
			public void onClick(View v) {
				item.set_isNotChosen(!item.is_isNotChosen());
			}
		});
		LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		choosing_item_wrp.addView(view, view_params);
	}
	/**
	 * Ids 21, 22 and 23 share one combined block: a name/value row above and a second text line
	 * below. The first location entry that arrives builds it and keeps references in the lbs
	 * fields. Each later call, including that first one, only updates texts through the switch
	 * below.
	 */
	private void arrangeLBS(NameCardItem item) {
		//the combined location rows are built once, for the first location item
		if (lbs_left == null) {
			LinearLayout view = new LinearLayout(this);
			LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_height));
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setOrientation(LinearLayout.HORIZONTAL);
			view.setBackgroundResource(R.drawable.drawable_white_bg_bottom_border_padding_left);
			TextView txLeft = new TextView(this);
			txLeft.setTextColor(getResources().getColor(R.color.text_black));
			txLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.text_size_large));
			txLeft.setSingleLine(true);
			txLeft.setGravity(Gravity.LEFT);
			txLeft.setText(item.getAttrName() + "：");
			LinearLayout.LayoutParams txLeft_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			view.addView(txLeft, txLeft_params);
			TextView txRight = new TextView(this);
			txRight.setTextColor(getResources().getColor(R.color.text_black));
			txRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.text_size_large));
			txRight.setSingleLine(true);
			txRight.setGravity(Gravity.RIGHT);
			txRight.setPadding(0, 0, 10, 0);
			txRight.setEllipsize(TruncateAt.END);
			// The first entry's own value is shown at first; an id 21 entry later overwrites it.
			txRight.setText((CharSequence) item.getAttrValue());
			LinearLayout.LayoutParams txRight_params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			txRight_params.weight = 1;
			view.addView(txRight, txRight_params);
			ImageView im = new ImageView(this);
			LinearLayout.LayoutParams im_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			im_params.rightMargin = getResources().getDimensionPixelSize(R.dimen.default_magin);
			view.addView(im, im_params);
			// Only the image at the end of the row reacts. Each tap sets all three location
			// entries to the opposite of the building entry's flag, so they are chosen or dropped
			// together.
			im.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					nameCardNetBean.getValues().get(lbs_index).set_isNotChosen(!item.is_isNotChosen());
					nameCardNetBean.getValues().get(address_index).set_isNotChosen(!item.is_isNotChosen());
					nameCardNetBean.getValues().get(city_index).set_isNotChosen(!item.is_isNotChosen());
				}
			});
			view.setPadding(getResources().getDimensionPixelSize(R.dimen.default_magin),
					0, 0, 0);
			TextView view2 = new TextView(this);
			view2.setTextColor(getResources().getColor(R.color.text_black));
			view2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelSize(R.dimen.text_size_large));
			view2.setSingleLine(true);
			view2.setEllipsize(TruncateAt.END);
			// The lower line starts with the value at address_index, which is why the first pass
			// of arrangeItems must run first.
			view2.setText((CharSequence) nameCardNetBean.getValues().get(address_index).getAttrValue());
			view2.setGravity(Gravity.LEFT);
			// This second setGravity call replaces the LEFT gravity set on the line above.
			view2.setGravity(Gravity.CENTER_VERTICAL);
			view2.setBackgroundResource(R.drawable.drawable_white_bg_bottom_border_padding_left);
			LinearLayout.LayoutParams view2_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 86);
			LinearLayout view_out = new LinearLayout(this);
			view_out.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams viewout_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			view_out.addView(view,view_params);
			view_out.addView(view2,view2_params);
			choosing_item_wrp.addView(view_out, viewout_params);
			lbs_left = txLeft;
			lbs_right = txRight;
			lbs_bottom = view2;
		}
		// Id 21 fills the right-hand value, and id 22 supplies the label and the lower line; id 23
		// changes nothing after the block exists.
		switch (item.getAttrId()) {
		case 21:
			lbs_right.setText((CharSequence)item.getAttrValue());
			break;
		case 22:
			lbs_left.setText(item.getAttrName());
			lbs_bottom.setText((CharSequence)item.getAttrValue());
			break;
		default:
			break;
		}
		//check the bottom value, if empty, hide
		if (TextUtils.isEmpty(lbs_bottom.getText())) {
			lbs_bottom.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// The relation picker returns the set of selected contacts, and the card, freshly
			// converted with its current choices, is sent to them.
			if (requestCode == Constants.RequestCode.RELATIVE_NETWORK) {
				mSelectedRelations =  (HashSet<Serializable>) (data.getSerializableExtra("com.valvira.m.matchu.extra.result.datas"));
				if (mSelectedRelations != null && mSelectedRelations.size() > 0) {
					try {
						ThirdPlatformUtil.shareNamecard2IM(mSelectedRelations,
								nameCardNetBean.nameCardNetToNameCard(true),ShareOutCallBackEvent.MINGPIAN_CHOOSE);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
			// Every non-null result, whatever its request code, is also passed to the Sina SSO
			// handler when one exists, so its login flow can finish.
			if (SinaUtil.getmSsoHandler()!=null) {
				SinaUtil.getmSsoHandler().authorizeCallBack(requestCode, resultCode, data);
			} 
		} 
	}
	@Override
	protected String getPageName() {
		return "名片项组合页";
	}
	/**
	 * Called by EventBus on the main thread; only events tagged MINGPIAN_CHOOSE, as passed to the
	 * share calls above, produce a toast.
	 */
	public void onEventMainThread(ShareOutCallBackEvent event) {
		if (event.getContentType() == ShareOutCallBackEvent.MINGPIAN_CHOOSE) {
			switch (event.getState()) {
			case ShareOutCallBackEvent.SUCCESS:
				// Success shows no toast when the third type is "email" or "sms", while error and
				// cancel always do.
				if (event.getThirdType()!= "email"
						&& event.getThirdType()!= "sms") {
					UIHelper.toastMessage(activity, R.string.share_success);
				}
				break;
			case ShareOutCallBackEvent.ERROR:
				UIHelper.toastMessage(activity, R.string.share_fail);
				break;
			case ShareOutCallBackEvent.CANCEL:
				UIHelper.toastMessage(activity, R.string.share_cancel);
				break;
			default:
				break;
			}
		}
	}

}
