package com.valratix.android.stark.utils.globalconfig

import com.valratix.android.stark.http.AbsNetProvider

/**
 * Adds nothing to AbsNetProvider. It is the provider HttpUtils receives for the config client.
 */
class GlobalConfigNetProvider : AbsNetProvider()
