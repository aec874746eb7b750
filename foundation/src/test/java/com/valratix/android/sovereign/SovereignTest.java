/*
 * Covers the small parts of the sovereign module under Robolectric. It checks SovInitializer's
 * HTTP timeouts and patch switch, and the debug scheme opening SovereignDebugActivity with the app
 * and bundle versions. It also checks SovUtil's reading of package metadata, the data-binding
 * visibility adapters, SovBasePresenter's view lookup and lifecycle check, and
 * SovSharedPreferenceUtil's typed getters.
 */
package com.valratix.android.sovereign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.lzy.okgo.OkGo;
import com.valratix.android.sovereign.ui.SovBaseDataBindingComponent;
import com.valratix.android.sovereign.ui.SovBasePresenter;
import com.valratix.android.sovereign.ui.activity.SovereignDebugActivity;
import com.valratix.android.sovereign.utils.SovSharedPreferenceUtil;
import com.valratix.android.sovereign.utils.SovUtil;
import com.valratix.android.stark.BuildConfig;
import com.valratix.android.stark.FsFoundationInitializer;
import com.valratix.android.stark.scheme.SchemeDispatcher;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SovereignTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initConfiguresHttpAndThePatchSwitchFollowsTheBuild() {
        FsFoundationInitializer.init(app, true);
        SovInitializer.init(app);
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // Init gives OkGo's shared client a 5 s connect timeout and 60 s read and write timeouts.
        assertEquals(5000, client.connectTimeoutMillis());
        assertEquals(60000, client.readTimeoutMillis());
        assertEquals(60000, client.writeTimeoutMillis());
        // After a debug init, the patch switch follows enablePatch in both directions.
        SovInitializer.enablePatch(app, false);
        assertFalse(SovInitializer.isPatchEnabled(app));
        SovInitializer.enablePatch(app, true);
        assertTrue(SovInitializer.isPatchEnabled(app));

        SovInitializer.enablePatch(app, false);
        // A release init turns the switch back on, even after it was turned off.
        FsFoundationInitializer.init(app, false);
        assertTrue(SovInitializer.isPatchEnabled(app));
    }

    @Test
    public void debugSchemeOpensTheDebugPageWithTheVersions() throws Exception {
        FsFoundationInitializer.init(app, true);
        SovInitializer.init(app);
        // Writing a manifest into the portal folder gives the debug page a bundle version to show.
        Files.write(new File(app.getDir("portal", 0), "resource-bundle.manifest").toPath(),
                "{\"version\":\"3.1.4\"}".getBytes());
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(SchemeDispatcher.getInstance().onNewScheme(activity,
                "fubei-debug://platformapi/startapp?appId=SovDebug"));
        // Idling the main looper lets any posted start run before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Other activities may be started as well, so the loop skips intents until the debug
        // page's one; if none comes, the null intent throws.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(SovereignDebugActivity.class.getName()));

        // Building the page with the captured intent hands it exactly what the scheme passed.
        SovereignDebugActivity page = Robolectric.buildActivity(SovereignDebugActivity.class, intent).setup().get();
        LinearLayout container = page.findViewById(R.id.container);
        // The container's first row shows the library's version name and the second row shows the
        // installed bundle version.
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals("3.1.4", ((TextView) container.getChildAt(1)).getText().toString());
        // The page uses its toolbar as the support action bar, so a title set on the action bar
        // shows on the toolbar.
        page.getSupportActionBar().setTitle("t");
        assertEquals("t", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void sovUtilReadsTheAppsCodeNameAndVersion() {
        SovInitializer.init(app);
        // Edits the installed package info in place, so SovUtil reads this version name and this
        // metadata.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "2.5.7";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("SOV_CODE_NAME", "shop");
        assertEquals("shop", SovUtil.getAppCodeName());
        // Only the first two parts of the version are kept, so 2.5.7 becomes 2.5, which is also
        // the version in the user agent.
        assertEquals("2.5", SovUtil.getAppMajorMinorVersion());
        assertTrue(SovUtil.getUserAgent().startsWith("valratix-sovereign " + app.getPackageName() + "/2.5 Android "));
    }

    @Test
    public void visibilityAdaptersPresenterAndPreferences() {
        View view = new View(app);
        // GONE and invisible both take effect despite their different case, an empty string leaves
        // the view gone, and an unknown word such as hidden makes it VISIBLE.
        SovBaseDataBindingComponent.setViewVisibility(view, "GONE");
        assertEquals(View.GONE, view.getVisibility());
        SovBaseDataBindingComponent.setViewVisibility(view, "");
        assertEquals(View.GONE, view.getVisibility());
        SovBaseDataBindingComponent.setViewVisibility(view, "invisible");
        assertEquals(View.INVISIBLE, view.getVisibility());
        SovBaseDataBindingComponent.setViewVisibility(view, "hidden");
        assertEquals(View.VISIBLE, view.getVisibility());
        // A false state hides the view with GONE.
        SovBaseDataBindingComponent.setViewVisibilityByState(view, false);
        assertEquals(View.GONE, view.getVisibility());

        FrameLayout root = new FrameLayout(app);
        view.setId(42);
        root.addView(view);
        // createUnsafe skips the main-thread check, so the test can step the lifecycle state
        // directly.
        LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(() -> null);
        SovBasePresenter presenter = new SovBasePresenter(app, lifecycle, root);
        assertSame(view, presenter.findViewById(42));
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        // canUpdateUi is false at CREATED and true from STARTED onward.
        assertFalse(presenter.canUpdateUi());
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        assertTrue(presenter.canUpdateUi());
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        assertTrue(presenter.canUpdateUi());

        SovSharedPreferenceUtil.putString(app, "s", "v");
        SovSharedPreferenceUtil.putBoolean(app, "b", true);
        assertEquals("v", SovSharedPreferenceUtil.getString(app, "s", "d"));
        assertTrue(SovSharedPreferenceUtil.getBoolean(app, "b", false));
        // a key of another type gives the default
        assertEquals("d", SovSharedPreferenceUtil.getString(app, "b", "d"));
    }
}
