/*
 * Renders a list of string resource ids as single-line, vertically centred text rows 42dp high for
 * a dialog list. Row views are built in code on first use and reused after that, and each row's
 * tag holds the resource id it shows.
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

public class ListDialogAdapter extends AbsListviewAdapter<Integer> {

    private AbsListView.LayoutParams lp;
    private int textColor;
    private int textsize;
    private int dp10;

    public ListDialogAdapter(BaseActivity activity, AbsListView adapterview) {
        super(activity, adapterview);
        lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(42));
        // Horizontal padding applied to both sides of each row.
        dp10 = DisplayUtil.dip2px(10);

        // 14dp is turned into pixels and then into sp, because setTextSize without a unit reads
        // its argument as sp.
        textsize = DisplayUtil.dip2px(14);
        textsize = DisplayUtil.px2sp(textsize);

        textColor = activity.getResources().getColor(R.color.dialog_ios_title_text);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Styling runs only when a new view is made; reused views keep it and get just their
            // text and tag refreshed.
            convertView = new TextView(activity);
            ((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView) convertView).setTextColor(textColor);
            ((TextView) convertView).setTextSize(textsize);
            ((TextView) convertView).setSingleLine();
            convertView.setBackgroundResource(R.drawable.drawable_dialog_list);
            convertView.setPadding(dp10, 0, dp10, 0);
            convertView.setLayoutParams(lp);
        }

        Integer textId = data.get(position);

        // Each data entry must be a string resource id; an unknown id makes getString throw
        // Resources.NotFoundException.
        String string = activity.getString(textId);

        ((TextView) convertView).setText(string);

        // The boxed Integer id is the tag, letting a click on the row be matched back to its
        // entry.
        convertView.setTag(textId);

        return convertView;
    }
}
