/*
 * Converts profile attributes (education level, marital status, star sign, blood type) between
 * integer codes and Chinese display labels, and shows a single-choice picker for them. Each enum
 * pairs a label with a code. The get*Item methods list labels in declaration order for
 * showDialogBloodType, and getIndex turns a stored code into the matching list position for the
 * dialog's checkedIndex. The get*Type converters work in both directions depending on whether an
 * Integer or a String is passed. getConstellation(month, day) derives the sign from a birth date.
 */
package com.valvira.m.matchu.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 更改人类数据格式
 */
public class PeopleConvertUtil {

	/*
	 * 学校类型
	 */
	public static enum SchoolType {
		/**
		 * Codes run 1 to 5 in declaration order, so for this enum a code minus one equals its
		 * position in getSchoolTypeItem; the other enums do not keep that match.
		 */
		zhuanke("专科", 1), benke("本科", 2), shuoshi("硕士", 3), boshi("博士", 4), gaozhong(
				"高中", 5);
		/**
		 * value is the label shown to users and key is the integer code; both are package-visible
		 * and read directly by the converters below.
		 */
		String value;
		int key;

		private SchoolType(String value, int key) {
			this.value = value;
			this.key = key;
		}

		/**
		 * Builds the label array in values() order, so index 0 is 专科 and index 4 is 高中; the dialog
		 * callback reports these same positions back as its index.
		 */
		public static String[] getSchoolTypeItem() {
			String[] result = new String[SchoolType.values().length];
			int i = 0;
			for (SchoolType b : SchoolType.values()) {
				result[i++] = b.value;
			}
			return result;
		}
	}

	/*
	 * 婚姻状况
	 */
	public static enum Marriage {
		/**
		 * Codes are not contiguous (0, 1, 2, 5, 6), so a code cannot serve as a list index
		 * directly; getIndex does the mapping.
		 */
		danshen("单身", 0), lianai("热恋", 1), yihun("已婚", 2), xunmi("寻觅", 5), baomi(
				"保密", 6);
		String value;
		int key;

		private Marriage(String value, int key) {
			this.value = value;
			this.key = key;
		}

		public static String[] getMarriageItem() {
			String[] result = new String[Marriage.values().length];
			int i = 0;
			for (Marriage b : Marriage.values()) {
				result[i++] = b.value;
			}
			return result;
		}

		/**
		 * @info 获取相应的偏移值（未找到时返回传入的key）
		 * @para key
		 * @return
		 */
		public static int getIndex(int key) {
			// Counts positions in values() order until the code matches; for code 5 (寻觅) the loop
			// passes three constants and returns 3.
			int i = 0;
			for (Marriage b : Marriage.values()) {
				if (key == b.key) {
					return i;
				}
				i++;
			}
			return key;
		}
	}

	/*
	 * 星座
	 */
	public static enum Constellation {
		/**
		 * 保密 uses -1 and is declared first, so each real sign's ordinal equals its code (水瓶座 has
		 * ordinal 1 and code 1).
		 */
		baomi("保密", -1), shuiping("水瓶座 ", 1), shuangyu("双鱼座", 2), baiyang("白羊座", 3), jinniu(
				"金牛座", 4), shuangzi("双子座", 5), juxie("巨蟹座", 6), shizi("狮子座", 7), chunv(
				"处女座", 8), tianping("天秤座", 9), tianxie("天蝎座", 10), sheshou(
				"射手座", 11), mojie("摩羯座", 12);

		String value;
		int key;

		private Constellation(String value, int key) {
			this.value = value;
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Enum constants are single shared instances, so these setters change the label or code
		 * for every caller in the process, including the converters and the results of
		 * getConstellation.
		 */
		public void setValue(String value) {
			this.value = value;
		}

		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}

	}

	/*
	 * 血型
	 */
	public static enum BloodType {
		/**
		 * Declaration order differs from code order: A is 1, but B is 3 and AB is 2, so picker
		 * positions and codes must be translated through getIndex.
		 */
		a("A型", 1), b("B型", 3), ab("AB型", 2), o("O型", 4),
				other("其它", 5);
		String value;
		int key;

		private BloodType(String value, int key) {
			this.value = value;
			this.key = key;
		}

		public static String[] getBloodTypeItem() {
			String[] result = new String[BloodType.values().length];
			int i = 0;
			for (BloodType b : BloodType.values()) {
				result[i++] = b.value;
			}
			return result;
		}

		/**
		 * @info 获取相应的偏移值（未找到时返回传入的key）
		 * @para key
		 * @return
		 */
		public static int getIndex(int key) {
			// Example: code 2 (AB型) sits third in values(), so the method returns 2; code 3 (B型)
			// returns 1.
			int i = 0;
			for (BloodType b : BloodType.values()) {
				if (key == b.key) {
					return i;
				}
				i++;
			}
			return key;
		}

		public String getValue() {
			return value;
		}

		public int getKey() {
			return key;
		}
	}

	// 人性化显示
	public interface PepopleConvert {
		/**
		 * @info 返回对应的文字描述
		 * @para pepopleTexts 选中项的文本 index 下标
		 */
		public abstract void backName(String pepopleTexts, int index);
	}

	/**
	 * @info 弹出单选对话框，选中后通过回调返回选中项的文本和下标
	 * @para mPepopleConvert 回调接口 items 所有的子类项 titleName
	 *       标题如性别 checkedIndex 默认选中项（数字从0开始）
	 */
	public static void showDialogBloodType(Context context,
			final PepopleConvert mPepopleConvert, final String[] items,
			String titleName, int checkedIndex) {
		// Works with any label array; checkedIndex should be a position in items, such as a
		// getIndex result, and the dialog is built and shown on the given Context.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleName)
				.setSingleChoiceItems(items, checkedIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The label comes from the same items array the dialog displays,
								// so text and index always agree; the dialog closes right after
								// the callback, on the first tap.
								mPepopleConvert.backName(items[which], which);
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 获得星座
	 */
	public static Constellation getConstellation(int month, int day) {
		// Stays null when month is outside 1 to 12, so callers get null rather than a sign.
		Constellation con = null;
		// Each month splits at one cut-off day: on or before it gives the earlier sign, after it
		// the next. For example, March 21 exceeds 20 and gives 白羊座, and December 22 wraps to 摩羯座.
		// Day is not range-checked, so any day above the cut-off counts as the later sign.
		switch (month) {
		case 1:
			if (day <= 19) {
				con = Constellation.mojie;
			} else {
				con = Constellation.shuiping;
			}
			break;
		case 2:
			if (day <= 18) {
				con = Constellation.shuiping;
			} else {
				con = Constellation.shuangyu;
			}
			break;
		case 3:
			if (day <= 20) {
				con = Constellation.shuangyu;
			} else {
				con = Constellation.baiyang;
			}
			break;
		case 4:
			if (day <= 19) {
				con = Constellation.baiyang;
			} else {
				con = Constellation.jinniu;
			}
			break;
		case 5:
			if (day <= 20) {
				con = Constellation.jinniu;
			} else {
				con = Constellation.shuangzi;
			}
			break;
		case 6:
			if (day <= 21) {
				con = Constellation.shuangzi;
			} else {
				con = Constellation.juxie;
			}
			break;
		case 7:
			if (day <= 22) {
				con = Constellation.juxie;
			} else {
				con = Constellation.shizi;
			}
			break;
		case 8:
			if (day <= 22) {
				con = Constellation.shizi;
			} else {
				con = Constellation.chunv;
			}
			break;
		case 9:
			if (day <= 22) {
				con = Constellation.chunv;
			} else {
				con = Constellation.tianping;
			}
			break;
		case 10:
			if (day <= 23) {
				con = Constellation.tianping;
			} else {
				con = Constellation.tianxie;
			}
			break;
		case 11:
			if (day <= 22) {
				con = Constellation.tianxie;
			} else {
				con = Constellation.sheshou;
			}
			break;
		case 12:
			if (day <= 21) {
				con = Constellation.sheshou;
			} else {
				con = Constellation.mojie;
			}
			break;

		}
		return con;
	}

	/**
	 * @info 转变值(key与文本描述互转)
	 * @para schoolObj 学校类型（数值，文本）
	 * @return 转换后的结果
	 */
	public static String getSchoolType(Object schoolObj) {
		// Starts as the input so that an unmatched code or label, or any other type, comes back
		// unchanged as text; for example, Integer 9 returns "9".
		Object result = schoolObj;
		if (schoolObj instanceof Integer) {
			int schoolType = 0;
			schoolType = (Integer) schoolObj;
			if (schoolType == SchoolType.zhuanke.key) {
				result = SchoolType.zhuanke.value;
			} else if (schoolType == SchoolType.benke.key) {
				result = SchoolType.benke.value;
			} else if (schoolType == SchoolType.shuoshi.key) {
				result = SchoolType.shuoshi.value;
			} else if (schoolType == SchoolType.boshi.key) {
				result = SchoolType.boshi.value;
			} else if (schoolType == SchoolType.gaozhong.key) {
				result = SchoolType.gaozhong.value;
			}
		} else if (schoolObj instanceof String) {
			String schoolType = (String) schoolObj;
			if (schoolType.equals(SchoolType.zhuanke.value)) {
				result = SchoolType.zhuanke.key;
			} else if (schoolType.equals(SchoolType.benke.value)) {
				result = SchoolType.benke.key;
			} else if (schoolType.equals(SchoolType.shuoshi.value)) {
				result = SchoolType.shuoshi.key;
			} else if (schoolType.equals(SchoolType.boshi.value)) {
				result = SchoolType.boshi.key;
			} else if (schoolType.equals(SchoolType.gaozhong.value)) {
				result = SchoolType.gaozhong.key;
			}
		}
		// Concatenation turns an Integer key into a String, so String input yields a code such as
		// "2"; a null input becomes the text "null" here.
		return result + "";
	}

	/**
	 * @info 转变值(key与文本描述互转)
	 * @para schoolObj 婚姻类型（数值，文本）
	 * @return 转换后的结果
	 */
	public static String getMarriageType(Object schoolObj) {
		Object result = schoolObj;
		if (schoolObj instanceof Integer) {
			int schoolType = 0;
			schoolType = (Integer) schoolObj;
			if (schoolType == Marriage.danshen.key) {
				result = Marriage.danshen.value;
			} else if (schoolType == Marriage.lianai.key) {
				result = Marriage.lianai.value;
			} else if (schoolType == Marriage.yihun.key) {
				result = Marriage.yihun.value;
			} else if (schoolType == Marriage.xunmi.key) {
				result = Marriage.xunmi.value;
			} else if (schoolType == Marriage.baomi.key) {
				result = Marriage.baomi.value;
			}
		} else if (schoolObj instanceof String) {
			String schoolType = (String) schoolObj;
			if (schoolType.equals(Marriage.danshen.value)) {
				result = Marriage.danshen.key;
			} else if (schoolType.equals(Marriage.lianai.value)) {
				result = Marriage.lianai.key;
			} else if (schoolType.equals(Marriage.yihun.value)) {
				result = Marriage.yihun.key;
			} else if (schoolType.equals(Marriage.xunmi.value)) {
				result = Marriage.xunmi.key;
			} else if (schoolType.equals(Marriage.baomi.value)) {
				result = Marriage.baomi.key;
			}
		}
		// Unlike the school converter, a null input returns null instead of text.
		return null == result ? null : result + "";
	}

	/**
	 * @info 转变值(key与文本描述互转)
	 * @para schoolObj 星座类型（数值，文本）
	 * @return 转换后的结果
	 */
	public static String getConstellation(Object schoolObj) {
		// 保密 with code -1 is checked last; a code that matches no sign, such as 13, is returned as
		// "13".
		Object result = schoolObj;
		if (schoolObj instanceof Integer) {
			int schoolType = 0;
			schoolType = (Integer) schoolObj;
			if (schoolType == Constellation.shuiping.key) {
				result = Constellation.shuiping.value;
			} else if (schoolType == Constellation.shuangyu.key) {
				result = Constellation.shuangyu.value;
			} else if (schoolType == Constellation.baiyang.key) {
				result = Constellation.baiyang.value;
			} else if (schoolType == Constellation.jinniu.key) {
				result = Constellation.jinniu.value;
			} else if (schoolType == Constellation.shuangzi.key) {
				result = Constellation.shuangzi.value;
			} else if (schoolType == Constellation.juxie.key) {
				result = Constellation.juxie.value;
			} else if (schoolType == Constellation.shizi.key) {
				result = Constellation.shizi.value;
			} else if (schoolType == Constellation.chunv.key) {
				result = Constellation.chunv.value;
			} else if (schoolType == Constellation.tianping.key) {
				result = Constellation.tianping.value;
			} else if (schoolType == Constellation.tianxie.key) {
				result = Constellation.tianxie.value;
			} else if (schoolType == Constellation.sheshou.key) {
				result = Constellation.sheshou.value;
			} else if (schoolType == Constellation.mojie.key) {
				result = Constellation.mojie.value;
			} else if (schoolType == Constellation.baomi.key) {
				result = Constellation.baomi.value;
			}
		} else if (schoolObj instanceof String) {
			String schoolType = (String) schoolObj;
			if (schoolType.equals(Constellation.shuiping.value)) {
				result = Constellation.shuiping.key;
			} else if (schoolType.equals(Constellation.shuangyu.value)) {
				result = Constellation.shuangyu.key;
			} else if (schoolType.equals(Constellation.baiyang.value)) {
				result = Constellation.baiyang.key;
			} else if (schoolType.equals(Constellation.jinniu.value)) {
				result = Constellation.jinniu.key;
			} else if (schoolType.equals(Constellation.shuangzi.value)) {
				result = Constellation.shuangzi.key;
			} else if (schoolType.equals(Constellation.juxie.value)) {
				result = Constellation.juxie.key;
			} else if (schoolType.equals(Constellation.shizi.value)) {
				result = Constellation.shizi.key;
			} else if (schoolType.equals(Constellation.chunv.value)) {
				result = Constellation.chunv.key;
			} else if (schoolType.equals(Constellation.tianping.value)) {
				result = Constellation.tianping.key;
			} else if (schoolType.equals(Constellation.tianxie.value)) {
				result = Constellation.tianxie.key;
			} else if (schoolType.equals(Constellation.sheshou.value)) {
				result = Constellation.sheshou.key;
			} else if (schoolType.equals(Constellation.mojie.value)) {
				result = Constellation.mojie.key;
			} else if (schoolType.equals(Constellation.baomi.value)) {
				result = Constellation.baomi.key;
			}
		}
		return result + "";
	}

	/**
	 * @info 转变值(key与文本描述互转)
	 * @para schoolObj 血型类型（数值，文本）
	 * @return 转换后的结果
	 */
	public static String getBloodType(Object schoolObj) {
		// Unlike the other converters, an Integer or String that matches no constant yields an
		// empty string rather than the input; other types still pass through as text.
		Object result = schoolObj;
		if (schoolObj instanceof Integer) {
			int schoolType = 0;
			schoolType = (Integer) schoolObj;
			if (schoolType == BloodType.a.key) {
				result = BloodType.a.value;
			} else if (schoolType == BloodType.b.key) {
				result = BloodType.b.value;
			} else if (schoolType == BloodType.ab.key) {
				result = BloodType.ab.value;
			} else if (schoolType == BloodType.o.key) {
				result = BloodType.o.value;
			} else if (schoolType == BloodType.other.key) {
				result = BloodType.other.value;
			} else {
				result = "";
			}
		} else if (schoolObj instanceof String) {
			String schoolType = (String) schoolObj;
			if (schoolType.equals(BloodType.a.value)) {
				result = BloodType.a.key;
			} else if (schoolType.equals(BloodType.b.value)) {
				result = BloodType.b.key;
			} else if (schoolType.equals(BloodType.ab.value)) {
				result = BloodType.ab.key;
			} else if (schoolType.equals(BloodType.o.value)) {
				result = BloodType.o.key;
			} else if (schoolType.equals(BloodType.other.value)) {
				result = BloodType.other.key;
			} else {
				result = "";
			}
		}
		return result + "";
	}
}
