/*
 * Stand-in for the Sina Weibo SDK: not the vendor's SDK (the Weibo service and client can't be
 * had). Sign-in and share are not rebuilt: each stand-in reports the outcome that the run gives it
 * in a system property, and "cancelled" when nothing is given:
 *   standin.weibo.auth       "access_token=T&uid=U&expires_in=S" signs in, "fail:MESSAGE" fails
 *   standin.weibo.user       the user's JSON that UsersAPI.show answers
 *   standin.weibo.installed  "true" when the Weibo client counts as installed
 *   standin.weibo.share      "ok" shares, "fail:MESSAGE" fails
 */
package com.sina.weibo.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class StandInOutcome {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private StandInOutcome() {
    }

    /** The outcome that the run gave under this name, or null. */
    public static String given(String name) {
        String value = System.getProperty(name);
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    /** The message of a "fail:MESSAGE" outcome, or null for any other outcome. */
    public static String failure(String outcome) {
        return outcome != null && outcome.startsWith("fail") ? outcome.substring(Math.min(outcome.length(), 5)) : null;
    }

    /** "a=1&b=2" as a Bundle of strings. */
    public static Bundle toBundle(String query) {
        Bundle bundle = new Bundle();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                bundle.putString(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return bundle;
    }

    /** Reports on the main thread, after the caller's own call has returned, as the SDK's callbacks do. */
    public static void report(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
