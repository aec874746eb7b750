/*
 * Stand-in for the Aliyun HttpDNS SDK (not served by any registry): resolves through the system
 * resolver. Only the members this project calls.
 */
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class HttpDnsService {

    static final HttpDnsService INSTANCE = new HttpDnsService();

    private DegradationFilter degradationFilter;

    public void setDegradationFilter(DegradationFilter filter) {
        this.degradationFilter = filter;
    }

    /**
     * Resolving happens on lookup; nothing is fetched ahead.
     */
    public void setPreResolveHosts(List<String> hosts, RequestIpType type) {
    }

    /**
     * The host's IPv4 or IPv6 address from the system resolver; null when it can't be resolved or
     * the degradation filter hands the host to the caller's own DNS.
     */
    public String getIpByHostAsync(String host) {
        if (degradationFilter != null && degradationFilter.shouldDegradeHttpDNS(host)) {
            return null;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
