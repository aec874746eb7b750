/*
 * Empty BaseObservable base for Sovereign view models used with data binding.
 */
package com.valratix.android.sovereign.ui;

import androidx.databinding.BaseObservable;

public class SovBaseViewModel extends BaseObservable {
}
