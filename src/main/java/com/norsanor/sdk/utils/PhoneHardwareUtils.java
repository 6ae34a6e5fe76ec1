/*
 * Reports the processor count the Java runtime sees, never below 1.
 */
package com.norsanor.sdk.utils;

/**
 * 手机硬件信息
 */
public class PhoneHardwareUtils {

    /**
     * CPU 核数, 至少为 1
     */
    public static int getNumCores() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}
