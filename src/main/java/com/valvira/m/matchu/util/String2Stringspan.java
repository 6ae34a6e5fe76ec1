/*
 * Turns chat and search text into styled spans: bracketed face tokens of the form [:/…] become
 * fixed-size images, @mentions become tappable links, and search hits are colored. The same token
 * pattern drives the length helpers, which count a whole face token as one unit so input limits
 * and backspace handling treat it as a single element. Image size comes from the shared default
 * dimension, from a TextView's text size, or from an explicit value, and the first two funnel into
 * the int-size overloads. Keyword color and default size are read from application resources once,
 * when the class first loads.
 */
package com.valvira.m.matchu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.view.face.FaceUtil;
import com.norsanor.business.userinfo.UserUIHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class String2Stringspan {

	/**
	 * Matches '[:/', then any run of characters without square brackets, then ']'; group 1 is the
	 * inner text handed to FaceUtil.
	 */
	private static final Pattern pattern = Pattern.compile("\\[:/([^\\[\\]]*)\\]");

	/**
	 * Resolved through IApplication.getInstance() at class load, so the application instance must
	 * exist before any method here is first used.
	 */
	private static final int keywordColor = IApplication.getInstance().getResources().getColor(R.color.keyword);

	private static final int imojiSize = (int) IApplication.getInstance().getResources()
			.getDimension(R.dimen.imoji_default_size);

	/*
	 * 将表情字符串转换成SpannableString
	 * 
	 * @param context 上下文
	 * 
	 * @param input 输入的字符串
	 * 
	 * @return SpannableStrings
	 */
	public static SpannableString convert2imagespan(Context context, CharSequence input) {
		return convert2imagespan(context, input, imojiSize);
	}

	/*
	 * 将表情字符串转换成SpannableString
	 * 
	 * @param context 上下文
	 * 
	 * @param input 输入的字符串
	 * 
	 * @param textView 显示的组件(决定表情大小)
	 * 
	 * @return SpanableString
	 */
	public static SpannableString convert2imagespan(Context context, CharSequence input, TextView textView) {
		return convert2imagespan(context, input, (int) textView.getTextSize());
	}

	/**
	 * Image spans cover exactly each token's characters while the raw token text stays underneath.
	 * Tokens whose FaceUtil lookup is not a number, or falls outside 1 to 101, stay as plain text.
	 * Null input yields an empty string rather than null.
	 */
	public static SpannableString convert2imagespan(Context context, CharSequence input, int imgSize) {
		SpannableString simpleSpannableString;
		if (input == null) {
			simpleSpannableString = new SpannableString("");
		} else {
			simpleSpannableString = new SpannableString(input);
			Matcher matcher = pattern.matcher(input);
			while (matcher.find()) {
				// The mapped id serves both for the range check and for the drawable name, 'q_'
				// plus the id.
				String num = FaceUtil.getFaceQQIcon(matcher.group(1));
				int intnum = 0;
				try {
					intnum = Integer.valueOf(num);
				} catch (NumberFormatException e) {
					continue;
				}
				if (intnum > 0 && intnum <= 101) {
					Drawable drawable = context.getResources().getDrawable(FaceUtil.getResourceId("q_" + num));
					// Square bounds of imgSize make every face the same size whatever the
					// drawable's own dimensions.
					drawable.setBounds(0, 0, imgSize, imgSize);
					ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
					simpleSpannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return simpleSpannableString;
	}

	public static SpannableString convert2imagespan(Context context, Spanned input) {
		return convert2imagespan(context, input, imojiSize);
	}

	public static SpannableString convert2imagespan(Context context, Spanned input, TextView textView) {
		return convert2imagespan(context, input, (int) textView.getTextSize());
	}

	/**
	 * Same logic as the CharSequence version; these overloads are the ones chosen when the
	 * argument's static type is Spanned.
	 */
	public static SpannableString convert2imagespan(Context context, Spanned input, int imgSize) {
		SpannableString simpleSpannableString;
		if (input == null) {
			simpleSpannableString = new SpannableString("");
		} else {
			simpleSpannableString = new SpannableString(input);
			Matcher matcher = pattern.matcher(input);
			while (matcher.find()) {
				String num = FaceUtil.getFaceQQIcon(matcher.group(1));
				int intnum = 0;
				try {
					intnum = Integer.valueOf(num);
				} catch (NumberFormatException e) {
					continue;
				}
				if (intnum > 0 && intnum <= 101) {
					Drawable drawable = context.getResources().getDrawable(FaceUtil.getResourceId("q_" + num));
					drawable.setBounds(0, 0, imgSize, imgSize);
					ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
					simpleSpannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return simpleSpannableString;
	}

	/*
	 * 将@***替换成点击Spaned
	 * 
	 * @param context 上下文（Activity）
	 * 
	 * @param input 输入的字符串
	 * 
	 * @return SpannableStrings
	 */
	public static SpannableString convertimagespan(Activity context, CharSequence input) {
		SpannableString simpleSpannableString;
		if (input == null) {
			simpleSpannableString = new SpannableString("");
		} else {
			// A mention is '@' plus characters that are neither whitespace nor '@', and it must be
			// followed by whitespace. The space appended before matching lets a mention at the
			// very end qualify, and because the lookahead does not consume it, match offsets stay
			// inside the original text.
			Pattern pattern = Pattern.compile("@[^\\s@]*(?=[\\s])");
			simpleSpannableString = new SpannableString(input);
			Matcher matcher = pattern.matcher(input + " ");
			while (matcher.find()) {
				final String peopleName = matcher.group();

				simpleSpannableString.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// Drops the leading '@' so only the nickname is looked up.
						UserUIHelper.goUserHomeByNickName(peopleName.substring(1), context);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(0xff899dd5);
						ds.setUnderlineText(false);
					}
				}, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return simpleSpannableString;
	}

	/*
	 * 计算长度，[:/1] 算一个元素
	 * 
	 * @param context 上下文
	 * 
	 * @param input 输入的字符串
	 * 
	 * @return 长度
	 */
	public static int calculateLength(Context context, CharSequence input) {
		if (input == null) {
			return 0;
		}

		int extraCount = 0;
		int extraLen = 0;
		// Each token counts as one unit: for "ab[:/x]" the plain count is 7 and the token alone is
		// 5, so the result is 7 - 5 + 1 = 3.
		Matcher matcher = pattern.matcher(input);
		while (matcher.find()) {
			extraCount++;
			extraLen += calculateLength(input.subSequence(matcher.start(), matcher.end()));
		}

		int totalLen = calculateLength(input);
		return totalLen - extraLen + extraCount;
	}

	/**
	 * Weighs chars from 1 to 126 as one and every other char as two; it works per UTF-16 unit, so
	 * a surrogate pair counts four.
	 */
	private static int calculateLength(CharSequence c) {
		int len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 1;
			} else {
				len += 2;
			}
		}
		return len;
	}

	/*
	 * 判断前一个元素的长度 1.以[:/...]结尾时整个表情算一个 2.否则算一个字符
	 */
	public static int lastLength(Editable editable, int editStart) {

		String str = editable.toString().subSequence(0, editStart).toString();

		int len = str.length();

		int lastLen = 1;

		if (str.endsWith("]")) {

			// Takes the last '[:/' and requires everything from there to the end to be one whole
			// token, so "[:/a]b]" falls back to 1 while "hi[:/ok]" gives 6.
			final int start = str.lastIndexOf("[:/");

			if (start != -1) {

				CharSequence asd = str.subSequence(start, len);

				Matcher matcher = pattern.matcher(asd);

				if (matcher.matches()) {

					lastLen = asd.length();

				}

			}

		}

		return lastLen;

	}

	/*
	 * 根据删除位置获取删除的元素的长度,以[:/...]结尾时返回整个表情的长度。其他都为1
	 */
	public static int getDeleteCharLen(int index, Editable text) {

		// Group 1 is always the final token, since a token cannot contain brackets; for
		// "x[:/a][:/bc]" it returns 6.
		String at = "^.*(\\[:/([^\\[\\]]*)\\])$";
		Pattern pa = Pattern.compile(at);
		Matcher mc = pa.matcher(text.subSequence(0, index));
		if (mc.matches()) {
			return mc.group(1).length();
		} else {
			return 1;
		}

	}

	/*
	 * 根据删除位置以及回复人的昵称，判断是否是删除@的。 空昵称或文本只剩"@昵称 "时返回 text.length()
	 */
	public static int getDeleteCharLen4Comment(int index, Editable text, String holderCommentNick) {

		// The comparison is against the whole text, so any character after the "@nick " prefix,
		// even another space, falls back to normal deletion.
		if (!TextUtils.isEmpty(holderCommentNick)) {

			String empity = "@" + holderCommentNick + " ";

			if (!text.toString().equals(empity)) {

				return getDeleteCharLen(index, text);

			} else {
				return text.length();
			}

		} else {

			return text.length();

		}

	}

	public static SpannableStringBuilder searchSpan(String finalName, String inputName) {
		int index = 0;

		int found;

		int finame_length = inputName.length();

		SpannableStringBuilder ssb = new SpannableStringBuilder(finalName);

		// Matches do not overlap: searching resumes after each match, so "aaa" with "aa"
		// highlights only the first two characters. An empty inputName highlights nothing.
		while (finame_length > 0 && (found = finalName.substring(index).indexOf(inputName)) != -1) {

			// indexOf runs on the suffix, so its result is shifted by index: for "abcab" and "ab",
			// the second hit is at 1 in "cab", giving start 3.
			int start = index + found;

			ssb.setSpan(new ForegroundColorSpan(keywordColor), start, start + finame_length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			index = start + finame_length;

		}

		return ssb;

	}

	public static SpannableStringBuilder searchSpan(String finalName, String finalName2, String inputName) {
		int index = 0;

		int found;

		int finame_length = inputName.length();

		// Prefers finalName2 whenever it contains the input, including when the input is empty;
		// finalName is shown otherwise even if it has no match either.
		String name = finalName2.contains(inputName) ? finalName2 : finalName;

		SpannableStringBuilder ssb = new SpannableStringBuilder(name);

		while (finame_length > 0 && (found = name.substring(index).indexOf(inputName)) != -1) {

			int start = index + found;

			ssb.setSpan(new ForegroundColorSpan(keywordColor), start, start + finame_length,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			index = start + finame_length;

		}

		return ssb;

	}

}
