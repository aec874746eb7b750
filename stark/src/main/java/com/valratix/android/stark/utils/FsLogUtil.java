/*
 * Static logging facade over one shared FsLogPrinter and one FsLog built on it, offering trace,
 * debug, info, warn, error and fatal calls in untagged and tagged forms. Output passes through an
 * AndroidLogAdapter registered once in the static block, and its isLoggable filter decides what is
 * emitted. Each tagged overload hands its tag to PRINTER.t right before the matching LOGGER call.
 * Both objects are static, so every caller in the process shares them.
 */
package com.valratix.android.stark.utils;

import android.util.Log;

import com.valratix.android.stark.FsFoundationInitializer;
import com.valratix.android.stark.newlog.AndroidLogAdapter;
import com.valratix.android.stark.newlog.FsLog;
import com.valratix.android.stark.newlog.FsLogPrinter;
import com.valratix.android.stark.newlog.FsPrinter;

public class FsLogUtil {


    /*****************************************************************
     **************************  初始化  ****************************
     ****************************************************************/

    /**
     * Printer
     */
    private static final FsPrinter PRINTER = new FsLogPrinter();

    /**
     * Logger
     */
    private static final FsLog LOGGER;

    static {
        PRINTER.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Outside debug builds only priorities above Log.DEBUG pass: Log.INFO (4) passes,
                // while Log.VERBOSE (2) and Log.DEBUG (3) are dropped; when isDebug() is true,
                // every priority passes.
                return FsFoundationInitializer.isDebug() || priority > Log.DEBUG;
            }
        });

        // LOGGER is built only after the adapter is added to PRINTER, and every method below
        // writes through it.
        LOGGER = new FsLog(PRINTER);
    }


    /*****************************************************************
     ************************** trace **************************
     ****************************************************************/

    /**
     * Trace
     */
    public static void trace(String pattern, Object... arg) {
        LOGGER.v(pattern, arg);
    }

    /**
     * Trace
     */
    public static void trace(String tag, String pattern, Object... arg) {
        // The tag goes to the shared PRINTER as a separate call before the pattern is logged, so
        // these two steps must stay in this order; untagged overloads skip this step.
        PRINTER.t(tag);
        LOGGER.v(pattern, arg);
    }


    /*****************************************************************
     ************************** debug **************************
     ****************************************************************/

    /**
     * Debug
     */
    public static void debug(String pattern, Object... arg) {
        LOGGER.d(pattern, arg);
    }

    /**
     * Debug
     */
    public static void debug(String tag, String pattern, Object... arg) {
        PRINTER.t(tag);
        LOGGER.d(pattern, arg);
    }


    /*****************************************************************
     ************************** info **************************
     ****************************************************************/

    /**
     * Info
     */
    public static void info(String pattern, Object... arg) {
        LOGGER.i(pattern, arg);
    }

    /**
     * Info
     */
    public static void info(String tag, String pattern, Object... arg) {
        PRINTER.t(tag);
        LOGGER.i(pattern, arg);
    }


    /*****************************************************************
     ************************** warn **************************
     ****************************************************************/

    /**
     * Warn
     */
    public static void warn(String pattern, Object... arg) {
        LOGGER.w(pattern, arg);
    }

    /**
     * Warn
     */
    public static void warn(String tag, String pattern, Object... arg) {
        PRINTER.t(tag);
        LOGGER.w(pattern, arg);
    }


    /*****************************************************************
     ************************** error **************************
     ****************************************************************/

    /**
     * Error
     */
    public static void error(String pattern, Object... arg) {
        LOGGER.e(pattern, arg);
    }

    /**
     * Error
     */
    public static void error(String pattern, Throwable t, Object... arg) {
        // The Throwable is passed to LOGGER.e as its own argument next to the pattern, not as one
        // of the varargs.
        LOGGER.e(pattern, t, arg);
    }

    /**
     * Error
     */
    public static void error(String tag, String pattern, Object... arg) {
        PRINTER.t(tag);
        LOGGER.e(pattern, arg);
    }

    /**
     * Error
     */
    public static void error(String tag, String pattern, Throwable t, Object... arg) {
        // Follows the same tag-then-log order as the other tagged overloads, with the Throwable
        // passed through.
        PRINTER.t(tag);
        LOGGER.e(pattern, t, arg);
    }


    /*****************************************************************
     ************************** fatal **************************
     ****************************************************************/

    /**
     * Fatal
     */
    public static void fatal(String pattern, Object... arg) {
        LOGGER.wtf(pattern, arg);
    }

    /**
     * Fatal
     */
    public static void fatal(String tag, String pattern, Object... arg) {
        PRINTER.t(tag);
        LOGGER.wtf(pattern, arg);
    }
}
