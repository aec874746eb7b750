/*
 * Reads the "aliHttpDnsCfg" JSON from GlobalConfig, parses it into an AliyunHttpDnsConfig and,
 * when the config is enabled and has an account id, sets up the Alibaba Cloud HTTPDNS SDK for that
 * account. After setup it stores the account id and the decrypted secret, then installs a
 * proxy-based degradation filter and IPv4 pre-resolve hosts on the service. getHttpDnsService only
 * returns a service once init has stored a true enabled flag, an account id and a non-empty
 * secret. Any exception thrown during setup is logged, and whatever state was already assigned is
 * kept.
 */
package com.valratix.android.stark.httpdns

import android.content.Context
import android.net.Uri
import com.alibaba.sdk.android.httpdns.HttpDns
import com.alibaba.sdk.android.httpdns.HttpDnsService
import com.alibaba.sdk.android.httpdns.InitConfig
import com.alibaba.sdk.android.httpdns.RequestIpType
import com.alibaba.sdk.android.httpdns.probe.IPProbeItem
import com.valratix.android.foundation.gears.FsKeychains
import com.valratix.android.stark.httpdns.config.AliyunHttpDnsConfig
import com.valratix.android.stark.utils.FsLogUtil
import com.valratix.android.stark.utils.GsonUtil
import com.valratix.android.stark.utils.globalconfig.GlobalConfig

/**
 * 阿里云 HttpDNS util
 *
 */
object AliyunHttpDnsUtil {
    private const val LogTag = "Stark-AliyunHttpDnsUtil"

    /**
     * Assigned only by init; getHttpDnsService reads it only after the isEnabled check, and that
     * check is false until init runs.
     */
    private lateinit var applicationContext: Context
    @JvmStatic
    private var accountId = ""
    @JvmStatic
    private var secretKey: String = ""

    /**
     * init writes this flag and getHttpDnsService reads it, so writes are visible to every caller
     * thread.
     */
    @Volatile
    private var isEnabled = false

    @JvmStatic
    fun init(context: Context) {
        applicationContext = context.applicationContext

        val configStr = GlobalConfig.getConfig("aliHttpDnsCfg", "") ?: ""
        FsLogUtil.debug(LogTag, "aliHttpDnsCfg config from GlobalConfig = {}", configStr)
        runCatching {
            // A parse failure or a null result, such as from an empty string, falls back to a
            // default config.
            val config = kotlin.runCatching { GsonUtil.gson.fromJson(configStr, AliyunHttpDnsConfig::class.java) }.getOrNull() ?: AliyunHttpDnsConfig()

            // This is set before the account id is checked, but the service stays null while
            // accountId is empty.
            isEnabled = config.enabled

            val ipProbeItems: MutableList<IPProbeItem> = arrayListOf()
            config.ipProbeItems?.forEach {
                runCatching {
                    val uri = Uri.parse(it)
                    ipProbeItems.add(IPProbeItem(uri.host, uri.port))
                }
            }

            if (!config.accountId.isNullOrEmpty() && config.enabled) {
                // Each option is set only when the config gives it, so the SDK keeps its own
                // defaults for the rest.
                InitConfig.Builder().apply {
                    config.region?.let { setRegion(it) }
                    config.enableHttps?.let { setEnableHttps(it) }
                    config.timeout?.let { setTimeout(it) }
                    config.enableCacheIp?.let { setEnableCacheIp(it) }
                    config.enableExpireIp?.let { setEnableExpiredIp(it) }
                    if (ipProbeItems.isNotEmpty()) {
                        setIpProbeItems(ipProbeItems)
                    }
                }.buildFor(config.accountId)

                accountId = config.accountId ?: ""
                // A null decrypt result leaves the secret empty, so getHttpDnsService returns null
                // and the block below is skipped.
                secretKey = FsKeychains.decrypt(config.secretKey) ?: ""
                FsLogUtil.debug(LogTag, "accountId={}", accountId)

                getHttpDnsService()?.apply {
                    // 设置降级过滤器
                    setDegradationFilter {
                        // While a JVM HTTP proxy is set, the filter returns true, so lookups
                        // degrade away from HTTPDNS.
                        isProxyConfigured()
                    }
                    // 设置预解析域名
                    FsLogUtil.debug(LogTag, "setPreResolveHosts={}", config.preResolveHosts)
                    setPreResolveHosts(config.preResolveHosts, RequestIpType.v4)
                }
            }
        }.onFailure {
            FsLogUtil.warn(LogTag, "init aliyun httpDns failed, reason:", it)
        }
    }

    fun getHttpDnsService(): HttpDnsService? {
        return if (isEnabled && accountId.isNotEmpty() && secretKey.isNotEmpty()) {
            HttpDns.getService(applicationContext, accountId, secretKey)
        } else {
            null
        }
    }

    private fun isProxyConfigured(): Boolean {
        return kotlin.runCatching {
            // A port of "8888" with a host set gives true, and a missing port gives -1 and false;
            // a non-numeric port throws, and runCatching turns that into false.
            val proxyPort = System.getProperty("http.proxyPort")?.toInt() ?: -1
            val proxyHost = System.getProperty("http.proxyHost")
            return proxyHost != null && proxyPort > 0
        }.getOrDefault(false)
    }
}
