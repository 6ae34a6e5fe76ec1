/*
 * Holds a feed record's integer type code and its untyped payload, and gives IdBean an id derived
 * from the payload only for show records; setting an id has no effect.
 */
package com.norsanor.sdk.http.bean;

import com.valvira.m.matchu.bean.IdBean;

import java.util.Map;

public class TypeRecordObject implements IdBean {
    public static final int TYPE_PUBLIC_ACTION = 1;
    public static final int TYPE_SHOW = 2;
    public static final int TYPE_HEADLINE = 999;
    public static final int TYPE_RECOMMEND_USER = 11;
    public static final int TYPE_RECOMMEND_ACTIVITY = 12;
    public static final int TYPE_RECOMMEND_SHOW = 13;
    public static final int TYPE_RECOMMEND_MICRO_ACTION = 14;

    private int type;
    private Object record;

    @Override
    public Long getId() {
        // Returns null unless type is TYPE_SHOW and record is set; record must then be a Map whose
        // "id" is a Double, which is rounded, so 42.0 gives 42L.
        Long id = null;
        if (type == TYPE_SHOW) {
            if (record != null) {
                id = Math.round(((Double)((Map) record).get("id")).doubleValue());
            }
        }
        return id;
    }

    @Override
    public void setId(Long l) {

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getRecord() {
        return record;
    }

    public void setRecord(Object record) {
        this.record = record;
    }
}
