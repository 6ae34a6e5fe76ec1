/*
 * Adapter for a QQ-face grid page: one cell per drawable id from setChannels, plus a final extra
 * cell showing the resource found for "q_0". getItem and getView both return that resource for any
 * position at or past the list size.
 */
package com.valvira.m.matchu.view.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.valvira.m.matchu.R;

import java.util.ArrayList;
import java.util.List;

public class FaceQQGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Integer> faceIconIds;
    private int faceIconSize;
    private int backspaceResId;

    public FaceQQGridViewAdapter(Context context, GridView gridView) {
        mContext = context;
        faceIconIds = new ArrayList<Integer>();

        mInflater = LayoutInflater.from(mContext);
        backspaceResId = FaceUtil.getResourceId("q_0");
    }

    /** 设置表情列表 */
    public void setChannels(List<Integer> channels) {
        faceIconIds = channels;
        // The size is cached here, so later changes to the passed list do not show in getCount
        // until setChannels is called again.
        faceIconSize = faceIconIds.size();
    }

    @Override
    public int getCount() {
        // One extra cell is added: 20 ids give 21 cells, with position 20 showing the
        // backspaceResId image. Before setChannels is called, the grid has only that one cell.
        return faceIconSize + 1;
    }

    @Override
    public Integer getItem(int position) {
        return position >= faceIconSize ? Integer.valueOf(backspaceResId) : faceIconIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.widget_face_gridview_item_qq, parent, false);
        }
        ImageView face_item_icon = (ImageView) convertView.findViewById(R.id.face_item_icon);
        // Sets the image on every bind, so a recycled cell never keeps another position's icon.
        face_item_icon.setImageResource(position >= faceIconSize ? backspaceResId : faceIconIds.get(position));
        return convertView;
    }
}
