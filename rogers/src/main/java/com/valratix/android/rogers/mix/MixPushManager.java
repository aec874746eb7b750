package com.valratix.android.rogers.mix;

import android.content.Context;

import com.valratix.android.rogers.push.IPushChannel;

/**
 * One push channel (a platform SDK) as MixPushClient keeps it: registered under its push name,
 * its callbacks handed to the MixMessageProvider set on it.
 */
public interface MixPushManager extends IPushChannel {

    void registerPush(Context context);

    void unRegisterPush(Context context);

    void setMessageProvider(MixMessageProvider messageProvider);
}
