/*
 * Data binding adapters for android:visibility that accept either a string name or a boolean.
 */
package com.valratix.android.sovereign.ui;

import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingComponent;
import android.view.View;

import com.google.common.base.Strings;

/**
 * 将常用接口注册到组件
 */
public class SovBaseDataBindingComponent implements DataBindingComponent {

    /**
     * Binding View Visibility
     */
    @BindingAdapter("android:visibility")
    public static void setViewVisibility(View view, String visibility) {
        // Null or empty text leaves the view's current visibility unchanged.
        if (Strings.isNullOrEmpty(visibility)) {
            return;
        }

        int val;
        // Matching ignores case, so "GONE" lowercases to "gone" and maps to View.GONE;
        // unrecognised text falls through to VISIBLE.
        switch (visibility.toLowerCase()) {
            case "invisible":
                val = View.INVISIBLE;
                break;
            case "gone":
                val = View.GONE;
                break;
            case "visible":
            default:
                val = View.VISIBLE;
                break;
        }
        view.setVisibility(val);
    }

    @BindingAdapter("android:visibility")
    public static void setViewVisibilityByState(View view, boolean visible) {
        // false hides with GONE, never INVISIBLE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
