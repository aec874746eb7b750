/*
 * Static hub linking push channel managers to the app. addPushManager stores each manager under
 * its push name, gives it a message provider and registers it. That provider turns each callback
 * (pass-through message, notification click, notification arrival, client id) into a broadcast
 * restricted by a package-derived permission. If a service class was set for the message's source
 * through setPushIntentService, the provider then starts that service with the same intent.
 * Service classes must be set before messages arrive, since the lookup happens per message and a
 * miss only broadcasts. The restart methods register stored managers again, and unRegisterPush
 * unregisters every one of them.
 */
package com.valratix.android.rogers.mix;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.Map;

public class MixPushClient {
    private static final String TAG = MixPushClient.class.getSimpleName();
    /**
     * Keyed by getPushName(), so adding a second manager with the same name replaces the first;
     * insertion order fixes the order of restart and unregister loops.
     */
    private static Map<String, MixPushManager> sPushManagerMap = new LinkedHashMap<>();
    /**
     * Keyed by MixPushMessage.getSource(), for example the 0 or 1 that GeTuiMessageIntentService
     * reads from a payload's "source" field.
     */
    private static Map<Integer, Class<? extends MixPushIntentService>> sMixPushIntentServiceMap = Maps.newLinkedHashMap();
    /**
     * Null until the first addPushManager call; for a package "com.example.app" it becomes
     * "com.example.app.permission.MIXPUSH_RECEIVE", which receivers must hold to get the
     * broadcasts.
     */
    private static String sReceiverPermission = null;

    private MixPushClient() {
    }

    /**
     * A later call with the same sysType overwrites the earlier class; messages from sources never
     * set here are broadcast but start no service.
     */
    public static void setPushIntentService(int sysType, Class<? extends MixPushIntentService> mixPushIntentServiceClass) {
        sMixPushIntentServiceMap.put(sysType, mixPushIntentServiceClass);
    }

    /**
     * Calls registerPush again on every stored manager, skipping null values; does nothing when no
     * manager has been added yet.
     */
    public static void reStartPushIntentService(Context context) {
        if (null == sPushManagerMap || sPushManagerMap.isEmpty()) return;
        for (Map.Entry<String, MixPushManager> entry : sPushManagerMap.entrySet()) {
            MixPushManager manager = entry.getValue();
            if (null != manager) {
                manager.registerPush(context);
            }
        }
    }

    /**
     * An unknown pushName finds no manager and does nothing.
     */
    public static void reStartPushIntentService(Context context, String pushName) {
        if (null == sPushManagerMap || sPushManagerMap.isEmpty()) return;
        MixPushManager manager = sPushManagerMap.get(pushName);
        if (null != manager) {
            manager.registerPush(context);
        }
    }

    public static synchronized void addPushManager(Context context, final MixPushManager pushAdapter) {
        // Rebuilt on each add from the passed context's package, so it holds the same value as
        // long as calls come from one app.
        sReceiverPermission = context.getPackageName() + ".permission.MIXPUSH_RECEIVE";
        sPushManagerMap.put(pushAdapter.getPushName(), pushAdapter);
        pushAdapter.setMessageProvider(new MixMessageProvider() {
            @Override
            public void onReceivePassThroughMessage(Context context, MixPushMessage message) {
                Intent intent = new Intent("com.mixpush.RECEIVE_THROUGH_MESSAGE");
                intent.putExtra("message", message);
                context.sendBroadcast(intent, sReceiverPermission);
                Log.e(TAG, message.getPlatform() + "收到透传消息 ->  ");
                // Runs after the broadcast and reuses the same intent, so the service sees the
                // same action and "message" extra that MixPushIntentService.onHandleIntent
                // dispatches on.
                Class<? extends MixPushIntentService> serviceClass = sMixPushIntentServiceMap.get(message.getSource());
                if (null == serviceClass) {
                    return;
                }
                intent.setClass(context, serviceClass);
                // From Android O the service is started as a foreground service, which is why
                // MixPushIntentService calls startForeground before handling the intent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }

            @Override
            public void onNotificationMessageClicked(Context context, MixPushMessage message) {
                Intent intent = new Intent("com.mixpush.NOTIFICATION_CLICKED");
                intent.putExtra("message", message);
                context.sendBroadcast(intent, sReceiverPermission);
                Log.e(TAG, message.getPlatform() + "通知栏消息点击 -> ");
                Class<? extends MixPushIntentService> serviceClass = sMixPushIntentServiceMap.get(message.getSource());
                if (null == serviceClass) {
                    return;
                }
                intent.setClass(context, serviceClass);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }

            @Override
            public void onNotificationMessageArrived(Context context, MixPushMessage message) {
                Intent intent = new Intent("com.mixpush.NOTIFICATION_ARRIVED");
                intent.putExtra("message", message);
                context.sendBroadcast(intent, sReceiverPermission);
                Log.e(TAG, message.getPlatform() + "通知栏消息 -> ");
                Class<? extends MixPushIntentService> serviceClass = sMixPushIntentServiceMap.get(message.getSource());
                if (null == serviceClass) {
                    return;
                }
                intent.setClass(context, serviceClass);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }

            @Override
            public void onReceiveClientId(Context context, MixPushMessage message) {
                Intent intent = new Intent("com.mixpush.CLIENT_ID");
                intent.putExtra("message", message);
                context.sendBroadcast(intent, sReceiverPermission);
                Log.e(TAG, message.getPlatform() + "推送id ->" + message.getCid());
                Class<? extends MixPushIntentService> serviceClass = sMixPushIntentServiceMap.get(message.getSource());
                if (null == serviceClass) {
                    return;
                }
                intent.setClass(context, serviceClass);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        });
        // Registration comes last so the provider is already attached when the channel delivers
        // its first callback.
        pushAdapter.registerPush(context);
    }

    /**
     * Managers stay in the map after unregistering, so a later reStartPushIntentService can
     * register them again.
     */
    public static void unRegisterPush(Context context) {
        for (MixPushManager manager : sPushManagerMap.values()) {
            manager.unRegisterPush(context);
        }
    }

}
