/*
 * Specializes CollectList with a list of name card items, which getValues returns directly with no
 * copy and no null check.
 */
package com.valvira.m.matchu.bean.collect;

import com.norsanor.business.collect.bean.CollectList;
import com.valvira.m.matchu.bean.namecard.NameCardItem;

import java.util.ArrayList;

/**
 * 收藏的名片
 */
public class CollectListCard extends CollectList {
    private ArrayList<NameCardItem> values;

    public ArrayList<NameCardItem> getValues() {
        return values;
    }

}
