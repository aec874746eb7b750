/*
 * Ids for bindable properties; _all, 0, means every property changed.
 */
package com.valratix.android.sovereign;

public class BR {
  public static final int _all = 0;

  public static final int bundleVersion = 1;

  public static final int data = 2;

  public static final int sovSdkVersion = 3;
}
