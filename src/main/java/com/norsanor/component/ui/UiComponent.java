/*
 * Builds shared UI pieces in code without a layout file. popBottomMenu assembles a bottom-anchored
 * dialog: a title, a horizontally scrolling row of icon-over-text items, and a full-width cancel
 * button. Tapping an item closes the dialog before passing that item's string resource id to the
 * listener, so one id identifies both the label and the choice. The dialog is returned without
 * being shown, so the caller must call show().
 */
package com.norsanor.component.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;

import java.util.List;

/**
 * 通用界面组件
 */
public class UiComponent {

    /**
     * 底部菜单: 标题、一排图标加文字的菜单项与取消按钮。
     * 点击菜单项时关闭菜单并回调该项文字的字符串资源 id。
     *
     * @param icons   各项图标, 与 textIds 一一对应
     * @param textIds 各项文字的字符串资源 id
     */
    public static Dialog popBottomMenu(Context context, String title, List<Drawable> icons, List<Integer> textIds,
                                       final OnBottomMenuItemClickListener listener) {
        // The item and cancel click handlers read this final dialog so they can dismiss it.
        final Dialog dialog = new Dialog(context, R.style.Dialog_Bottom);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are written in dp and converted to pixels; at density 2.0 the 12dp padding becomes
        // 24px.
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView titleTv = new TextView(context);
        titleTv.setText(title);
        titleTv.setTextColor(Color.DKGRAY);
        titleTv.setPadding(padding, padding, padding, padding);
        root.addView(titleTv);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(items);
        root.addView(scroll);
        // Only pairs present in both lists become items; with 4 icons and 3 text ids, the fourth
        // icon is ignored.
        int size = Math.min(icons.size(), textIds.size());
        for (int i = 0; i < size; i++) {
            final int textId = textIds.get(i);
            TextView item = new TextView(context);
            item.setText(textId);
            item.setTextColor(Color.DKGRAY);
            item.setGravity(Gravity.CENTER);
            Drawable icon = icons.get(i);
            // A null icon leaves the item as text only; the bounds must be set before
            // setCompoundDrawables, which uses the drawable's current bounds.
            if (icon != null) {
                int iconSize = (int) (48 * density);
                icon.setBounds(0, 0, iconSize, iconSize);
                item.setCompoundDrawables(null, icon, null, null);
            }
            item.setCompoundDrawablePadding((int) (6 * density));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback, so the listener may open
                    // another dialog without this one still on screen.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onBottomMenuItemClick(textId);
                    }
                }
            });
            items.addView(item);
        }

        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(Color.DKGRAY);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The window's gravity and layout are set after setContentView, once the content is
        // attached, so the sheet sits at the bottom at full width and wraps its height.
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * 底部菜单项的点击监听, 参数为该项文字的字符串资源 id
     */
    public interface OnBottomMenuItemClickListener {
        void onBottomMenuItemClick(int itemValueStringId);
    }
}
