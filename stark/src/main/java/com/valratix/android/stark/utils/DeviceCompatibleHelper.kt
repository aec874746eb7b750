/*
 * Reads screen-layout figures from Android system resources and settings: status and navigation
 * bar heights, a Xiaomi full-screen check, and how far the status bar exceeds the platform
 * default. statusBarHeight falls back to defaultStatusBarHeight, and getStatusBarExpandPixel
 * subtracts one from the other. checkNavigationBarExist installs an insets listener on the decor
 * view that reports to a NavigationStateChangedListener each time insets are applied.
 */
package com.valratix.android.stark.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.annimon.stream.function.Supplier

object DeviceCompatibleHelper {

    private const val Xiaomi = "xiaomi"

    @JvmStatic
    fun isXiaomiDevice(): Boolean {
        return DeviceHelper.getManufacturer().equals(Xiaomi, true)
    }

    /**
     * 判断小米设备是否全面屏
     */
    @JvmStatic
    fun isXiaomiFullScreenDisplay(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Settings.Global exists from API 17; a missing setting reads as 0, so only a nonzero
            // value on a Xiaomi device counts as full-screen.
            isXiaomiDevice() && Settings.Global.getInt(context.contentResolver, "force_fsg_nav_bar", 0) != 0
        } else {
            false
        }
    }

    /**
     * 获取底部导航栏高度
     */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity): Int {
        val windowRes = activity.resources
        // The dimen belongs to the framework package, so it is looked up by name at runtime.
        val navId = windowRes.getIdentifier("navigation_bar_height", "dimen", "android")
        return windowRes.getDimensionPixelSize(navId)
    }


    /**
     * 获取状态栏高度，取不到系统资源时使用默认状态栏高度
     */
    @JvmStatic
    fun statusBarHeight(context: Context): Int {
        return Supplier.Util.safe<Int> {
            val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // getIdentifier returns 0 when no such resource exists, so the computed default is
            // used instead.
            return@safe if (resId > 0) {
                context.resources.getDimensionPixelSize(resId)
            } else defaultStatusBarHeight(context)
        }.get()
    }

    /**
     * 默认状态栏高度
     */
    @JvmStatic
    fun defaultStatusBarHeight(context: Context): Int {
        // Default heights are in dp; at density 1.5, 25 dp gives 37.5 px, which is floored to 37.
        val defaultStatusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 24 else 25
        return Math.floor((defaultStatusBarHeight * context.resources.displayMetrics.density).toDouble())
            .toFloat()
            .toInt()
    }

    /**
     * 获取当前屏幕是否是异形屏状态栏高度大于默认高度,0表示正常状态栏
     */
    @JvmStatic
    fun getStatusBarExpandPixel(context: Context): Int {
        val statusBarHeight = statusBarHeight(context)
        val defaultStatusBarHeight =
            defaultStatusBarHeight(context)
        // Clamped at 0, so a bar no taller than the default reports 0; e.g. 80 px against a 72 px
        // default gives 8.
        return Math.max(statusBarHeight - defaultStatusBarHeight, 0)
    }

    /**
     * 检查是否存在导航栏，结果通过NavigationStateChangedListener回调回来
     */
    @JvmStatic
    fun checkNavigationBarExist(activity: Activity, listener: NavigationStateChangedListener?) {
        // Below API 20 no listener is installed, so the callback never fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            val navigationBarHeight =
                getNavigationBarHeight(activity)
            ViewCompat.setOnApplyWindowInsetsListener(
                activity.window.decorView
            ) { _: View?, insets: WindowInsetsCompat? ->
                var showNav = false
                if (insets != null) {
                    // The bar counts as shown only when the bottom inset equals the resource
                    // height exactly; a bottom inset of 0 with a 126 px bar reports false.
                    showNav = insets.systemWindowInsetBottom == navigationBarHeight
                }
                listener?.onNavigationStateChanged(showNav, navigationBarHeight)
                // The insets are returned as received, so they pass on unchanged.
                insets
            }
        }
    }
}
