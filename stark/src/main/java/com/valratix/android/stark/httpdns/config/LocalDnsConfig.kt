/*
 * Holds an on/off flag and a list of per-region resolution entries, which starts empty.
 */
package com.valratix.android.stark.httpdns.config

data class LocalDnsConfig(
    var enabled: Boolean = false,
    /*
    resolveHosts：
    每一项对应一个地区（region）及其解析列表
     */
    var resolveHosts: ArrayList<LocalDnsResolveHostItemConfig> = arrayListOf(),
)
