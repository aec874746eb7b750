/*
 * Supplies every setting HttpUtils.buildClient reads when it builds an OkHttpClient: timeouts in
 * seconds, interceptors, HTTPS setup, cookies and a logging switch.
 */
package com.valratix.android.stark.http;

import java.util.ArrayList;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络配置提供者：HttpUtils 据此构建 OkHttpClient
 */
public interface NetProvider {

    /**
     * 请求头处理，null 表示不处理
     */
    RequestHandler headerInterceptors();

    /**
     * Null means no application interceptors are added. The list order becomes the order in which
     * they are added.
     */
    ArrayList<Interceptor> configInterceptors();

    ArrayList<Interceptor> configNetInterceptors();

    void configHttps(OkHttpClient.Builder builder);

    /**
     * null 表示不设置 CookieJar
     */
    CookieJar configCookie();

    long configConnectTimeoutSecs();

    long configReadTimeoutSecs();

    long configWriteTimeoutSecs();

    boolean configLogEnable();
}
