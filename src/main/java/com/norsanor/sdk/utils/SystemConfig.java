/*
 * Loads key-value settings from a properties file in the app's assets into one static Properties
 * object. If init was not called, loading happens on the first read, using the application
 * context. String, integer and numbered-list lookups are all served from that object.
 */
package com.norsanor.sdk.utils;

import android.content.Context;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.util.NumberUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * 系统配置: 读取 assets 下的 {@link #CONFIG_FILE}。
 * 列表配置写作 name.0、name.1 ..., 按序号取出。
 */
public class SystemConfig {

    public static final String CONFIG_FILE = "sdk_config.properties";

    private static Properties properties;

    public static boolean isInited() {
        return properties != null;
    }

    public static synchronized void init(Context context) {
        Properties p = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open(CONFIG_FILE);
            p.load(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        // Assigned even when loading failed, so a missing or broken file leaves an empty set that
        // is never reloaded, and later reads return null.
        properties = p;
    }

    private static Properties getProperties() {
        if (properties == null) {
            init(IApplication.getInstance());
        }
        return properties;
    }

    public static String getPorperty(String name) {
        return getProperties().getProperty(name);
    }

    /**
     * 整数配置, 没有或无法解析时为 0
     */
    public static int getIntPorperty(String name) {
        return NumberUtil.parseInt(getPorperty(name));
    }

    /**
     * 列表配置 name.0、name.1 ..., 按序号排列
     */
    public static List<String> getPorpertiesForList(String name) {
        List<Integer> indexes = new ArrayList<Integer>();
        String prefix = name + ".";
        for (String key : getProperties().stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                try {
                    // Suffixes are parsed as numbers so that sorting is numeric: keys host.0,
                    // host.2 and host.10 come out in that order, and non-numeric suffixes such as
                    // host.name are ignored.
                    indexes.add(Integer.parseInt(key.substring(prefix.length())));
                } catch (NumberFormatException e) {
                }
            }
        }
        Collections.sort(indexes);
        List<String> list = new ArrayList<String>();
        for (Integer index : indexes) {
            // Values are looked up by the parsed number, so a key like host.01 becomes index 1 and
            // yields null unless host.1 also exists.
            list.add(getPorperty(prefix + index));
        }
        return list;
    }
}
