/*
 * GeTui push channel: registerPush starts the GeTui SDK and attaches the service that receives its
 * callbacks, unRegisterPush turns push off, and the provider is kept in a static field.
 */
package com.valratix.android.rogers.manager;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.valratix.android.rogers.mix.MixMessageProvider;
import com.valratix.android.rogers.mix.MixPushManager;
import com.valratix.android.rogers.receiver.GeTuiMessageIntentService;

/**
 * 描述：个推推送
 */

public class GeTuiManager implements MixPushManager {

    /**
     * Read by GeTuiMessageIntentService for every GeTui callback; null until setMessageProvider
     * runs.
     */
    public static MixMessageProvider sMixMessageProvider;

    @Override
    public String getPushName() {
        return PushChannel.getui.name();
    }

    @Override
    public void registerPush(Context context) {
        // The SDK is initialised before the intent service is registered with it.
        PushManager.getInstance().initialize(context);
        // GeTui delivers its callbacks to this service.
        PushManager.getInstance().registerPushIntentService(context, GeTuiMessageIntentService.class);
    }

    @Override
    public void unRegisterPush(Context context) {
        PushManager.getInstance().turnOffPush(context);
    }

    @Override
    public void setMessageProvider(MixMessageProvider messageProvider) {
        // Static, so the provider set last on any instance is the one used.
        sMixMessageProvider = messageProvider;
    }
}
