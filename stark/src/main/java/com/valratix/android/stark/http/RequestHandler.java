/*
 * Rewrites each request before it is sent; HttpUtils proceeds with the returned request.
 */
package com.valratix.android.stark.http;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 请求发出前的处理，如添加公共请求头
 */
public interface RequestHandler {

    Request onBeforeRequest(Request request, Interceptor.Chain chain);
}
