/*
 * Stand-in for the Aliyun mobile push SDK (not served by any registry): keeps whether the push
 * channel is on, where a caller can read it, and answers each callback at once. No push
 * connection. Only the members this project uses.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class CloudPushService {

    private boolean channelOn;

    /**
     * Fails when PushServiceFactory.init has not run.
     */
    public void register(Context context, CommonCallback callback) {
        if (!PushServiceFactory.isInitialized()) {
            callback.onFailed("not_initialized", "PushServiceFactory.init was not called");
            return;
        }
        channelOn = true;
        callback.onSuccess("registered " + context.getPackageName());
    }

    public void turnOffPushChannel(CommonCallback callback) {
        channelOn = false;
        callback.onSuccess("channel off");
    }

    public boolean isPushChannelOn() {
        return channelOn;
    }
}
