/*
 * Tests FsGears under Robolectric: init keeps the application context of its first call, and after
 * init the keychain lookups by value, by bytes and by decrypt all return null for the name tried.
 */
package com.valratix.android.foundation.gears;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FsGearsTest {

    @Test
    public void initKeepsTheFirstApplicationContextAndStartsTheKeychain() {
        Context app = RuntimeEnvironment.getApplication();
        // other tests in this sandbox may have run init before (FsFoundationInitializer.init does)
        ReflectionHelpers.setStaticField(FsGears.class, "applicationContext", null);
        FsGears.init(new ContextWrapper(app));
        // This wrapper reports itself as its own application context, so the assertion below fails
        // if a second init replaces the context kept from the first.
        FsGears.init(new ContextWrapper(new ContextWrapper(app)) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        });
        assertSame(app, FsGears.getApplicationContext());
    }

    @Test
    public void keychainHoldsNoItems() {
        FsGears.init(RuntimeEnvironment.getApplication());
        assertNull(FsKeychains.getKeychainItemValue("any"));
        assertNull(FsKeychains.getKeychainItemBytes("any"));
        assertNull(FsKeychains.decrypt("any"));
    }
}
