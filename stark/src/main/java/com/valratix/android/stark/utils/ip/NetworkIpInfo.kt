/*
 * Mutable holder for an IP and location, both null until set, tagged with a fixed via string.
 */
package com.valratix.android.stark.utils.ip

import androidx.annotation.Keep

@Keep
class NetworkIpInfo(val via: String) {
    var ip: String? = null
    var location: String? = null
}
