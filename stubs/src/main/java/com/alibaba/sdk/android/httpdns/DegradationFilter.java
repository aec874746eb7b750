/*
 * Stand-in for the Aliyun HttpDNS SDK (not served by any registry): resolves through the system
 * resolver. Only the members this project calls.
 */
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {

    boolean shouldDegradeHttpDNS(String hostName);
}
