package com.valratix.android.sovereign.modules.hotpatch;

import com.valratix.android.sovereign.modules.hotpatch.bean.UpdateManifestModel;

import java.io.File;

/**
 * 热补丁升级事件回调接口，外部模块可以根据此回调做正确的隔离
 */
public interface IResourceBundleStateChangeCallback {

    /**
     * 初始化的时候被调用
     * 如果传入的bundle信息
     * @param bundleLocation
     * @param bundleVersion
     */
    void onBundleInitialized(File bundleLocation, String bundleVersion);


    /**
     * 接口请求到updateManifest之后
     * 或者没有升级包、请求失败等情况
     */
    default void onBundleCheckFinished() {}


    /**
     * 需要进行更新bundle的时候触发
     * 用于业务隔离，让使用资源包进行中的一些流程做一些稍后执行的隔离操作
     * 比如说强制更新的场景
     */
    default void onBundlePreUpdate() {}


    /**
     * 更新资源包的时候触发回调
     * 在解压、校验文件、更新manifest完成后，进行回调
     * @param bundleLocation
     * @param bundleVersion
     */
    void onBundleUpdated(File bundleLocation, String bundleVersion);

    /**
     * 热补丁更新失败的时候回调
     * 不是请求接口失败的情况。是下载过程中出现失败的情况
     *
     * question: 什么时候重置回退需要回退的标记
     *
     * @param updateManifestModel
     * @param e
     */
    default void onBundleUpdateFailed(UpdateManifestModel updateManifestModel, Throwable e) {}


    /**
     * 在checkUpdate方法中，拿到updateManifest的时候
     * 如果确认存在H5需要升级
     * 会回调这个消息
     * 如果requireForceUpdate，则需要namespace进行在确认更新完成后做回退等隔离操作
     * 建议在实际更新的过程中，会提前多次调用onBundleCheckFinished消息，实际更新调用onBundlePreUpdate和onBundleUpdated消息
     *
     */
    default void onBundleNeedUpdate(UpdateManifestModel updateManifestModel) {}


}
