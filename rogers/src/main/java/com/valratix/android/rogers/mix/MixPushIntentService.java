/*
 * Base for the services MixPushClient starts per message source. Each intent runs on
 * IntentService's single worker thread: the service first promotes itself to the foreground, then
 * reads the serialized "message" extra and picks a subclass callback by the intent action.
 * Subclasses must handle pass-through messages, clicks and client ids; notification arrival is
 * optional and ignored by default.
 */
package com.valratix.android.rogers.mix;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

public abstract class MixPushIntentService extends IntentService {

    public MixPushIntentService() {
        super("MixPushIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // Must come first, because on Android O and later the service was started with
        // startForegroundService.
        createStartForeground();
        if (null != intent) {
            String action = intent.getAction();
            try {
                // A wrong extra type or an exception thrown by a callback is caught and printed;
                // an unrecognised action is ignored, and a missing extra passes null to the
                // callback.
                MixPushMessage message = (MixPushMessage) intent.getSerializableExtra("message");
                if ("com.mixpush.RECEIVE_THROUGH_MESSAGE".equals(action)) {
                    onReceivePassThroughMessage(message);
                } else if ("com.mixpush.NOTIFICATION_ARRIVED".equals(action)) {
                    onNotificationMessageArrived(message);
                } else if ("com.mixpush.NOTIFICATION_CLICKED".equals(action)) {
                    onNotificationMessageClicked(message);
                } else if ("com.mixpush.CLIENT_ID".equals(action)) {
                    onReceiveClientId(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createStartForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("PushIntentService_001", "推送通知", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), "PushIntentService_001").build();
            // Notification id 1 is reused for every intent, so repeated messages keep updating the
            // same foreground notification.
            startForeground(1, notification);
        } else {
            Notification notification = new Notification();
            startForeground(1, notification);
        }
    }

    public abstract void onReceivePassThroughMessage(MixPushMessage message);

    public abstract void onNotificationMessageClicked(MixPushMessage message);

    public void onNotificationMessageArrived(MixPushMessage message) {
    }

    public abstract void onReceiveClientId(MixPushMessage message);

}
