/*
 * Binds the rows of a region picker from a list of Location objects, and each row takes one of two
 * forms. Rows with level below 2 that are not flagged inChild are parents: they show a
 * selected/total count and post a CountryItemClickEvent when tapped. Every other row is a
 * checkable leaf that toggles its selected flag and posts a LocationSelectEvent. The event bus is
 * the only way results leave this adapter. Changes made elsewhere come back in through
 * notifyItemChanged(Location, boolean, boolean), which adjusts parent counts or clears competing
 * selections and redraws the affected rows.
 */
package com.norsanor.component.function.country;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.event.LocationSelectEvent;
import com.valvira.m.matchu.view.recycler.BaseRecyclerViewAdapter;

import de.greenrobot.event.EventBus;

public class CountryListItemAdapter extends BaseRecyclerViewAdapter<Location> {

    /**
     * When true, parent rows hide their count, and each leaf tap also deselects and redraws the
     * remembered selected row.
     */
    private boolean chooseSingle;


    private Location fatherLocation;
    /**
     * Never read here except to be passed unchanged in each CountryItemClickEvent.
     */
    private int type;
    /**
     * Index of the last bound row whose location was selected; it only changes during binding, so
     * it reflects rows bound so far rather than a scan of the whole list.
     */
    private int currentPosition;

    /**
     * fatherLocation must be non-null before any parent row is tapped, because its id is read at
     * click time.
     */
    public CountryListItemAdapter(BaseActivity activity, RecyclerView recyclerView, Location fatherLocation) {
        super(activity, recyclerView);
        this.fatherLocation = fatherLocation;
    }


    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, final int position) {
        final Location location = data.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        // Remembered so that a later single-choice tap knows which row to deselect.
        if (location.isSelected()) {
            currentPosition = position;
        }
        // For example, level 1 with inChild false gives a parent row, level 1 with inChild true
        // gives the checkable all-cities row, and level 2 or higher gives a checkable row with its
        // own name.
        if (location.getLevel() < 2 && !location.isInChild()) {
            itemHolder.nameTv.setText(location.getName());
            itemHolder.numTv.setVisibility(chooseSingle ? View.GONE : View.VISIBLE);
            // For example, childSelectNum 3 and count 10 display as "3/10".
            itemHolder.numTv.setText(location.getChildSelectNum() + "/" + location.getCount());
            itemHolder.itemView.setOnClickListener(new ItemClick(location));
            // Both branches set the background, checkbox visibility and click listener because
            // holders are recycled; skipping any of them would carry the other row kind's look or
            // behavior over.
            itemHolder.itemView.setBackgroundResource(R.color.transparent);
            itemHolder.cb.setVisibility(View.GONE);
        } else {
            if (location.isInChild()) {
                itemHolder.nameTv.setText("全部城市");
            } else
                itemHolder.nameTv.setText(location.getName());
            itemHolder.cb.setVisibility(View.VISIBLE);
            itemHolder.numTv.setVisibility(View.GONE);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is toggled before posting, so the event carries the new state.
                    location.setSelected(!location.isSelected());
                    // In single-choice mode, the remembered row is deselected unless it is this
                    // same row, then redrawn either way so its checkbox matches the data.
                    if (chooseSingle && currentPosition > 0) {
                        if (currentPosition != position) {
                            data.get(currentPosition).setSelected(false);
                        }
                        notifyItemChanged(currentPosition);
                    }
                    EventBus.getDefault().post(new LocationSelectEvent(location));
                }
            });
            itemHolder.itemView.setBackgroundResource(R.drawable.selector_white_press);
            itemHolder.cb.setChecked(location.isSelected());
            itemHolder.cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checkbox tap also sets the child count to all or none; for example, count
                    // 12 gives childSelectNum 12 when selected and 0 when cleared.
                    location.setSelected(!location.isSelected());
                    if (location.isSelected()) {
                        location.setChildSelectNum(location.getCount());
                    } else location.setChildSelectNum(0);
                    if (chooseSingle && currentPosition > 0) {
                        if (currentPosition != position) {
                            data.get(currentPosition).setSelected(false);
                        }
                        notifyItemChanged(currentPosition);
                    }
                    EventBus.getDefault().post(new LocationSelectEvent(location));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the root layout params from the XML are
        // dropped; the next line supplies full-width, wrap-height params instead.
        View view = inflater.inflate(R.layout.item_country_select, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(view);
    }


    /**
     * Each setter returns this so calls can be chained after construction.
     */
    public CountryListItemAdapter setType(int type) {
        this.type = type;
        return this;
    }

    public CountryListItemAdapter setFatherLocation(Location fatherLocation) {
        this.fatherLocation = fatherLocation;
        return this;
    }

    public CountryListItemAdapter setChooseSingle(boolean chooseSingle) {
        this.chooseSingle = chooseSingle;
        return this;
    }

    public Location getFatherLocation() {
        return fatherLocation;
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        TextView nameTv, numTv;
        CheckBox cb;

        public ItemHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            numTv = (TextView) itemView.findViewById(R.id.select_num_tv);
            cb = (CheckBox) itemView.findViewById(R.id.check_cb);
        }
    }

    private class ItemClick implements View.OnClickListener {
        Location location;

        public ItemClick(Location location) {
            this.location = location;
        }

        @Override
        public void onClick(View v) {
            // type and fatherLocation are read when the tap happens, not at bind time, so setter
            // calls made later also affect rows that are already bound.
            EventBus.getDefault().post(new CountryItemClickEvent(location, type, fatherLocation.getLocationId()));
        }
    }

    /**
     * Applies a selection change made elsewhere in one of three ways: a child change adjusts its
     * parent's count here, a change in the list that shows the location itself updates selection
     * flags, and otherwise the matching row copies the child count.
     */
    public void notifyItemChanged(Location changeLocation, boolean isChildLocation, boolean isChildAdapter) {
        // A null or empty list has no rows to update.
        if (data == null || data.isEmpty()) {
            return;
        }
        int needNotifyIndex = -1;
        if (isChildLocation) {//如果修改的是子location
            for (int i = 0; i < data.size(); i++) {
                // The parent row is found by matching fatherId to locationId, and only the first
                // match is used.
                if (changeLocation.getFatherId() == data.get(i).getLocationId()) {
                    needNotifyIndex = i;
                    break;
                }
            }
            if (needNotifyIndex >= 0) {
                int sn = data.get(needNotifyIndex).getChildSelectNum();
                // For example, a parent at 3/10 becomes 4/10 when a child is selected and 2/10
                // when one is deselected.
                sn += changeLocation.isSelected() ? 1 : -1;
                data.get(needNotifyIndex).setChildSelectNum(sn);
                notifyItemChanged(needNotifyIndex);
            }
        } else {
            if (isChildAdapter) { //修改的是当前显示的子adapter
                if(changeLocation.getLevel()<2) {
                    if (changeLocation.isSelected()) {
                        // Selecting a level-below-2 entry clears every other row, compared with
                        // equals, and then redraws the whole list.
                        for (Location item : data) {
                            if (!item.equals(changeLocation))
                                item.setSelected(false);
                        }
                        notifyDataSetChanged();
                    } else {
                        // indexOf compares with equals; a location that is not present gives -1,
                        // and nothing is redrawn.
                        needNotifyIndex = data.indexOf(changeLocation);
                        if (needNotifyIndex >= 0)
                            notifyItemChanged(changeLocation, needNotifyIndex);
                    }
                }else{
                    needNotifyIndex = data.indexOf(changeLocation);
                    if (needNotifyIndex >= 0) {
                        if (changeLocation.isSelected()) {
                            // Selecting a specific city clears whichever row sits at index 0 and
                            // redraws it before redrawing the city's own row.
                            data.get(0).setSelected(false);
                            notifyItemChanged(0);
                        }
                        notifyItemChanged(changeLocation, needNotifyIndex);
                    }
                }
            }else {
                needNotifyIndex = data.indexOf(changeLocation);
                if (needNotifyIndex >= 0) {
                    // The count is copied from changeLocation because the row may be a different
                    // object that is only equal to it.
                    data.get(needNotifyIndex).setChildSelectNum(changeLocation.getChildSelectNum());
                    notifyItemChanged(needNotifyIndex);
                }
            }
        }
    }
}
