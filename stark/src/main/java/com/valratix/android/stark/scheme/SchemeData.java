/*
 * Holds a parsed scheme: its query parameters in data, plus caller-supplied extra text that
 * parsing leaves null.
 */
package com.valratix.android.stark.scheme;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scheme 数据：URI 的 query 参数，以及调用方附带的 extra
 */
public class SchemeData {

    /**
     * Returned live, so the parser fills it in place, and insertion order is kept.
     */
    private final Map<String, String> data = new LinkedHashMap<>();

    private String extra;

    public Map<String, String> getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
