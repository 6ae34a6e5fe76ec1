/*
 * Supplies face names and resource lookups for the face panels. QQ faces are turned into
 * "[:/name]" strings for the panel, and a name is mapped back to its 1-based number through a
 * lazily built map. The xiaoai and sanpang lists are returned as copies, each icon list beside a
 * label list of the same length. getResourceId resolves any of these names to a resource id at run
 * time.
 */
package com.valvira.m.matchu.view.face;

import com.valvira.m.matchu.IApplication;

import java.util.HashMap;

/**
 * Face sets. A QQ face is written in text as "[:/name]" and drawn from the drawable q_N, N being
 * its place in the list from 1; q_0 is the delete key. The xiaoai and sanpang faces are sent as
 * pictures: each is named "category_name" and drawn from the drawable of that name.
 */
public class FaceUtil {

	/**
	 * Order matters: a name's place in this array fixes its number, so inserting or reordering
	 * renumbers every face after it.
	 */
	private static final String[] QQ_NAMES = {
			"微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭",
			"尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐",
			"偷笑", "可爱", "白眼", "傲慢", "饥饿", "困", "惊恐", "流汗", "憨笑", "大兵",
			"奋斗", "咒骂", "疑问", "嘘", "晕", "折磨", "衰", "骷髅", "敲打", "再见",
			"擦汗", "抠鼻", "鼓掌", "糗大了", "坏笑", "左哼哼", "右哼哼", "哈欠", "鄙视", "委屈",
			"快哭了", "阴险", "亲亲", "吓", "可怜", "菜刀", "西瓜", "啤酒", "篮球", "乒乓",
			"咖啡", "饭", "猪头", "玫瑰", "凋谢", "示爱", "爱心", "心碎", "蛋糕", "闪电",
			"炸弹", "刀", "足球", "瓢虫", "便便", "月亮", "太阳", "礼物", "拥抱", "强",
			"弱", "握手", "胜利", "抱拳", "勾引", "拳头", "差劲", "爱你", "NO", "OK",
			"爱情", "飞吻", "跳跳", "发抖", "怄火", "转圈", "磕头", "回头", "跳绳", "挥手",
			"激动"
	};

	private static final String[] XIAOAI_ICONS = {
			"xiaoai_tianmei", "xiaoai_kaixin", "xiaoai_haixiu", "xiaoai_shangxin",
			"xiaoai_shengqi", "xiaoai_jingya", "xiaoai_wuliao", "xiaoai_zaijian"
	};

	/**
	 * Eight labels for the eight xiaoai icons, in the same order.
	 */
	private static final String[] XIAOAI_CHARACTERS = {
			"甜美", "开心", "害羞", "伤心", "生气", "惊讶", "无聊", "再见"
	};

	private static final String[] SANPANG_ICONS = {
			"sanpang_haha", "sanpang_dese", "sanpang_kun", "sanpang_ku",
			"sanpang_nu", "sanpang_han", "sanpang_chi", "sanpang_baibai"
	};

	/**
	 * Eight labels for the eight sanpang icons, in the same order.
	 */
	private static final String[] SANPANG_CHARACTERS = {
			"哈哈", "得瑟", "困", "哭", "怒", "汗", "吃", "拜拜"
	};

	/**
	 * Built on the first lookup inside the synchronized method, then only read.
	 */
	private static HashMap<String, String> qqNumbers;

	/** The text of each QQ face, "[:/name]", in panel order. */
	public static String[] getFaceQQIconStrings() {
		String[] strings = new String[QQ_NAMES.length];
		for (int i = 0; i < QQ_NAMES.length; i++) {
			strings[i] = "[:/" + QQ_NAMES[i] + "]";
		}
		return strings;
	}

	/**
	 * The number of a QQ face from its name (the text between "[:/" and "]"), as a string from
	 * "1"; an empty string for a name that is no QQ face.
	 */
	public static synchronized String getFaceQQIcon(String name) {
		if (qqNumbers == null) {
			qqNumbers = new HashMap<String, String>();
			for (int i = 0; i < QQ_NAMES.length; i++) {
				// Numbers start at 1 because q_0 is the delete key, so the first name maps to "1".
				qqNumbers.put(QQ_NAMES[i], String.valueOf(i + 1));
			}
		}
		String number = qqNumbers.get(name);
		return number == null ? "" : number;
	}

	public static String[] getFaceXiaoaiIconStrings() {
		// Returns a copy, so a caller cannot change the shared array.
		return XIAOAI_ICONS.clone();
	}

	public static String[] getFaceXiaoaiIconCharacters() {
		return XIAOAI_CHARACTERS.clone();
	}

	public static String[] getFaceSanpangIconStrings() {
		return SANPANG_ICONS.clone();
	}

	public static String[] getFaceSanpangIconCharacters() {
		return SANPANG_CHARACTERS.clone();
	}

	/** The drawable (or else mipmap) of that name, 0 when there is none. */
	public static int getResourceId(String name) {
		IApplication app = IApplication.getInstance();
		// getIdentifier returns 0 when no resource has that name and type; only then is the mipmap
		// folder searched.
		int id = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "mipmap", app.getPackageName());
		}
		return id;
	}
}
