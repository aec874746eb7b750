/*
 * Switches a view between VISIBLE and GONE, never INVISIBLE; setVisibleGone reads its flag
 * inverted.
 */
package com.valratix.android.stark.extensions

import android.view.View

fun View.setVisible(visibleState: Boolean) {
    this.visibility = if (visibleState) View.VISIBLE else View.GONE
}

fun View.setVisibleGone(goneState: Boolean) {
    this.visibility = if (goneState) View.GONE else View.VISIBLE
}
