/*
 * Bottom text-entry dialog that collects one line of text and hands it to a listener tagged with a
 * caller-chosen fromId, and can also write it into a TextView. Callers configure it through the
 * chained setters and then call show(defaultText, displayView), which fills in the title and text,
 * keeps the soft keyboard open and binds the button and cancel handlers each time it runs.
 * Submitted text is trimmed, and isAllowNull decides whether empty text is still delivered.
 */
package com.meg7.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.Util;
import com.valvira.m.matchu.view.PressedImageView;

public class InputDialog extends Dialog {
    private ViewHolder holder;
    private InputDialogListener listener;
    /**
     * Echoed back in both listener callbacks, so one listener can tell several dialogs apart.
     */
    private int fromId;
    private String title;
    /**
     * False by default, so empty input is not reported unless setIsAllowNull(true) is called.
     */
    private boolean isAllowNull;

    public InputDialog(Context context, String title) {
        super(context, R.style.Dialog_Bottom);
        this.title = title;
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        holder = new ViewHolder(v);
        setContentView(v);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtil.getScreenWidth();
        lp.height = DisplayUtil.dip2px(200);
        window.setAttributes(lp);
        // A tap outside cancels the dialog, which runs the cancel listener set in show.
        setCanceledOnTouchOutside(true);
    }

    public void show(String defaultText, final TextView displayView) {
        // An empty title falls back to the string resource, and the fallback is stored in the
        // field for later calls.
        if(TextUtils.isEmpty(title)) {
            title = getContext().getResources().getString(R.string.input);
        }
        holder.titleTv.setText(title);
        // A null default leaves the field's current text alone; otherwise the cursor is placed
        // after the last character.
        if (defaultText != null) {
            holder.contentEdt.setText(defaultText);
            holder.contentEdt.setSelection(holder.contentEdt.length());
        }
        // Keeps the keyboard shown and resizes the window so the bottom dialog stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        holder.cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() below in turn fires the cancel listener, so onCancel is reported once.
                Util.toggleSoftInput(getContext(), holder.contentEdt, true);
                cancel();
            }
        });
        holder.completeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty.
                String text = holder.contentEdt.getText().toString().trim();

                // With isAllowNull false, empty text closes the dialog with no callback: dismiss
                // does not fire the cancel listener, and onComplete is skipped.
                if(!isAllowNull) {
                    if(!TextUtils.isEmpty(text)) {
                        if (displayView != null) {
                            displayView.setText(text);
                        }
                        if(listener != null) {
                            listener.onComplete(fromId, text);
                        }
                    }
                } else {
                    if (displayView != null) {
                        displayView.setText(text);
                    }
                    if(listener != null) {
                        listener.onComplete(fromId, text);
                    }
                }

                Util.toggleSoftInput(getContext(), holder.contentEdt, true);
                dismiss();
            }
        });
        // onCancel fires when the dialog is cancelled: by the cancel button, a tap outside or back.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(listener!=null){
                    listener.onCancel(fromId);
                }
            }
        });
        // Handlers are rebound on every call, so the displayView passed most recently is the one
        // written to.
        show();
    }

    public InputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public InputDialog setFromId(int fromId) {
        this.fromId = fromId;
        return this;
    }

    public InputDialog setListener(InputDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isAllowNull() {
        return isAllowNull;
    }

    public InputDialog setIsAllowNull(boolean isAllowNull) {
        this.isAllowNull = isAllowNull;
        return this;
    }

    public InputDialog setHint(String hint) {
        holder.contentEdt.setHint(hint);
        return this;
    }

    /**
     * Returns the field's current trimmed text whether or not the user pressed complete.
     */
    public String getContent() {
        return holder.contentEdt.getText().toString().trim();
    }

    private static class ViewHolder {
        PressedImageView cancelImg, completeImg;
        TextView titleTv;
        EditText contentEdt;

        public ViewHolder(View v) {
            cancelImg = (PressedImageView) v.findViewById(R.id.cancelBtn);
            completeImg = (PressedImageView) v.findViewById(R.id.completeBtn);
            titleTv = (TextView) v.findViewById(R.id.titleTv);
            contentEdt = (EditText) v.findViewById(R.id.contentEdt);

        }
    }

    public interface InputDialogListener{
        void onCancel(int fromId);
        void onComplete(int fromId, String text);
    }
}
