/*
 * Adapts a list of Location objects to one-line rows built from the tag item layout, reusing each
 * row's TagAdapterHolder through the view tag. A row's label depends on the location's level and
 * whether a father name is present. notifyItemChange swaps in an updated entry and refreshes the
 * list.
 */
package com.norsanor.component.function.country;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Location;
import com.norsanor.component.function.tags.adapter.TagAdapterHolder;

import java.util.List;

public class CountryItemAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<Location> locations;

    public CountryItemAdapter(BaseActivity activity, List<Location> locations) {
        this.activity = activity;
        this.locations = locations;
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return locations == null ? 0 : locations.size();
    }

    @Override
    public Location getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagAdapterHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_tag, null);
            holder = new TagAdapterHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TagAdapterHolder) convertView.getTag();
        }
        Location location = locations.get(position);
        // Levels below 2 read as "name-全部城市". Deeper levels read "father-name" when the father
        // name is set, so father "A" and name "B" give "A-B". Otherwise only the name is shown.
        if (location.getLevel() < 2)
            holder.tag_text.setText(location.getName() + "-全部城市");
        else if (!TextUtils.isEmpty(location.getFatherName()))
            holder.tag_text.setText(location.getFatherName() + "-" + location.getName());
        else holder.tag_text.setText(location.getName());
        return convertView;
    }

    public void notifyItemChange(Location location) {
        if (location != null) {
            // Uses indexOf, so matching follows Location.equals and only the first match is
            // replaced. A null or absent location changes nothing.
            int index = locations.indexOf(location);
            if (index >= 0) {
                locations.set(index, location);
                notifyDataSetChanged();
            }
        }
    }
}
