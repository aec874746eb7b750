/*
 * Queues work on the main thread.
 */
package com.valratix.android.stark.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行
 */
public class UiHandlerUtil {

    /**
     * Bound to the main looper at class load, so posting works from any thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 投递到主线程执行，即使当前已在主线程也不立即执行
     */
    public static void runOnUiThread(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
