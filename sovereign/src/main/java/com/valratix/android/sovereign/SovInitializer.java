/*
 * Sets up the app-wide pieces that the rest of the module relies on, and exposes a debug-only
 * switch for patching. init stores the application, starts error reporting, configures the shared
 * OkGo HTTP client and registers a debug scheme action. FsGears is always started, but Sentry
 * starts only when the keychain holds a non-empty DSN. The HTTP client gets fixed timeouts, a
 * logging level that depends on the debug flag, a global user agent, no cache and no retries. The
 * patch switch is stored in shared preferences in debug builds, while release builds always report
 * patching as enabled.
 */
package com.valratix.android.sovereign;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Supplier;
import com.valratix.android.foundation.gears.FsGears;
import com.valratix.android.sovereign.scheme.SovereignDebugSchemeAction;
import com.valratix.android.sovereign.utils.SovSharedPreferenceUtil;
import com.valratix.android.sovereign.utils.SovUtil;
import com.valratix.android.stark.FsFoundationInitializer;
import com.valratix.android.stark.scheme.SchemeDispatcher;
import com.valratix.android.stark.utils.FsLogUtil;
import com.valratix.android.stark.utils.KeychainUtil;
import com.google.common.base.Strings;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * sov 入口初始化
 *
 */
@Keep
public class SovInitializer {


    /**
     * Prefix for every log line this class writes, so its messages can be filtered together.
     */
    private static final String TAG = "SOVEREIGN." + SovInitializer.class.getSimpleName();

    /**
     * Holds the application context set by init, and stays null until init has run.
     */
    private static Application application;

    /**
     * Steps run in order: if network setup or scheme registration throws, the steps after it are
     * skipped and the error is only logged. initSentry catches its own failures, so it never stops
     * the steps after it.
     */
    public static void init(Context context) {
        try {
            application = (Application) context.getApplicationContext();
            initSentry(application);
            initNetworkConfig(application);
            registerSchemeAction();
        } catch (Exception ex) {
            FsLogUtil.error(TAG, "SovInitializer: {}", ex.toString());
        }
    }

    /**
     * 注册调试 scheme
     */
    private static void registerSchemeAction() {
        SchemeDispatcher schemeDispatcher = SchemeDispatcher.getInstance();
        schemeDispatcher.registerAction(new SovereignDebugSchemeAction());
    }

    /**
     * Returns null if called before init.
     */
    public static Context getApplicationContext() {
        return application;
    }

    /**
     * 网络环境初始化
     * @param application context
     */
    private static void initNetworkConfig(Application application) {
        FsLogUtil.info(TAG, "init NetworkConfig");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connecting may take 5 s, while reading and writing each allow 60 s (60 * 1000 ms).
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("Sovereign_HttpClient");
        // Debug builds log full request and response bodies, and other builds log only headers.
        loggingInterceptor.setPrintLevel(FsFoundationInitializer.isDebug() ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.HEADERS);
        loggingInterceptor.setColorLevel(FsFoundationInitializer.isDebug() ? Level.ALL : Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        HttpHeaders.setUserAgent(SovUtil.getUserAgent());

        // The client is installed globally with caching off and a retry count of 0, so a failed
        // request fails at once.
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setRetryCount(0);
    }

    /**
     * 异常上报初始化
     * @param application context
     */
    private static void initSentry(Application application) {
        try {
            // 初始化 FsGears
            FsGears.init(application);
            // Sentry
            String sentryDsn = KeychainUtil.getKeychainItemValue("sentry.dsn", "");
            // When the key is missing, the default is an empty string, so Sentry stays off while
            // FsGears is still started.
            if (!Strings.isNullOrEmpty(sentryDsn)) {
                Sentry.init(sentryDsn, new AndroidSentryClientFactory(application));
            }
        } catch (Throwable e) {
            // Catches Throwable, so even Errors thrown while starting reporting are only logged.
            FsLogUtil.error(TAG, "initSentry failed.. {}", e.toString());
        }
    }

    /**
     * patch 开关设置
     * @param context ctx
     * @param enable  启用标识
     */
    public static void enablePatch(Context context, boolean enable) {
        // Release builds ignore the call, so the stored value can only change in debug builds.
        if (!FsFoundationInitializer.isDebug()) {
            return;
        }

        // Writes through the application stored by init rather than the context passed in. The
        // safe wrapper swallows any exception, so a failed write is silent.
        Consumer.Util.<Void>safe(ignore -> SovSharedPreferenceUtil.putBoolean(application, "SOVEREIGN.debug-patch-enable", enable))
                .accept(null);
    }

    /**
     * patch 是否启用
     * @param context ctx
     * @return true:启用; false: 禁用
     */
    public static boolean isPatchEnabled(Context context) {
        if (!FsFoundationInitializer.isDebug()){
            // Release builds always treat patching as enabled.
            return true;
        }

        // Returns true when the key was never written, and the safe wrapper also returns true if
        // reading throws.
        return Supplier.Util.safe(() -> SovSharedPreferenceUtil.getBoolean(context, "SOVEREIGN.debug-patch-enable", true), true).get();
    }
}
