/*
 * Stand-in for the Aliyun HttpDNS SDK (not served by any registry): resolves through the system
 * resolver. Only the members this project calls.
 */
package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.probe.IPProbeItem;

import java.util.List;

public class InitConfig {

    public static class Builder {

        public Builder setRegion(String region) {
            return this;
        }

        public Builder setEnableHttps(boolean enableHttps) {
            return this;
        }

        public Builder setTimeout(int timeout) {
            return this;
        }

        public Builder setEnableCacheIp(boolean enableCacheIp) {
            return this;
        }

        public Builder setEnableExpiredIp(boolean enableExpiredIp) {
            return this;
        }

        public Builder setIpProbeItems(List<IPProbeItem> ipProbeItems) {
            return this;
        }

        public void buildFor(String accountId) {
        }
    }
}
