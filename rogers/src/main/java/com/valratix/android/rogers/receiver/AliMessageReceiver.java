/*
 * Receives Alibaba Cloud push callbacks, wraps each relevant payload in a MixPushMessage tagged
 * with this channel's name, and hands it to the static AliPushManager.sMixMessageProvider, which
 * must be assigned before any callback fires. Notification clicks forward the raw extra string,
 * pass-through messages forward content and title, and arrived notifications forward order fields
 * parsed from their extras. Removal, in-app and no-action click callbacks only log.
 */
package com.valratix.android.rogers.receiver;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.valratix.android.rogers.manager.AliPushManager;
import com.valratix.android.rogers.manager.PushChannel;
import com.valratix.android.rogers.mix.MixPushMessage;
import com.valratix.android.rogers.push.IPushChannel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 阿里云推消息接收主类
 */

public class AliMessageReceiver extends MessageReceiver implements IPushChannel {
    private static final String TAG = AliMessageReceiver.class.getSimpleName();
    /**
     * 推送服务厂商编码
     */
    @Override
    public String getPushName() {
        // The enum constant's name tags every message this receiver builds, so the provider can
        // tell which channel it came from.
        return PushChannel.aliyun.name();
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String
            summary, String extraMap) {
        Log.e(TAG, "onNotificationOpened： " + extraMap);
        MixPushMessage mixPushMessage = new MixPushMessage(getPushName());
        // The extra string is forwarded unparsed; unlike onNotification, no order fields are
        // extracted here.
        mixPushMessage.setMsgObject(extraMap);
        AliPushManager.sMixMessageProvider.onNotificationMessageClicked(context,
                 mixPushMessage);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.e(TAG, "onNotificationRemoved: "+messageId);
    }

    @Override
    /**
     * 透传消息接收
     */
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Log.e(TAG, "onMessage: "+cPushMessage.getContent());
        MixPushMessage mixPushMessage = new MixPushMessage(getPushName());
        mixPushMessage.setContent(cPushMessage.getContent());
        mixPushMessage.setTitle(cPushMessage.getTitle());
        // Pass-through messages carry only content and title, with no code or order fields.
        AliPushManager.sMixMessageProvider.onReceivePassThroughMessage(context, mixPushMessage);
    }

    /**
     * 通知消息触发
     * @param context 上下文
     * @param title 标题
     * @param summary 摘要
     * @param extraMap 自定义参数
     */
    @Override
    protected void onNotification(Context context, String title, String summary,
             Map<String, String> extraMap) {
        Log.e(TAG, "onNotification： "+title + " summary: "+summary + " extra: "+extraMap);

        try {
            // With no extras there is nothing to parse, so the provider is never notified.
            if(extraMap == null || extraMap.isEmpty()){
                return;
            }
            JSONObject extJson;
            String code;
            String orderSn;
            String orderId;

            // Two payload layouts are accepted: a JSON string under "on_message" that holds the
            // code itself, or a top-level "code" entry beside a JSON string under "data".
            if(extraMap.containsKey("on_message")) {
                extJson = new JSONObject(extraMap.get("on_message"));
                code = extJson.optString("code");
            } else {
                code = extraMap.get("code");
                extJson = new JSONObject(extraMap.get("data"));
            }

            orderSn = extJson.optString("order_sn");
            // isNull is true when "key" is absent or JSON null, so {"order_id":"7"} yields "7"
            // while {"key":"9","order_id":"7"} yields "9"; a missing field becomes an empty
            // string.
            orderId = extJson.isNull("key") ? extJson.optString("order_id"):extJson.optString("key");
            MixPushMessage mixPushMessage = new MixPushMessage(getPushName());
            mixPushMessage.setMsgCode(code);
            mixPushMessage.setOrderSn(orderSn);
            mixPushMessage.setOrderId(orderId);
            AliPushManager.sMixMessageProvider.onNotificationMessageArrived(context, mixPushMessage);
        }catch(Exception e){
            // Any parse failure, such as malformed JSON, drops the notification after printing the
            // stack trace.
            e.printStackTrace();
        }
    }

    @Override
    /**
     * App处于前台时收到消息触发
     */
    protected void onNotificationReceivedInApp(Context context,
           String title, String summary, Map<String, String> extraMap, int openType, String openActivity,
           String openUrl) {
        Log.e(TAG, "onNotificationReceivedInApp: "+extraMap.toString());
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context,
            String title, String summary, String extraMap) {
        Log.e(TAG, "onNotificationClickedWithNoAction: " + extraMap);
    }
}
