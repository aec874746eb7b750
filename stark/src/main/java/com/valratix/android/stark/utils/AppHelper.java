/*
 * Reads facts about the running app from the package manager, returning null or an empty string
 * instead of throwing.
 */
package com.valratix.android.stark.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valratix.android.foundation.gears.FsGears;

/**
 * 应用信息
 */
public class AppHelper {

    /**
     * 读取应用 AndroidManifest 中 application 的 meta-data，取不到时返回 null
     */
    public static String getMetaData(String key) {
        try {
            // Uses the shared application context, so no caller context is needed.
            Context context = FsGears.getApplicationContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a missing key and also for a value stored under
            // another type, such as a numeric meta-data value.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 项目名：应用的名称
     */
    public static String obtainProjectName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 客户端版本名，取不到时返回空串
     */
    public static String obtainClientVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest declares none.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
