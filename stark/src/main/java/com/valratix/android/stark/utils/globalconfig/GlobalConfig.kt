/*
 * Holds one process-wide JSON configuration and keeps it current. init must run first: it fixes
 * the environment and request path, loads the bundled asset for that environment, merges the last
 * payload saved in preferences over it, notifies listeners and starts a sync. Each sync fetches
 * remote JSON, merges it into mConfig, saves it and notifies listeners when it differs from the
 * stored payload, then enqueues a WorkManager job whose run syncs again, so syncing repeats every
 * 60 s after success or 30 s after failure. getConfig reads values from the merged object by
 * dotted key.
 */
package com.valratix.android.stark.utils.globalconfig

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.valratix.android.stark.FsFoundationInitializer
import com.valratix.android.stark.constants.AppEnv
import com.valratix.android.stark.http.HttpUtils
import com.valratix.android.stark.utils.FsLogUtil
import com.valratix.android.stark.utils.Prefs
import io.reactivex.Observable
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object GlobalConfig {
    private val LogTag = "Stark.GlobalConfig"
    /**
     * Indexed by mEnv in step with EnvName, so mEnv must be 0, 1 or 2.
     */
    private val EndpointUri = arrayOf(
        Uri.parse("https://settings-dev.example/"),
        Uri.parse("https://settings-staging.example/"),
        Uri.parse("https://settings-live.example/")
    )

    /**
     * An empty name selects the preference key and asset path with no environment suffix.
     */
    private val EnvName = arrayOf("Dev", "Beta", "")
    /**
     * "Beta" gives "config/global-config-beta.json", and an empty name gives
     * "config/global-config.json".
     */
    private val GlobalConfigAssetFile = "config/global-config-{env}.json"
    /**
     * With mEnv 0 the key becomes "stark.global_config-dev".
     */
    private var globalConfigSharedPreferenceKey = "stark.global_config"

    private var mApplication: Application? = null
    /**
     * Calling getConfig before init makes this lateinit access throw, and getConfig's catch then
     * returns defaultVal.
     */
    private lateinit var mConfig: JSONObject        // 配置主数据
    private var mEnv = AppEnv.Release
    private var mPath = ""
    //配置更新监听
    private val configChangedListeners = ArrayList<ConfigChangedListener>()

    var apiInterceptor: Interceptor? = null

    @Synchronized
    fun addConfigChangedListener(listener: ConfigChangedListener) {
        // Adding a listener twice registers it once, so a single remove drops it.
        if (!configChangedListeners.contains(listener)) {
            configChangedListeners.add(listener)
        }
    }

    @Synchronized
    fun removeConfigChangedListener(listener: ConfigChangedListener) {
        configChangedListeners.remove(listener)
    }

    private fun getEnv(env: Int): Int {
        // Outside debug builds the requested env is ignored.
        return if (FsFoundationInitializer.isDebug()) env else AppEnv.Release
    }

    private fun getGlobalConfigKey(): String {
        val envName = EnvName[mEnv]
        return if (envName.isEmpty()) globalConfigSharedPreferenceKey else "$globalConfigSharedPreferenceKey-${envName.lowercase(Locale.ROOT)}"
    }

    private fun getAssetsConfigPath(): String {
        val envName = EnvName[mEnv]
        return if (envName.isEmpty())
            // The dash is removed together with the placeholder.
            GlobalConfigAssetFile.replace("-{env}", "")
        else
            GlobalConfigAssetFile.replace("{env}", envName.lowercase(Locale.getDefault()))
    }

    /**
     * Merges source into target in place and returns target, or source when target is null. Source
     * wins for scalars and nested objects merge recursively: source {"a":1,"b":{"x":2}} into
     * target {"b":{"x":0,"y":3},"c":4} gives {"a":1,"b":{"x":2,"y":3},"c":4}.
     */
    @Synchronized
    private fun mergeJsonObject(source: JSONObject, target: JSONObject?): JSONObject {
        if (target == null) {
            return source
        }
        val iterator = source.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val value = source[key]
            if (!target.has(key)) {
                target.put(key, value)
            } else {
                if (value is JSONObject) {
                    target.put(key, mergeJsonObject(value, target.getJSONObject(key)))
                } else if (value is JSONArray) {
                    // Array elements merge by index only where both sides hold an object; any
                    // other element puts the source array under the key. An empty source array
                    // leaves the target array as it was.
                    var i = 0
                    val length = value.length()
                    while (i < length) {
                        if (value.get(i) is JSONObject && target.optJSONArray(key)?.opt(i) is JSONObject) {
                            target.getJSONArray(key).put(i, mergeJsonObject(value.get(i) as JSONObject, target.getJSONArray(key).get(i) as JSONObject))
                        } else {
                            target.put(key, value)
                        }
                        i++
                    }
                } else {
                    target.put(key, value)
                }
            }
        }
        return target
    }

    @JvmStatic
    fun init(context: Context, path: String, env: Int): GlobalConfig {
        // mEnv must be set before getAssetsConfigPath and getGlobalConfigKey, since both index
        // EnvName with it.
        mEnv = getEnv(env)
        mPath = path
        mApplication = context.applicationContext as Application

        var localConfigFile = ""
        try {
            localConfigFile = getAssetsConfigPath()
            FsLogUtil.info("配置文件读取： --> $localConfigFile")
            mConfig = JSONObject(context.assets.open(localConfigFile).reader().use { it.readText() })
        } catch (e: Throwable) {
            FsLogUtil.warn(LogTag, "读取本地配置${localConfigFile} 失败，${e.message}")
            // A missing or unparsable asset leaves an empty base config.
            mConfig = JSONObject()
        }

        // Prefs must be ready before the saved payload is read.
        Prefs.init(context)

        try {
            val savedPayload = Prefs.getStringPreference(getGlobalConfigKey(), "")
            if (!savedPayload.isNullOrEmpty()) {
                // Saved values override the asset's, while keys found only in the asset survive.
                mConfig = mergeJsonObject(JSONObject(savedPayload), mConfig)
            }

            // Only listeners added before init get this initial notification.
            notifyChanges()

            scheduleSync(context)
        } catch (e: Throwable) {
            // A saved payload that can't be read keeps the asset config, and the sync still runs.
            e.printStackTrace()
            scheduleSync(context)
        }

        // Returns the object so calls can be chained.
        return GlobalConfig
    }

    @JvmStatic
    fun scheduleSync(context: Context) {
        // Every path in syncGlobalConfig emits exactly one Boolean, so each sync enqueues one
        // follow-up job.
        syncGlobalConfig()
            .subscribe { success ->
                val workManager = WorkManager.getInstance(context)
                val workRequest = OneTimeWorkRequest.Builder(
                    GlobalConfigSyncWorker::class.java
                )
                    .setInitialDelay((if (success) 60L else 30L), TimeUnit.SECONDS)
                    .setConstraints(Constraints.NONE)
                    .build()

                // The fixed unique name with REPLACE keeps at most one pending follow-up, so
                // repeated init calls do not stack jobs.
                workManager.enqueueUniqueWork(
                    "SYNC-GLOBAL-CFG",
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
            }
    }

    /**
     * Listeners get mConfig itself and see later in-place merges.
     */
    private fun notifyChanges() {
        configChangedListeners.forEach {
            it.onChanged(mConfig)
        }
    }

    /**
     * 同步全局配置
     */
    private fun syncGlobalConfig(): Observable<Boolean> {
        return Observable.create<Boolean> {
            try {
                // Used only in log messages.
                val uri = Uri.withAppendedPath(EndpointUri[mEnv], mPath)
                // The endpoint is the base URL and mPath is sent encoded, so its slashes stay path
                // separators. The "_t" timestamp makes each request URL different.
                HttpUtils.getInstance().get(
                    EndpointUri[mEnv].toString(), GlobalConfigNetProvider(), GlobalConfigApi::class.java
                ).getResponse(mPath, hashMapOf("_t" to "${System.currentTimeMillis()}"))?.apply {

                    enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                            try {
                                // A missing body throws here and the sync emits false.
                                val json = JSONObject(response.body()?.string() ?: throw NullPointerException())
                                // mConfig absorbs the response even when it matches the saved
                                // payload.
                                mConfig = mergeJsonObject(json, mConfig)

                                val key = getGlobalConfigKey()
                                val savedPayload = Prefs.getInstance().getString(key, "")
                                // Listeners are notified and the payload saved only when the raw
                                // JSON text differs from what is stored under the env-specific
                                // key.
                                if (savedPayload != json.toString()) {
                                    notifyChanges()
                                    Prefs.getInstance().edit().putString(key, json.toString()).apply()
                                }

                                it.onNext(true)
                            } catch (e: Throwable) {
                                FsLogUtil.error("response process $uri error, $e")
                                it.onNext(false)
                            }
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            FsLogUtil.error("request $uri error, $t")
                            it.onNext(false)
                        }
                    })
                } ?: it.onNext(false)
            } catch (e: Throwable) {
                FsLogUtil.error("sync GlobalConfig $mPath error", e)
                it.onNext(false)
            }
        }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getConfig(key: String, defaultVal: T): T? {
        try {
            val keys = key.split(".").toMutableList()
            var json: JSONObject = mConfig
            keys.forEachIndexed { index, k ->
                if (index < keys.size - 1) {
                    json = json.getJSONObject(k)
                } else {
                    val value = when(defaultVal) {
                        is String -> json.optString(k, defaultVal)
                        is Int -> json.optInt(k, defaultVal)
                        is Long -> json.optLong(k, defaultVal)
                        is Boolean -> json.optBoolean(k, defaultVal)
                        is Float -> json.optDouble(k, defaultVal.toDouble()).toFloat()
                        is Double -> json.optDouble(k, defaultVal)
                        is BigDecimal -> BigDecimal(json.optDouble(k, defaultVal.toDouble()).toString())
                        is JSONObject -> json.optJSONObject(k)
                        else -> defaultVal
                    }
                    return value as T
                }
            }

            return null
        } catch (e: Throwable) {

        }

        // Reached when a middle key is missing or is not an object, or when mConfig is
        // uninitialized.
        return defaultVal
    }

    /**
     * 更新配置监听器
     */
    interface ConfigChangedListener {
        /**
         * Called with the live config, both after init and after a sync brings changed JSON.
         */
        fun onChanged(config: JSONObject)
    }
}
