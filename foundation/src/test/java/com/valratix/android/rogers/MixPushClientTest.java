/*
 * Exercises the mixed push layer under Robolectric. MixPushClient registers channel managers. The
 * MixMessageProvider of a manager turns each SDK callback into an app broadcast and also starts
 * the MixPushIntentService subclass registered for the message's source. That service passes each
 * action on to a typed callback, and RecordingService logs these calls with the cid and its
 * foreground state. Other tests check that register, unregister and restart toggle the three SDK
 * push switches, and that OvNursingActivity shows a layout and passes itself to GTServiceManager.
 */
package com.valratix.android.rogers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.igexin.sdk.GTServiceManager;
import com.igexin.sdk.PushManager;
import com.valratix.android.rogers.manager.AliPushManager;
import com.valratix.android.rogers.manager.GeTuiManager;
import com.valratix.android.rogers.manager.JPushManager;
import com.valratix.android.rogers.mix.MixMessageProvider;
import com.valratix.android.rogers.mix.MixPushClient;
import com.valratix.android.rogers.mix.MixPushIntentService;
import com.valratix.android.rogers.mix.MixPushMessage;
import com.valratix.android.rogers.receiver.GeTuiMessageIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MixPushClientTest {

    /**
     * The four broadcast actions, in the order the tests pair them with the provider and service
     * callbacks: pass-through, clicked, arrived, client id.
     */
    static final String[] ACTIONS = {"com.mixpush.RECEIVE_THROUGH_MESSAGE", "com.mixpush.NOTIFICATION_CLICKED",
            "com.mixpush.NOTIFICATION_ARRIVED", "com.mixpush.CLIENT_ID"};

    private final Application app = RuntimeEnvironment.getApplication();

    public static class RecordingService extends MixPushIntentService {
        final List<String> calls = new ArrayList<>();

        /**
         * Each entry reads name:cid:flag, where the flag is true once the service has posted a
         * foreground notification before the callback ran.
         */
        private void record(String name, MixPushMessage message) {
            calls.add(name + ":" + message.getCid() + ":" + (shadowOf(this).getLastForegroundNotification() != null));
        }

        @Override
        public void onReceivePassThroughMessage(MixPushMessage message) {
            record("pass", message);
        }

        @Override
        public void onNotificationMessageClicked(MixPushMessage message) {
            record("clicked", message);
        }

        @Override
        public void onNotificationMessageArrived(MixPushMessage message) {
            record("arrived", message);
        }

        @Override
        public void onReceiveClientId(MixPushMessage message) {
            record("cid", message);
        }
    }

    @Test
    public void eachCallbackIsBroadcastToTheAppAndStartsTheServiceOfItsSource() {
        MixPushClient.addPushManager(app, new JPushManager());
        // Source 5 gets RecordingService, while source 6, used in the loop below, has no service
        // class, so it shows the path that only broadcasts.
        MixPushClient.setPushIntentService(5, RecordingService.class);
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction() + ":" + ((MixPushMessage) intent.getSerializableExtra("message")).getCid());
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) filter.addAction(action);
        // The receiver logs each broadcast as action:cid, but Robolectric delivers these only when
        // the main looper is idled further down.
        app.registerReceiver(receiver, filter);
        // The test drives the provider held in JPushManager's static field directly, without going
        // through the SDK.
        MixMessageProvider p = JPushManager.sMixMessageProvider;
        List<BiConsumer<Context, MixPushMessage>> callbacks = Arrays.asList(p::onReceivePassThroughMessage,
                p::onNotificationMessageClicked, p::onNotificationMessageArrived, p::onReceiveClientId);
        for (int i = 0; i < ACTIONS.length; i++) {
            callbacks.get(i).accept(app, message(5, "c" + i));
            // Each source-5 callback starts exactly one service, whose intent carries the matching
            // action and names RecordingService as its component.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(ACTIONS[i], started.getAction());
            assertEquals(RecordingService.class.getName(), started.getComponent().getClassName());
            // a source without a service class ends after the broadcast
            callbacks.get(i).accept(app, message(6, "n" + i));
            assertNull(shadowOf(app).getNextStartedService());
        }
        // After this idle the receiver holds all eight broadcasts in send order, the c message
        // before the n message for each action.
        shadowOf(Looper.getMainLooper()).idle();
        app.unregisterReceiver(receiver);
        assertEquals(Arrays.asList(ACTIONS[0] + ":c0", ACTIONS[0] + ":n0", ACTIONS[1] + ":c1", ACTIONS[1] + ":n1",
                ACTIONS[2] + ":c2", ACTIONS[2] + ":n2", ACTIONS[3] + ":c3", ACTIONS[3] + ":n3"), received);
    }

    @Test
    public void intentServiceGoesForegroundThenHandsEachActionToItsCallback() {
        // setupService creates the service, so onHandleIntent can then be called on it directly.
        RecordingService service = Robolectric.setupService(RecordingService.class);
        for (String action : ACTIONS) {
            service.onHandleIntent(new Intent(action).putExtra("message", message(0, "x")));
        }
        // an unknown action is ignored and a bad extra is caught
        service.onHandleIntent(new Intent("com.mixpush.OTHER").putExtra("message", message(0, "x")));
        service.onHandleIntent(new Intent(ACTIONS[0]).putExtra("message", "not a message"));
        service.onHandleIntent(null);
        // Only the four known actions reach a callback, each after the service went foreground;
        // the unknown action, the string extra and the null intent add no entry and throw nothing.
        assertEquals(Arrays.asList("pass:x:true", "clicked:x:true", "arrived:x:true", "cid:x:true"), service.calls);
    }

    @Test
    public void channelsRegisterUnregisterAndRestartThroughTheirSdks() {
        // Each manager reports its channel name; reStartPushIntentService(app, name) below is
        // called with these names.
        assertEquals("jiguang", new JPushManager().getPushName());
        assertEquals("getui", new GeTuiManager().getPushName());
        assertEquals("aliyun", new AliPushManager().getPushName());
        MixPushClient.addPushManager(app, new JPushManager());
        MixPushClient.addPushManager(app, new GeTuiManager());
        MixPushClient.addPushManager(app, new AliPushManager());
        assertOn(true, true, true);
        // Registering the GeTui channel sets GeTuiMessageIntentService as the SDK's intent
        // service.
        assertSame(GeTuiMessageIntentService.class, PushManager.getInstance().getPushIntentService());

        // unRegisterPush turns all three channels off. A restart by an unknown name changes
        // nothing, a restart by a known name turns on only that channel, and a restart with no
        // name turns on all three.
        MixPushClient.unRegisterPush(app);
        assertOn(false, false, false);
        MixPushClient.reStartPushIntentService(app, "unknown");
        assertOn(false, false, false);
        MixPushClient.reStartPushIntentService(app, "getui");
        assertOn(false, true, false);
        MixPushClient.reStartPushIntentService(app);
        assertOn(true, true, true);
    }

    @Test
    public void ovNursingActivityShowsItsLayoutAndHandsItselfToGeTui() {
        OvNursingActivity activity = Robolectric.setupActivity(OvNursingActivity.class);
        // Setting up the activity is enough for it to register itself with GTServiceManager and
        // put one view into its content frame.
        assertSame(activity, GTServiceManager.getInstance().getActivity());
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    /**
     * Reads the on state of each SDK; JPush reports whether push is stopped, so its flag is
     * negated.
     */
    private void assertOn(boolean jPush, boolean geTui, boolean aliyun) {
        assertEquals(jPush, !JPushInterface.isPushStopped(app));
        assertEquals(geTui, PushManager.getInstance().isPushTurnedOn(app));
        assertEquals(aliyun, PushServiceFactory.getCloudPushService().isPushChannelOn());
    }

    /**
     * Builds a message with the given source, which selects the service to start, and the given
     * cid, which the assertions trace.
     */
    private static MixPushMessage message(int source, String cid) {
        MixPushMessage message = new MixPushMessage("jiguang");
        message.setSource(source);
        message.setCid(cid);
        return message;
    }
}
