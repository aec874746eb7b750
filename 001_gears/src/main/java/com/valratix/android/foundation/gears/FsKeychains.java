package com.valratix.android.foundation.gears;

import android.content.Context;

public class FsKeychains {

    static {
        // Runs once when the class first loads; every native method below needs this library, so a
        // failed load breaks them all.
        System.loadLibrary("fs-gears");
    }

    static void init(Context context) {
        initNdk(context, "");
    }

    /**
     * do not call this
     */
    private static native void initNdk(Context context, String pkg);

    public static native String getKeychainItemValue(String itemKey);

    public static native byte[] getKeychainItemBytes(String itemKey);

    public static native String decrypt(String miArt);

    public static native String getAppKey();

    public static native String decryptByPhrase(String joyArt, String phrase);
}
