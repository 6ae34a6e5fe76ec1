/*
 * Copies non-null instance fields from one object onto another by reflection, walking the class
 * chain of src.
 */
package com.norsanor.sdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 对象工具
 */
public class ObjectUtils {

    /**
     * 把 src 中不为 null 的字段值复制到 des 上(含父类字段, 静态和 final 字段除外), des 仍是原来的对象
     */
    public static void extendObjects(Object src, Object des) {
        if (src == null || des == null) {
            return;
        }
        // Classes that des is not an instance of are skipped, so with src a Child and des its
        // Parent, only Parent's fields are copied.
        for (Class<?> c = src.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (!c.isAssignableFrom(des.getClass())) {
                continue;
            }
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(src);
                    // Only null leaves the target untouched; primitive fields arrive boxed and
                    // non-null, so a 0 or false in src always overwrites des.
                    if (value != null) {
                        field.set(des, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
