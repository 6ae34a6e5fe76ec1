/*
 * Static string helpers: regex checks for phones, mail and letters; name and emoji checks; path,
 * time and JSON-text helpers; MD5; list splitting and joining; and fee-type labels looked up
 * through the application's resources. The patterns are compiled once and shared. The label
 * lookups depend on IApplication.getInstance.
 */
package com.norsanor.sdk.utils;

import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.HexUtil;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 中国大陆手机号
     */
    private static final Pattern PHONE_CN = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 其他国家和地区的手机号: 5 到 15 位数字
     */
    private static final Pattern PHONE_OTHER = Pattern.compile("^\\d{5,15}$");
    /**
     * 手机号或固定电话(可带区号、分机号, 如 010-12345678-123)
     */
    private static final Pattern PHONE_WITH_TEL = Pattern.compile("^(\\+?\\d{1,4}[- ]?)?((\\d{3,4}-?)?\\d{7,8}(-\\d{1,6})?|1[3-9]\\d{9})$");
    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern NUM = Pattern.compile("^[0-9]+$");
    private static final Pattern ENGLISH = Pattern.compile("^[A-Za-z]+$");

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNum(String str) {
        // Null and empty strings give false because the pattern needs at least one digit; signs
        // and decimal points also fail.
        return str != null && NUM.matcher(str).matches();
    }

    /**
     * 只有英文字母(可含空格), 字母数 1 到 20
     */
    public static boolean checkEnglishLetter(String str) {
        if (str == null) {
            return false;
        }
        // Only ASCII spaces are removed before counting, so "Tom Lee" counts as 6 letters and
        // passes, while a tab or an all-space string fails.
        String letters = str.replace(" ", "");
        return letters.length() >= 1 && letters.length() <= 20 && ENGLISH.matcher(letters).matches();
    }

    /**
     * 是否含有 emoji 表情(辅助平面字符或常用符号表情区)
     */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        // Stepping by code point keeps a surrogate pair as one character, so every character above
        // 0xFFFF is reported, whatever its kind.
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0xFE0F || cp == 0x20E3) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * 昵称: 非空, 中间无空格, 去掉首尾空格后 1 到 20 个字
     */
    public static boolean isNewNickname(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // The first form rejects any inner space after trimming; length counts UTF-16 units, so a
        // character above 0xFFFF uses two of the 20.
        String trim = content.trim();
        return !trim.contains(" ") && trim.length() >= 1 && trim.length() <= 20;
    }

    /**
     * 名字: 为空时看 canNull; 否则去掉首尾空格后 1 到 20 个字, checkEmoji 时不能含表情
     */
    public static boolean isNewNickname(String content, boolean canNull, boolean checkEmoji) {
        if (TextUtils.isEmpty(content)) {
            // Only null or empty returns canNull; an all-space name is not empty, trims to length
            // 0 and is rejected even when canNull is true.
            return canNull;
        }
        int len = content.trim().length();
        if (len < 1 || len > 20) {
            return false;
        }
        return !(checkEmoji && containsEmoji(content));
    }

    /**
     * 手机号格式校验
     *
     * @param phone    手机号
     * @param areaCode 国家区号, 空或 86 为中国大陆
     */
    public static boolean regexCheckPhone(String phone, String areaCode) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // The phone is not trimmed here, so a leading space fails both patterns.
        if (TextUtils.isEmpty(areaCode) || "86".equals(areaCode) || "+86".equals(areaCode)) {
            return PHONE_CN.matcher(phone).matches();
        }
        return PHONE_OTHER.matcher(phone).matches();
    }

    /**
     * 手机号或固定电话
     */
    public static boolean regexCheckPhoneWithTel(String phone) {
        // Surrounding whitespace is trimmed before matching, unlike in regexCheckPhone.
        return phone != null && PHONE_WITH_TEL.matcher(phone.trim()).matches();
    }

    public static boolean regexCheckMail(String mail) {
        return mail != null && MAIL.matcher(mail.trim()).matches();
    }

    /**
     * 字节数组转为小写十六进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        return HexUtil.toHexString(bytes);
    }

    /**
     * 路径中的文件名, 如 "/a/b/c.jpg" 得到 "c.jpg"
     */
    public static String getFileNameInPath(String path) {
        return getFileNameInPath(path, "/");
    }

    public static String getFileNameInPath(String path, String separator) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // The last separator wins, so a path that ends in one, such as "/a/b/", yields an empty
        // name.
        int index = path.lastIndexOf(separator);
        return index < 0 ? path : path.substring(index + separator.length());
    }

    /**
     * 文件后缀(不含点, 小写), 如 "a/b.PNG" 得到 "png"; 没有后缀时为 ""
     */
    public static String getFileSuffix(String path) {
        String name = getFileNameInPath(path);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Only the name part is searched, so "a.b/c" has no suffix and gives "", while ".hidden"
        // gives "hidden".
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1).toLowerCase(Locale.US);
    }

    /**
     * 毫秒转为 "分:秒", 如 65000 得到 "01:05"
     */
    public static String timeStr(long millis) {
        long seconds = millis / 1000;
        // Minutes are not wrapped into hours: 3700000 ms is 3700 s and gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 约会的付费方式: 0 我请客, 1 你请客, 2 AA
     */
    public static String getFeeTypeStr(int feeType) {
        int res;
        switch (feeType) {
            case 0:
                res = R.string.p2p_action_fee_type_me;
                break;
            case 1:
                res = R.string.p2p_action_fee_type_you;
                break;
            // Any value other than 0 and 1, negatives included, shows the AA label.
            default:
                res = R.string.p2p_action_fee_type_AA;
                break;
        }
        return IApplication.getInstance().getString(res);
    }

    /**
     * 微活动的付费方式: 0 我请客, 1 男 A 女免, 2 AA
     */
    public static String getMicroFeeTypeStr(int feeType) {
        int res;
        switch (feeType) {
            case 0:
                res = R.string.micro_action_fee_type_me;
                break;
            case 1:
                res = R.string.micro_action_fee_type_MAA;
                break;
            // As in getFeeTypeStr, every other value falls back to the AA label.
            default:
                res = R.string.micro_action_fee_type_AA;
                break;
        }
        return IApplication.getInstance().getString(res);
    }

    /**
     * 用户头像地址列表
     */
    public static List<String> getPeopleImgs(List<People> peoples) {
        List<String> urls = new ArrayList<String>();
        if (peoples != null) {
            for (People people : peoples) {
                if (people != null) {
                    // Only null entries are skipped; a People with a null image URL still adds
                    // null to the list.
                    urls.add(people.getImgUrl());
                }
            }
        }
        return urls;
    }

    /**
     * json 是否为空: null、空串、"null"、"[]"、"{}"
     */
    public static boolean isJsonEmpty(String json) {
        if (TextUtils.isEmpty(json)) {
            return true;
        }
        // Only spaces are removed before trim, so "[ ]" counts as empty while a newline inside the
        // brackets does not.
        String trim = json.replace(" ", "").trim();
        return trim.isEmpty() || "null".equals(trim) || "[]".equals(trim) || "{}".equals(trim) || "\"\"".equals(trim);
    }

    /**
     * 图片是否在图片服务器(七牛)上
     */
    public static boolean isQiNiuImgUrl(String url) {
        // A case-sensitive prefix match against ServerConfig.MULHOSTNAME.
        return !TextUtils.isEmpty(url) && url.startsWith(ServerConfig.MULHOSTNAME);
    }

    /**
     * 原图地址: 去掉七牛的图片处理参数(? 之后的部分)
     */
    public static String rawImgUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int index = url.indexOf('?');
        // Everything from the first question mark on is cut, so "x.jpg?w=100" becomes "x.jpg".
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * 32 位小写 MD5
     */
    public static String get32MD5(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The string is hashed as UTF-8 bytes, and any failure returns null instead of
            // throwing.
            return bytesToHexString(md5.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按分隔符拆成列表; 为空时返回 null
     */
    public static List<String> string2list(String str, String separator) {
        if (TextUtils.isEmpty(str)) {
            // Empty input returns null and not an empty list, unlike list2String, which turns a
            // null list into "".
            return null;
        }
        List<String> list = new ArrayList<String>();
        // Pattern.quote makes the separator literal, so "." or "|" split as written; empty items
        // are dropped, so "a,,b," gives [a, b].
        for (String item : str.split(Pattern.quote(separator))) {
            if (!TextUtils.isEmpty(item)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 用分隔符连接列表
     */
    public static String list2String(List<String> list, String separator) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // A null element is appended as the text null.
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * json 对象转为 map, 整数值为 Integer(或 Long); 不是 json 对象时返回空 map
     */
    public static Map<String, Object> json2Map(String json) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            // The constructor parses the whole text first, so a syntax error leaves the map empty
            // rather than partly filled; nested objects and arrays stay as org.json values.
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
