/*
 * Runs ResourceBundleUpdater against a MockWebServer that serves an update manifest, full bundle
 * archives and bsdiff patches from the files map. The updater's callbacks are logged in events.
 * publish builds a zip holding index.html and its manifest, then points the update manifest at
 * that zip. publishPatch serves a version only as a patch, named by the MD5 of the archive it
 * patches from. upgrade runs one updater for a number of upgrade calls, and the tests cover a
 * first install from assets, a wrong checksum, a release build, and the patch chain with its
 * fallback.
 */
package com.valratix.android.sovereign;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.common.hash.Hashing;
import com.valratix.android.sovereign.modules.hotpatch.BundlePatchConfig;
import com.valratix.android.sovereign.modules.hotpatch.IResourceBundleStateChangeCallback;
import com.valratix.android.sovereign.modules.hotpatch.ResourceBundleUpdater;
import com.valratix.android.sovereign.modules.hotpatch.bean.UpdateManifestModel;
import com.valratix.android.sovereign.modules.hotpatch.bundle.impl.H5ResourceBundle;
import com.valratix.android.sovereign.utils.SovUtil;
import com.valratix.android.stark.FsFoundationInitializer;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceBundleUpdaterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Keyed by request path; it is a ConcurrentHashMap because the dispatcher reads it on the
     * server's threads while the tests write to it.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> events = new ArrayList<>();
    /**
     * The folder that holds the installed bundle; entry is the path of its index.html as the
     * callbacks report it.
     */
    private final File portal = app.getDir("portal", 0);
    private final String entry = new File(portal, "index.html").toString();

    private final IResourceBundleStateChangeCallback callback = new IResourceBundleStateChangeCallback() {
        public void onBundleInitialized(File entry, String version) {
            events.add("init " + entry + " " + version);
        }

        public void onBundleUpdated(File entry, String version) {
            events.add("updated " + entry + " " + version);
        }

        public void onBundleNeedUpdate(UpdateManifestModel model) {
            events.add("need");
        }

        public void onBundlePreUpdate() {
            events.add("pre");
        }

        public void onBundleUpdateFailed(UpdateManifestModel model, Throwable e) {
            events.add("failed");
        }

        public void onBundleCheckFinished() {
            events.add("finished");
        }
    };

    @Before
    public void setUp() throws Exception {
        FsFoundationInitializer.init(app, true);
        SovInitializer.init(app);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A path missing from files gets a 404, which the first test relies on so that the
                // patch request fails and the entire bundle is fetched.
                byte[] body = files.get(request.getRequestUrl().encodedPath());
                if (body == null) {
                    return new MockResponse().setResponseCode(404);
                }
                // compressed, as a server does for a client that accepts gzip
                Buffer gzip = new Buffer();
                try (GZIPOutputStream out = new GZIPOutputStream(gzip.outputStream())) {
                    out.write(body);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                return new MockResponse().setHeader("Content-Encoding", "gzip").setBody(gzip);
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String md5(byte[] data) {
        return Hashing.md5().hashBytes(data).toString();
    }

    /** Serves a bundle of this version and an update manifest naming it; returns the archive. */
    private byte[] publish(String version, String archiveChecksum) throws Exception {
        byte[] html = version.getBytes();
        // The bundle manifest lists index.html with the MD5 of its contents, which are the version
        // string itself, so each published version validates.
        byte[] manifest = ("{\"version\":\"" + version + "\",\"checksum\":{\"index.html\":\"" + md5(html) + "\"}}").getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(html);
            zip.putNextEntry(new ZipEntry("resource-bundle.manifest"));
            zip.write(manifest);
        }
        byte[] archive = out.toByteArray();
        files.put("/" + version + ".zip", archive);
        // The update manifest gives the bundle manifest's MD5, the full archive URL, the patch
        // root and the archive MD5, or the passed checksum when one is given to force a mismatch.
        files.put("/api/app/1.0/android_portal_manifest.json", ("{\"bundleManifestChecksum\":\"" + md5(manifest)
                + "\",\"entireBundleUrl\":\"" + server.url("/" + version + ".zip") + "\",\"patchRootUrl\":\""
                + server.url("/patch") + "\",\"bundleArchiveChecksum\":\""
                + (archiveChecksum == null ? md5(archive) : archiveChecksum) + "\"}").getBytes());
        return archive;
    }

    /** Publishes the version as a patch from the archive from only. */
    private byte[] publishPatch(byte[] from, String version) throws Exception {
        // publish serves the new archive and manifest first, and removing the zip leaves the patch
        // as the only route to this version.
        byte[] to = publish(version, null);
        files.remove("/" + version + ".zip");
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(from, to, patch);
        // Patches live under the patch root, named by the MD5 of the archive they start from, so
        // only a client holding exactly from can use this one.
        files.put("/patch/" + md5(from) + ".patch", patch.toByteArray());
        return to;
    }

    private BundlePatchConfig config(String path) {
        return new BundlePatchConfig(server.url(path).toString(), "app", "1.0");
    }

    /**
     * Clears events, then runs the updater in try-with-resources, so it is closed before the
     * events are copied.
     */
    private List<String> upgrade(int calls) throws Exception {
        events.clear();
        try (ResourceBundleUpdater updater = new ResourceBundleUpdater(app, config("/none"))) {
            // the config set last is the one requests use
            updater.setBundlePatchConfig(config("/api"));
            updater.setResourceBundleCallback(callback);
            // Calling more than once lets a test check that a repeated call within the check
            // interval adds no work.
            for (int i = 0; i < calls; i++) {
                updater.upgradeBundle();
            }
            // Waits up to 1000 rounds of idle plus 10 ms for the finished event, letting
            // main-looper work and the downloads proceed together.
            for (int i = 0; i < 1000 && !events.contains("finished"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        return new ArrayList<>(events);
    }

    private String installedVersion() {
        // A fresh bundle opened on the portal folder reads the version installed right now.
        return new H5ResourceBundle(portal).getBundleVersion();
    }

    @Test
    public void firstRunInstallsTheAssetsBundleThenDownloadsTheNewOne() throws Exception {
        publish("2.0.0", null);
        // The 1.0.0 init comes from the assets bundle installed on the first run, and the 2.0.0
        // download then replaces it.
        assertEquals(asList("init " + entry + " 1.0.0", "need", "pre", "updated " + entry + " 2.0.0", "finished"),
                upgrade(1));
        RecordedRequest manifest = server.takeRequest();
        assertEquals("/api/app/1.0/android_portal_manifest.json", manifest.getRequestUrl().encodedPath());
        assertNotNull(manifest.getRequestUrl().queryParameter("v"));
        assertEquals(SovUtil.getUserAgent(), manifest.getHeader("User-Agent"));
        // The dispatcher gzips every body, so the manifest can only be read if the client decodes
        // gzip.
        assertEquals("gzip", manifest.getHeader("Accept-Encoding"));
        // the assets archive is the first benchmark: no patch for it on the server, so the entire bundle
        byte[] assets = app.getAssets().open("portal.zip").readAllBytes();
        assertEquals("/patch/" + md5(assets) + ".patch", server.takeRequest().getPath());
        assertEquals("/2.0.0.zip", server.takeRequest().getPath());
        assertEquals("2.0.0", installedVersion());
    }

    @Test
    public void wrongChecksumInstallsNothingAndACheckWithinTheIntervalIsSkipped() throws Exception {
        publish("2.0.0", "0123456789abcdef0123456789abcdef");
        // The list holds the events of a single check, even though upgradeBundle was called twice.
        assertEquals(asList("init " + entry + " 1.0.0", "need", "pre", "failed", "finished"), upgrade(2));
        assertEquals("1.0.0", installedVersion());
        // manifest, patch, entire bundle: the second call sent nothing
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void aReleaseBuildAsksOnlyTheDefaultHost() throws Exception {
        // With the second argument false, the mock URL set in the config is not contacted, so
        // there is no request and only the init and finished events.
        FsFoundationInitializer.init(app, false);
        publish("2.0.0", null);
        assertEquals(asList("init " + entry + " 1.0.0", "finished"), upgrade(1));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void patchesTheKeptArchiveAndFallsBackToTheEntireBundle() throws Exception {
        byte[] v2 = publish("2.0.0", null);
        // Installs 2.0.0 from the full zip; its archive v2 is what the next patch starts from.
        upgrade(1);
        byte[] v3 = publishPatch(v2, "3.0.0");
        // 3.0.0 exists only as a patch from v2, so this update succeeding shows the 2.0.0 archive
        // was kept after install.
        assertEquals(asList("init " + entry + " 2.0.0", "need", "pre", "updated " + entry + " 3.0.0", "finished"),
                upgrade(1));
        // the patched archive is kept and patched in turn
        byte[] v4 = publishPatch(v3, "4.0.0");
        assertEquals("updated " + entry + " 4.0.0", upgrade(1).get(3));

        publish("5.0.0", null);
        // The patch for v4 is replaced with a corrupt one, so 5.0.0 has to come from the entire
        // bundle once patching fails.
        files.put("/patch/" + md5(v4) + ".patch", "BSDIFF40 broken".getBytes());
        assertEquals("updated " + entry + " 5.0.0", upgrade(1).get(3));

        // The one-argument constructor is enough for the clear calls, which empty the portal
        // folder and cache_portal under the app cache dir.
        ResourceBundleUpdater updater = new ResourceBundleUpdater(app);
        updater.clearBundleFolder();
        updater.clearDownloadCacheFolder();
        assertEquals(0, portal.list().length);
        assertEquals(0, new File(app.getCacheDir(), "cache_portal").list().length);
    }
}
