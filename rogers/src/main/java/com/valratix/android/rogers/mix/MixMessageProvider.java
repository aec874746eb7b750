package com.valratix.android.rogers.mix;

import android.content.Context;

/**
 * Receives what a channel's SDK delivers, already turned into MixPushMessage. MixPushClient sets
 * one on every channel it adds.
 */
public interface MixMessageProvider {

    void onReceivePassThroughMessage(Context context, MixPushMessage message);

    void onNotificationMessageClicked(Context context, MixPushMessage message);

    void onNotificationMessageArrived(Context context, MixPushMessage message);

    void onReceiveClientId(Context context, MixPushMessage message);
}
