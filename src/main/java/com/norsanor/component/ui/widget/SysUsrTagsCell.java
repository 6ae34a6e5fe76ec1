/*
 * Builds, in code, a vertical panel with an optional title, a flowing row of toggleable tag boxes
 * and a free-text field, and converts the tag selection and text to and from a JSON string. The
 * constructor reads the XML attributes first, so that init() can use the title, the tag array,
 * showType and the paddings when it creates the child views. In edit mode there is a divider, an
 * editable field and a counter row wired through a TextWatcher. In show mode the field is disabled
 * and every tag is drawn checked and disabled. FlowAdapter takes its labels from the outer sysStr
 * and records selections in its own list, which getJson and getSysContents read.
 */
package com.norsanor.component.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.TextWatcherBuilder;
import com.valvira.m.matchu.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 用户自定义和系统自动的标签控件
 *
 */
public class SysUsrTagsCell extends LinearLayout {

	/**
	 * These two values are compared against the integer read from the sysUsrTagsShowType
	 * attribute, and edit mode is the default when that attribute is absent.
	 */
	private static final int TYPE_SHOW = 0;
	private static final int TYPE_EDIT = 1;
	/**
	 * This is the counter limit used when sysUsrTagsLimit is not set in XML.
	 */
	private static final int DEFAULT_LIMITNUM = 100;

	private TextView titleTv;
	private FlowLayout flowLayout;
	private EditText usrEdt;
	private FlowAdapter mAdapter;
	private TextView inputNumTv;
	private TextView limitNumTv;

	/**
	 * These are the tag labels the adapter renders. They are replaced by setSysStrs, and by
	 * setJson in show mode.
	 */
	private String[] sysStr;
	private String title;
	private int limitNum = DEFAULT_LIMITNUM;
	/**
	 * The watcher is kept so that setLimitNum can detach the previous one before attaching a new
	 * one.
	 */
	private TextWatcher limitWatcher;
	private Drawable titleDrawable;

	private int defaultPadding = 0;
	private int tagsPadding = 0;
	private int showType = TYPE_EDIT;
	private int titleDrawablePadding = 0;
	private int contentDrawablePadding = 0;

	public SysUsrTagsCell(Context context) {
		this(context, null);
	}

	public SysUsrTagsCell(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SysUsrTagsCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initAttrs must run before init, because init reads title, sysStr, showType,
		// titleDrawable and the paddings that initAttrs fills in.
		initAttrs(attrs);
		init();
	}

	private void initAttrs(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NorsanorSysUsrTags);
			limitNum = typedArray.getInt(R.styleable.NorsanorSysUsrTags_sysUsrTagsLimit, DEFAULT_LIMITNUM);
			if (typedArray.hasValue(R.styleable.NorsanorSysUsrTags_sysUsrTagsTitle)) {
				// The title attribute may be a literal string or a string resource reference, so
				// its raw type is checked before the text is read.
				TypedValue value = typedArray.peekValue(R.styleable.NorsanorSysUsrTags_sysUsrTagsTitle);
				if (value.type == TypedValue.TYPE_STRING)
					title = typedArray.getString(R.styleable.NorsanorSysUsrTags_sysUsrTagsTitle);
				else if (value.type == TypedValue.TYPE_REFERENCE) {
					int resId = typedArray.getResourceId(R.styleable.NorsanorSysUsrTags_sysUsrTagsTitle, 0);
					if (resId > 0)
						title = getResources().getString(resId);
				}
			}
			// The attribute holds a string-array resource id, and that array becomes the initial
			// tag labels.
			if (typedArray.hasValue(R.styleable.NorsanorSysUsrTags_sysUsrTagsArray))
				sysStr = getResources()
						.getStringArray(typedArray.getResourceId(R.styleable.NorsanorSysUsrTags_sysUsrTagsArray, 0));
			showType = typedArray.getInt(R.styleable.NorsanorSysUsrTags_sysUsrTagsShowType, TYPE_EDIT);
			int titleDrawableResId = typedArray.getResourceId(R.styleable.NorsanorSysUsrTags_sysUsrTagsTitleDrawable, 0);
			if (titleDrawableResId > 0)
				titleDrawable = getResources().getDrawable(titleDrawableResId);
			// Both paddings are in pixels and default to 0 when absent.
			titleDrawablePadding = typedArray.getDimensionPixelOffset(R.styleable.NorsanorSysUsrTags_sysUsrTagsTitlePadding,
					0);
			contentDrawablePadding = typedArray.getDimensionPixelOffset(R.styleable.NorsanorSysUsrTags_sysUsrTagsContentPadding, 0);
			typedArray.recycle();
		}

	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		defaultPadding = getResources().getDimensionPixelOffset(R.dimen.default_magin);
		tagsPadding = getResources().getDimensionPixelOffset(R.dimen.padding_5);
		titleTv = new TextView(getContext());
		LayoutParams tvLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tvLp.bottomMargin = defaultPadding;
		titleTv.setTextColor(getResources().getColor(R.color.global_text_black_color));
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.global_text_normal));
		// The drawable becomes the title background rather than a compound icon.
		// titleDrawablePadding only insets the text from the left.
		if (titleDrawable != null)
			titleTv.setBackgroundDrawable(titleDrawable);
        titleTv.setPadding(titleDrawablePadding,0,0,0);
		addView(titleTv, tvLp);
		// setTitle hides the title view when the text is null or empty, so a panel without a title
		// attribute shows no blank row.
		setTitle(title);
		flowLayout = new FlowLayout(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		flowLayout.setPadding(contentDrawablePadding, 0, contentDrawablePadding, contentDrawablePadding);
		addView(flowLayout, params);
		// Without a tag array there is no adapter, and getSysContents returns null until
		// setSysStrs, setSelectStr or setJson creates one.
		if (sysStr != null) {
			mAdapter = new FlowAdapter();
			flowLayout.setAdapter(mAdapter);
		}
		if (showType == TYPE_EDIT) {
			View lineView = new View(getContext());
			lineView.setBackgroundColor(getResources().getColor(R.color.line_gray));
			LayoutParams spiltLp = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.line_size));
			spiltLp.leftMargin = defaultPadding;
			spiltLp.topMargin = defaultPadding;
			addView(lineView, spiltLp);
		}
		usrEdt = new EditText(getContext());
		usrEdt.setBackgroundDrawable(null);
		usrEdt.setGravity(Gravity.TOP);
		usrEdt.setTextColor(getResources().getColor(R.color.global_text_black_color));
		usrEdt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.global_text_normal));
		// Only edit mode enables the field and gives it a minimum height and hint. In show mode
		// the same EditText is kept but disabled.
		if (showType == TYPE_EDIT) {
			usrEdt.setEnabled(true);
			usrEdt.setMinHeight(getResources().getDimensionPixelOffset(R.dimen.default_edt_min_height));
			usrEdt.setHint(getResources().getString(R.string.input_more));
		} else
			usrEdt.setEnabled(false);
		usrEdt.setPadding(contentDrawablePadding, 0, contentDrawablePadding, contentDrawablePadding);
		LayoutParams edtLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(usrEdt, edtLp);
		// The counter row is right-aligned and reads like "0/100" with the default limit.
		if (showType == TYPE_EDIT) {
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(HORIZONTAL);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			inputNumTv = new TextView(getContext());
			inputNumTv.setTextColor(getResources().getColor(R.color.global_text_gray_color));
			inputNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelOffset(R.dimen.global_text_small));
			inputNumTv.setText("0");
			layout.addView(inputNumTv);
			limitNumTv = new TextView(getContext());
			limitNumTv.setTextColor(getResources().getColor(R.color.global_text_gray_color));
			limitNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResources().getDimensionPixelOffset(R.dimen.global_text_small));
			limitNumTv.setText("/" + limitNum);
			layout.addView(limitNumTv);
			addView(layout, layoutParams);
			// This is called here to attach the first limit watcher, which is given inputNumTv and
			// usrEdt.
			setLimitNum(limitNum);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		if (TextUtils.isEmpty(title))
			titleTv.setVisibility(View.GONE);
		else {
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(title);
		}
	}

	/**
	 * This uses limitNumTv and inputNumTv, which only exist when showType is TYPE_EDIT. Each call
	 * replaces the previous limit text watcher on usrEdt.
	 */
	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
		limitNumTv.setText("/" + limitNum);
		if (limitWatcher != null)
			usrEdt.removeTextChangedListener(limitWatcher);
		limitWatcher = new TextWatcherBuilder(getContext(), usrEdt).limitNumView(inputNumTv)
				.limitNum(limitNum).build();
		usrEdt.addTextChangedListener(limitWatcher);
	}

	/**
	 * Ids that are not positive are ignored. The flow layout is cleared and a fresh adapter
	 * created, so any earlier selection is dropped.
	 */
	public void setSysStrs(int res) {
		if (res > 0) {
			sysStr = getResources().getStringArray(res);
			flowLayout.removeAllViews();
			mAdapter = new FlowAdapter();
			flowLayout.setAdapter(mAdapter);
		}
	}

	/**
	 * In show mode empty content hides the field entirely. In edit mode it stays visible so the
	 * user can still type.
	 */
	public void setUsrContent(String content) {
		if (TextUtils.isEmpty(content) && showType == TYPE_SHOW)
			usrEdt.setVisibility(View.GONE);
		else {
			usrEdt.setVisibility(View.VISIBLE);
			usrEdt.setText(content);
		}
	}

	public String getUsrContent() {
		return usrEdt.getText().toString();
	}

	/**
	 * This returns the adapter's own list rather than a copy, so later checkbox toggles appear in
	 * it.
	 */
	public List<String> getSysContents() {
		return mAdapter != null ? mAdapter.selectedStrs : null;
	}

	/**
	 * The passed list becomes the selection and is changed in place as boxes are toggled. The
	 * labels still come from sysStr.
	 */
	public void setSelectStr(List<String> selectStr) {
		mAdapter = new FlowAdapter(selectStr);
		flowLayout.setAdapter(mAdapter);
	}

	/**
	 * For example, {"usr":"hi","sys":"a,b"} uses "usr" because "txt" is absent, and splits "a,b"
	 * into a and b. In edit mode those become the checked labels among the existing sysStr. In
	 * show mode they replace sysStr, so exactly those two tags are drawn.
	 */
	public void setJson(String json) throws JSONException {
		if (!TextUtils.isEmpty(json)) {
			JSONObject jsonObject = new JSONObject(json);
			String usrContent = null;
			if (jsonObject.has("txt"))
				usrContent = jsonObject.optString("txt");
			else if (jsonObject.has("usr"))
				usrContent = jsonObject.optString("usr");
			// This runs even when neither text key is present, passing null, which hides the field
			// in show mode.
			setUsrContent(usrContent);
			String sysBenefit = null;
			if (jsonObject.has("tags"))
				sysBenefit = jsonObject.optString("tags");
			else if (jsonObject.has("sys"))
				sysBenefit = jsonObject.optString("sys");

			if (!TextUtils.isEmpty(sysBenefit)) {
				String[] sysbenefits = sysBenefit.split(",");
				if (showType == TYPE_EDIT) {
					ArrayList<String> benefitses = new ArrayList<String>();
					for (String sysBene : sysbenefits) {
						benefitses.add(sysBene);
					}
					setSelectStr(benefitses);
				} else {
					sysStr = sysbenefits;
					mAdapter = new FlowAdapter();
					flowLayout.setAdapter(mAdapter);
				}

			}
		}
	}

	/**
	 * For example, the selection [a, b] builds "a,b," and the last comma is trimmed to "a,b". The
	 * method returns null only when both the tags and the text are empty.
	 */
	public String getJson() {
		JSONObject json = new JSONObject();
		StringBuffer tags = new StringBuffer();
		String sysStr = "";
		if (mAdapter != null && mAdapter.selectedStrs != null) {
			for (String sysStr2 : mAdapter.selectedStrs) {
				tags.append(sysStr2);
				tags.append(",");
			}
			if (tags.length() > 0) {
				sysStr = tags.substring(0, tags.length() - 1);
			}
		}
		if (TextUtils.isEmpty(sysStr) && TextUtils.isEmpty(getUsrContent())) {
			return null;
		} else {
			try {
				// Both keys are always written, even when one of them is empty, and the text goes
				// under "txt" and the tags under "tags".
				json.put("tags", sysStr);
				json.put("txt", getUsrContent());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}

	}

	class FlowAdapter extends BaseAdapter {

		/**
		 * This list holds the labels the user has checked. It starts empty with the no-argument
		 * constructor.
		 */
		protected List<String> selectedStrs;

		public FlowAdapter(List<String> selectedStrs) {
			this.selectedStrs = selectedStrs;
		}

		public FlowAdapter() {
			selectedStrs = new ArrayList<String>();
		}

		@Override
		public int getCount() {
			// The count reads the outer sysStr at call time, so replacing sysStr without a new
			// adapter changes the count.
			return sysStr == null ? 0 : sysStr.length;
		}

		@Override
		public String getItem(int position) {
			return sysStr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckBox textView = null;
			// A new cell is a FrameLayout that wraps a CheckBox, stored as the layout's tag.
			// Recycled cells fetch the CheckBox back from that tag.
			if (convertView == null) {
				FrameLayout layout = new FrameLayout(getContext());
				// FlowLayout's own params carry the spacing between cells, using the default
				// margin both horizontally and vertically.
				FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setHorizontalSpacing(defaultPadding);
				layoutParams.setVerticalSpacing(defaultPadding);
				textView = new CheckBox(getContext());
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelOffset(R.dimen.global_text_normal));
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setBackgroundResource(R.drawable.selector_action_tags_bg);
				textView.setMinWidth(getResources().getDimensionPixelOffset(R.dimen.default_tag_min_width));
				// A transparent button drawable hides the check mark, so the checked state shows
				// only through the background selector.
				textView.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
				textView.setPadding(tagsPadding, 0, tagsPadding, 0);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				layout.addView(textView, params);
				layout.setTag(textView);
				convertView = layout;
				layout.setLayoutParams(layoutParams);
			} else
				textView = (CheckBox) convertView.getTag();

			final String s = sysStr[position];
			textView.setText(s);
			// The checked state is rebuilt from selectedStrs by string equality each time a cell
			// is bound.
			if (showType == TYPE_EDIT) {
				boolean hasSave = false;
				for (String select : selectedStrs) {
					if (TextUtils.equals(select, s)) {
						hasSave = true;
						break;
					}
				}
				textView.setChecked(hasSave);
				// The listener captures this cell's label. Checking adds it only if it is absent,
				// and unchecking removes one occurrence.
				textView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked && !selectedStrs.contains(s))
							selectedStrs.add(s.toString());
						else
							selectedStrs.remove(s.toString());
					}
				});
			} else {
				// Show mode draws every label as checked and disables it, so the selection list is
				// never changed.
				textView.setChecked(true);
				textView.setEnabled(false);
			}
			return convertView;
		}
	}
}
