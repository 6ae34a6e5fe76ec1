/*
 * Rebuilds its text on every draw from four parts: activity tags as #name#, the activity title in
 * 【】, content tags as #name#, then the body content. If maxLines is set, resetText cuts the
 * combined string to fit and adds "...". It then sets the tag and title prefix as clickable
 * colored spans and appends the rest through String2Stringspan.convertimagespan. The setters for
 * tags, title, content, type and id only store values and request no redraw, so they take effect
 * at the next onDraw. Listeners hear only when the ellipsized state flips.
 */
package com.valvira.m.matchu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.util.UIHelper;
import com.norsanor.business.action.ActionUiHelper;
import com.norsanor.component.ui.span.ColorClickedSpan;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {

	/**
	 * Appended after truncation; resetText also searches for this same marker when trimming a
	 * trailing @ chunk.
	 */
	private static final String ELLIPSIS = "...";
	//前缀标签的颜色(活动)
	private int actTagColor;
	//前缀标签颜色(其他)
	private int showTagColor;
	//活动标签
	private List<Tag> actTags;
	//内容标签
	private List<Tag> showTags;
	//标签长度
	private int tagLength;
	//活动
	private String actTitle;
	//活动内容
	private String showContent;
	//事件分配器
	private BaseActivity activity;
	//前缀标签类型
	private String actType;
	//活动id
	private Integer actId;

	/**
	 * Cast to Activity for image span conversion in resetText, so the view must be built with an
	 * Activity context or that cast throws ClassCastException.
	 */
	private Context context;

	/**
	 * Called from resetText with the new state, only when it differs from the last reported one.
	 */
	public static interface EllipsizeListener {
		void ellipsizeStateChanged(boolean ellipsized);
	}

	/**
	 * maxLinesSet and lineSpacingSet have no field initializers, so values stored by the
	 * setMaxLines or setLineSpacing overrides during the super constructor survive. initDefaults
	 * then fills only what was not set.
	 */
	public EllipsizingTextView(Context context) {
		super(context);
		initDefaults();
		actTagColor = getResources().getColor(R.color.global_main_color);
		showTagColor = Color.parseColor("#899dd5");
		this.context = context;
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
		actTagColor = getResources().getColor(R.color.global_main_color);
		showTagColor = Color.parseColor("#899dd5");
		this.context = context;
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDefaults();
		actTagColor = getResources().getColor(R.color.global_main_color);
		showTagColor = Color.parseColor("#899dd5");
		this.context = context;
	}

	/**
	 * resetText overwrites this on each draw with the current prefix length, so a value set here
	 * lasts only until the next draw.
	 */
	public void setTagLength(int tagLength) {
		this.tagLength = tagLength;
	}

	/**
	 * A maxLines of -1 tells resetText not to truncate at all.
	 */
	private void initDefaults() {
		if (!maxLinesSet) {
			maxLines = -1;
		}
		if (!lineSpacingSet) {
			lineSpacingMultiplier = 1.0f;
			lineAdditionalVerticalPadding = 0.0f;
		}
	}

	/**
	 * Clamps the span end to the text length and skips empty or reversed ranges; for a text of
	 * length 5, range 3..9 becomes 3..5 and range 6..8 adds nothing. This lets the prefix spans be
	 * applied even when truncation cut into the prefix.
	 */
	private static void setSpanClamped(SpannableString text, Object span, int start, int end) {
		end = Math.min(end, text.length());
		if (start < end) {
			text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<EllipsizeListener>();
	private boolean isEllipsized;
	private boolean isStale;
	/**
	 * True while resetText replaces the text, so onTextChanged ignores the view's own setText and
	 * append calls.
	 */
	private boolean programmaticChange;
	/**
	 * Last combined string; resetText rebuilds it from the fields on each draw, replacing any
	 * value onTextChanged stored.
	 */
	private String fullText;
	// 最多的行数
	private int maxLines;
	private float lineSpacingMultiplier;
	private float lineAdditionalVerticalPadding;
	private boolean maxLinesSet;
	private boolean lineSpacingSet;

	public void addEllipsizeListener(EllipsizeListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		ellipsizeListeners.add(listener);
	}

	public void removeEllipsizeListener(EllipsizeListener listener) {
		ellipsizeListeners.remove(listener);
	}

	public boolean isEllipsized() {
		return isEllipsized;
	}

	/**
	 * Kept locally because getMaxLines below returns this field, and resetText reads it through
	 * that method.
	 */
	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		maxLinesSet = true;
		isStale = true;
	}

	/**
	 * Returns -1 until setMaxLines is called.
	 */
	@Override
	public int getMaxLines() {
		return maxLines;
	}

	/**
	 * Stored so createWorkingLayout measures lines with the same spacing the view renders with.
	 */
	@Override
	public void setLineSpacing(float add, float mult) {
		this.lineAdditionalVerticalPadding = add;
		this.lineSpacingMultiplier = mult;
		lineSpacingSet = true;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		super.onTextChanged(text, start, before, after);
		if (!programmaticChange) {
			fullText = text.toString();
			isStale = true;
		}
	}

	/**
	 * The built-in ellipsize is cleared on the super class, since the local setEllipsize ignores
	 * calls, so only resetText truncates; it runs before drawing so the rebuilt text is what gets
	 * drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.setEllipsize(null);
		resetText();
		super.onDraw(canvas);
	}

	/**
	 * Example with actTags [A], title "T", showTags [B] and content "hi": fullText is
	 * "#A#【T】#B#hi" and tagLength is 9. The title block is added only when actTags is non-empty.
	 */
	private void resetText() {
		int maxLines = getMaxLines();
		StringBuffer sb = new StringBuffer();
		if (actTags != null && !actTags.isEmpty()) {
			for (Tag tag : actTags) {
				sb.append("#");
				sb.append(tag.getName());
				sb.append("#");
			}
			sb.append("【");
			sb.append(actTitle);
			sb.append("】");
		}
		if (showTags != null && !showTags.isEmpty()) {
			for (Tag tag : showTags) {
				sb.append("#");
				sb.append(tag.getName());
				sb.append("#");
			}
		}
		this.setTagLength(sb.toString().length());
		sb.append(showContent);
		this.fullText = sb.toString();
		String workingText = fullText;
		boolean ellipsized = false;
		// 本方法执行内容主要是处理省略号
		if (maxLines != -1) { // 看最大行数
			Layout layout = createWorkingLayout(workingText);
			if (layout.getLineCount() > maxLines) { // 如果目前行数大于最大
				// Keeps text up to the end of the last allowed line; with maxLines 2 that is
				// getLineEnd(1).
				workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
				// Drops whole trailing words until the text plus "..." fits. Text with no space
				// loses two characters once and the loop stops, so the result can still wrap past
				// maxLines.
				while (createWorkingLayout(workingText + ELLIPSIS).getLineCount() > maxLines) {
					int lastSpace = workingText.lastIndexOf(' ');
					if (lastSpace == -1) {
						workingText = workingText.substring(0, workingText.length() - 2);
						break;
					}
					workingText = workingText.substring(0, lastSpace);
				}
				workingText = workingText + ELLIPSIS;
				// If the part between the last "@" and the ellipsis has no space, it is cut away
				// whole; "hi @ali..." becomes "hi ...".
				int lastIndexOfAt = workingText.lastIndexOf("@");
				int lastIndexOfDot = workingText.lastIndexOf("...");
				if (lastIndexOfAt != -1 && lastIndexOfDot != -1 && lastIndexOfDot > lastIndexOfAt) {
					String str = workingText.substring(lastIndexOfAt, lastIndexOfDot);
					if (!str.contains(" ")) {
						workingText = workingText.substring(0, lastIndexOfAt) + "...";
					}
				}
				ellipsized = true;
			}
		}
		if (!workingText.equals(getText())) {
			programmaticChange = true;
			try {
				int start = 0;
				// With both tag lists null the whole text is converted in one piece and no spans
				// are made; an empty list still takes the span path.
				if (actTags == null && showTags == null) {
					this.setText(String2Stringspan.convertimagespan((Activity) context, workingText));
				} else {
					// tagLength counts only the tag and title prefix; when the ellipsis cut reaches
					// into the prefix, only the remaining part is taken and spans are clipped to it.
					String firstContent = workingText.substring(0, Math.min(tagLength, workingText.length()));
					SpannableString spannableContent = new SpannableString(firstContent);
					// Number passed to goTagResultAty for activity tags, chosen by actType: "1"
					// gives 11, "2" gives 61, anything else 21. Content tags below always pass 21.
					final int i;
					if ("1".equals(this.getActType())) {
						i = 11;
					} else if ("2".equals(this.getActType())) {
						i = 61;
					} else {
						i = 21;
					}
					if (actTags != null && !actTags.isEmpty()) {
						for (final Tag tag : actTags) {
							// Each span covers exactly "#name#", walking the prefix in the same
							// order resetText built it; changing one order without the other
							// shifts every later span.
							int end = start + ("#" + tag.getName() + "#").length();
							setSpanClamped(spannableContent, new ColorClickedSpan(actTagColor, context).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									UIHelper.goTagResultAty(activity, i, tag.transToTagBean());
								}
							}), start, end);
							start = end;
						}
						// A title click opens a detail screen for actType "1" or "2"; other types
						// do nothing. activity is whatever setDispatcherActivity stored.
						ColorClickedSpan span = new ColorClickedSpan(actTagColor, context).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if ("1".equals(EllipsizingTextView.this.getActType())) {
									UIHelper.showActionDetail(activity, EllipsizingTextView.this.getActId());
								} else if ("2".equals(EllipsizingTextView.this.getActType())) {
									ActionUiHelper.goMicroActionDetailAty(activity, EllipsizingTextView.this.getActId());
								}
							}
						});
						int end = start + ("【" + actTitle + "】").length();
						setSpanClamped(spannableContent, span, start, end);
						start = end;
					}
					if (showTags != null && !showTags.isEmpty()) {
						for (final Tag tag : showTags) {
							int end = start + ("#" + tag.getName() + "#").length();
							setSpanClamped(spannableContent, new ColorClickedSpan(showTagColor, context).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									UIHelper.goTagResultAty(activity, 21, tag.transToTagBean());
								}
							}), start, end);
							start = end;
						}
					}
					// The prefix with spans goes first, then the rest from start; Math.min keeps
					// the substring in range when truncation ended inside the prefix.
					this.setText(spannableContent);
					//处理正常的内容;
					append(String2Stringspan.convertimagespan((Activity) context, workingText.substring(Math.min(start, workingText.length()))));
				}
			} finally {
				// Cleared in finally so a throwing conversion does not leave onTextChanged
				// ignoring later text changes.
				programmaticChange = false;
			}
		}
		isStale = false;
		// Listeners are not called when the state stays the same across draws.
		if (ellipsized != isEllipsized) {
			isEllipsized = ellipsized;
			for (EllipsizeListener listener : ellipsizeListeners) {
				listener.ellipsizeStateChanged(ellipsized);
			}
		}
	}

	/**
	 * Width is the view width minus horizontal padding, so line counts match the space the text is
	 * drawn in; includePad is false.
	 */
	private Layout createWorkingLayout(String workingText) {
		return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft()
				- getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
				lineAdditionalVerticalPadding, false);

	}

	// 覆盖本方法省略号
	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {

	}

	public List<Tag> getActTags() {
		return actTags;
	}

	public void setActTags(List<Tag> actTags) {
		this.actTags = actTags;
	}

	public List<Tag> getShowTags() {
		return showTags;
	}

	public void setShowTags(List<Tag> showTags) {
		this.showTags = showTags;
	}

	public String getActTitle() {
		return actTitle;
	}

	public void setActTitle(String actTitle) {
		this.actTitle = actTitle;
	}

	public String getShowContent() {
		return showContent;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

	/**
	 * Passed to every span click handler; stays null until set.
	 */
	public void setDispatcherActivity(BaseActivity activity) {
		this.activity = activity;
	}

	public String getActType() {
		return actType;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public Integer getActId() {
		return actId;
	}

	public void setActId(Integer actId) {
		this.actId = actId;
	}

}
