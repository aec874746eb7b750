/*
 * Drives the GeTui intent service and the Aliyun message receiver with SDK message objects and
 * checks what they forward. In these tests each accepted message becomes one broadcast carrying a
 * MixPushMessage, and GeTui payload data also sends feedback and posts logs through LOGClient.
 * setUp initialises the foundation in debug mode, registers both channels and clears the broadcast
 * list, so each test sees only what it triggers. The helper only consumes one broadcast, and
 * loggedInfo reads the info field of the logs posted after a given count.
 */
package com.valratix.android.rogers.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.valratix.android.rogers.manager.AliPushManager;
import com.valratix.android.rogers.manager.GeTuiManager;
import com.valratix.android.rogers.mix.MixPushClient;
import com.valratix.android.rogers.mix.MixPushMessage;
import com.valratix.android.stark.FsFoundationInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GeTuiMessageIntentService geTui;
    private final AliMessageReceiver ali = new AliMessageReceiver();

    @Before
    public void setUp() {
        FsFoundationInitializer.init(app, true);
        MixPushClient.addPushManager(app, new GeTuiManager());
        MixPushClient.addPushManager(app, new AliPushManager());
        geTui = Robolectric.setupService(GeTuiMessageIntentService.class);
        // Starting from an empty broadcast list lets the only helper count exactly what the test
        // sends.
        shadowOf(app).clearBroadcastIntents();
    }

    @Test
    public void geTuiMessageIsFedBackLoggedAndForwarded() {
        // Taking the count before the call lets loggedInfo read only the logs that this message
        // posted.
        int logged = LOGClient.getPostedRequests().size();
        String data = "{\"source\":1,\"pushType\":3,\"pushId\":\"p1\"}";
        geTui.onReceiveMessageData(app, new GTTransmitMessage("t1", "m1", data.getBytes()));
        // The feedback entry joins the task id, the message id and a fixed code with slashes.
        assertTrue(PushManager.getInstance().getSentFeedback().contains("t1/m1/90001"));
        // Exactly two logs are posted, in order: the raw payload, then a fixed info text.
        assertEquals(Arrays.asList(data, "个推新推送系统"), loggedInfo(logged));
        MixPushMessage m = only("com.mixpush.NOTIFICATION_ARRIVED");
        assertEquals(Arrays.asList("getui", 1, "p1", 3, data),
                Arrays.asList(m.getPlatform(), m.getSource(), m.getPushId(), m.getPushType(), m.getContent()));
    }

    @Test
    public void geTuiPayloadShapesPickTheCallback() {
        // The payload shape picks the action. pushType 2 gives NOTIFICATION_CLICKED with the JSON
        // as msgObject. No pushType gives RECEIVE_THROUGH_MESSAGE with pushType 0 and the JSON as
        // content. pushType 3, in the test above, gives NOTIFICATION_ARRIVED.
        String clicked = "{\"source\":1,\"pushType\":2,\"pushId\":\"p2\"}";
        MixPushMessage m = geTuiPayload(clicked, "com.mixpush.NOTIFICATION_CLICKED");
        assertEquals(Arrays.asList(clicked, "p2", 2), Arrays.asList(m.getMsgObject(), m.getPushId(), m.getPushType()));
        String through = "{\"source\":1,\"pushId\":\"p3\"}";
        m = geTuiPayload(through, "com.mixpush.RECEIVE_THROUGH_MESSAGE");
        assertEquals(Arrays.asList(through, "p3", 0), Arrays.asList(m.getContent(), m.getPushId(), m.getPushType()));
        // A payload with an on_message object is the older shape. pass_type 1 gives a pass-through
        // whose content is the whole payload. pass_type 2 gives a click whose msgObject is only
        // the inner on_message object.
        String legacy = "{\"on_message\":{\"pass_type\":1}}";
        assertEquals(legacy, geTuiPayload(legacy, "com.mixpush.RECEIVE_THROUGH_MESSAGE").getContent());
        m = geTuiPayload("{\"source\":0,\"on_message\":{\"pass_type\":2,\"url\":\"u\"}}", "com.mixpush.NOTIFICATION_CLICKED");
        assertEquals(Arrays.asList(0, "{\"pass_type\":2,\"url\":\"u\"}"), Arrays.asList(m.getSource(), m.getMsgObject()));

        // unparsable, and legacy without on_message: no callback, the receipt and the failure logged
        for (String bad : new String[]{"not json", "{\"source\":0}"}) {
            int logged = LOGClient.getPostedRequests().size();
            geTui.onReceiveMessageData(app, new GTTransmitMessage("t", "m", bad.getBytes()));
            assertEquals(Collections.emptyList(), shadowOf(app).getBroadcastIntents());
            // The logs are read by index, so any number of logs may fall between the first, the
            // raw payload, and the last, the failure text.
            List<String> info = loggedInfo(logged);
            assertEquals(bad, info.get(0));
            assertTrue(info.get(info.size() - 1).startsWith("个推数据解析失败"));
        }
    }

    @Test
    public void geTuiClientIdAndReportNotificationsAreForwarded() {
        geTui.onReceiveClientId(app, "cid-1");
        assertEquals("cid-1", only("com.mixpush.CLIENT_ID").getCid());
        // Each of these three titles arrives with pushType 11, while any other title, such as the
        // one after the loop, sends no broadcast.
        for (String title : new String[]{"日报", "周报", "月报"}) {
            geTui.onNotificationMessageArrived(app, new GTNotificationMessage(title, "c"));
            assertEquals(11, only("com.mixpush.NOTIFICATION_ARRIVED").getPushType());
        }
        geTui.onNotificationMessageArrived(app, new GTNotificationMessage("公告", "c"));
        assertEquals(Collections.emptyList(), shadowOf(app).getBroadcastIntents());
    }

    @Test
    public void aliMessagesAndOpenedNotificationsAreForwarded() {
        CPushMessage message = new CPushMessage();
        message.setTitle("t");
        message.setContent("body");
        // An Aliyun message is forwarded as a pass-through carrying the platform name, the title
        // and the content.
        ali.onMessage(app, message);
        MixPushMessage m = only("com.mixpush.RECEIVE_THROUGH_MESSAGE");
        assertEquals(Arrays.asList("aliyun", "t", "body"), Arrays.asList(m.getPlatform(), m.getTitle(), m.getContent()));
        // An opened notification is forwarded as a click, with its extras JSON string as
        // msgObject.
        ali.onNotificationOpened(app, "t", "s", "{\"a\":1}");
        assertEquals("{\"a\":1}", only("com.mixpush.NOTIFICATION_CLICKED").getMsgObject());
    }

    @Test
    public void aliNotificationsOfBothShapesArriveWithTheirOrder() {
        // There are two extras shapes. The first is an on_message JSON holding code, order_sn and
        // order_id. The second is a data JSON whose order id comes from its key field, while code
        // comes from a separate extras entry.
        assertOrder(extras("on_message", "{\"code\":\"c1\",\"order_sn\":\"s1\",\"order_id\":\"o1\"}"), "c1", "s1", "o1");
        Map<String, String> data = extras("data", "{\"order_sn\":\"s2\",\"order_id\":\"o2\",\"key\":\"k2\"}");
        data.put("code", "c2");
        assertOrder(data, "c2", "s2", "k2");
        // Extras with neither key, or with data that is not JSON, send no broadcast.
        ali.onNotification(app, "t", "s", new HashMap<>());
        ali.onNotification(app, "t", "s", extras("data", "not json"));
        assertEquals(Collections.emptyList(), shadowOf(app).getBroadcastIntents());
    }

    /**
     * Sends the notification and checks that the single ARRIVED message holds the expected code,
     * order number and order id.
     */
    private void assertOrder(Map<String, String> extras, String code, String orderSn, String orderId) {
        ali.onNotification(app, "t", "s", extras);
        MixPushMessage m = only("com.mixpush.NOTIFICATION_ARRIVED");
        assertEquals(Arrays.asList(code, orderSn, orderId), Arrays.asList(m.getMsgCode(), m.getOrderSn(), m.getOrderId()));
    }

    private static Map<String, String> extras(String key, String value) {
        Map<String, String> extras = new HashMap<>();
        extras.put(key, value);
        return extras;
    }

    /**
     * Sends a GeTui payload and returns the message of the one broadcast, after asserting its
     * action.
     */
    private MixPushMessage geTuiPayload(String data, String action) {
        geTui.onReceiveMessageData(app, new GTTransmitMessage("t", "m", data.getBytes()));
        return only(action);
    }

    /** The one broadcast sent since the last call, with this action; its message. */
    private MixPushMessage only(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(action, sent.get(0).getAction());
        MixPushMessage message = (MixPushMessage) sent.get(0).getSerializableExtra("message");
        // Clearing the list after reading it lets a test call only again for the next broadcast.
        shadowOf(app).clearBroadcastIntents();
        return message;
    }

    /** The info of each push log posted from index on. */
    private static List<String> loggedInfo(int from) {
        List<String> info = new ArrayList<>();
        // Reads only the requests posted from index from onward. Each must be on the PUSH-APP
        // topic, and the content of its first log is JSON whose info field is collected.
        for (PostLogRequest request : LOGClient.getPostedRequests().subList(from, LOGClient.getPostedRequests().size())) {
            assertEquals("PUSH-APP", request.mLogGroup.topic);
            info.add(JSON.parseObject((String) request.mLogGroup.logs.get(0).GetContent().get("content")).getString("info"));
        }
        return info;
    }
}
