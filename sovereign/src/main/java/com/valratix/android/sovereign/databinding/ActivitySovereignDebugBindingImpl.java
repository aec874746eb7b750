/*
 * Concrete binding that keeps two text views in step with the summary view model. setData
 * registers the model as observed field 0, so property changes reach onFieldChange, which records
 * what changed as bits in mDirtyFlags and asks for a rebind. executeBindings then reads only the
 * values whose bits are set and writes them into the views. The flags are read and written under
 * this object's lock, because change callbacks and rebinding can occur on different threads.
 */
package com.valratix.android.sovereign.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valratix.android.sovereign.BR;
import com.valratix.android.sovereign.R;

/**
 * Sovereign Debug Activity Binding
 * sov 一些调试数据
 *
 */
public class ActivitySovereignDebugBindingImpl extends ActivitySovereignDebugBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps the two views that have ids to slots 3 and 4. Slots 0 to 2 hold the root and the two
    // text views, whose tags are cleared in the constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.container, 4);
  }
  // views
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
  @NonNull
  private final android.widget.TextView sovSdkVersionView;
  @NonNull
  private final android.widget.TextView bundleVersionView;

  public ActivitySovereignDebugBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots are allocated, covering indexes 0 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivitySovereignDebugBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 4 is passed as the container and slot 3 as the toolbar, matching the id map.
    super(bindingComponent, root, 1
        , (android.widget.LinearLayout) bindings[4]
        , (androidx.appcompat.widget.Toolbar) bindings[3]
        );
    this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.coordinatorLayout.setTag(null);
    this.sovSdkVersionView = (android.widget.TextView) bindings[1];
    this.sovSdkVersionView.setTag(null);
    this.bundleVersionView = (android.widget.TextView) bindings[2];
    this.bundleVersionView.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first bind fills both text views.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 alone is enough because both view masks, 0xb and 0xd, include bit 3.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Accepts only the data variable, and returns false for any other id so the caller knows it was
   * not set.
   */
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      if (BR.data == variableId) {
          setData((com.valratix.android.sovereign.ui.viewmodel.SovereignSummaryViewModel) variable);
      }
      else {
          variableSet = false;
      }
    return variableSet;
  }

  public void setData(@Nullable com.valratix.android.sovereign.ui.viewmodel.SovereignSummaryViewModel Data) {
    // Moves observation from any previous model to the new one, so the old model's changes no
    // longer reach this binding.
    updateRegistration(0, Data);
    this.mData = Data;
    synchronized(this) {
      // Bit 0 is in both masks, so replacing the model refreshes both text views.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeData((com.valratix.android.sovereign.ui.viewmodel.SovereignSummaryViewModel) object, fieldId);
    }
    return false;
  }
  /**
   * A whole-object change sets bit 0 and refreshes both views, while a single property touches
   * only its own view. For example, a sovSdkVersion change sets 0x2, which matches 0xb but not
   * 0xd.
   */
  private boolean onChangeData(com.valratix.android.sovereign.ui.viewmodel.SovereignSummaryViewModel Data, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == BR.sovSdkVersion) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == BR.bundleVersion) {
      synchronized(this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    // Other property ids are ignored, and returning false requests no rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the flags together under the lock means a change that arrives during
      // binding sets fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String dataBundleVersion = null;
    java.lang.String dataSovSdkVersion = null;
    com.valratix.android.sovereign.ui.viewmodel.SovereignSummaryViewModel data = mData;

    // 0xf covers all four bits, so the reads are skipped when nothing is dirty.
    if ((dirtyFlags & 0xfL) != 0) {



                if ((dirtyFlags & 0xdL) != 0) {

                        // With a null model both strings stay null, and the views are cleared.
                        if (data != null) {
                            // read data.bundleVersion
                            dataBundleVersion = data.getBundleVersion();
                        }
                }
                if ((dirtyFlags & 0xbL) != 0) {

                        if (data != null) {
                            // read data.sovSdkVersion
                            dataSovSdkVersion = data.getSovSdkVersion();
                        }
                }
    }
    if ((dirtyFlags & 0xbL) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sovSdkVersionView, dataSovSdkVersion);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bundleVersionView, dataBundleVersion);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): data.sovSdkVersion
      flag 2 (0x4L): data.bundleVersion
      flag 3 (0x8L): null
    flag mapping end*/
}
