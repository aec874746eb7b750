/*
 * Converts SchemeData's data into T, or null when the receiver is null, data is empty, or
 * conversion throws.
 */
package com.valratix.android.stark.scheme

import com.valratix.android.stark.utils.GsonUtil

inline fun <reified T> SchemeData?.toObject(): T? = {
    if (this != null && !this.data.isNullOrEmpty())
        kotlin.runCatching {
            // Serializing data to JSON and then parsing that JSON maps whatever data holds onto
            // T's fields.
            GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(this.data), T::class.java)
        }.getOrNull()
    else null
}.invoke()
