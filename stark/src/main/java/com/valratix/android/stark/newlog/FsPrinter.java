/*
 * Defines the contract for the output side of FsLog and AbstractSlsLogServer's logger. Adapters
 * are registered with addLogAdapter, and the level methods correspond to the priority constants in
 * FsLog.
 */
package com.valratix.android.stark.newlog;

import androidx.annotation.NonNull;

/**
 * 打印接口
 */
public interface FsPrinter {

    void addLogAdapter(@NonNull FsLogAdapter adapter);

    /**
     * 重置 tag 标签
     */
    FsPrinter t(String tag);

    void log(int priority, String tag, String message, Throwable throwable);

    void d(String message, Object... args);

    void d(Object object);

    void e(String message, Object... args);

    void e(String message, Throwable throwable, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);
}
