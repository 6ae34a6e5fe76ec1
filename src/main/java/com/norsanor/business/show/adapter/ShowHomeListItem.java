/*
 * Pairs a feed record's type code with the object parsed for it, which is a Show or a list.
 */
package com.norsanor.business.show.adapter;

import com.norsanor.business.show.bean.Show;

/**
 * One parsed feed record: its record type and the object parsed from it (a Show, or a list).
 */
public class ShowHomeListItem {
    private int type;
    private Object obj;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * The id of the show for a single-show record, else null.
     */
    public Long getId() {
        // A list record gives null here instead of an id.
        return obj instanceof Show ? ((Show) obj).getId() : null;
    }
}
