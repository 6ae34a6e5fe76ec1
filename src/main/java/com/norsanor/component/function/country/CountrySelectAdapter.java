/*
 * Shows the chosen locations as tag chips and keeps that list in step with selections made
 * elsewhere. Each chip's label comes from its level and father name. When checkable is on, the
 * chip is colored by its selected flag and a tap toggles that flag; otherwise a tap forces the
 * flag to false. Either way, the tap posts a LocationSelectEvent. Callers then report changes
 * through notifyItemChange or notifyDataChanged, which edit the list and redraw it.
 */
package com.norsanor.component.function.country;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.event.LocationSelectEvent;
import com.norsanor.component.function.tags.adapter.TagAdapterHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectAdapter extends RecyclerView.Adapter {
    private BaseActivity activity;
    /**
     * Shared by reference with the constructor's caller and with getLocations; it may be null
     * until the first add creates it.
     */
    private List<Location> locations;
    private boolean checkable;

    public CountrySelectAdapter(BaseActivity activity, List<Location> locations) {
        this.locations = locations;
        this.activity = activity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a root, so the layout's own root params are not applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_tag, null);
        return new TagAdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TagAdapterHolder mHolder = (TagAdapterHolder) holder;
        final Location location = locations.get(position);
        // For example, a level-1 entry named X shows "X-" plus the all-cities label; a level-2
        // entry named Y with father X shows "X-Y", and with an empty father name shows just "Y".
        if (location.getLevel() < 2) {
            mHolder.tag_text.setText(location.getName() + "-" + "全部城市");
        } else {
            if (!TextUtils.isEmpty(location.getFatherName())) {
                mHolder.tag_text.setText(location.getFatherName() + "-" + location.getName());
            } else {
                mHolder.tag_text.setText(location.getName());
            }
        }
        // Chips are only restyled when checkable; otherwise they keep whatever background and
        // color the inflated layout gave them.
        if (checkable) {
            if (location.isSelected()) {
                mHolder.tag_text.setBackgroundResource(R.drawable.selector_tag_select);
                mHolder.tag_text.setTextColor(activity.getResources().getColor(R.color.main_red));
            } else {
                mHolder.tag_text.setBackgroundResource(R.drawable.selector_tag_unselect);
                mHolder.tag_text.setTextColor(activity.getResources().getColor(R.color.tag_black));
            }
        }
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkable) {
                    location.setSelected(!location.isSelected());
                } else {
                    // In non-checkable mode the flag is forced to false, so the posted event
                    // always carries an unselected location.
                    location.setSelected(false);
                }
                EventBus.getDefault().post(new LocationSelectEvent(location));
            }
        });
    }

    /**
     * Replaces the equal entry with the passed instance, so the list holds the caller's current
     * object, and then redraws that row; a null or unknown location is ignored.
     */
    public void notifyItemChange(Location location) {
        if (location == null) return;
        int index = locations.indexOf(location);
        if (index >= 0) {
            locations.set(index, location);
            notifyItemChanged(index);
        }
    }

    /**
     * @param addOrDel true add，false del
     */
    public void notifyDataChanged(Location location, boolean addOrDel) {
        // A null location is ignored; a null list is created on the first call.
        if (location == null) return;
        if (locations == null) {
            locations = new ArrayList<>();
        }
        if (addOrDel) {
            locations.add(location);
            // Adding a city (level 2 or higher) removes its parent entry, first match only; for
            // example, if the list holds province P and a city under P is added, P is removed and
            // the city is appended.
            if (location.getLevel() >= 2) {
                for (Location item : locations) {
                    if (item.getLocationId() == location.getFatherId()) {
                        locations.remove(item);
                        // The loop stops right after removing, because continuing a for-each over
                        // a list just modified would throw ConcurrentModificationException.
                        break;
                    }
                }
            } else {
                // Adding an all-cities entry removes all of its children; they are collected first
                // and removed together for the same iteration reason. A level-below-2 entry
                // without inChild is simply appended.
                List<Location> reLs = new ArrayList<>();
                if (location.isInChild()) {
                    for (Location item : locations) {
                        if (item.getFatherId() == location.getLocationId()) {
                            reLs.add(item);
                        }
                    }
                    if (!reLs.isEmpty()) {
                        locations.removeAll(reLs);
                    }
                }
            }
        } else locations.remove(location);
        // The whole list is redrawn because positions may have shifted after adding or removing.
        notifyDataSetChanged();
    }

    public List<Location> getLocations() {
        return locations;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return locations == null ? 0 : locations.size();
    }

    public CountrySelectAdapter setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }
}
