/*
 * Stand-in for the Aliyun HttpDNS SDK (not served by any registry): resolves through the system
 * resolver. Only the members this project calls.
 */
package com.alibaba.sdk.android.httpdns.probe;

public class IPProbeItem {

    public final String host;
    public final int port;

    public IPProbeItem(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
