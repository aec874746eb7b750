/*
 * Receives Getui SDK callbacks and turns them into MixPushMessage objects tagged with the "getui"
 * channel name, which go to GeTuiManager.sMixMessageProvider. For a data payload it sends a
 * receipt back to Getui, uploads a log entry, parses the JSON and picks arrival, click or
 * pass-through. The choice rests on "source" and "pushType" in the newer format, or on
 * "on_message.pass_type" in the older one. A client id is forwarded as it is. Notifications titled
 * as daily, weekly or monthly reports become an arrival with pushType 11, and the other callbacks
 * only log.
 */
package com.valratix.android.rogers.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valratix.android.rogers.manager.GeTuiManager;
import com.valratix.android.rogers.manager.PushChannel;
import com.valratix.android.rogers.mix.MixPushMessage;
import com.valratix.android.rogers.push.IPushChannel;
import com.valratix.android.stark.log.FsPushBackBean;
import com.valratix.android.stark.log.PushLogServer;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

public class GeTuiMessageIntentService extends GTIntentService implements IPushChannel {
    private static final String TAG = GeTuiMessageIntentService.class.getSimpleName();

    @Override
    public String getPushName() {
        return PushChannel.getui.name();
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Read before the try block so the failure log at the end can still carry both ids.
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        try {
            //向个推发送收到消息的回执
            boolean geTuiCallBack = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
            byte[] payload = msg.getPayload();
            // Decoded with the platform default charset.
            String data = new String(payload);
            Log.e(TAG, "个推收到消息：" + data);
            //上报收到的消息及回执结果
            PushLogServer.getLogServer().uploadLog(new FsPushBackBean(context, data, geTuiCallBack, taskId, messageId));
            //解析并处理消息体
            JSONObject object = new JSONObject(data);
            // A missing or non-numeric "source" yields 0 and takes the older-format branch.
            int source = object.optInt("source", 0);
            MixPushMessage mixPushMessage = new MixPushMessage(getPushName());
            mixPushMessage.setSource(source);
            if (1 == source) {
                //source == 1 新推送系统  ->  向下兼容，消息体处理分旧的推送系统和新的推送系统
                PushLogServer.getLogServer().uploadLog(new FsPushBackBean(context, "个推新推送系统", taskId, messageId));
                int pushType = object.optInt("pushType", 0);
                String pushId = object.optString("pushId");
                mixPushMessage.setPushId(pushId);
                mixPushMessage.setPushType(pushType);
                // Example: {"source":1,"pushType":2} sets the whole payload as msgObject and
                // reports a click, pushType 3 reports an arrival, and any other value, including a
                // missing 0, is passed through.
                if (3 == pushType) {
                    //系统推送消息透传
                    mixPushMessage.setContent(data);
                    GeTuiManager.sMixMessageProvider.onNotificationMessageArrived(context, mixPushMessage);
                } else if (2 == pushType) {
                    //跳转类型消息
                    mixPushMessage.setMsgObject(data);
                    GeTuiManager.sMixMessageProvider.onNotificationMessageClicked(context, mixPushMessage);
                } else {
                    //通道  数据模板消息
                    mixPushMessage.setContent(data);
                    GeTuiManager.sMixMessageProvider.onReceivePassThroughMessage(context, mixPushMessage);
                }
            } else {
                //source == 0 或者未定义 旧的推送系统   ->  向下兼容，消息体结构保持不变
                PushLogServer.getLogServer().uploadLog(new FsPushBackBean(context, "个推旧推送系统", taskId, messageId));
                // getJSONObject and getInt throw when "on_message" or "pass_type" is absent; the
                // catch below then logs a parse failure and nothing is forwarded.
                JSONObject msgObject = object.getJSONObject("on_message");
                int passType = msgObject.getInt("pass_type");
                // pass_type 1 passes the full payload through; any other value reports a click
                // carrying only the on_message object.
                if (1 == passType) {
                    //透传消息
                    mixPushMessage.setContent(data);
                    GeTuiManager.sMixMessageProvider.onReceivePassThroughMessage(context, mixPushMessage);
                } else {
                    //跳转类型消息
                    mixPushMessage.setMsgObject(msgObject.toString());
                    GeTuiManager.sMixMessageProvider.onNotificationMessageClicked(context, mixPushMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached by any exception from parsing or forwarding, with the exception text
            // appended to the uploaded log.
            PushLogServer.getLogServer().uploadLog(new FsPushBackBean(context, "个推数据解析失败" + e.toString(), taskId, messageId));
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.d(TAG, "onReceiveClientId: clientId = " + clientId);
        MixPushMessage mixPushMessage = new MixPushMessage(getPushName());
        mixPushMessage.setCid(clientId);
        GeTuiManager.sMixMessageProvider.onReceiveClientId(context, mixPushMessage);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e(TAG, "onReceiveOnlineState: " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e(TAG, "onReceiveCommandResult: " + cmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        // Only these three exact titles are forwarded; other notifications are just logged.
        Log.e(TAG, "onNotificationMessageArrived-getContent: " + gtNotificationMessage.getContent());
        //个推普通消息  title=日报 周报 月报
        if (TextUtils.equals("日报", gtNotificationMessage.getTitle()) ||
                TextUtils.equals("周报", gtNotificationMessage.getTitle()) ||
                TextUtils.equals("月报", gtNotificationMessage.getTitle())) {
            MixPushMessage mixPushMessage = new MixPushMessage(getPushName());
            mixPushMessage.setSource(0);
            // Source 0 with pushType 11 marks a report notification; no content is attached.
            mixPushMessage.setPushType(11);
            GeTuiManager.sMixMessageProvider.onNotificationMessageArrived(context, mixPushMessage);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        Log.e(TAG, "onNotificationMessageClicked");
    }
}
