/*
 * Stand-in for the GeTui push SDK (not served by any registry): keeps the activity handed to it
 * (the SDK starts its service from there); a caller can read it back. No push connection. Only
 * the members this project uses.
 */
package com.igexin.sdk;

import android.app.Activity;

public class GTServiceManager {

    private static final GTServiceManager INSTANCE = new GTServiceManager();

    private Activity activity;

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onActivityCreate(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity last handed to onActivityCreate.
     */
    public Activity getActivity() {
        return activity;
    }
}
