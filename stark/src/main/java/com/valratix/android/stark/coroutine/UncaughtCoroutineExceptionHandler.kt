/*
 * Coroutine context element that logs exceptions no coroutine handled, rather than rethrowing
 * them. It registers under the CoroutineExceptionHandler key, so kotlinx.coroutines routes
 * uncaught failures in a context holding it here.
 */
package com.valratix.android.stark.coroutine

import com.valratix.android.stark.utils.FsLogUtil
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 协程未捕获异常处理：记录日志，不让异常使应用崩溃
 */
internal class UncaughtCoroutineExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        FsLogUtil.error("Stark.Coroutine", "uncaught exception in {}", exception, context)
    }
}
