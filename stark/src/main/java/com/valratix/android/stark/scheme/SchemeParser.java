/*
 * Turns a URI string into SchemeData by copying each query parameter.
 */
package com.valratix.android.stark.scheme;

import android.net.Uri;

/**
 * Scheme 解析
 */
public class SchemeParser {

    /**
     * 把 URI 的 query 参数解析为 SchemeData；无法解析的部分忽略
     */
    public static SchemeData parse(String scheme) {
        SchemeData schemeData = new SchemeData();
        Uri uri = Uri.parse(scheme);
        // An opaque URI such as mailto:x has no query to read, so its result has empty data.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                schemeData.getData().put(name, uri.getQueryParameter(name));
            }
        }
        return schemeData;
    }
}
