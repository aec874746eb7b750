/*
 * Sets up the foundation layer at startup. It stores the application context and debug flag in
 * static fields, then starts crash collection, FsGears, Prefs and an RxJava error handler in that
 * order, all inside one try block. The crash collector and the RxJava handler are installed only
 * when isDebug() is false, so the flag must be assigned before those steps run. The static getters
 * expose this stored state to the rest of the library. The privacy callback and the OkHttp
 * consumer are plain holders that callers can replace at any time.
 */
package com.valratix.android.stark;

import android.content.Context;

import androidx.annotation.Keep;

import com.annimon.stream.function.Consumer;
import com.valratix.android.foundation.gears.FsGears;
import com.valratix.android.stark.constants.AppEnv;
import com.valratix.android.stark.newlog.CrashCollector;
import com.valratix.android.stark.utils.FsLogUtil;
import com.valratix.android.stark.utils.Prefs;

import io.reactivex.plugins.RxJavaPlugins;

import okhttp3.OkHttpClient;

/**
 * <p>a description of class：基础库初始化</p>
 *
 */
@Keep
public class FsFoundationInitializer {

    private static final String TAG = "FsFoundationInitializer";

    private static Consumer<OkHttpClient.Builder> okHttpBuilderDebugConsumer;
    private static Context applicationContext;
    private static boolean isDebug;
    private static int mBuildType;

    /**
     * 是否接受了隐私协议统一回调
     */
    private static PrivacyPermissionCallback privacyPermissionCallback = () -> false;

    /**
     * 隐私协议回调
     */
    public interface PrivacyPermissionCallback {
        /**
         * 是否接受了隐私协议
         */
        boolean isAccepted();
    }

    /**
     * 设置接受隐私协议回调
     */
    public static void setPrivacyPermissionCallback(PrivacyPermissionCallback privacyPermissionCallback) {
        // Passing null makes every later isAcceptPrivacyAgreement call throw NullPointerException,
        // because the field is dereferenced without a check.
        FsFoundationInitializer.privacyPermissionCallback = privacyPermissionCallback;
    }

    /**
     * 是否已接受协议，每次调用都会通过回调重新获取
     */
    public static boolean isAcceptPrivacyAgreement() {
        return privacyPermissionCallback.isAccepted();
    }

    /**
     * 初始化方法
     *
     * @param application
     * @param buildType
     */
    @Deprecated
    public static void init(Context application, int buildType) {
        try {
            // Stores the application context rather than the argument itself, so an Activity
            // passed here is not held by the static field.
            applicationContext = application.getApplicationContext();
            // buildType 不为 2 时视为调试环境
            isDebug = buildType != AppEnv.Release;
            mBuildType = buildType;
            // initCrash and setErrorHandler read isDebug(), so the flag must be assigned above
            // first. If any step throws, the catch only logs the message and the remaining steps
            // are skipped; for example, a failure in initGears leaves Prefs and the RxJava handler
            // uninitialized.
            initCrash();
            initGears();
            Prefs.init(application);
            setErrorHandler();
        } catch (Exception ex) {
            FsLogUtil.error(TAG, ex.getMessage());
        }
    }

    /**
     * 初始化方法
     *
     * @param application
     * @param isDebug
     */
    public static void init(Context application, boolean isDebug) {
        try {
            applicationContext = application.getApplicationContext();
            // This overload never assigns mBuildType, so getBuildType keeps returning 0 unless the
            // deprecated overload ran earlier.
            FsFoundationInitializer.isDebug = isDebug;
            initCrash();
            initGears();
            Prefs.init(application);
            setErrorHandler();
        } catch (Exception ex) {
            FsLogUtil.error(TAG, ex.getMessage());
        }
    }

    /**
     * 初始化日志收集类
     */
    private static void initCrash() {
        if (!isDebug()) {
            CrashCollector.getInstance(applicationContext);
        }
    }

    private static void setErrorHandler() {
        if (!isDebug()) {
            // In release builds, errors that RxJava cannot deliver to a subscriber go to this
            // handler, which only logs their message. Debug builds keep RxJava's default handling.
            RxJavaPlugins.setErrorHandler(throwable -> {
                if (throwable != null) {
                    FsLogUtil.error(TAG, "throwable: " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * 初始化FsGears
     */
    private static void initGears() {
        FsGears.init(applicationContext);
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static int getBuildType() {
        return mBuildType;
    }

    /**
     * 预留接口： 设置当前客户端项目名（SDK请勿调用）
     *
     * @param app
     * @param version
     */
    @Deprecated
    public static void setClientInfo(String app, String version, String versionCode) {
        FsXandarConfiguration.instance.setProduct(app);
        FsXandarConfiguration.instance.setVersion(version);
    }

    public static Consumer<OkHttpClient.Builder> getOkHttpBuilderDebugConsumer() {
        // Stays null until setOkHttpBuilderDebugConsumer is called, so callers must check it
        // before applying it to a builder.
        return okHttpBuilderDebugConsumer;
    }

    public static void setOkHttpBuilderDebugConsumer(Consumer<OkHttpClient.Builder> okHttpBuilderDebugConsumer) {
        FsFoundationInitializer.okHttpBuilderDebugConsumer = okHttpBuilderDebugConsumer;
    }
}
