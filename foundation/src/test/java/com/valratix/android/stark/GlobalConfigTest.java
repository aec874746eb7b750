/*
 * Tests a global configuration store that merges a bundled asset, a payload saved in Prefs under
 * KEY, and a payload fetched by a WorkManager sync job. setUp sends every config request to a
 * local MockWebServer through an interceptor and registers a listener that records each config it
 * is given; tearDown undoes both. Each test starts a sync through sync(), which queues one mock
 * response and then waits until a WorkInfo not seen before is enqueued for the sync worker. The
 * static helpers waitFor and awaitNewWork are also used by other test classes to wait for
 * background work.
 */
package com.valratix.android.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.valratix.android.stark.httpdns.AliyunHttpDnsUtil;
import com.valratix.android.stark.httpdns.GlobalDnsResolver;
import com.valratix.android.stark.utils.Prefs;
import com.valratix.android.stark.utils.globalconfig.GlobalConfig;
import com.valratix.android.stark.utils.globalconfig.GlobalConfigSyncWorker;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {
    /**
     * Prefs key where the fetched payload is stored. setUp removes it so each test starts with no
     * saved payload unless the test writes one.
     */
    private static final String KEY = "stark.global_config-dev";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * A copy-on-write list lets the listener append from a background thread while the test thread
     * reads the size.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final GlobalConfig.ConfigChangedListener listener = config -> seen.add(config.toString());

    /** Polls, running the main looper, until done holds (10 s at most). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each 20 ms sleep, so a condition that is already true
        // returns without waiting. Once the 10 s deadline passes, the next check throws.
        for (long end = System.currentTimeMillis() + 10_000; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Robolectric's main looper only runs posted tasks when it is idled, so main-thread
            // callbacks would never run without this.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs start and waits until it has enqueued a new worker under the unique name. */
    static void awaitNewWork(String name, Class<?> worker, Runnable start) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getInstance throws IllegalStateException when WorkManager has not been initialised in
        // this test process. In that case the androidx startup provider is set up under the
        // foundation's authority, and it runs the registered initializers.
        try {
            WorkManager.getInstance(app);
        } catch (IllegalStateException e) {
            Robolectric.setupContentProvider(InitializationProvider.class, "com.valratix.android.foundation.androidx-startup");
        }
        Callable<List<WorkInfo>> infos = () -> WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        // Snapshot taken before start. Any WorkInfo equal to one already present does not count,
        // so a job left over from an earlier call cannot end the wait.
        List<WorkInfo> old = infos.call();
        start.run();
        waitFor(() -> infos.call().stream().anyMatch(i -> !old.contains(i)
                && i.getState() == WorkInfo.State.ENQUEUED && i.getTags().contains(worker.getName())));
    }

    @Before
    public void setUp() {
        FsFoundationInitializer.init(app, true);
        // commit writes synchronously, so the key is gone before init or sync reads Prefs.
        Prefs.getInstance().edit().remove(KEY).commit();
        GlobalConfig.INSTANCE.setApiInterceptor(chain -> {
            // Only scheme, host and port are replaced, and the path and query are kept. This is
            // why the first test can check the recorded path "/app/cfg.json?_t=...".
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        });
        GlobalConfig.INSTANCE.addConfigChangedListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        GlobalConfig.INSTANCE.removeConfigChangedListener(listener);
        GlobalConfig.INSTANCE.setApiInterceptor(null);
        server.shutdown();
    }

    /** Serves body (null: a failure) to the sync that start begins, and waits for its end. */
    private void sync(String body, Runnable start) throws Exception {
        // A null body becomes an HTTP 500, which models a failed fetch.
        server.enqueue(body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body));
        awaitNewWork("SYNC-GLOBAL-CFG", GlobalConfigSyncWorker.class, start);
    }

    private void init() throws Exception {
        // Fetches "{}", so every value read afterwards comes from the asset.
        sync("{}", () -> GlobalConfig.init(app, "app/cfg.json", 0));
    }

    @Test
    public void initMergesAssetSavedPayloadAndSync() throws Exception {
        // The saved payload supplies a.b.s and the fetched one supplies a.b.i. Both are readable
        // after init, so the layers are merged rather than replaced.
        Prefs.getInstance().edit().putString(KEY, "{\"a\":{\"b\":{\"s\":\"saved\"}}}").commit();
        String fetched = "{\"a\":{\"b\":{\"i\":7}},\"arr\":[{\"k\":2}]}";
        sync(fetched, () -> GlobalConfig.init(app, "app/cfg.json", 0));
        assertEquals("saved", GlobalConfig.getConfig("a.b.s", ""));
        assertEquals((Integer) 7, GlobalConfig.getConfig("a.b.i", 0));
        // The fetched element has only k:2, and neither payload has "m", so m:1 is merged into the
        // element from the asset.
        assertEquals("[{\"k\":2,\"m\":1}]", GlobalConfig.getConfig("arr", ""));
        // Prefs holds the fetched string exactly as served, not the merged result.
        assertEquals(fetched, Prefs.getInstance().getString(KEY, ""));
        // Two notifications are expected across init and the sync that brought a payload different
        // from the saved one.
        assertEquals(2, seen.size());
        assertTrue(server.takeRequest().getPath().startsWith("/app/cfg.json?_t="));
    }

    @Test
    public void getConfigReadsEachDefaultType() throws Exception {
        init();
        // Each default's type selects the reader. For example, a 0L default returns a Long, and a
        // BigDecimal default returns 3.25 with its exact scale.
        assertEquals(Arrays.asList(2L, true, 1.5f, 2.5, new BigDecimal("3.25")), Arrays.asList(
                GlobalConfig.getConfig("a.b.l", 0L), GlobalConfig.getConfig("a.b.z", false),
                GlobalConfig.getConfig("a.b.f", 0f), GlobalConfig.getConfig("a.b.d", 0.0),
                GlobalConfig.getConfig("a.b.n", BigDecimal.ZERO)));
        assertEquals("asset", GlobalConfig.getConfig("a", new JSONObject()).getJSONObject("b").getString("s"));
        // A missing leaf returns its default ("none", 9). A missing object returns null even
        // though a JSONObject default was passed.
        assertEquals(Arrays.asList("none", 9, null), Arrays.asList(GlobalConfig.getConfig("a.b.x", "none"),
                GlobalConfig.getConfig("a.x.i", 9), GlobalConfig.getConfig("a.x", new JSONObject())));
    }

    @Test
    public void syncStoresAndTellsOnlyAChangedPayload() throws Exception {
        init();
        String longer = "{\"arr\":[{\"k\":2},{\"k\":3}]}";
        // Only the first "longer" differs from the payload stored before it. The second "longer"
        // repeats it, and null is a 500, so neither of those stores anything or notifies.
        for (String body : new String[]{"{}", longer, longer, null}) sync(body, () -> GlobalConfig.scheduleSync(app));
        // The count also includes the notifications from init().
        assertEquals(3, seen.size());
        assertEquals(longer, Prefs.getInstance().getString(KEY, ""));
        // Unlike the one-element array in the first test, this two-element array comes back
        // exactly as fetched, with no asset fields added.
        assertEquals("[{\"k\":2},{\"k\":3}]", GlobalConfig.getConfig("arr", ""));
        // No fetched payload here contains a.b.i, so the asset value 1 is still read.
        assertEquals((Integer) 1, GlobalConfig.getConfig("a.b.i", 0));
    }

    @Test
    public void dnsMapsHostsByRegionAndRereadsOnChange() throws Exception {
        // The region is in the "province city,isp" form that NetworkIpUtil stores. A one-element
        // array lets the supplier lambda see later changes.
        String[] region = {"浙江杭州,电信"};
        init();
        GlobalDnsResolver.INSTANCE.setAddressSupplier(() -> region[0]);
        assertEquals(Collections.singletonList(InetAddress.getByName("127.0.0.2")), GlobalDnsResolver.resolveHost("localhost"));
        region[0] = "北京";
        // The new payload triggers a config change. The resolver then reads the region again,
        // finds no mapping for it, and falls back to the system lookup.
        sync("{\"x\":1}", () -> GlobalConfig.scheduleSync(app));
        assertEquals(Dns.SYSTEM.lookup("localhost"), GlobalDnsResolver.resolveHost("localhost"));
    }

    @Test
    public void aliyunHttpDnsReadsItsConfigButHasNoSecret() throws Exception {
        init();
        AliyunHttpDnsUtil.init(app);
        // The HTTP DNS util logs the account id it read from config. The service stays null
        // because the config gives it no secret.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("accountId=123")));
        assertNull(AliyunHttpDnsUtil.INSTANCE.getHttpDnsService());
    }
}
