/*
 * Supplies a NetProvider with fixed settings: an application interceptor that stamps a JSON
 * Content-Type on requests, no network interceptors, no header handler, no cookie jar, ten-second
 * timeouts and logging always on. It implements the interface directly instead of extending
 * AbsNetProvider, so it returns null for cookies rather than a no-op jar, and it adds configDns
 * returning null.
 */
package com.valratix.android.stark.http

import okhttp3.CookieJar
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * 直接网络提供者，提供基础的网络请求配置
 *
 * 该类实现了[NetProvider]接口，默认配置了Content-Type请求头拦截器并开启日志。
 */
class DirectNetProvider : NetProvider {
    private val interceptors = ArrayList<Interceptor>()

    //================================= Header 拦截器 =================================
    override fun headerInterceptors(): RequestHandler? {
        return null
    }

    //================================= 拦截器 =================================
    override fun configInterceptors(): ArrayList<Interceptor>? {
        // addHeader appends rather than replaces, so a request that already carries a Content-Type
        // ends up with both values.
        interceptors.add(Interceptor { chain: Interceptor.Chain ->
            //默认Content-Type
            val request = chain.request().newBuilder()
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .build()
            // The rebuilt request, not the original, is passed down the chain, so later
            // interceptors and the server see the added header.
            chain.proceed(request)
        })
        return interceptors
    }

    //================================= 配置网络拦截器 =================================
    override fun configNetInterceptors(): ArrayList<Interceptor> = ArrayList()

    //================================= Https 配置 =================================
    override fun configHttps(builder: OkHttpClient.Builder?) {
    }

    //================================= 配置Cookie =================================
    override fun configCookie(): CookieJar? {
        return null
    }

    //================================= 配置超时时间 =================================
    override fun configConnectTimeoutSecs(): Long {
        // In seconds, as HttpUtils and KtorHttpClientManager read it.
        return 10
    }

    /**
     * KtorHttpClientManager multiplies this by 1000 for its socket timeout, so 10 becomes 10000
     * ms.
     */
    override fun configReadTimeoutSecs(): Long {
        return 10
    }

    override fun configWriteTimeoutSecs(): Long {
        return 10
    }

    //================================= 配置日志开关 =================================
    override fun configLogEnable(): Boolean {
        // Logging stays on regardless of the debug flag, unlike AbsNetProvider.
        return true
    }

    //================================= 配置Dns =================================
    /**
     * 不配置自定义Dns
     *
     * @return null
     */
    fun configDns(): Dns? {
        return null
    }
}
