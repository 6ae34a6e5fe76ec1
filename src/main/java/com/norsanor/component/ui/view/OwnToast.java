/*
 * Wraps a system Toast and can cut its display short. show() displays the toast and, when a
 * positive duration in milliseconds was given, cancels it on the main thread after that delay.
 * Without a duration it shows for the system short length.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示: 系统 Toast, 可指定显示的毫秒数
 */
public class OwnToast {

    private final Toast toast;
    private final long duration;

    private OwnToast(Toast toast, long duration) {
        this.toast = toast;
        this.duration = duration;
    }

    public static OwnToast makeToast(Context context, CharSequence text) {
        // Duration 0 means no timed cancel, so the toast runs its own short length.
        return new OwnToast(Toast.makeText(context, text, Toast.LENGTH_SHORT), 0);
    }

    public static OwnToast makeToast(Context context, int resId) {
        return makeToast(context, context.getResources().getText(resId));
    }

    /**
     * @param duration 显示的毫秒数
     */
    public static OwnToast makeToast(Context context, CharSequence text, long duration) {
        // Durations above 2000 ms choose the long length: e.g. 3000 picks LENGTH_LONG and 1000
        // picks LENGTH_SHORT, and show() then cancels after that many ms.
        Toast toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return new OwnToast(toast, duration);
    }

    public void show() {
        toast.show();
        if (duration > 0) {
            // Posted to the main looper, so cancel runs on the UI thread whatever thread called
            // show().
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, duration);
        }
    }
}
