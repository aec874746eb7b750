package com.valratix.android.stark;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.valratix.android.foundation.gears.FsGears;
import com.valratix.android.stark.crash.Cockroach;
import com.valratix.android.stark.log.CrashCollector;
import com.valratix.android.stark.utils.FsLogUtil;
import com.valratix.android.stark.utils.Prefs;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * 这个class要在application onCreate中尽快调用
 */
@Keep
public class FsFoundationInitializer {

    private static final String TAG = "FsFoundationInitializer";

    private static Context applicationContext;

    private static boolean isDebug;

    /**
     * Foundation初始化
     * 初始化崩溃处理 FsGears Foundation的Prefs rxjava错误处理
     */
    public static void init(Context context, boolean isDebug) {
        // If any step throws, every later step is skipped and only the message is logged. A
        // crash-handler failure therefore also leaves Gears, Prefs and the RxJava handler
        // uninitialised.
        try {
            // Both fields must be set before initCrash, which reads them through the static
            // fields.
            FsFoundationInitializer.applicationContext = context.getApplicationContext();
            FsFoundationInitializer.isDebug = isDebug;
            initCrash();

            initGears();
            Prefs.init(context);
            setErrorHandler();
        } catch (Exception e) {
            FsLogUtil.error(TAG, e.getMessage());
        }
    }

    private static void initCrash() {
        if (isDebug()) {
            // Debug builds get Cockroach and other builds get CrashCollector. The cast requires
            // the application context to be an Application.
            Cockroach.getInstance((Application) applicationContext);
        } else {
            CrashCollector.getInstance(applicationContext);
        }
    }


    /**
     * Rxjava onError() 未处理，导致app崩溃，这里统一捕获日志
     */
    private static void setErrorHandler() {
        // Replaces RxJava's global handler, so undeliverable errors are logged instead of reaching
        // the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable != null) {
                FsLogUtil.error(TAG, "throwable: " + throwable.getMessage());
            }
        });
    }

    /**
     * 初始化FsGears
     */
    private static void initGears() {
        FsGears.init(FsFoundationInitializer.applicationContext);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean isDebug() {
        return isDebug;
    }


    /**
     * 设置项目产品和版本号
     *
     * @param product     产品
     * @param version     版本
     * @param versionCode 版本号 （未使用）
     */
    @Deprecated
    public static void setClientInfo(String product, String version, String versionCode) {
        // versionCode is accepted but ignored.
        FsXandarConfiguration.instance.setProduct(product);
        FsXandarConfiguration.instance.setVersion(version);
    }
}
