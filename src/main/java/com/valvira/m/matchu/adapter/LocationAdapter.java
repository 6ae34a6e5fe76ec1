/*
 * Flattens a letter-keyed map of locations into one list of letter headers and location rows
 * ordered A to Z, for a picker screen. setData builds the node list and a 26-entry letterPosition
 * table together, and getPositionForSection reads that table so a side index can jump to a letter.
 * Rows whose id equals preId show a selected marker, and the phone text is shown only when
 * selectPhone is set. Tapping a location puts it in the result intent under "location" and
 * finishes the activity.
 */
package com.valvira.m.matchu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private LayoutInflater inflater;
    private BaseActivity activity;

    private static final int TYPE_LETTER = 0;
    private static final int TYPE_LOCATION = 1;

    /**
     * Flat rows: a TYPE_LETTER node holds its letter String, a TYPE_LOCATION node holds a
     * Location.
     */
    private ArrayList<Node> nodes;

    private int textPaddingHorizontal;

    private RecyclerView recyclerView;

    private int letterColor;
    private float textSize;

    /**
     * Id of the location that gets the selected marker.
     */
    private long preId;

    private boolean selectPhone;

    /**
     * For each letter A to Z, the node index of that letter's header, or of the nearest earlier
     * letter's header when the letter has no locations.
     */
    private int[] letterPosition;

    public LocationAdapter(BaseActivity activity, RecyclerView recyclerView, long preId, boolean selectPhone) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.recyclerView = recyclerView;

        this.preId = preId;
        this.selectPhone = selectPhone;

        Resources resources = activity.getResources();

        letterColor = resources.getColor(R.color.text_gray);
        textSize = resources.getDimension(R.dimen.text_size_large);
        textPaddingHorizontal = resources.getDimensionPixelSize(R.dimen.default_magin);
    }

    /**
     * 设置按首字母分组的地区数据
     *
     * @param data 首字母到地区列表的映射
     */
    public void setData(HashMap<String, ArrayList<Location>> data) {
        // A null map is treated as empty, giving no nodes and an all-zero letter table.
        if (data == null) {
            data = new HashMap<String, ArrayList<Location>>();
        }

        // Built in locals and assigned to the fields together at the end, so the table and node
        // list are swapped in one step.
        int[] letterPosition = new int[26];

        ArrayList<Node> nodes = new ArrayList<>();

        int lp;
        // Only the keys "A" to "Z" are read; any other key in the map is ignored.
        for (int l = 'A'; l <= 'Z'; l++) {
            String key = String.valueOf((char) l);

            ArrayList<Location> list = data.get(key);

            lp = l - 'A';

            if (list != null && list.size() > 0) {
                // Example: A with 2 locations, B empty, C with 1 gives A's header at 0, its rows
                // at 1 and 2, B mapped to 0, and C's header at 3.
                letterPosition[lp] = nodes.size();

                nodes.add(new Node(TYPE_LETTER, key));
                for (Location location : list) {
                    nodes.add(new Node(TYPE_LOCATION, location));
                }
            } else {
                // Empty letters before the first filled one point at index 0.
                if (lp == 0) {
                    letterPosition[lp] = 0;
                } else {
                    letterPosition[lp] = letterPosition[lp - 1];
                }
            }
        }

        this.letterPosition = letterPosition;
        this.nodes = nodes;

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The bind casts depend on this pairing of type with a String or Location payload.
        return nodes.get(position).type;
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_LOCATION:
                View view = inflater.inflate(R.layout.adapter_location_select, null);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(48));
                view.setLayoutParams(layoutParams);

                viewHolder = new LocationViewHolder(view);
                ((LocationViewHolder) viewHolder).tv_name = (TextView) view.findViewById(R.id.tv_name);

                ((LocationViewHolder) viewHolder).v_selected = view.findViewById(R.id.v_selected);

                ((LocationViewHolder) viewHolder).tv_phone = (TextView) view.findViewById(R.id.tv_phone);

                // The phone view is made visible only when selectPhone is set; otherwise it keeps
                // the visibility from the layout.
                if(selectPhone){
                    ((LocationViewHolder) viewHolder).tv_phone.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_LETTER:
                // The header is built in code; textSize is already in pixels, hence
                // COMPLEX_UNIT_PX below.
                TextView headerView = new TextView(activity);
                headerView.setGravity(Gravity.CENTER_VERTICAL);
                headerView.setPadding(textPaddingHorizontal, 0, textPaddingHorizontal, 0);
                headerView.setTextColor(letterColor);
                headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                headerView.setBackgroundColor(Color.WHITE);
                headerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(42)));
                viewHolder = new LetterViewHolder(headerView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_LETTER:
                LetterViewHolder letterViewHolder = (LetterViewHolder) holder;
                ((TextView) letterViewHolder.itemView).setText((String) nodes.get(position).obj);
                break;
            case TYPE_LOCATION:
                LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
                final Location location = (Location) nodes.get(position).obj;

                // Visibility is set in both branches because holders are recycled and may still
                // show an earlier row's marker.
                if (location.getLocationId() == preId) {
                    locationViewHolder.v_selected.setVisibility(View.VISIBLE);
                } else {
                    locationViewHolder.v_selected.setVisibility(View.GONE);
                }

                locationViewHolder.tv_name.setText(location.getName());

                if(selectPhone){
                    // Fills the country_phone format string with the location's phone value.
                    locationViewHolder.tv_phone.setText(String.format(activity.getResources().getString(R.string.country_phone),location.getPhone()));
                }


                // A new listener per bind captures the Location shown by this row.
                locationViewHolder.itemView.setOnClickListener(new OnItemClick(location));
                break;
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex is a letter offset from 0 to 25; anything outside that range throws
        // ArrayIndexOutOfBoundsException.
        return letterPosition[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }


    public class Node {
        public Node() {
        }

        public Node(int type, Object obj) {
            this.type = type;
            this.obj = obj;
        }

        public int type;
        public Object obj;
    }

    public static class LetterViewHolder extends RecyclerView.ViewHolder {
        public LetterViewHolder(View itemView) {
            super(itemView);
        }

    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        View v_selected;
        TextView tv_phone;

        public LocationViewHolder(View itemView) {
            super(itemView);
        }

    }

    private final class OnItemClick implements View.OnClickListener {

        private final Location location;

        private OnItemClick(Location location) {
            this.location = location;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("location",location);

            // Returns RESULT_OK with the chosen location and closes the picker.
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        }
    }
}
