package com.valratix.android.sovereign.modules.hotpatch.bundle;

import com.valratix.android.sovereign.modules.hotpatch.bean.ResourceBundleManifestModel;

import java.io.File;

/**
 * 资源文件夹，用于热补丁升级模块
 * 代表文件夹整个对象，包含有完整的文件可以发布
 * 如H5资源，JS、JAR等所有可以做为独立模块的资源包文件，包含对资源包的核心操作
 *
 * question: 是否可以集成到Namespace
 */
public interface IResourceBundle {


    /**
     * @return String bundleType 用于区分不同的文件夹
     * 如h5、form、js、jar等
     */
    default String getBundleType() {
        return "h5";
    }


    /**
     * 获取Bundle的Entry文件，用于控制从什么资源进行启动
     * 比如说入口文件，或者父文件的起始节点
     * JS、JAR可以在这里定义不同的entry入口文件
     * bundle-manifest中的内容会最终决定启动文件的内容
     *
     * @return String entry
     */
    default String getBundleEntry() {
        // AbsResourceBundle overrides this so that a non-empty entry in the manifest takes
        // precedence.
        return "index.html";
    }

    /**
     * 获取entry的File
     * @return File
     */
    default File getBundleEntryFile() {
        // The entry is relative to the bundle folder. If getBundleLocation returns null,
        // java.io.File resolves the entry on its own.
        return new File(getBundleLocation(), getBundleEntry());
    }



    /**
     * 获取Bundle的实际位置
     * 用于启动Namespace时读取
     *
     * @return 文件夹位置
     */
    File getBundleLocation();


    /**
     * 获取资源包管理文件名称，形如resource-bundle.manifest
     * 包含Bundle的描述信息，如bundleType，检查信息等
     * question: 是否放到namespace自己实现
     *
     * @return
     */
    default String getBundleManifestFileName() {
        // The same name is used to read the manifest and to compute getBundleManifestChecksum, so
        // changing it affects both.
        return "resource-bundle.manifest";
    }
    /**
     * 获取resource-bundle.manifest的MD5值
     * 通过此checksum判断文件是否不同，从而触发文件升级
     *
     * @return
     */
    String getBundleManifestChecksum();


    /**
     * 验证Bundle的完整性
     * 包含对资源包底层资源的完整性校验，校验通过后才执行其他逻辑
     * question: 什么情况下使用
     *
     * @return
     */
    boolean validateBundle();



    /**
     * 获取bundle-manifest的内容
     * resource-bundle.manifest在json中
     * 熟悉定义参见ResourceBundleManifestModel
     *
     * @return
     */
    ResourceBundleManifestModel getResourceBundleManifestModel();

    /**
     * 判断bundle-manifest文件是否存在
     *
     * @return
     */
    boolean isBundleManifestExisted();


    /**
     * 重载
     */
    void reload();


    /**
     * 获取当前本地包的版本号
     */
    String getBundleVersion();


}
