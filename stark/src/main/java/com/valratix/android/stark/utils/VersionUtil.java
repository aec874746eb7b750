/*
 * Trims and compares dotted version strings segment by segment.
 */
package com.valratix.android.stark.utils;

/**
 * 版本号工具，版本号形如 1.2.3
 */
public class VersionUtil {

    /**
     * 取版本号的前 parts 段，如 getVersion("1.2.3", 2) 为 "1.2"；不足时原样返回
     */
    public static String getVersion(String version, int parts) {
        String[] segments = version.split("\\.");
        if (segments.length <= parts) {
            return version;
        }
        StringBuilder builder = new StringBuilder(segments[0]);
        // For parts 0 or less the loop is skipped and only the first segment is returned, e.g.
        // ("1.2.3", 0) gives "1".
        for (int i = 1; i < parts; i++) {
            builder.append('.').append(segments[i]);
        }
        return builder.toString();
    }

    /**
     * 逐段按数字比较：v1 较旧为 -1，相同为 0，较新为 1；缺少的段按 0 计
     */
    public static int compareVersions(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                // Numeric, not text, order: 1.10 against 1.9 compares 10 with 9 and returns 1; 1.0
                // against 1 returns 0.
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String segment) {
        // Drops everything from the first non-digit, so 3-beta gives 3 and beta gives 0. Digits
        // past int range throw NumberFormatException.
        String digits = segment.trim().replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
