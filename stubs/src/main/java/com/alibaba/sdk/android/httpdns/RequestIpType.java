/*
 * Stand-in for the Aliyun HttpDNS SDK (not served by any registry): resolves through the system
 * resolver. Only the members this project calls.
 */
package com.alibaba.sdk.android.httpdns;

public enum RequestIpType {
    v4, v6, both
}
