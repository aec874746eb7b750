/*
 * Aliyun push channel: registerPush starts the Aliyun SDK and registers the device, and
 * unRegisterPush turns the push channel off. Both hand the SDK's answer to a callback that only
 * logs it. Incoming messages reach the app through the static provider.
 */
package com.valratix.android.rogers.manager;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.valratix.android.rogers.mix.MixMessageProvider;
import com.valratix.android.rogers.mix.MixPushManager;

/**
 * 描述：阿里云推送
 */

public class AliPushManager implements MixPushManager {
    private static final String TAG = AliPushManager.class.getSimpleName();

    /**
     * Read by AliMessageReceiver for every Aliyun callback; null until setMessageProvider runs.
     */
    public static MixMessageProvider sMixMessageProvider;

    @Override
    public String getPushName() {
        return PushChannel.aliyun.name();
    }

    @Override
    public void registerPush(Context context) {
        // init must run before getCloudPushService is used to register.
        PushServiceFactory.init(context);
        PushServiceFactory.getCloudPushService().register(context, new LogCallback("register"));
    }

    @Override
    public void unRegisterPush(Context context) {
        PushServiceFactory.getCloudPushService().turnOffPushChannel(new LogCallback("turnOffPushChannel"));
    }

    @Override
    public void setMessageProvider(MixMessageProvider messageProvider) {
        // Static, so the provider set last on any instance serves every callback.
        sMixMessageProvider = messageProvider;
    }

    /**
     * Only logs the outcome of a call to the Aliyun push SDK.
     */
    private static class LogCallback implements CommonCallback {
        /**
         * Name of the SDK call, put before each logged outcome, as "register onSuccess: …".
         */
        private final String call;

        LogCallback(String call) {
            this.call = call;
        }

        @Override
        public void onSuccess(String response) {
            Log.d(TAG, call + " onSuccess: " + response);
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
            Log.e(TAG, call + " onFailed: " + errorCode + " " + errorMessage);
        }
    }
}
