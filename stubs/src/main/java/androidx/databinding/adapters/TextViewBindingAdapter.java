/*
 * Stand-in for the AndroidX data-binding runtime (not served by any registry): the android:text
 * adapter. Only the members this project calls.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets the text unless the view already shows the same characters (null counts as empty).
     */
    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(TextUtils.isEmpty(text) ? "" : text.toString(), view.getText().toString())) {
            view.setText(text);
        }
    }
}
