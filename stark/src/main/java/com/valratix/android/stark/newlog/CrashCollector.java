/*
 * Process-wide uncaught exception handler that appends each crash to the daily crash log, then
 * passes it on to the handler installed before it. getInstance creates the single instance on its
 * first call, and the constructor installs that instance as the default handler.
 */
package com.valratix.android.stark.newlog;

import android.content.Context;

import com.valratix.android.stark.log.CrashLogUtil;

import java.io.File;

/**
 * 未捕获异常收集：把崩溃写进当天的日志（日志查看页可看），再交给原来的处理器
 */
public class CrashCollector implements Thread.UncaughtExceptionHandler {

    private static CrashCollector instance;

    private final Context context;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashCollector(Context context) {
        this.context = context;
        // The previous handler must be read before it is replaced; read afterwards, it would
        // return this object and the handler would call itself.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashCollector getInstance(Context context) {
        if (instance == null) {
            instance = new CrashCollector(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any Throwable raised while writing is swallowed, so the earlier handler still runs and
        // normal crash handling follows.
        try {
            File file = new File(CrashLogUtil.logWriteDir(context), CrashLogUtil.logFileName(context));
            CrashLogUtil.writeStackTrace(context, file, CrashLogUtil.getDeviceInfo(context), throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
