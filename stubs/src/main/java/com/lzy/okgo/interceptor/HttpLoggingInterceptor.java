/*
 * Stand-in for the OkGo HTTP client (com.lzy.okgo, not served by any registry): logs requests
 * and responses through java.util.logging at the color level. Only the members this project calls.
 */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, HEADERS, BODY
    }

    private final Logger logger;

    private volatile Level printLevel = Level.NONE;

    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        log("--> " + request.method() + " " + request.url() + "\n" + request.headers());
        Response response = chain.proceed(request);
        log("<-- " + response.code() + " " + request.url() + "\n" + response.headers());
        MediaType type = response.body() == null ? null : response.body().contentType();
        // only text bodies (text/*, json, xml) are printed
        if (printLevel == Level.BODY && type != null
                && ("text".equals(type.type()) || type.subtype().contains("json") || type.subtype().contains("xml"))) {
            log(response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }
}
