/*
 * Holds one process-wide application context, set by the first init call, which also starts the
 * native keychain; later init calls do nothing.
 */
package com.valratix.android.foundation.gears;

import android.content.Context;

// 通用上下文
public class FsGears {
    private static Context applicationContext = null;

    public static synchronized void init(Context context) {
        if (applicationContext == null) {
            // The application context is kept rather than the passed one so an Activity is not
            // held for the process lifetime.
            applicationContext = context.getApplicationContext();

            FsKeychains.init(context);
        }
    }

    public static Context getApplicationContext() {
        // Returns null until init has run.
        return applicationContext;
    }
}
