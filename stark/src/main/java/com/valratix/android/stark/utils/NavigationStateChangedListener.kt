/*
 * Callback that receives whether a navigation bar shows and its pixel height.
 */
package com.valratix.android.stark.utils

interface NavigationStateChangedListener {
    fun onNavigationStateChanged(showNav: Boolean, navHeight: Int)
}
