/*
 * Holds two version strings for data binding: each setter stores its value and then notifies the
 * binding layer under that property's generated BR id, so bound views refresh.
 */
package com.valratix.android.sovereign.ui.viewmodel;

import androidx.databinding.Bindable;

import com.valratix.android.sovereign.BR;
import com.valratix.android.sovereign.ui.SovBaseViewModel;

public class SovereignSummaryViewModel extends SovBaseViewModel {

    @Bindable
    private String sovSdkVersion;

    @Bindable
    private String bundleVersion;

    public String getSovSdkVersion() {
        return sovSdkVersion;
    }

    public void setSovSdkVersion(String sovSdkVersion) {
        this.sovSdkVersion = sovSdkVersion;
        // Each setter notifies only its own BR id, so bound views refresh just that property.
        notifyPropertyChanged(BR.sovSdkVersion);
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
        notifyPropertyChanged(BR.bundleVersion);
    }
}
