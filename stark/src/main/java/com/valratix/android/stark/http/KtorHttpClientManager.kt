/*
 * Builds a Ktor HttpClient on the CIO engine from a base URL and a NetProvider. getClient rejects
 * a null or empty URL, then createHttpClient turns only the provider's connect and read timeouts
 * into engine settings, alongside fixed connection limits, a browser user agent, and logging that
 * is full in debug and silent otherwise.
 */
package com.valratix.android.stark.http

import com.valratix.android.stark.FsFoundationInitializer
import io.ktor.client.HttpClient
import io.ktor.client.plugins.BrowserUserAgent
import io.ktor.client.engine.cio.CIO
import io.ktor.client.engine.cio.endpoint
import io.ktor.client.plugins.logging.ANDROID
import io.ktor.client.plugins.logging.EMPTY
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import java.util.Hashtable

/**
 * Ktor HTTP客户端管理类，用于创建HTTP客户端实例
 *
 * 该类负责根据配置创建符合需求的[HttpClient]实例。
 */
object KtorHttpClientManager {
    /**
     * 获取Ktor HTTP客户端实例
     *
     * @param baseUrl 基础URL地址，不能为空
     * @param provider 网络配置提供者实例
     * @return HttpClient实例
     * @throws IllegalAccessException 当baseUrl为空时抛出异常
     */
    @JvmStatic
    fun getClient(baseUrl: String?, provider: NetProvider): HttpClient {
        // A blank string such as a single space passes, since isNullOrEmpty checks length only.
        if (baseUrl.isNullOrEmpty()) {
            throw IllegalAccessException("baseUrl can not be null")
        }
        // Each call constructs a new client with its own CIO engine.
        return createHttpClient(provider)
    }

    /**
     * HTTP客户端缓存
     */
    private val clientCache = Hashtable<String, HttpClient>()

    /**
     * 根据配置创建HTTP客户端实例
     *
     * @param provider 网络配置提供者实例
     * @return 新创建的HttpClient实例
     */
    private fun createHttpClient(provider: NetProvider): HttpClient {
        return HttpClient(CIO) {
            install(Logging) {
                logger =
                    if (FsFoundationInitializer.isDebug()) Logger.ANDROID else Logger.EMPTY
                level =
                    if (FsFoundationInitializer.isDebug()) LogLevel.ALL else LogLevel.NONE
            }
            BrowserUserAgent()
            engine {
                maxConnectionsCount = 100 // 最大连接总数
                endpoint {
                    maxConnectionsPerRoute = 10
                    pipelineMaxSize = 20 // 每个请求管道最大数量
                    keepAliveTime = 5000 // 保持连接时间
                    // Non-positive values fall back to 15 seconds: DirectNetProvider's 10 gives
                    // 10000 ms, while 0 gives 15000 ms.
                    connectTimeout = (provider.configConnectTimeoutSecs()
                        .takeIf { it > 0 } ?: 15L) * 1000 // 连接超时
                    // The read timeout becomes the socket timeout, with 20 seconds used when the
                    // provider returns zero or less.
                    socketTimeout = (provider.configReadTimeoutSecs()
                        .takeIf { it > 0 }
                        ?: 20L) * 1000 // 读取超时

                    threadsCount = 2 // 线程数量
                }
            }
        }
    }
}
