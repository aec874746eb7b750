/*
 * Builds app identity strings: a code name from manifest meta-data, a major.minor version from the
 * installed package, and a user agent that combines package, version, OS and brand. The version
 * and user agent both read the application context held by SovInitializer. Their safe wrappers
 * turn any failure into null or an empty string.
 */
package com.valratix.android.sovereign.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.annimon.stream.function.Supplier;
import com.valratix.android.sovereign.SovInitializer;
import com.valratix.android.stark.utils.AppHelper;
import com.valratix.android.stark.utils.VersionUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.net.URLEncoder;

/**
 * Sovereign Utilities
 */
public class SovUtil {

    /**
     * 获取meta-data中的SOV_CODE_NAME
     */
    public static String getAppCodeName() {
        return AppHelper.getMetaData("SOV_CODE_NAME");
    }

    /**
     * 获取app的版本号：major.minor
     *
     * @return 版本号: major.minor
     */
    public static String getAppMajorMinorVersion() {
        // No fallback is given, so any failure, such as a missing package, makes this return null.
        return Supplier.Util.safe(() -> {
            Context context = SovInitializer.getApplicationContext();
            String pkg = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            String version = info.versionName;
            return VersionUtil.getVersion(version, 2);
        }).get();
    }

    /**
     * 获取UA
     */
    public static String getUserAgent() {
        return Supplier.Util.safe(() -> {
            StringBuilder builder = new StringBuilder();
            Context context = SovInitializer.getApplicationContext();
            // lenientFormat prints a null version as "null", giving for example
            // "valratix-sovereign com.example.app/null".
            String sov = Strings.lenientFormat("valratix-sovereign %s/%s", context.getPackageName(), getAppMajorMinorVersion());
            // URL-encoding removes spaces from the brand, so "Foo Bar" becomes "Foo+Bar" and the
            // agent stays space-separated.
            String brand = URLEncoder.encode(Build.BRAND, "utf-8");
            String osVers = Strings.lenientFormat("Android %s_%s", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
            // Result reads like "valratix-sovereign <package>/<version> Android 9_28 <brand>"; any
            // failure yields "".
            Joiner.on(" ").appendTo(builder, sov, osVers, brand);
            return builder.toString();
        }, "").get();
    }
}
