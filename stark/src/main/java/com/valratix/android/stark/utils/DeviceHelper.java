/*
 * Reports device and system strings straight from android.os.Build.
 */
package com.valratix.android.stark.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceHelper {

    /**
     * 系统版本，如 "Android 15 (API 35)"
     */
    public static String getSdkLevel(String sdk) {
        // Only the release comes from Build; the API level is printed as the caller passes it.
        return "Android " + Build.VERSION.RELEASE + " (API " + sdk + ")";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
