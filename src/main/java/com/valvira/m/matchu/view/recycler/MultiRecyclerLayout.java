/*
 * Multi-state container whose content is an IRecyclerView created in init and linked back to this
 * layout through setMultiStateLayout. Every constructor path ends in init. getRecyclerView and
 * setSpace cast contentView back to IRecyclerView.
 */
package com.valvira.m.matchu.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

public class MultiRecyclerLayout extends MultiStateLayout {

    protected int defalutColumn = 4;

    /**
     * defalutColumn is set after the super call but before init, so init sees the given value; the
     * other constructors keep 4.
     */
    public MultiRecyclerLayout(Context context, int defalutColumn) {
        super(context);
        this.defalutColumn = defalutColumn;
        init(context, null);
    }

    public MultiRecyclerLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MultiRecyclerLayout(Context context) {
        this(context, null);
    }

    public MultiRecyclerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void init(Context context, AttributeSet attrs) {
        IRecyclerView recyclerview = new IRecyclerView(context);
        recyclerview.setHasFixedSize(true);
        recyclerview.setVerticalScrollBarEnabled(true);
        recyclerview.setMultiStateLayout(this);

        setContentView(recyclerview);
    }

    public IRecyclerView getRecyclerView() {
        return (IRecyclerView)this.contentView;
    }

    @Override
    public void setSpace(int topSpace, int bottomSpace) {
        super.setSpace(topSpace, bottomSpace);
        ((IRecyclerView)this.contentView).setTopSpace(topSpace);
    }
}
