/*
 * getDataBinder turns a framework layout id into a module-local id through the lookup table, then
 * checks the root view's tag before building the binding. It returns null for layouts this module
 * does not own.
 */
package com.valratix.android.sovereign;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valratix.android.sovereign.databinding.ActivitySovereignDebugBindingImpl;

/**
 * Maps the module's data-binding layouts to their binding classes; the root view's tag
 * layout/<name>_0 tells which layout a view was inflated from.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYSOVEREIGNDEBUG = 1;

  /**
   * Filled once in the static block and sized for its single entry.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valratix.android.sovereign.R.layout.activity_sovereign_debug, LAYOUT_ACTIVITYSOVEREIGNDEBUG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray returns 0 for an unknown key, and 0 is never a local id, so foreign layouts
    // fall through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSOVEREIGNDEBUG: {
          if ("layout/activity_sovereign_debug_0".equals(tag)) {
            return new ActivitySovereignDebugBindingImpl(component, view);
          }
          // A tag naming another layout or variant fails here instead of returning null.
          throw new IllegalArgumentException("The tag for activity_sovereign_debug is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }
}
