/*
 * Works as a thin logging facade. Every call is forwarded unchanged to the one FsPrinter fixed at
 * construction, so filtering and output depend entirely on the adapters added to that printer.
 */
package com.valratix.android.stark.newlog;

import androidx.annotation.NonNull;

public class FsLog {

    /**
     * The priority values match android.util.Log's constants, so adapters can compare against them
     * directly, as the isLoggable check against DEBUG does.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    //封装 printer
    private final FsPrinter printer;

    /**
     * Uses a fresh FsLogPrinter with no adapter added here, so addLogAdapter must be called before
     * any output is expected.
     */
    public FsLog() {
        this(new FsLogPrinter());
    }

    public FsLog(@NonNull FsPrinter printer) {
        this.printer = printer;
    }

    public void addLogAdapter(@NonNull FsLogAdapter adapter) {
        this.printer.addLogAdapter(adapter);
    }

    public FsPrinter t(String tag) {
        return printer.t(tag);
    }

    public void log(int priority, String tag, String message, Throwable throwable) {
        printer.log(priority, tag, message, throwable);
    }

    public void d(String message, Object... args) {
        printer.d(message, args);
    }

    public void d(Object object) {
        printer.d(object);
    }

    public void e(String message, Object... args) {
        printer.e(message, args);
    }

    public void e(String message, Throwable throwable, Object... args) {
        printer.e(message, throwable, args);
    }

    public void i(String message, Object... args) {
        printer.i(message, args);
    }

    public void v(String message, Object... args) {
        printer.v(message, args);
    }

    public void w(String message, Object... args) {
        printer.w(message, args);
    }

    public void wtf(String message, Object... args) {
        printer.wtf(message, args);
    }
}
