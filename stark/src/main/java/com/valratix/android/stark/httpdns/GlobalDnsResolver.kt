/*
 * Resolves host names in three steps: Alibaba Cloud HTTPDNS first, then a local table of fixed IPs
 * built from the "localDnsCfg" config, then the system resolver. The local table is rebuilt from
 * GlobalConfig when the object is first used, each time addressSupplier is assigned, and each time
 * the config change listener fires. Only hosts listed under regions whose regex matches the
 * supplier's string are kept in the table.
 */
package com.valratix.android.stark.httpdns

import com.annimon.stream.function.Supplier
import com.valratix.android.stark.httpdns.config.LocalDnsConfig
import com.valratix.android.stark.utils.FsLogUtil
import com.valratix.android.stark.utils.GsonUtil
import com.valratix.android.stark.utils.globalconfig.GlobalConfig
import com.google.common.net.InetAddresses
import okhttp3.Dns
import org.json.JSONObject
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/**
 * 全局 DNS 解析器。用于解析域名为 IP，同时监听配置中心的变更进行动态调整
 *
 */
object GlobalDnsResolver {

    private const val LogTag = "Stark.GlobalDnsResolver"

    /**
     * This is the last fallback, used after both HTTPDNS and the local table give no answer.
     */
    @JvmStatic
    private val SYSTEM_DNS = Dns.SYSTEM

    private val globalConfigChangedHandler = object : GlobalConfig.ConfigChangedListener {
        override fun onChanged(config: JSONObject) {
            kotlin.runCatching {
                FsLogUtil.info(LogTag, "GlobalConfig Changed...")
                // If the key is missing, optString gives an empty string, which parses to the
                // default LocalDnsConfig.
                config.optString("localDnsCfg").also {
                    updateLocalDnsResolveHosts(it)
                }
            }.onFailure {
                FsLogUtil.error(LogTag, "update resolve list failed, ")
            }
        }
    }

    private val localHostNameDns: ConcurrentHashMap<String, List<InetAddress>> = ConcurrentHashMap()

    /**
     * 设置地址获取函数
     *
     * 内部根据其返回值做区域匹配
     *
     * 设置为 null 将不支持按照 Region 进行域名映射
     */
    var addressSupplier: Supplier<String>? = null
        set(value) {
            // The field is stored before initialize runs, so the rebuild uses the new supplier.
            field = value
            initialize()
        }

    init {
        GlobalConfig.addConfigChangedListener(globalConfigChangedHandler)
        // This runs before any caller can set addressSupplier; setting it reads the config again.
        initialize()
        // 默认开启监听服务配置变更
    }

    private fun initialize() {
        kotlin.runCatching {
            GlobalConfig.getConfig("localDnsCfg", JSONObject())?.toString()?.also {
                updateLocalDnsResolveHosts(it)
            }
        }.onFailure {
            FsLogUtil.error(LogTag, "initialize error, ", it)
        }
    }

    /**
     * Rebuilds from init, the setter and the listener run one at a time.
     */
    @Synchronized
    private fun updateLocalDnsResolveHosts(json: String) {
        kotlin.runCatching {
            val config = kotlin.runCatching { GsonUtil.gson.fromJson(json, LocalDnsConfig::class.java) }.getOrNull() ?: LocalDnsConfig()

            // The table is cleared first, so a disabled config or a null supplier leaves it empty.
            localHostNameDns.clear()
            if (!config.enabled) {
                return
            }
            addressSupplier?.also { supplier ->
                config.resolveHosts.forEach {
                    // The supplier is called again for each resolveHosts entry.
                    val address: String = supplier.get()
                    // find() allows a partial match, so region "^CN" matches "CN-Shanghai". A
                    // later matching region overwrites the same host key.
                    if (Pattern.compile(it.region).matcher(address).find()) {
                        it.resolveList.forEach {
                            // forString accepts only IP literals; a host with a bad entry is skipped.
                            kotlin.runCatching { localHostNameDns[it.key] = it.value.map { InetAddresses.forString(it) } }
                        }
                    }
                }
            }
        }.onFailure {
            FsLogUtil.error(LogTag, "updateLocalDnsResolveHosts error, ", it)
        }
    }

    @JvmStatic
    fun resolveHost(hostname: String): List<InetAddress> {
        runCatching {
            // A null IP string from the SDK falls through to the local table. An IP literal is
            // turned into an address by getAllByName without a network lookup.
            AliyunHttpDnsUtil.getHttpDnsService()?.getIpByHostAsync(hostname)?.also {
                val inetAddresses = InetAddress.getAllByName(it).toMutableList()
                FsLogUtil.debug(LogTag, "resolve => $hostname: $inetAddresses")
                return inetAddresses
            }

            if (localHostNameDns.containsKey(hostname)) {
                localHostNameDns[hostname]?.also {
                    // An empty address list is treated like a missing entry and falls through to
                    // system DNS.
                    if (it.isNotEmpty()) {
                        return it
                    }
                }
            }
        }.onFailure {
            FsLogUtil.error(LogTag, "lookup $hostname failed, ", it.toString())
        }
        // Reached when both sources miss or throw. The system lookup throws UnknownHostException
        // if it also fails.
        return SYSTEM_DNS.lookup(hostname)
    }

}
