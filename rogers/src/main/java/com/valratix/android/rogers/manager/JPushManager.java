/*
 * Adapts JPush to the MixPushManager interface: registering turns JPush debug output off and then
 * initializes it, unregistering stops it, and the given message provider is kept in one static
 * field shared by every instance.
 */
package com.valratix.android.rogers.manager;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.valratix.android.rogers.mix.MixMessageProvider;
import com.valratix.android.rogers.mix.MixPushManager;

/**
 * 描述：极光推送
 */

public class JPushManager implements MixPushManager {

    /**
     * Stays null until setMessageProvider is called, and each later call replaces the earlier
     * provider.
     */
    public static MixMessageProvider sMixMessageProvider;

    @Override
    public String getPushName() {
        // The push name is the enum constant's name, so it changes if the PushChannel constant is
        // renamed.
        return PushChannel.jiguang.name();
    }

    @Override
    public void registerPush(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }

    @Override
    public void unRegisterPush(Context context) {
        JPushInterface.stopPush(context);
    }

    @Override
    public void setMessageProvider(MixMessageProvider messageProvider) {
        sMixMessageProvider = messageProvider;
    }
}
