/*
 * Shows a numbered, editable list of text tips backed by a List<String> held by reference, or by a
 * new empty list if null was passed. Each row shows "n." and the text. The delete icon removes
 * that string. Tapping the text opens one shared InputDialog prefilled with the text and tagged
 * with the row position. The dialog reports back through onComplete, which replaces the string at
 * that position. Every data change calls notifyDataSetChanged or notifyDataSetInvalidated so the
 * list redraws.
 */
package com.valvira.m.matchu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.meg7.widget.InputDialog;

import java.util.ArrayList;
import java.util.List;

public class TipsAdapter extends BaseAdapter implements InputDialog.InputDialogListener {

    private LayoutInflater mInflater;
    private List<String> mDatas;
    private Context mContext;

    /**
     * Created lazily on the first text tap and reused for all rows; its listener and fromId are
     * reset before each show.
     */
    private InputDialog inputDialog;

    public TipsAdapter(Context context, List<String> list) {
        super();
        this.mContext = context;
        this.mDatas = list;
        mInflater = LayoutInflater.from(mContext);
        if (mDatas == null) mDatas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when earlier items are deleted.
        return position;
    }

    private static class ViewHolder {
        TextView numTv;
        TextView contentTv;
        ImageView deleteImg;

        public ViewHolder(View itemView) {
            numTv = (TextView) itemView.findViewById(R.id.tips_num_tv);
            contentTv = (TextView) itemView.findViewById(R.id.tips_content_tv);
            deleteImg = (ImageView) itemView.findViewById(R.id.tips_delete_img);
            // Hides the divider view in every row this holder is built for.
            itemView.findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_tips, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //初始化数据
        final String data = getItem(position);
        // Numbering is 1-based: position 0 shows "1.", position 4 shows "5.".
        holder.numTv.setText((position + 1) + ".");
        holder.contentTv.setText(data);
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove(Object) drops the first equal string, so with duplicate tips the
                // first occurrence goes, which may not be this row.
                delete(data);
            }
        });
        holder.contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputDialog == null) {
                    inputDialog = new InputDialog(mContext, "修改内容");
                }
                inputDialog.setListener(TipsAdapter.this);
                // The row position becomes the dialog id, which comes back to onComplete as the
                // index to overwrite.
                inputDialog.setFromId(position);
                inputDialog.show(data, null);
            }
        });
        return convertView;
    }

    public void delete(String data) {
        mDatas.remove(data);
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored. Otherwise the contents are copied into the held list, which also
     * empties and refills the list the caller handed to the constructor.
     */
    public void setData(List<String> data) {
        if (data != null) {
            if (mDatas != null) {
                mDatas.clear();
                mDatas.addAll(data);
            } else {
                mDatas = data;
            }
            notifyDataSetInvalidated();
        }
    }

    /**
     * Returns the live backing list, so callers' changes affect the adapter without a notify.
     */
    public List<String> getData() {
        return mDatas;
    }

    public void add(String tips) {
        mDatas.add(tips);
        notifyDataSetChanged();
    }

    public void update() {
    }

    @Override
    public void onComplete(int id, String content) {
        // id is the position set in the text click handler; set throws if that index is no longer
        // in the list.
        mDatas.set(id, content);
        notifyDataSetChanged();
    }

    /**
     * Cancelling leaves the data unchanged.
     */
    @Override
    public void onCancel(int id) {
    }
}
