/*
 * Stand-in for the OkGo HTTP client (com.lzy.okgo, not served by any registry): turns a request
 * into the form the caller wants, e.g. an Observable.
 */
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.GetRequest;

public interface CallAdapter<T, R> {

    R adapt(GetRequest<T> request);
}
