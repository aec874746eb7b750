/*
 * Tests HttpUtils, which builds a service from a base URL, a net provider and an interface. It
 * checks that each call reaches a MockWebServer with the expected method, path, body and headers.
 * Three responses are queued up front, and MockWebServer serves them in that order to the three
 * calls that follow. A debug consumer captures each OkHttpClient builder so the client timeouts
 * can be read. The Ktor client manager is checked to reject an empty base URL.
 */
package com.valratix.android.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.valratix.android.stark.http.AbsNetProvider;
import com.valratix.android.stark.http.DirectNetProvider;
import com.valratix.android.stark.http.HttpUtils;
import com.valratix.android.stark.http.KtorHttpClientManager;
import com.valratix.android.stark.http.RequestHandler;
import com.valratix.android.stark.http.UploadApiServer;
import com.valratix.android.stark.upload.model.OssRequest;
import com.valratix.android.stark.utils.globalconfig.GlobalConfigApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The consumer is a static hook, so it is cleared here to keep it from collecting builders
        // in other tests.
        FsFoundationInitializer.setOkHttpBuilderDebugConsumer(null);
        server.shutdown();
    }

    private String taken() throws InterruptedException {
        RecordedRequest r = server.takeRequest();
        // getHeader returns null when X-Token is absent, so requests made without the custom
        // provider end in " null".
        return r.getMethod() + " " + r.getPath() + " " + r.getBody().readUtf8() + " " + r.getHeader("X-Token");
    }

    @Test
    public void servicesFromEachProviderWorkAndKtorNeedsABaseUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":\"true\",\"data\":{\"uploadUrl\":\"u\"}}"));
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setBody("cfg"));
        FsFoundationInitializer.init(RuntimeEnvironment.getApplication(), true);
        List<OkHttpClient> built = new ArrayList<>();
        // Set after init and before get, so built.get(0) is the client made for the upload
        // service.
        FsFoundationInitializer.setOkHttpBuilderDebugConsumer(builder -> built.add(builder.build()));
        UploadApiServer upload = HttpUtils.getInstance().get(server.url("/api/").toString(), new DirectNetProvider(), UploadApiServer.class);
        assertEquals(Arrays.asList(10_000, 10_000, 10_000), Arrays.asList(built.get(0).connectTimeoutMillis(),
                built.get(0).readTimeoutMillis(), built.get(0).writeTimeoutMillis()));
        assertEquals("u", upload.getOssUrl(new OssRequest("k")).blockingFirst().data.uploadUrl);
        // The path is the base "/api/" plus the method's relative name, and the body is the JSON
        // form of OssRequest("k").
        assertEquals("POST /api/valratix.market.api.aliyunoss.upload.url {\"key\":\"k\"} null", taken());
        // An absolute URL replaces the base URL. The body is sent with a null media type.
        upload.pusOssImg(server.url("/oss/o.png").toString(), RequestBody.create("img", null)).blockingAwait();
        assertEquals("PUT /oss/o.png img null", taken());

        AbsNetProvider provider = new AbsNetProvider() {
            @Override
            public RequestHandler headerInterceptors() {
                // Every request from this provider is rebuilt with X-Token set to "t", which shows
                // up at the end of the recorded request.
                return (request, chain) -> request.newBuilder().header("X-Token", "t").build();
            }
        };
        GlobalConfigApi api = HttpUtils.getInstance().get(server.url("/").toString(), provider, GlobalConfigApi.class);
        assertEquals("cfg", api.getResponse("a/b.json", Collections.singletonMap("q", "1")).execute().body().string());
        // A GET has an empty body, which leaves two spaces between the query and the token.
        assertEquals("GET /a/b.json?q=1  t", taken());
        // An empty base URL makes getClient throw IllegalAccessException.
        assertThrows(IllegalAccessException.class, () -> KtorHttpClientManager.getClient("", new DirectNetProvider()));
    }
}
