/*
 * Stand-in for the OkGo HTTP client (com.lzy.okgo, not served by any registry): a GET with query
 * parameters, sent with OkGo's client and user agent and converted by the request's
 * Converter. Only the members this project calls.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest<T> {

    private final String url;

    private final Map<String, List<String>> params = new LinkedHashMap<>();

    private Converter<T> converter;

    public GetRequest(String url) {
        this.url = url;
    }

    /**
     * Adds a query parameter; isReplace drops the values the key had.
     */
    public GetRequest<T> params(String key, long value, boolean isReplace) {
        List<String> values = params.computeIfAbsent(key, k -> new ArrayList<>());
        if (isReplace) {
            values.clear();
        }
        values.add(String.valueOf(value));
        return this;
    }

    public GetRequest<T> converter(Converter<T> converter) {
        this.converter = converter;
        return this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /**
     * Sends the request on the calling thread; a response other than 2xx is an error.
     */
    public T execute() throws Throwable {
        OkGo okGo = OkGo.getInstance();
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            for (String value : param.getValue()) {
                urlBuilder.addQueryParameter(param.getKey(), value);
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (HttpHeaders.getUserAgent() != null) {
            builder.header(HttpHeaders.HEAD_KEY_USER_AGENT, HttpHeaders.getUserAgent());
        }
        Request request = builder.build();
        for (int attempt = 0; ; attempt++) {
            Response response;
            try {
                response = okGo.getOkHttpClient().newCall(request).execute();
            } catch (IOException e) {
                if (attempt >= okGo.getRetryCount()) {
                    throw e;
                }
                continue;
            }
            try (Response r = response) {
                if (!r.isSuccessful()) {
                    throw new IOException("HTTP " + r.code() + " " + request.url());
                }
                return converter.convertResponse(r);
            }
        }
    }
}
