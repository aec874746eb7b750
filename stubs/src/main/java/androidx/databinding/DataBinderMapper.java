/*
 * Stand-in for the AndroidX data-binding runtime (not served by any registry): the base of the
 * generated mappers from a layout to its binding class. Only the members this project calls.
 */
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /**
     * The binding for view inflated from layoutId, or null when this mapper does not know it.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
