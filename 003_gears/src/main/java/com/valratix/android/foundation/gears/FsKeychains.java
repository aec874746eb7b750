package com.valratix.android.foundation.gears;

import android.content.Context;

public class FsKeychains {

    static {
        // Runs on class load, so every native method below is bound before its first call.
        System.loadLibrary("fs-gears");
    }

    /**
     * Package-private, and the only path to the private initNdk.
     */
    static void init(Context context) {
        initNdk(context, "");
    }

    private static native void initNdk(Context context, String phase);

    public static native String getKeychainItemValue(String itemKey);

    public static native byte[] getKeychainItemBytes(String itemKey);

    public static native String decrypt(String raw);

    public static native String getAppKey();

    public static native String decryptByPhase(String raw, String phase);

}
