/*
 * Checks what FsFoundationInitializer.init sets up: the application context, the debug flag from
 * the build type or boolean overloads, Prefs, an RxJava error handler, the privacy callback and
 * the client info. A second test installs the crash collector with the debug flag off, calls its
 * uncaught-exception handler directly, and expects the exception to be written to the crash log
 * and passed to the handler that was installed before.
 */
package com.valratix.android.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valratix.android.foundation.gears.FsGears;
import com.valratix.android.stark.log.CrashLogUtil;
import com.valratix.android.stark.newlog.CrashCollector;
import com.valratix.android.stark.utils.Prefs;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StarkInitTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initSetsUpTheFoundation() {
        // Build type 1 gives debug on.
        FsFoundationInitializer.init(app, 1);
        assertSame(app, FsFoundationInitializer.getApplicationContext());
        assertTrue(FsFoundationInitializer.isDebug());
        assertEquals(1, FsFoundationInitializer.getBuildType());
        assertNotNull(FsGears.getApplicationContext());
        assertNotNull(Prefs.getInstance());

        // Clears RxJava plugins so the handler checked below must come from the next init.
        RxJavaPlugins.reset();
        FsFoundationInitializer.init(app, 2);
        assertFalse(FsFoundationInitializer.isDebug());
        assertNotNull(RxJavaPlugins.getErrorHandler());
        // The boolean overload turns debug on but keeps build type 2 from the previous call.
        FsFoundationInitializer.init(app, true);
        assertTrue(FsFoundationInitializer.isDebug());
        assertEquals(2, FsFoundationInitializer.getBuildType());

        // Privacy acceptance is false until a callback is set, and then it follows the callback's
        // result.
        assertFalse(FsFoundationInitializer.isAcceptPrivacyAgreement());
        FsFoundationInitializer.setPrivacyPermissionCallback(() -> true);
        assertTrue(FsFoundationInitializer.isAcceptPrivacyAgreement());

        FsFoundationInitializer.setClientInfo("shop", "2.3.4", "1");
        assertEquals("shop", FsXandarConfiguration.instance.getProduct());
        assertEquals("2.3.4", FsXandarConfiguration.instance.getVersion());
    }

    @Test
    public void uncaughtExceptionOutsideDebugIsKeptAndHandedOn() throws Exception {
        // Clears the collector's static instance so init creates a new one, which captures the
        // stub handler set below as the one to pass exceptions on to.
        ReflectionHelpers.setStaticField(CrashCollector.class, "instance", null);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            FsFoundationInitializer.init(app, false);
            IllegalStateException crash = new IllegalStateException("boom");
            // The installed handler is called directly, so no thread actually dies.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handedOn.get());
            File log = new File(CrashLogUtil.logWriteDir(app), CrashLogUtil.logFileName(app));
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            assertTrue(text.contains("IllegalStateException: boom"));
        } finally {
            // Static state and the default handler are restored even if an assertion fails.
            ReflectionHelpers.setStaticField(CrashCollector.class, "instance", null);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
