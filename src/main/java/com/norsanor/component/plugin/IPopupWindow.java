/*
 * Wraps PopupWindow so that any touch outside it, and any click on the content root itself, runs
 * one handler that optionally dismisses and then notifies a listener. The constructor makes the
 * window focusable and outside-touchable with a transparent background and installs a touch
 * interceptor that claims ACTION_OUTSIDE events.
 */
package com.norsanor.component.plugin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口: 点在内容以外(含内容布局的空白处)时通知 onOutSideClickListener,
 * needClikDismiss 为 true(默认)时同时关闭
 */
public class IPopupWindow extends PopupWindow {

    private boolean needClikDismiss = true;
    private onOutSideClickListener onOutSideClickListener;

    public IPopupWindow(Context context, int width, int height) {
        super(context);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the outside touch, so whether the window closes is left
                // to needClikDismiss instead of the default handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    onOutSideClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 内容布局本身(子视图以外的空白处)被点击也算点在外面
     */
    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        if (contentView != null) {
            // Child views that handle a click themselves take it first, so only taps on the root's
            // empty area reach this listener.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOutSideClick();
                }
            });
        }
    }

    private void onOutSideClick() {
        // Dismisses before notifying, so when needClikDismiss is true the listener runs with the
        // window already closed.
        if (needClikDismiss) {
            dismiss();
        }
        if (onOutSideClickListener != null) {
            onOutSideClickListener.onOutSideClick();
        }
    }

    /**
     * 点在外面时是否关闭
     */
    public void setNeedClikDismiss(boolean needClikDismiss) {
        this.needClikDismiss = needClikDismiss;
    }

    public void setOnOutSideClickListener(onOutSideClickListener listener) {
        this.onOutSideClickListener = listener;
    }

    public interface onOutSideClickListener {
        void onOutSideClick();
    }
}
