/*
 * Represents an unpacked bundle folder whose resource-bundle.manifest JSON gives the bundle's
 * version, entry file and per-file MD5 checksums. The manifest is parsed into a cached model when
 * the object is built over an existing folder, and again on each reload. Until a parse succeeds,
 * the version reads as empty, the entry falls back to index.html and validation fails.
 * validateBundle walks the checksum map and rejects any path that is outside the folder, missing,
 * or has a different MD5.
 */
package com.valratix.android.sovereign.modules.hotpatch.bundle;

import com.alibaba.fastjson.JSON;
import com.valratix.android.sovereign.modules.hotpatch.bean.ResourceBundleManifestModel;
import com.valratix.android.stark.utils.FsLogUtil;
import com.valratix.android.stark.utils.MD5Util;
import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

/**
 * 创建一个Resource的抽象类，用于统一处理文件夹
 * 具体文件夹的内容，由子类继承实现
 * 将IResourceBundle和ResourceBundleManifest分开来，后续可以根据具体的子Bundle继承自IResourceBundle进行扩展
 */
public class AbsResourceBundle implements IResourceBundle {


    private static final String TAG = "SOVEREIGN.AbsResourceBundle";


    /**
     * resource-bundle.manifest文件内容
     * 在资源文件夹初始化时触发加载
     */
    private ResourceBundleManifestModel resourceBundleManifestModel = null;


    /**
     * 资源文件夹的位置
     */
    private File bundleLocation = null;

    /**
     * @param bundleLocation 包的存放位置，必须是文件夹
     */
    protected AbsResourceBundle(File bundleLocation) {

        // Only an existing directory is read now. Otherwise the folder is created and its
        // manifest is loaded by a later reload.
        this.bundleLocation = bundleLocation;
        // If the path exists as a plain file, mkdirs creates nothing and the model stays null.
        if (bundleLocation.isDirectory() && bundleLocation.exists()) {

            init();

        } else {
            // 不存在的路径进行创建
            bundleLocation.mkdirs();
        }
    }

    /**
     * 读取resource-bundle.manifest文件并解析其内容
     * 文件不存在或无法读取时只记录日志
     */
    private void init() {

        File bundleManifestFile = new File(bundleLocation, getBundleManifestFileName());

        // Any failure, such as a missing manifest or malformed JSON, is only logged; the
        // assignment below is skipped, so a previously loaded model is kept.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(bundleManifestFile))) {

            StringBuilder stringBuilder = new StringBuilder();

            String tmpLine;

            // Line breaks are dropped as lines are joined, which only matters inside a JSON string
            // value.
            while ((tmpLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(tmpLine);
            }

            this.resourceBundleManifestModel = JSON.parseObject(stringBuilder.toString(), ResourceBundleManifestModel.class);

        } catch (Exception e) {
            FsLogUtil.error(TAG, "validate bundle failed, {}", e.getMessage());
        }
    }



    @Override
    public File getBundleLocation() {
        return bundleLocation;
    }


    @Override
    public String getBundleManifestChecksum() {
        // 获取resource-bundle.manifest文件的checksum
        File bundleManifestFile = new File(getBundleLocation(), getBundleManifestFileName());

        // Hashes the manifest file on disk at call time, independent of the cached model; a null
        // MD5 becomes an empty string.
        return Strings.nullToEmpty(MD5Util.getFileMD5(bundleManifestFile));
    }

    /**
     * 校验bundle的完整性
     * 1、检查resource-bundle.manifest是否存在，如果不能读取或不存在，代表此包损坏无法启动，或者解压不完整
     * 2、检查包体内文件的完整性，如果和md5对不上，代表解压过程损坏，无法使用
     *
     * @return
     */
    @Override
    public boolean validateBundle() {

        // Without a parsed manifest there is nothing to check against, so the bundle counts as
        // invalid.
        if (resourceBundleManifestModel == null) {
            return false;
        }


        long startTime = System.currentTimeMillis();


        // Stops at the first failing entry; a key js/app.js is checked as
        // bundleLocation/js/app.js. Files on disk that are not listed in the map are never
        // examined.
        for (Map.Entry<String, String> entry : resourceBundleManifestModel.checksum.entrySet()) {

            // entry.getKey = 文件相对路径
            File f = new File(getBundleLocation(), entry.getKey());

            if (!isInsideBundle(f)) {
                FsLogUtil.warn(TAG, "file is outside bundle location {}", f);
                return false;
            }

            if (!f.isFile() || !f.exists()) {
                FsLogUtil.warn(TAG, "file is not file or not exist {}", f);
                return false;
            }


            // 读取md5值
            String md5 = MD5Util.getFileMD5(f);
            // Hex case is ignored, so an uppercase checksum in the manifest matches a lowercase
            // MD5.
            if (Strings.isNullOrEmpty(md5) || !md5.equalsIgnoreCase(entry.getValue())) {
                FsLogUtil.warn(TAG, "mismatch checksum {}: {}", md5, f);
                return false;
            }

        }


        FsLogUtil.info(TAG, "validate bundle OK. {}ms", System.currentTimeMillis() - startTime);
        return true;
    }

    private boolean isInsideBundle(File f) {
        try {
            // Same canonical prefix test as the archive entry check, except that the folder itself
            // is not inside; a canonicalization error counts as outside.
            String basePath = getBundleLocation().getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return f.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String getBundleEntry() {

        // resource-bundle.manifest文件中定义了entry的情况下
        if (resourceBundleManifestModel != null && !Strings.isNullOrEmpty(resourceBundleManifestModel.entry)) {
            return resourceBundleManifestModel.entry;
        }

        // Reached only when the manifest gives no entry; the default label shares the h5 branch,
        // so every type resolves to index.html.
        switch (getBundleType().toLowerCase()) {
            default:
            case "h5":
                return "index.html";
        }
    }

    @Override
    public ResourceBundleManifestModel getResourceBundleManifestModel() {
        return resourceBundleManifestModel;
    }

    @Override
    public boolean isBundleManifestExisted() {
        return (resourceBundleManifestModel != null);
    }

    @Override
    public void reload() {
        // Re-reads the manifest, for example after new files are unzipped into the folder; if the
        // read fails, the old model is kept.
        init();
    }

    @Override
    public String getBundleVersion() {
        // resource-bundle.manifest文件中定义了version的情况下
        if (resourceBundleManifestModel != null && resourceBundleManifestModel.version != null) {
            return resourceBundleManifestModel.version;
        }

        return "";
    }
}
