/*
 * Typed binding for the debug screen layout, giving direct access to its container and toolbar
 * views and holding the summary view model the layout displays. The static inflate and bind
 * methods all resolve to the same layout resource, and the overloads without a component use the
 * default binding component. A concrete subclass supplies setData, which stores the model and
 * triggers the view refresh.
 */
package com.valratix.android.sovereign.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratix.android.sovereign.R;
import com.valratix.android.sovereign.ui.viewmodel.SovereignSummaryViewModel;

/**
 * Sovereign Debug Activity Binding
 * sov 一些调试数据
 *
 */
public abstract class ActivitySovereignDebugBinding extends ViewDataBinding {

  /**
   * Written by the subclass's setData, and read back by getData and when the bound views are
   * refreshed.
   */
  @Bindable
  protected SovereignSummaryViewModel mData;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Toolbar toolbar;

  /**
   * _localFieldCount is the number of observable values this binding watches, and the subclass
   * passes 1, for the view model.
   */
  protected ActivitySovereignDebugBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.toolbar = toolbar;
  }

  public abstract void setData(@Nullable SovereignSummaryViewModel data);

  @Nullable
  public SovereignSummaryViewModel getData() {
    return mData;
  }

  /**
   * Inflates into root and attaches only when attachToRoot is true; root may be null.
   */
  @NonNull
  public static ActivitySovereignDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySovereignDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_sovereign_debug, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, leaving the caller to add the returned root.
   */
  @NonNull
  public static ActivitySovereignDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySovereignDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_sovereign_debug, null, false, component);
  }

  /**
   * The view must already be the root inflated from this layout, because the result is cast to
   * this binding type.
   */
  public static ActivitySovereignDebugBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySovereignDebugBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivitySovereignDebugBinding)bind(component, view, R.layout.activity_sovereign_debug);
  }
}
