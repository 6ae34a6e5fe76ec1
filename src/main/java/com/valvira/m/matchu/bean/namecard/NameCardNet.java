/*
 * Converts a NameCard bean into a list of attribute items and back by reflection, and writes items
 * out as JSON arrays. nameCardToNameCardNet reads each NameCard field annotated with
 * NamecardFiledMeta into a NameCardItem carrying that annotation's attrId, name, code and
 * sortOrder. nameCardNetToNameCard does the reverse, matching each item to a field by attrId. The
 * sort methods reorder the shared values list in place, and the write-back sorts it too, so anyone
 * holding that list sees the new order. values must be set before sorting, write-back or the
 * instance toArrayJson, since each of them dereferences it.
 */
package com.valvira.m.matchu.bean.namecard;

import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.util.NumberUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameCardNet implements Serializable {
    private static final long serialVersionUID = -1901196744102634915L;
    private long id;
    private long userId;
    /**
     * Attribute items for this card; the same list object is sorted in place and returned by the
     * ordering methods.
     */
    private ArrayList<NameCardItem> values;

    private String random;

    /**
     * Attribute ids compared against NamecardFiledMeta.attrId; SEX is the only one this class
     * checks, and it selects integer conversion during write-back.
     */
    public static final int REAL_NAME = 1;
    public static final int SEX = 4;
    public static final int HOT_CODE = 5;
    public static final int COMPANY_NAME = 8;
    public static final int ADDRESS = 9;
    public static final int PHONE = 10;
    public static final int MAIL_BOX = 11;
    public static final int XING_ZUO = 12;
    public static final int BLOOD_TYPE = 13;
    public static final int BIRTHDAY = 14;
    public static final int EMOTION_STATE = 15;
    public static final int HOMETOWN_NAME = 16;
    public static final int ENGLISH_NAME = 18;
    public static final int OFFICE_NAME = 19;
    public static final int TRADE_NAME = 20;
    public static final int COMPANY_CITY = 21;
    public static final int COMPANY_ADDRESS = 22;
    public static final int COMPANY_LBS = 23;
    public static final int TELEPHONE = 25;
    public static final int QQ = 26;
    public static final int WEIXIN = 27;
    public static final int HOBBY = 29;
    public static final int COMPANY_INFO = 30;
    public static final int USER_IMG_URL = 31;
    public static final int COMPANY_IMG_URL = 32;
    public static final int WORKS = 34;
    public static final int EDUCATIONS = 35;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public ArrayList<NameCardItem> getValues() {
        return values;
    }

    public void setValues(ArrayList<NameCardItem> values) {
        this.values = values;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getSelectedIdStr() {
        StringBuffer idStr = new StringBuffer();
        return idStr.toString();
    }

    @Override
    public String toString() {
        return "NameCardNet [id=" + id + ", userId=" + userId +
                 ", values=" + values + "]";
    }

    /**
     * Only fields declared directly on the bean's class are scanned, not inherited ones. The items
     * follow getDeclaredFields order, which has no guaranteed sequence, so callers sort
     * afterwards. id is not set here and stays 0.
     */
    public static NameCardNet nameCardToNameCardNet(NameCard bean) throws IllegalAccessException, IllegalArgumentException {
        NameCardNet nameCardNet = new NameCardNet();
        nameCardNet.setUserId(bean.getUid());
        ArrayList<NameCardItem> listValues = new ArrayList<NameCardItem>();
        Class clazz = bean.getClass();
        // 获取此类中的所有字段，取出字段上的NamecardFiledMeta，将相关属性放入到相应的对象中
        Field[] fileds = clazz.getDeclaredFields();
        for (Field f : fileds) {
            // Lets private fields be read; without it f.get throws IllegalAccessException for
            // them.
            f.setAccessible(true);
            NamecardFiledMeta meta = f.getAnnotation(NamecardFiledMeta.class);
            if (meta != null) {
                NameCardItem nameCardItem = new NameCardItem();
                nameCardItem.setAttrId(meta.attrId());
                nameCardItem.setAttrName(meta.attrName());
                // The raw field value is stored as is, with no conversion to text.
                nameCardItem.setAttrValue(f.get(bean));
                nameCardItem.setCode(meta.code());
                nameCardItem.setSortOrder(meta.sortOrder());
                listValues.add(nameCardItem);
            }
        }
        nameCardNet.setValues(listValues);
        return nameCardNet;
    }

    /**
     * 将NameCardNet中的values属性按照type排序
     *
     * @return List<NameCardItem>
     */
    public List<NameCardItem> getTypeOrderedList() {
        // Sorts values itself rather than a copy, so the previous order is lost.
        Collections.sort(values, new TypeComparator());
        return values;
    }

    /**
     * 将NameCardNet中的values属性按照sortOrder排序
     *
     * @return List<NameCardItem>
     */
    public List<NameCardItem> getSortOrderedList() {
        Collections.sort(values, new SortComparator());
        return values;
    }

    /**
     * 将values中非空的属性值按attrId写回到NameCard对象对应的字段中
     *
     * @param isNotChosen 为true时跳过未选中的属性
     * @return NameCard
     */
    public  NameCard nameCardNetToNameCard(boolean isNotChosen) throws IllegalAccessException, IllegalArgumentException {
        NameCard bean = (this == null) ? null : new NameCard();
        // Both uid and id come from the logged-in user's id, not from this object's id or userId.
        bean.setUid(IApplication.getInstance().getLoginUser().getId());
        bean.setId(IApplication.getInstance().getLoginUser().getId());
        // Iterating getSortOrderedList also re-sorts values in place. If two items share an
        // attrId, both write the same field, and the one later in sortOrder wins: with sortOrder 2
        // and 5, the value from the item with 5 is kept.
        for (NameCardItem nameCardItem : getSortOrderedList()) {
            // Items whose attribute value is null or empty are skipped.
            if (nameCardItem.getAttrValue() != null
                    && !TextUtils.isEmpty(nameCardItem.getAttrValue().toString())
                    && (!isNotChosen || (isNotChosen && !nameCardItem.is_isNotChosen()))) {
                Class clazz = bean.getClass();
                // 获取此类中的所有字段，取出字段上的NamecardFiledMeta
                Field[] fileds = clazz.getDeclaredFields();
                // Every annotated field whose attrId equals the item's is set, so an id shared by
                // several fields fills all of them.
                for (Field f : fileds) {
                    NamecardFiledMeta meta = f.getAnnotation(NamecardFiledMeta.class);
                    if (meta != null) {
                        // 与属性Id进行匹配
                        if (nameCardItem.getAttrId() == meta.attrId()) {
                            f.setAccessible(true);
                            // For SEX, a value such as "1" becomes the int 1. Every other match
                            // receives the value's toString, so the target field must accept a
                            // String, or Field.set throws IllegalArgumentException.
                            if (meta.attrId() == SEX) {
                                // 将sex转化为整型
                                f.set(bean, NumberUtil.parseInt(nameCardItem
                                        .getAttrValue()));
                            } else {
                                f.set(bean, nameCardItem.getAttrValue().toString());
                            }
                        }
                    }
                }
            }
        }
        return bean;
    }

    /**
     * Items flagged as not chosen are left out. Each remaining item becomes an object with code,
     * attrName and attrValue. A JSONException is only printed, and the object is still appended
     * even if some keys are missing.
     */
    public JSONArray toArrayJson() {
        JSONArray arrayJson = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            if (!values.get(i).is_isNotChosen()) {
                JSONObject j = new JSONObject();
                try {
                    j.put("code", values.get(i).getCode());
                    j.put("attrName", values.get(i).getAttrName());
                    j.put("attrValue", values.get(i).getAttrValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                arrayJson.put(j);
            }
        }
        return arrayJson;
    }

    /**
     * Every element is cast to NameCardEditItem, so any other element type throws
     * ClassCastException. Only code and attrValue are written, and the output order follows
     * HashSet iteration, which is unspecified.
     */
    public static JSONArray toArrayJson(HashSet values) {
        JSONArray arrayJson = new JSONArray();
        for (Iterator iterator = values.iterator(); iterator.hasNext(); ) {
            NameCardEditItem nameCardEditItem = (NameCardEditItem) iterator.next();
            JSONObject j = new JSONObject();
            try {
                j.put("code", nameCardEditItem.getCode());
                j.put("attrValue", nameCardEditItem.getAttrValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            arrayJson.put(j);
        }
        return arrayJson;
    }

    /**
     * 根据sortOrder排序
     */
    private class SortComparator implements Comparator<NameCardItem> {
        @Override
        public int compare(NameCardItem lhs, NameCardItem rhs) {
            // Orders ascending by sortOrder: with 3 against 5 the result is -2, so 3 comes first.
            return lhs.getSortOrder() - rhs.getSortOrder();
        }
    }

    /**
     * 1.第一次 按照type排序 2.第二次 当type相同时，按照typeOrder排序
     */
    private class TypeComparator implements Comparator<NameCardItem> {
        @Override
        public int compare(NameCardItem lhs, NameCardItem rhs) {
            // Orders by attrType first and uses typeOrder only on a tie: types 2 and 1 give 1, so
            // type 1 goes first, while two items of type 1 with typeOrder 4 and 2 give 2, so
            // typeOrder 2 goes first.
            return ((lhs.getAttrType() == rhs.getAttrType()) ? (lhs.getTypeOrder() - rhs.getTypeOrder())
                    : (lhs.getAttrType() - rhs.getAttrType()));
        }
    }
}
