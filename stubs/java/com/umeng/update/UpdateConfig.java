/*
 * Stand-in for Umeng update: not the vendor's SDK; the debug switch.
 */
package com.umeng.update;

public class UpdateConfig {
    public static void setDebug(boolean debug) {
    }
}
