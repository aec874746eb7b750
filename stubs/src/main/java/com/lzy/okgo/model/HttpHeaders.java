/*
 * Stand-in for the OkGo HTTP client (com.lzy.okgo, not served by any registry): the user agent
 * every request sends. Only the members this project calls.
 */
package com.lzy.okgo.model;

public class HttpHeaders {

    public static final String HEAD_KEY_USER_AGENT = "User-Agent";

    private static volatile String userAgent;

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }
}
