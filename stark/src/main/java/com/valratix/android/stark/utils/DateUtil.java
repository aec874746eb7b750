/*
 * Formats dates with a pattern in the device locale.
 */
package com.valratix.android.stark.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    public static final String dateFormatYMD = "yyyy-MM-dd";

    public static String getStringByFormat(Date date, String format) {
        // A new formatter is made on each call because one SimpleDateFormat must not be used by
        // several threads at once.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
