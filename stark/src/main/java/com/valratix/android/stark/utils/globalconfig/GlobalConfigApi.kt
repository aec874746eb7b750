/*
 * Retrofit API that fetches the config as a raw body from a path relative to the endpoint base
 * URL.
 */
package com.valratix.android.stark.utils.globalconfig

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface GlobalConfigApi {
    @GET("{path}")
    fun getResponse(@Path(value = "path", encoded = true) path: String?, @QueryMap query: Map<String, String> = mapOf()): Call<ResponseBody>?
}
