/*
 * Stand-in for the Aliyun mobile push SDK (not served by any registry): holds the one
 * CloudPushService. Only the members this project uses.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static final CloudPushService SERVICE = new CloudPushService();
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
