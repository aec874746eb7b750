/*
 * Checks a set of small utilities under Robolectric: thread dispatch through AppGlobalScope,
 * pattern checks in CommonRegex, permission results from PermissionHelper, a full-screen check
 * based on maker and setting, MD5 hashing, visibility helpers, and the keychain default. Each test
 * uses only the shown utility calls and Robolectric shadows.
 */
package com.valratix.android.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.valratix.android.stark.coroutine.AppGlobalScope;
import com.valratix.android.stark.extensions.HashingExt;
import com.valratix.android.stark.extensions.ViewExtKt;
import com.valratix.android.stark.utils.CommonRegex;
import com.valratix.android.stark.utils.DeviceCompatibleHelper;
import com.valratix.android.stark.utils.KeychainUtil;
import com.valratix.android.stark.utils.PermissionHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class StarkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void runsOnMainAndIoThreads() throws Exception {
        // A copy-on-write list, because the IO block appends from another thread.
        List<Looper> loopers = new CopyOnWriteArrayList<>();
        Function0<Unit> onMain = () -> {
            loopers.add(Looper.myLooper());
            return Unit.INSTANCE;
        };
        AppGlobalScope.runOnMainThread(onMain);
        AppGlobalScope.runOnIoThread(() -> {
            loopers.add(Looper.myLooper());
            AppGlobalScope.runOnMainThread(onMain);
            return Unit.INSTANCE;
        });
        GlobalConfigTest.waitFor(() -> loopers.size() == 3);
        // The IO thread has no Looper, so it records null. The block it posts back runs on the
        // main looper, which waitFor idles.
        assertEquals(Arrays.asList(Looper.getMainLooper(), null, Looper.getMainLooper()), loopers);
    }

    @Test
    public void commonRegexKnowsPayCodesAndMobiles() {
        // Examples seen here: an 18-digit code starting 13 passes and one starting 23 does not;
        // 622 passes while 629 fails; 28 passes while 31 fails. An 11-digit mobile number passes,
        // and 10 digits or null fail.
        assertTrue(CommonRegex.isWechatCode("134567890123456789") && CommonRegex.isUnionCode("6221234567890123456")
                && CommonRegex.isAliPayCode("2812345678901234") && CommonRegex.isMobile("13800000000"));
        assertFalse(CommonRegex.isWechatCode("234567890123456789") || CommonRegex.isUnionCode("6291234567890123456")
                || CommonRegex.isAliPayCode("3112345678901234") || CommonRegex.isMobile("1380000000") || CommonRegex.isMobile(null));
    }

    @Test
    public void permissionHelperTellsGrantedFromRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the camera is granted, so the storage request resolves false.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionHelper helper = PermissionHelper.getInstance(activity);
        assertTrue(helper.requestCamera().toBlocking().first());
        assertFalse(helper.requestStorage().toBlocking().first());
    }

    @Test
    public void xiaomiFullScreenNeedsTheMakerAndTheSetting() {
        // The check needs both the maker "Xiaomi" and force_fsg_nav_bar set to 1. Changing either
        // one alone makes it false.
        Settings.Global.putInt(app.getContentResolver(), "force_fsg_nav_bar", 1);
        ShadowBuild.setManufacturer("Xiaomi");
        assertTrue(DeviceCompatibleHelper.isXiaomiFullScreenDisplay(app));
        ShadowBuild.setManufacturer("Google");
        assertFalse(DeviceCompatibleHelper.isXiaomiFullScreenDisplay(app));
        ShadowBuild.setManufacturer("Xiaomi");
        Settings.Global.putInt(app.getContentResolver(), "force_fsg_nav_bar", 0);
        assertFalse(DeviceCompatibleHelper.isXiaomiFullScreenDisplay(app));
    }

    @Test
    public void md5VisibilityAndKeychainDefault() {
        // This is the standard MD5 of "abc". A null input returns an empty string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashingExt.md5("abc"));
        assertEquals("", HashingExt.md5(null));
        View view = new View(app);
        ViewExtKt.setVisible(view, false);
        assertEquals(View.GONE, view.getVisibility());
        // setVisibleGone's flag means "gone": false shows the view and true hides it.
        ViewExtKt.setVisibleGone(view, false);
        assertEquals(View.VISIBLE, view.getVisibility());
        ViewExtKt.setVisibleGone(view, true);
        assertEquals(View.GONE, view.getVisibility());
        // Nothing is stored under "k", so the given default is returned.
        assertEquals("def", KeychainUtil.getKeychainItemValue("k", "def"));
    }
}
