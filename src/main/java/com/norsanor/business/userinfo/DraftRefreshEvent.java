/*
 * Carries a single DraftsBean, set at construction and replaceable through the setter, to whatever
 * code receives this event object.
 */
package com.norsanor.business.userinfo;

import com.valvira.m.matchu.bean.DraftsBean;

public class DraftRefreshEvent {

    private DraftsBean mDraftsBean;

    public DraftRefreshEvent(DraftsBean draftsBean){
        this.mDraftsBean = draftsBean;
    }

    public DraftsBean getDraftsBean() {
        return mDraftsBean;
    }

    public void setDraftsBean(DraftsBean mDraftsBean) {
        this.mDraftsBean = mDraftsBean;
    }
}
