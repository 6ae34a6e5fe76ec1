/*
 * Shows strings as centred, single-line TextViews in a list. The text size and colour are read
 * from resources once, in the constructor.
 */
package com.valvira.m.matchu.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.base.AbsListviewAdapter;
import com.valvira.m.matchu.util.DisplayUtil;

public class SameDialogAdapter extends AbsListviewAdapter<String> {

    private int textsize;
    private int textColor;

    public SameDialogAdapter(BaseActivity activity, AbsListView adapterview) {
        super(activity, adapterview);
        // The dimension comes back in pixels, and the one-argument setTextSize used below takes
        // sp, hence the conversion.
        textsize = DisplayUtil.px2sp(activity.getResources().getDimension(R.dimen.text_size_large));
        textColor = activity.getResources().getColor(R.color.text_item_gray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Styling happens only when a view is created. Recycled views keep that styling and just
        // receive new text.
        if (convertView == null) {
            convertView = new TextView(activity);
            ((TextView) convertView).setGravity(Gravity.CENTER);
            ((TextView) convertView).setTextColor(textColor);
            ((TextView) convertView).setTextSize(textsize);
            ((TextView) convertView).setSingleLine();
            convertView.setBackgroundResource(R.drawable.bg_same);
        }
        ((TextView) convertView).setText(data.get(position));
        return convertView;
    }

}
