/*
 * Declares a runtime-retained annotation whose companion holds the integer codes 0, 1 and 2 for
 * the development, beta and release environments.
 */
package com.valratix.android.stark.constants

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 应用环境常量，用于标识当前构建的环境类型
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class AppEnv {
    companion object {
        /**
         * 开发环境
         */
        const val Dev = 0

        /**
         * 测试环境
         */
        const val Beta = 1

        /**
         * 正式环境
         */
        const val Release = 2
    }
}
