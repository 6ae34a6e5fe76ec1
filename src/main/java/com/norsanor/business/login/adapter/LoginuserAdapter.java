/*
 * Shows the accounts that have logged in on this device and reports taps back to the login screen
 * through a Handler, with the row position as the message object. The adapter works on the
 * caller's list itself rather than a copy, so deletions made here are seen by anyone who holds
 * that list and through getData.
 */
package com.norsanor.business.login.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.WriteLoginusersToLocal;
import com.norsanor.business.login.activity.LoginActivity;

import java.util.ArrayList;

/**
 * 本地登录过的账户列表：点击一行通知选中该账户，删除键把账户从本地列表移除
 */
public class LoginuserAdapter extends BaseAdapter {
    private ArrayList<People> mData;
    private LayoutInflater mInflater;
    private Handler mHandler;

    public LoginuserAdapter(ArrayList<People> data, Context context, Handler handler) {
        // A null list becomes an empty one, so getCount needs no null check.
        mData = data == null ? new ArrayList<People>() : data;
        mInflater = LayoutInflater.from(context);
        mHandler = handler;
    }

    public ArrayList<People> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public People getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_login_user_item, parent, false);
            holder = new ViewHolder();
            holder.header = (ImageView) convertView.findViewById(R.id.iv_login_user_header);
            holder.name = (TextView) convertView.findViewById(R.id.tv_login_user_name);
            holder.delete = (ImageButton) convertView.findViewById(R.id.ib_login_user_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        People people = mData.get(position);
        holder.name.setText(people.get_loginName());
        ImageLoaderUtil.displayImage(people.getImgUrl(), holder.header, Constants.ImageloadType.WHOLE);
        // Listeners are set on every bind, because a recycled row would otherwise keep the
        // position of the row it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position goes out as the message object, with what set to
                // USER_ITEM_SELECTED.
                mHandler.obtainMessage(LoginActivity.USER_ITEM_SELECTED, position).sendToTarget();
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is remove, save the shortened list, redraw, then tell the activity, so
                // both the stored list and the screen already lack the account when the activity
                // hears of it. Example: deleting position 1 of three accounts leaves two, which
                // are stored and shown.
                mData.remove(position);
                WriteLoginusersToLocal.writeUser2Local(mData);
                notifyDataSetChanged();
                mHandler.obtainMessage(LoginActivity.USER_ITEM_DELETE, position).sendToTarget();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView header;
        TextView name;
        ImageButton delete;
    }
}
