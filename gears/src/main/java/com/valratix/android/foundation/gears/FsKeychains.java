/*
 * Java entry points for keychain routines implemented in the native fs-gears library, which is
 * loaded when the class is first initialized.
 */
package com.valratix.android.foundation.gears;

import android.content.Context;

// 通用钥匙串
public class FsKeychains {
    static {
        // The library must load before any native method here is called; if it is absent this
        // throws UnsatisfiedLinkError.
        System.loadLibrary("fs-gears");
    }

    /**
     * Package-private, so outside callers reach it only through FsGears.init.
     */
    static void init(Context context) {
        initNdk(context, "");
    }

    private static native void initNdk(Context context, String mode);

    public static native String getKeychainItemValue(String key);

    public static native byte[] getKeychainItemBytes(String key);

    public static native String decrypt(String key);

    public static native String getAppKey();

    public static native String decryptByPhrase(String joyArt, String phrase);

    public static native String decryptByPhase(String raw, String phase);
}
