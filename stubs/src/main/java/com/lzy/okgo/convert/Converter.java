/*
 * Stand-in for the OkGo HTTP client (com.lzy.okgo, not served by any registry): turns a response
 * into the request's result.
 */
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    T convertResponse(Response response) throws Throwable;
}
