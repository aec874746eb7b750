package com.valratix.android.sovereign.modules.hotpatch.bean;

import com.valratix.android.sovereign.common.SovBaseModel;

import java.util.Map;

/**
 * 单个IResourceBundle的manifest文件类
 * 此类用于描述单个IResourceBundle的信息
 * 用于在继承了AbsResourceBundle的IResourceBundle初始化的时候用于检查版本信息、校验包文件
 */
public class ResourceBundleManifestModel implements SovBaseModel {

    /**
     * String type : h5 = 默认值，表示是h5包
     * XML、JSON等包暂未支持
     */
    public String type;

    /**
     * String version 版本号
     */
    public String version;

    /**
     * 入口文件
     * */
    public String entry;

    /**
     * 校验码
     * */
    public Map<String,String> checksum;

}
