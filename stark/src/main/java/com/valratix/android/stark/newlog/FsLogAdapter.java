package com.valratix.android.stark.newlog;

/**
 * 复写 AndroidLog 中的格式化输出
 */
public interface FsLogAdapter {

    /**
     * 决定是否需要打印
     */
    boolean isLoggable(int priority, String tag);

    /**
     * priority uses the FsLog level constants, VERBOSE to ASSERT.
     */
    void log(int priority, String tag, String message);

    /**
     * 自动格式化输出 tag 标签
     */
    String getFormatTag(String tag);
}
