/*
 * Formats log messages and fans them out to the registered adapters. The level methods fill {}
 * placeholders and take and clear the tag that t set on the calling thread. They pass the result
 * to the synchronized log method, which appends any stack trace and lets each adapter filter by
 * priority and tag.
 */
package com.valratix.android.stark.newlog;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * FsPrinter：把日志交给每个适配器。t(tag) 设置的 tag 只用于本线程的下一条日志
 */
public class FsLogPrinter implements FsPrinter {

    private final List<FsLogAdapter> logAdapters = new ArrayList<>();

    private final ThreadLocal<String> localTag = new ThreadLocal<>();

    /**
     * 依次用参数替换 {}，多余的参数忽略，缺少参数的占位符原样保留
     */
    public static String format(String pattern, Object... args) {
        // format("a {} b {}", 1) gives "a 1 b {}", and format("x", 1) gives "x" because no
        // placeholder is found. With no arguments the pattern is returned unchanged, even when it
        // is null.
        if (pattern == null || args == null || args.length == 0) {
            return pattern;
        }
        StringBuilder builder = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int index = pattern.indexOf("{}", start);
            if (index < 0) {
                break;
            }
            builder.append(pattern, start, index).append(arg);
            start = index + 2;
        }
        return builder.append(pattern.substring(start)).toString();
    }

    @Override
    public void addLogAdapter(@NonNull FsLogAdapter adapter) {
        logAdapters.add(adapter);
    }

    @Override
    public FsPrinter t(String tag) {
        // A null tag leaves any tag already set in place rather than clearing it.
        if (tag != null) {
            localTag.set(tag);
        }
        return this;
    }

    @Override
    public synchronized void log(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null) {
            // A message "boom" becomes "boom : <stack trace>", and a null message keeps only the
            // trace.
            message = (message == null ? "" : message + " : ") + Log.getStackTraceString(throwable);
        }
        // This check runs after the trace is appended, so an empty or null message becomes
        // placeholder text only when no throwable was given.
        if (message == null || message.isEmpty()) {
            message = "Empty/NULL log message";
        }
        for (FsLogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }

    @Override
    public void d(String message, Object... args) {
        log(FsLog.DEBUG, null, message, args);
    }

    @Override
    public void d(Object object) {
        // There are no arguments, so format returns the text unchanged, even if it contains {}.
        log(FsLog.DEBUG, null, String.valueOf(object));
    }

    @Override
    public void e(String message, Object... args) {
        log(FsLog.ERROR, null, message, args);
    }

    @Override
    public void e(String message, Throwable throwable, Object... args) {
        log(FsLog.ERROR, throwable, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log(FsLog.WARN, null, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(FsLog.INFO, null, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        log(FsLog.VERBOSE, null, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(FsLog.ASSERT, null, message, args);
    }

    private void log(int priority, Throwable throwable, String pattern, Object... args) {
        // The tag is taken and removed before formatting, so t(tag) applies to exactly one later
        // call on this thread. With no tag set, null reaches the adapters.
        String tag = localTag.get();
        localTag.remove();
        log(priority, tag, format(pattern, args), throwable);
    }
}
