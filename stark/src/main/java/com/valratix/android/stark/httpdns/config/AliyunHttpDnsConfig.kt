/*
 * Holds mutable settings for the Aliyun HTTPDNS resolver. Every field has a default, so an empty
 * constructor call yields a disabled configuration.
 */
package com.valratix.android.stark.httpdns.config

/**
 * Most fields are nullable even where they have a default. The timeout defaults to 10 * 1000,
 * which is 10000.
 */
data class AliyunHttpDnsConfig(
    var enabled: Boolean = false,

    var region: String? = "",

    /**
     * 允许使用HTTPS
     */
    var enableHttps: Boolean? = true,

    var timeout: Int? = 10 * 1000,

    /**
     * 决定是否启用内存缓存。
     */
    var enableCacheIp: Boolean? = true,

    /**
     * 当启用内存缓存后，决定已过期的HTTPDNS解析结果是否继续被使用。
     */
    var enableExpireIp: Boolean? = true,

    /**
     * 定义探测IP的范围。
     */
    var ipProbeItems: List<String>? = null,

    /*
            以下开启sign模式配置项
            请注意账号ID和密钥被存储在客户端，请谨慎使用。
          */
    var accountId: String? = null,

    var secretKey: String? = null,

    /**
     * 预解析域名列表
     */
    var preResolveHosts: ArrayList<String>? = null,
)
