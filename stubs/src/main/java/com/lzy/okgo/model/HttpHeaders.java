/*
 * Stand-in for the OkGo HTTP client (com.lzy.okgo, not served by any registry): request headers
 * and the user agent every request sends. Only the members this project calls.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    public static final String HEAD_KEY_ACCEPT_ENCODING = "Accept-Encoding";

    public static final String HEAD_KEY_USER_AGENT = "User-Agent";

    private static volatile String userAgent;

    private final Map<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    public synchronized void put(String key, String value) {
        headersMap.put(key, value);
    }

    public synchronized void put(HttpHeaders headers) {
        headersMap.putAll(headers.toMap());
    }

    public synchronized Map<String, String> toMap() {
        return new LinkedHashMap<>(headersMap);
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }
}
