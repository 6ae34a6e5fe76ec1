/*
 * Stores the app's version name in preferences under "last_version" and checks whether the stored
 * name begins with "2". writeNowVersion2SP overwrites it with the current version name.
 */
package com.valvira.m.matchu.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class AppVersionUtil {

    public static final List<String> VERSIONS = Arrays.asList("1.0", "2.0", "2.4", "2.4.1","2.4.2","2.4.3", "3.0", "3.0.1");

    public static String getLastVersion() {
        return (String) SPUtil.getParam("last_version", "");
    }

    public static void writeNowVersion2SP() {
        SPUtil.setParam("last_version", AppInfo.getVersionName());
    }

    public static boolean isLastVersion2() {
        String lastVersion = getLastVersion();
        // The default "" means nothing was written, which gives false; "2.4.1" gives true and
        // "3.0" gives false.
        if (TextUtils.isEmpty(lastVersion)
                || !lastVersion.startsWith("2")) {
            return false;
        }

        return true;
    }

}
