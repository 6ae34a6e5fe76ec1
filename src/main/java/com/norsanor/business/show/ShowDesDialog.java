/*
 * Shows a text message in a centered dialog held in a static field and reused while callers pass
 * the same Context; getInstance builds a new dialog when the Context differs. Callers get the
 * instance, then call show(String) to set the text and display it, and the close image dismisses
 * it.
 */
package com.norsanor.business.show;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

public class ShowDesDialog extends Dialog {
    private Context mContext;
    private TextView mContentTv;
    private ImageView mCloseIv;
    /**
     * One cached dialog, replaced by getInstance whenever a different Context is requested.
     */
    private static ShowDesDialog dialog;

    private ShowDesDialog(Context context) {
        super(context, R.style.Dialog_Expand);
        this.mContext = context;
        // 填充对话框的布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_show_describe, null);
        // 初始化控件
        setContentView(view);

        mContentTv = (TextView) view.findViewById(R.id.content);
        mCloseIv = (ImageView) view.findViewById(R.id.close);

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Integer math, multiplying before dividing: a 1080-pixel-wide screen gives 1080 * 7 =
        // 7560, then / 8 = 945 pixels.
        lp.width = DisplayUtil.getScreenWidth() * 7  / 8;
        lp.height = DisplayUtil.dip2px(300);
        dialogWindow.setAttributes(lp);
    }


    public static ShowDesDialog getInstance(Context context) {
        if (dialog == null) {
            dialog = new ShowDesDialog(context);
        }

        // Compared by reference, so a dialog built for one Activity is never reused for another;
        // the old instance is just dropped from the field.
        if (dialog.getmContext() != context) {
            dialog = new ShowDesDialog(context);
        }

        return dialog;
    }

    public void show(String s) {
        // A null text shows nothing and leaves the previously set text in place.
        if (s != null && mContentTv != null) {
            mContentTv.setText(s);
            dialog.show();
        }
    }

    private Context getmContext() {
        return mContext;
    }

}
