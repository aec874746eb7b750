package com.valratix.android.stark.scheme;

import android.content.Context;

/**
 * Scheme Action：签名与 scheme 数据匹配时在主线程执行
 */
public interface ISchemeAction {

    void doAction(Context context, SchemeData schemeData);

    /**
     * 签名：其 query 参数需与 scheme 数据中的同名参数一致（不区分大小写）
     */
    SchemeData getSignature();
}
