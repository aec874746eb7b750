/*
 * Describes one published bundle as returned by the update-manifest request: its type, platform,
 * version, whether the update is forced, where the full archive and the patches live, and
 * checksums for the manifest and the archive. Fields are public and filled by JSON parsing, and
 * the two URL fields name their JSON keys explicitly.
 */
package com.valratix.android.sovereign.modules.hotpatch.bean;

import com.valratix.android.sovereign.common.SovBaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 更新mainfest = 存放新包相关信息，做一个列表
 * 用于管理多个包、多个端的更新策略
 */
public class UpdateManifestModel implements SovBaseModel {

    /**
     * Shared empty instance: every string is null and forceUpdate is false.
     */
    public static final UpdateManifestModel NIL = new UpdateManifestModel();

    /**
     * Resource类型
     * 如h5、qt、jar、wasm、js等
     */
    public String bundleType;

    /**
     * 发布平台
     */
    public String bundlePlatform;

    /**
     * 版本号
     */
    public String version;

    /**
     * 描述
     */
    public String desc;

    /**
     * 是否强制更新
     */
    public boolean forceUpdate;

    /**
     * 全量更新地址
     */
    @SerializedName(value="entireBundleUrl")
    public String entireBundleURL;

    /**
     * mainifest文件的checksum
     * 在updateManifest的时候会判断是否和本地相同，如果相同则不进行更新检查
     */
    public String bundleManifestChecksum;

    /**
     * 补丁文件的根地址
     */
    @SerializedName(value="patchRootUrl")
    public String patchRootURL;

    /**
     * 压缩包的checksum
     * */
    public String bundleArchiveChecksum;
}
