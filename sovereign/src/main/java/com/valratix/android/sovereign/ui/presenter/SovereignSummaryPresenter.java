/*
 * Presenter for the Sovereign summary screen that adds nothing of its own: it inherits the base
 * lifecycle logging, view lookup and UI-update check.
 */
package com.valratix.android.sovereign.ui.presenter;

import androidx.lifecycle.Lifecycle;
import android.content.Context;
import android.view.View;

import com.valratix.android.sovereign.ui.SovBasePresenter;

public class SovereignSummaryPresenter extends SovBasePresenter {

    public SovereignSummaryPresenter(Context context, Lifecycle lifecycle, View contentView) {
        super(context, lifecycle, contentView);
    }


}
