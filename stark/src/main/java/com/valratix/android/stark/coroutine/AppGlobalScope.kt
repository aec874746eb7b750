/*
 * Lazily creates one process-wide SafeCoroutineScope on the immediate main dispatcher, then uses
 * it to run blocks on the main thread or the IO dispatcher; an atomic reference makes concurrent
 * first callers share one instance.
 */
@file:JvmName("AppGlobalScope")

package com.valratix.android.stark.coroutine

import android.os.Looper
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
 * 全局协程作用域
 *
 * 维护一个全局的[CoroutineScope]，并通过原子引用实现线程安全的单例。
 * 提供在主线程或IO线程中执行代码块的便捷方法。
 */

/**
 * 全局协程作用域的原子引用，确保在多线程环境下安全访问
 */
private var mScopeRef = AtomicReference<CoroutineScope>()

/**
 * 获取全局协程作用域，如果不存在则创建
 *
 * 使用[AtomicReference]保证在多线程调用时仅创建一个实例
 * 默认使用[Dispatchers.Main.immediate]作为调度器
 *
 * @return 全局协程作用域
 */
val appGlobalScope: CoroutineScope
    get() {
        while (true) {
            val scope = mScopeRef.get()
            if (scope != null) {
                return scope
            }
            val newScope: CoroutineScope = SafeCoroutineScope(Dispatchers.Main.immediate)
            // If another thread published a scope first, this CAS fails, the candidate is dropped,
            // and the next loop read returns the winner.
            if (mScopeRef.compareAndSet(null, newScope)) {
                return newScope
            }
        }
    }

/**
 * 判断当前是否在主线程
 *
 * @return 如果当前在主线程则返回true，否则返回false
 */
private val isMainThread: Boolean
    get() = Looper.myLooper() == Looper.getMainLooper()

/**
 * 在主线程中执行指定的代码块
 *
 * 如果当前已在主线程，则直接执行；否则在主线程调度器上启动协程执行
 *
 * @param block 要在主线程中执行的代码块
 */
fun runOnMainThread(block: () -> Unit) {
    // On the main looper the block runs synchronously before returning; from other threads it runs
    // later, after this call has returned.
    if (isMainThread) {
        block()
    } else {
        appGlobalScope.launch(Dispatchers.Main) {
            block()
        }
    }
}

/**
 * 在IO线程中执行指定的代码块
 *
 * 使用[Dispatchers.IO]调度器执行耗时的IO操作（如网络请求、文件读写等）
 *
 * @param block 要在IO线程中执行的代码块
 */
fun runOnIoThread(block: () -> Unit) {
    appGlobalScope.launch(Dispatchers.IO) {
        block()
    }
}
