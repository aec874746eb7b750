/*
 * Creates Retrofit service proxies whose OkHttpClient is configured entirely from a NetProvider.
 * get builds a fresh client and Retrofit instance on every call, with RxJava2 call adapters and
 * Gson conversion, then has Retrofit implement the given interface. buildClient applies the
 * timeouts, then the interceptors in a fixed order, HTTPS setup, cookies, optional body logging,
 * and finally the debug hook from FsFoundationInitializer.
 */
package com.valratix.android.stark.http;

import com.annimon.stream.function.Consumer;
import com.valratix.android.stark.FsFoundationInitializer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 按 NetProvider 的配置构建 Retrofit 接口
 */
public class HttpUtils {

    private static final HttpUtils INSTANCE = new HttpUtils();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is cached, so repeated calls produce separate clients, each with its own connection
     * pool. Retrofit rejects a baseUrl whose path does not end in "/".
     */
    public <T> T get(String baseUrl, NetProvider provider, Class<T> apiClass) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(buildClient(provider))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(apiClass);
    }

    private OkHttpClient buildClient(NetProvider provider) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(provider.configConnectTimeoutSecs(), TimeUnit.SECONDS)
                .readTimeout(provider.configReadTimeoutSecs(), TimeUnit.SECONDS)
                .writeTimeout(provider.configWriteTimeoutSecs(), TimeUnit.SECONDS);
        RequestHandler handler = provider.headerInterceptors();
        if (handler != null) {
            // The header handler is added first, so it runs before the provider's application
            // interceptors. The request it returns is the one passed down the chain.
            builder.addInterceptor(chain -> chain.proceed(handler.onBeforeRequest(chain.request(), chain)));
        }
        List<Interceptor> interceptors = provider.configInterceptors();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        List<Interceptor> netInterceptors = provider.configNetInterceptors();
        if (netInterceptors != null) {
            for (Interceptor interceptor : netInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        // configHttps gets the builder itself and may change any setting, including those made
        // above.
        provider.configHttps(builder);
        CookieJar cookieJar = provider.configCookie();
        if (cookieJar != null) {
            builder.cookieJar(cookieJar);
        }
        // Logging is added after the other application interceptors, so it records requests as
        // they left them, bodies included.
        if (provider.configLogEnable()) {
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        Consumer<OkHttpClient.Builder> debugConsumer = FsFoundationInitializer.getOkHttpBuilderDebugConsumer();
        // The debug hook runs last, so it can override any earlier setting. It runs only in debug
        // and only when a hook has been set.
        if (FsFoundationInitializer.isDebug() && debugConsumer != null) {
            debugConsumer.accept(builder);
        }
        return builder.build();
    }
}
