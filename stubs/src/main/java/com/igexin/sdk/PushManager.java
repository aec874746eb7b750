/*
 * Stand-in for the GeTui push SDK (not served by any registry): keeps whether push is on, the
 * intent service registered for callbacks, and every feedback sent, where a caller can read them.
 * No push connection. Only the members this project uses.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    private boolean pushOn;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        pushOn = true;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public Class<? extends GTIntentService> getPushIntentService() {
        return intentService;
    }

    /**
     * Sent only while push is on and for a message with both ids; kept as "taskId/messageId/actionId".
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (!pushOn || taskId == null || messageId == null) {
            return false;
        }
        feedback.add(taskId + "/" + messageId + "/" + actionId);
        return true;
    }

    /**
     * Every feedback sent, oldest first.
     */
    public List<String> getSentFeedback() {
        return feedback;
    }
}
