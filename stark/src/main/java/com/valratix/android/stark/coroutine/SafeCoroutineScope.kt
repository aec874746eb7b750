/*
 * Builds a scope from a supervisor job, the caller's context, then an uncaught-exception handler;
 * later context elements replace earlier ones with the same key, so a Job in the caller's context
 * displaces the supervisor and the added handler displaces any handler there.
 */
package com.valratix.android.stark.coroutine

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * 安全协程作用域，提供自动异常处理和资源管理功能
 *
 * 该类实现了[CoroutineScope]和[Closeable]接口，提供了一个安全的协程作用域实现，
 * 主要特性包括：
 * - 使用SupervisorJob创建，一个子协程失败不会影响其他子协程
 * - 内置UncaughtCoroutineExceptionHandler处理未捕获异常
 * - 支持手动关闭并取消所有子协程
 *
 * @param context 协程上下文，用于配置协程的调度器和上下文元素
 */
internal class SafeCoroutineScope(context: CoroutineContext) : CoroutineScope, Closeable {
    /**
     * 协程上下文，包含SupervisorJob、指定的调度器和异常处理器
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + context + UncaughtCoroutineExceptionHandler()

    /**
     * 关闭协程作用域并取消所有子协程
     *
     * 该方法会取消当前作用域下的所有子协程，但不会取消根Job本身，
     * 因此可以继续启动新的子协程
     */
    override fun close() {
        coroutineContext.cancelChildren()
    }
}
