/*
 * Builds the Android Bundle that carries the inputs for creating an action. The constructor stores
 * the draft and the action type, one of the fill methods then adds the creator object, and
 * getBundle hands out the result. Fill methods return this so calls can be chained. All three fill
 * methods write the creator under the same "action_extra" key, so if more than one is called only
 * the last creator remains.
 */
package com.norsanor.business.action;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valvira.m.matchu.bean.ActivityCreater;
import com.valvira.m.matchu.bean.DateActionCreater;
import com.valvira.m.matchu.bean.DraftsBean;
import com.valvira.m.matchu.bean.People;

/**
 * Title: 活动Creater Bundle<br>
 */
public class ActionBundle {
    private int actionType = 1;
    private Bundle bundle;
    private DraftsBean draftsBean;

    public ActionBundle(int actionType, @Nullable DraftsBean draftsBean) {
        this.actionType = actionType;
        this.draftsBean = draftsBean;
        bundle = new Bundle();
        bundle.putSerializable("draft_extra", draftsBean);
        bundle.putSerializable("type", actionType);
    }

    public ActionBundle fillPublicAction(@Nullable ActivityCreater creater) {
        bundle.putSerializable("action_extra", creater);
        return this;
    }

    public ActionBundle fillP2PAction(@Nullable DateActionCreater creater, @Nullable People singlePeople, Integer p2pType) {
        bundle.putSerializable("action_extra", creater);
        bundle.putSerializable("person", singlePeople);
        // putInt needs a primitive, so a null p2pType is stored as -1 instead of being unboxed,
        // which would throw a NullPointerException.
        bundle.putInt("p2p_action_type", p2pType==null?-1:p2pType);
        return this;
    }

    public ActionBundle fillMicroAction(@Nullable MicroActionCreater creater){
        bundle.putSerializable("action_extra", creater);
        return this;
    }
    public Bundle getBundle(){
        return bundle;
    }
}
