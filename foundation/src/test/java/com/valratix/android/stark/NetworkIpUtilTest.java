/*
 * Tests the public IP lookup and its scheduling. The URL hook maps each source name to a path on a
 * MockWebServer. The first source answers with JSON, and on an HTTP error or success:false the
 * lookup falls back to a second source whose HTML is parsed. request() queues responses, runs one
 * lookup and returns "found ip region". The last test checks that each start enqueues a new
 * worker, whether or not the fetch succeeds.
 */
package com.valratix.android.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valratix.android.stark.utils.ip.NetworkIpInfo;
import com.valratix.android.stark.utils.ip.NetworkIpUtil;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkIpUtilTest {
    /**
     * Worked example: region "浙江省,杭州市" with isp "电信" is stored as "浙江杭州,电信". The trailing 省 and 市
     * are dropped, and the isp is joined with a comma.
     */
    private static final String OFFICIAL = "{\"success\":true,\"data\":{\"ip\":\"1.2.3.4\",\"region\":\"浙江省,杭州市\",\"isp\":\"电信\"}}";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        FsFoundationInitializer.init(RuntimeEnvironment.getApplication(), true);
        NetworkIpUtil.setGetNetworkIpUrl(source -> server.url("/" + source).toString());
    }

    @After
    public void tearDown() throws Exception {
        // Both hooks are static, so they are reset to keep later tests on their own settings.
        NetworkIpUtil.setGetNetworkIpUrl(null);
        NetworkIpUtil.setOnGetNetworkIpInfo(null);
        server.shutdown();
    }

    private String request(MockResponse... responses) {
        for (MockResponse response : responses) server.enqueue(response);
        // Blocks until the lookup's Observable emits whether an IP was found.
        boolean found = NetworkIpUtil.INSTANCE.requestIpAddress().blockingFirst();
        return found + " " + NetworkIpUtil.INSTANCE.getLastIpAddress() + " " + NetworkIpUtil.INSTANCE.getLastRegion();
    }

    private static MockResponse ip138(String ip) {
        // The second source's HTML carries the IP in the link. Region and isp separated by a space
        // come back as "北京,联通".
        return new MockResponse().setBody("<p>[<a href=\"iplookup.asp?ip=" + ip + "\">" + ip + "</a>] 来自：北京 联通</p>");
    }

    @Test
    public void officialSourceSetsIpAndRegion() throws Exception {
        AtomicReference<NetworkIpInfo> info = new AtomicReference<>();
        NetworkIpUtil.setOnGetNetworkIpInfo(info::set);
        assertEquals("true 1.2.3.4 浙江杭州,电信", request(new MockResponse().setBody(OFFICIAL)));
        assertEquals("fubei 1.2.3.4 浙江杭州,电信", info.get().getVia() + " " + info.get().getIp() + " " + info.get().getLocation());
    }

    @Test
    public void failingOrUnsuccessfulSourceFallsBackToIp138() throws Exception {
        assertEquals("true 5.6.7.8 北京,联通", request(new MockResponse().setResponseCode(500), ip138("5.6.7.8")));
        assertEquals("true 5.6.7.9 北京,联通", request(new MockResponse().setBody("{\"success\":false}"), ip138("5.6.7.9")));
        // takeRequest returns the oldest recorded request first, so these are the two from the
        // first call: the first source, then the fallback.
        assertEquals("/fubei /ip138", server.takeRequest().getPath() + " " + server.takeRequest().getPath());
        // When both sources fail, the result is false.
        assertTrue(request(new MockResponse().setResponseCode(404), new MockResponse().setBody("no ip")).startsWith("false"));
    }

    @Test
    public void startEnqueuesTheNextObtainWorker() throws Exception {
        server.enqueue(new MockResponse().setBody(OFFICIAL));
        GlobalConfigTest.awaitNewWork("OBTAIN-PUBLIC-NETWORK-IPADDR", NetworkIpUtil.ObtainPublicNetworkIPWorker.class,
                NetworkIpUtil::startObtainPublicNetworkIP);
        // offline: the request fails, and the next fetch is still planned
        String gone = server.url("/").toString();
        // The URL of the stopped server refuses connections, so the next lookup fails while a new
        // worker must still be enqueued.
        server.shutdown();
        NetworkIpUtil.setGetNetworkIpUrl(source -> gone + source);
        GlobalConfigTest.awaitNewWork("OBTAIN-PUBLIC-NETWORK-IPADDR", NetworkIpUtil.ObtainPublicNetworkIPWorker.class,
                NetworkIpUtil::startObtainPublicNetworkIP);
    }
}
