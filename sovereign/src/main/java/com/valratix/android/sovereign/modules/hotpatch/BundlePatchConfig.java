/*
 * Immutable holder of the three values that locate the bundle manifest: all are final and set once
 * by the constructor, with no checks.
 */
package com.valratix.android.sovereign.modules.hotpatch;

import com.valratix.android.sovereign.utils.SovUtil;

/**
 * bundle 更新的配置：更新清单地址为 apiHost/codeName/version/android_portal_manifest.json
 * 调试环境下 app 可以传入自己的配置
 */
public class BundlePatchConfig {

    /**
     * SDK 默认的接口地址
     */
    public static final String DEFAULT_API_HOST = "https://sovereign.example";

    /**
     * Host part of the manifest address; DEFAULT_API_HOST unless a config built by the app passes
     * another.
     */
    private final String apiHost;

    private final String codeName;

    private final String version;

    public BundlePatchConfig(String apiHost, String codeName, String version) {
        this.apiHost = apiHost;
        this.codeName = codeName;
        this.version = version;
    }

    /**
     * 默认配置：SDK 的接口地址，meta-data 中的 SOV_CODE_NAME，app 的 major.minor 版本号
     */
    public static BundlePatchConfig getDefaultConfig() {
        // Reads the code name and version through SovUtil on every call, so each call builds a new
        // object.
        return new BundlePatchConfig(DEFAULT_API_HOST, SovUtil.getAppCodeName(), SovUtil.getAppMajorMinorVersion());
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getCodeName() {
        return codeName;
    }

    public String getVersion() {
        return version;
    }
}
