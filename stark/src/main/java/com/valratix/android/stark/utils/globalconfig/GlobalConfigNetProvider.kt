package com.valratix.android.stark.utils.globalconfig

import com.valratix.android.stark.http.AbsNetProvider

/**
 * The provider HttpUtils receives for the config client: AbsNetProvider plus
 * GlobalConfig.apiInterceptor when one is set.
 */
class GlobalConfigNetProvider : AbsNetProvider() {
    override fun configInterceptors() = super.configInterceptors().apply { GlobalConfig.apiInterceptor?.let { add(it) } }
}
