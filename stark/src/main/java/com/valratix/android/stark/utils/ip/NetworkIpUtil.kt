/*
 * Looks up the device's public IP address and region. It queries a primary JSON endpoint first
 * and, when that gives nothing, scrapes an ip138 HTML page. The result is stored in lastIpAddress
 * and lastRegion and passed to onGetNetworkIpInfo. startObtainPublicNetworkIP subscribes to
 * requestIpAddress on an IO thread, and each request blocks that thread inside runBlocking until
 * the HTTP call returns. After each round, a uniquely named WorkManager job runs
 * ObtainPublicNetworkIPWorker a minute later, which calls startObtainPublicNetworkIP again. If
 * getNetworkIpUrl is set, it supplies each source's URL by key, and returning an empty string
 * turns that source off.
 */
package com.valratix.android.stark.utils.ip

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.annimon.stream.function.Consumer
import com.annimon.stream.function.Function
import com.valratix.android.stark.FsFoundationInitializer
import com.valratix.android.stark.http.DirectNetProvider
import com.valratix.android.stark.http.KtorHttpClientManager
import com.valratix.android.stark.utils.FsLogUtil
import com.google.common.base.Joiner
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * Description: 公网IP地址工具类
 */

object NetworkIpUtil {


    /**
     * These keys are passed to getNetworkIpUrl to pick a URL and to NetworkIpInfo to mark which
     * source produced a result.
     */
    const val FUBEI_OFFICIAL_IP = "fubei"
    const val IP138 = "ip138"

    /** 解析网络请求的IP信息回调 */
    @JvmStatic
    var onGetNetworkIpInfo: Consumer<NetworkIpInfo>? = null

    /** 获取网络IP的URL地址配置 */
    @JvmStatic
    var getNetworkIpUrl: Function<String, String>? = null

    /**
     * 从 ip138 页面解析 IP
     */
    private val patternGetIpFromIp138 = Pattern.compile(
        "iplookup\\.asp\\?ip=" + "(\\d{0,3}\\.\\d{0,3}\\.\\d{0,3}\\.\\d{0,3})",
        Pattern.CASE_INSENSITIVE or Pattern.MULTILINE
    )

    /** 从 ip138 获取区域地址 */
    private val patternGetAddressFromIp138 =
        Pattern.compile("来自：(.*?)(</p>|$)", Pattern.CASE_INSENSITIVE or Pattern.MULTILINE)

    /** 最后一次请求IP的时间戳 */
    @JvmStatic
    @Volatile
    var lastRequestIpTimeStamp: Long = 0

    /** 最后请求到的IP地址 */
    var lastIpAddress: String = ""

    /** 最后请求到的区域 */
    var lastRegion: String = ""

    /**
     * 启动获取公网IP地址任务，获取成功后将在 1分钟 后再次获取
     */
    @JvmStatic
    fun startObtainPublicNetworkIP() {
        // The follow-up job is scheduled from the success callback. A fetch that emits false or
        // fails (offline, say) counts as success here and is rescheduled.
        requestIpAddress().subscribeOn(Schedulers.io())
            .doOnError { FsLogUtil.error("startObtainPublicNetworkIP error: $it") }
            .onErrorReturnItem(false)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Runs on the main thread for each emitted item, so when both sources fail,
                // lastIpAddress and lastRegion still hold values from an earlier round.
                FsLogUtil.debug(
                    "NetworkIpUtil",
                    "公网IP地址获取任务：ip=$lastIpAddress region=$lastRegion"
                )

                val workManager =
                    WorkManager.getInstance(FsFoundationInitializer.getApplicationContext())
                // Constraints.NONE sets no network condition, so the next attempt runs after the
                // delay even while offline.
                val workRequest = OneTimeWorkRequest.Builder(
                    ObtainPublicNetworkIPWorker::class.java
                ).setInitialDelay(60, TimeUnit.SECONDS)
                    .setConstraints(Constraints.NONE)
                    .build()
                // The fixed unique name with REPLACE keeps at most one pending job: each new
                // enqueue cancels any waiting one and restarts the 60-second delay.
                workManager.enqueueUniqueWork(
                    "OBTAIN-PUBLIC-NETWORK-IPADDR",
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )

            }, {
                // Reached when the scheduling code above throws, since upstream errors have
                // already been turned into false.
                FsLogUtil.error("startObtainPublicNetworkIP error: $it")
            })
    }

    @SuppressLint("CheckResult")
    fun requestIpAddress(): Observable<Boolean> {
        // The two sources run in order, and ip138 is queried only when the primary source emits
        // false. An error from the primary source goes straight to onError, so ip138 is not tried
        // in that case.
        return Observable.create { emitter ->
            requestFubeiOfficialIp().flatMap {
                if (it) {
                    Observable.just(true)
                } else {
                    requestIp138()
                }
            }.subscribe(
                {
                    emitter.onNext(it)
                    // Stamped after every emitted item, true or false, so it records the last
                    // attempt rather than the last success.
                    lastRequestIpTimeStamp = System.currentTimeMillis()
                }, {
                    emitter.onError(it)
                }
            )
        }
    }

    /**
     * Emits true and completes whenever the response has success=true, even if data holds no ip or
     * region. Emits false for an empty URL, a non-200 status, a body that is not valid JSON, or
     * success not true.
     */
    private fun requestFubeiOfficialIp(): Observable<Boolean> {
        FsLogUtil.debug("obtain IP Address -> Fubei Official..")
        return Observable.create { emitter ->
            val url =
                getNetworkIpUrl?.apply(FUBEI_OFFICIAL_IP) ?: "https://ipinfo.example/ip/info"

            if (url.isEmpty()) {
                emitter.onNext(false)
                return@create
            }

            val networkIpInfo = NetworkIpInfo(FUBEI_OFFICIAL_IP)
            // use closes the client once runBlocking returns, and the whole request runs
            // synchronously on the subscribing thread.
            KtorHttpClientManager.getClient(url, DirectNetProvider()).use { client ->

                runBlocking(Dispatchers.IO) {
                    FsLogUtil.debug("runBlocking.....")

                    // 请求本身的异常不在此处捕获，交由 Observable 的 onError 处理
                    val httpResponse = HttpStatement(HttpRequestBuilder().apply {
                        this.url(url)
                        this.method = HttpMethod.Get
                    }, client).execute()

                    val ipInfo = try {
                        val status = httpResponse.status
                        // Thrown inside the try, so a non-200 status is logged and becomes false
                        // rather than an error.
                        if (status != HttpStatusCode.OK) throw Exception("HttpStatusCode = ${status.value}, HttpStatus = ${status.description}")

                        val content = httpResponse.bodyAsText(Charset.defaultCharset())

                        val parentObject = JSONObject(content)
                        if (parentObject.optBoolean("success", false)) {
                            val dataObject = JSONObject(parentObject.optString("data"))
                            val ip = dataObject.optString("ip")
                            if (ip.isNotEmpty()) {
                                lastIpAddress = ip
                                networkIpInfo.ip = ip
                            }
                            val region = dataObject.optString("region")
                            val isp = dataObject.optString("isp")

                            var location = ""
                            if (region.isNotEmpty()) {
                                // For region "浙江省,杭州市", removing the suffixes gives "浙江,杭州", and
                                // joining the comma-split parts yields "浙江杭州". With isp "电信" the
                                // result is "浙江杭州,电信". An empty region with a non-empty isp gives
                                // ",电信".
                                location = Joiner.on("").join(
                                    region.replace("省", "")
                                        .replace("市", "").split(',')
                                )
                            }
                            if (isp.isNotEmpty()) {
                                location += ",$isp"
                            }
                            if (location.isNotEmpty()) {
                                lastRegion = location
                                networkIpInfo.location = location
                            }
                            networkIpInfo
                        } else null
                    } catch (e: Throwable) {
                        FsLogUtil.error("数据异常", e)
                        null
                    }

                    // Only a parsed result reaches the callback; false is emitted without
                    // onComplete, and flatMap in requestIpAddress then switches to ip138.
                    if (ipInfo == null) {
                        emitter.onNext(false)
                    } else {
                        onGetNetworkIpInfo?.accept(ipInfo)
                        emitter.onNext(true)
                        emitter.onComplete()
                    }
                }
            }
        }
    }

    /**
     * Failures in the request, status check and parsing are all caught here and turned into false,
     * so unlike the primary source these steps do not reach onError.
     */
    private fun requestIp138(): Observable<Boolean> {
        FsLogUtil.debug("obtain IP Address -> IP138..")

        return Observable.create { emitter ->
            val url = getNetworkIpUrl?.apply(IP138) ?: "https://2022.ip138.com"

            if (url.isEmpty()) {
                emitter.onNext(false)
                return@create
            }

            val networkIpInfo = NetworkIpInfo(IP138)
            val client = KtorHttpClientManager.getClient(url, DirectNetProvider())

            return@create runBlocking {
                try {
                    val httpResponse = HttpStatement(HttpRequestBuilder().apply {
                        this.url(url)
                        this.method = HttpMethod.Get
                    }, client).execute()
                    val status = httpResponse.status

                    if (status != HttpStatusCode.OK) throw Exception("HttpStatusCode = ${status.value}, HttpStatus = ${status.description}")

                    val content = httpResponse.bodyAsText(Charset.defaultCharset())

                    val matcher = patternGetIpFromIp138.matcher(content)
                    if (matcher.find()) {
                        val ip = matcher.group(1)
                        // Falls back to 未知 when no 来自： text is found, and unlike the primary
                        // source it still overwrites lastRegion in that case.
                        var location = "未知"
                        val matcherAddress = patternGetAddressFromIp138.matcher(content)
                        if (matcherAddress.find()) {
                            // The lazy group stops at the first </p> or line end. "来自：浙江省杭州市
                            // 电信</p>" becomes "浙江省杭州市,电信" after trimming and turning spaces into
                            // commas.
                            location = matcherAddress.group(1).trim().replace(" ", ",")
                        }
                        lastIpAddress = ip
                        lastRegion = location

                        networkIpInfo.ip = ip
                        networkIpInfo.location = location
                        onGetNetworkIpInfo?.accept(networkIpInfo)

                        emitter.onNext(true)
                        emitter.onComplete()
                    } else {
                        emitter.onNext(false)
                    }
                } catch (e: Throwable) {
                    FsLogUtil.error("数据异常", e)
                    emitter.onNext(false)
                }
            }
        }
    }

    /**
     * WorkManager starts this 60 seconds after each round.
     */
    class ObtainPublicNetworkIPWorker(
        context: Context,
        workerParams: WorkerParameters
    ) : Worker(context, workerParams) {

        override fun doWork(): Result {
            // This re-enters the fetch, which enqueues the next worker, forming a loop.
            startObtainPublicNetworkIP()
            // Reports success right away, because startObtainPublicNetworkIP only subscribes and
            // the fetch finishes on another thread.
            return Result.success()
        }
    }


}
