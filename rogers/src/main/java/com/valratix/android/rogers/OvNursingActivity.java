/*
 * Shows the activity_ov_nursing layout on creation and then passes this activity to the igexin
 * SDK's GTServiceManager singleton through onActivityCreate.
 */
package com.valratix.android.rogers;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.igexin.sdk.GTServiceManager;

public class OvNursingActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ov_nursing);
        GTServiceManager.getInstance().onActivityCreate(this);
    }
}
