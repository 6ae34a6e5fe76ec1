/*
 * Adapter for one page of the sticker grid: each cell shows an icon decoded from a drawable
 * resource id and downsampled toward a 50dp square, with a caption taken from the name at the same
 * position.
 */
package com.valvira.m.matchu.view.face;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageTools;

import java.util.ArrayList;
import java.util.List;

public class FaceNorsanorGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Integer> faceIconIds;
    private List<String> faceIconStrings;
    private Resources resources;
    /**
     * Holds 50dp in pixels, passed as both the requested width and the requested height when
     * decoding.
     */
    private int dp100;

    public FaceNorsanorGridViewAdapter(Context context, GridView gridView) {
        resources = context.getResources();
        dp100 = DisplayUtil.dip2px(50f);
        faceIconIds = new ArrayList<Integer>();

        mInflater = LayoutInflater.from(context);
    }

    public List<Integer> getChannels() {
        return faceIconIds;
    }

    /**
     * Both lists are stored as given, not copied, and must be set before the grid draws, since
     * faceIconStrings starts null. names needs at least as many entries as channels, because
     * getView reads it at the same position.
     */
    public void setChannels(List<Integer> channels, List<String> names) {
        faceIconIds = channels;
        faceIconStrings = names;
    }

    @Override
    public int getCount() {
        // The cell count follows the id list alone.
        return faceIconIds.size();
    }

    @Override
    public Integer getItem(int position) {
        return faceIconIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.widget_face_gridview_item_norsanor, parent, false);
        }
        ImageView face_item_icon = (ImageView) convertView.findViewById(R.id.face_item_icon);
        // A recycled cell's old drawable is cleared first, so the icon is always decoded for
        // this position and never shows another position's face.
        face_item_icon.setImageDrawable(null);
        if (face_item_icon.getDrawable() == null) {
            try {
                face_item_icon.setImageBitmap(ImageTools.decodeSampledBitmapFromResource(resources, faceIconIds
                        .get(position), dp100, dp100));
            } catch (Exception e) {
                // If decoding throws an Exception, the stack trace is printed, a garbage
                // collection is requested and the decode is tried once more. A second failure
                // leaves the cell without an icon but still sets its caption.
                e.printStackTrace();
                System.gc();
                try {
                    face_item_icon.setImageBitmap(ImageTools.decodeSampledBitmapFromResource(resources, faceIconIds
                            .get(position), dp100, dp100));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        TextView face_item_name = (TextView) convertView.findViewById(R.id.face_item_name);
        face_item_name.setText(faceIconStrings.get(position));
        return convertView;
    }
}
