/*
 * Gives NetProvider defaults for subclasses to override selectively: no header handler, empty
 * interceptor lists, no HTTPS changes, a cookie jar that stores nothing, timeouts of 5, 10 and 10
 * seconds, and logging tied to the debug flag.
 */
package com.valratix.android.stark.http

import com.valratix.android.stark.FsFoundationInitializer
import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * 网络提供者抽象基类，提供网络配置的默认实现
 *
 * 该类实现了[NetProvider]接口，提供了网络请求相关配置的默认实现。
 */
abstract class AbsNetProvider : NetProvider {
    //================================= Header 拦截器 =================================
    override fun headerInterceptors(): RequestHandler? = null

    //================================= 拦截器 =================================
    override fun configInterceptors(): ArrayList<Interceptor> = ArrayList()

    //================================= 配置网络拦截器 =================================
    override fun configNetInterceptors(): ArrayList<Interceptor> = ArrayList()

    //================================= Https 配置 =================================

    override fun configHttps(builder: OkHttpClient.Builder?) {
    }

    //================================= 配置Cookie =================================
    override fun configCookie(): CookieJar? {
        // Returns OkHttp's jar that neither saves nor loads cookies, rather than null as
        // DirectNetProvider does.
        return CookieJar.NO_COOKIES
    }

    //================================= 配置超时时间 =================================
    /**
     * 默认配置网络连接超时时间
     *
     * @return 5秒超时
     */
    override fun configConnectTimeoutSecs(): Long {
        // KtorHttpClientManager multiplies this by 1000, so 5 becomes a 5000 ms connect timeout.
        return 5
    }

    override fun configReadTimeoutSecs(): Long {
        return 10
    }

    override fun configWriteTimeoutSecs(): Long {
        return 10
    }

    //================================= 配置日志开关 =================================

    override fun configLogEnable(): Boolean {
        // Logging follows FsFoundationInitializer.isDebug() at each call, so a subclass must
        // override this to log independently of it.
        return FsFoundationInitializer.isDebug()
    }
}
