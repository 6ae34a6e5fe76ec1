/*
 * Holds the text view and the clickable wrapper of one adapter_tag row, looked up once so
 * TagAdapterFloat and TagAdapterHorizontal can rebind it without searching.
 */
package com.norsanor.component.function.tags.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvira.m.matchu.R;

public class TagAdapterHolder extends RecyclerView.ViewHolder {

    public TextView tag_text;

    /**
     * Receives the click listener, while tag_text only gets text, colours and background.
     */
    public View tv_tag_wrap;

    public TagAdapterHolder(View itemView) {
        super(itemView);
        tag_text = (TextView) itemView.findViewById(R.id.tv_tag);
        tv_tag_wrap = itemView.findViewById(R.id.tv_tag_wrap);
    }

}
