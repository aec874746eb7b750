/*
 * Pairs a region with a read-only map from keys to string lists.
 */
package com.valratix.android.stark.httpdns.config

data class LocalDnsResolveHostItemConfig(
    val region: String,
    val resolveList: HashMap<String, List<String>>,
)
