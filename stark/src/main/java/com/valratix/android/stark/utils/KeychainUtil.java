/*
 * Reads a keychain item through FsKeychains and substitutes the caller's default when the lookup
 * returns null.
 */
package com.valratix.android.stark.utils;

import com.annimon.stream.Optional;
import com.valratix.android.foundation.gears.FsKeychains;
import com.valratix.android.stark.FsFoundationInitializer;

/**
 * 加密信息获取工具
 */
public class KeychainUtil extends FsKeychains {
    private static final String TAG = "KeychainUtil";

    /**
     * 从钥匙串获取item, 如果获取不到, 则使用默认值
     */
    public static String getKeychainItemValue(String keychainKey, String defaultVal) {
        String val = Optional.ofNullable(FsKeychains.getKeychainItemValue(keychainKey))
                .orElse(defaultVal);
        // In debug builds the lookup is logged with only the key, never the value returned.
        if (FsFoundationInitializer.isDebug()) {
            FsLogUtil.debug(TAG, "Get keychain item => k: {}", keychainKey);
        }
        return val;
    }
}
