/*
 * Sends every log line to logcat. isLoggable accepts all priorities and tags, and an empty or null
 * tag becomes "FsLog".
 */
package com.valratix.android.stark.newlog;

import android.text.TextUtils;
import android.util.Log;

/**
 * 输出到 android.util.Log 的适配器，默认打印所有级别
 */
public class AndroidLogAdapter implements FsLogAdapter {

    private static final String DEFAULT_TAG = "FsLog";

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        // The priority goes straight to Log.println, so it must be one of the android.util.Log
        // level values.
        Log.println(priority, getFormatTag(tag), message);
    }

    @Override
    public String getFormatTag(String tag) {
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }
}
