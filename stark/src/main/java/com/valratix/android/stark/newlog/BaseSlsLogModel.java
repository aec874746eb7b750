/*
 * Holds the device and app fields shared by SLS behaviour logs, captured once when the object is
 * built and readable only through getters.
 */
package com.valratix.android.stark.newlog;

import android.content.Context;
import android.os.Build;

import com.valratix.android.stark.utils.AppHelper;
import com.valratix.android.stark.utils.DeviceHelper;

import java.io.Serializable;

/**
 * sls 记录用户行为公共数据
 */
public class BaseSlsLogModel implements Serializable {

    //操作系统
    private String os;

    //系统版本
    private String osVersion = DeviceHelper.getSdkLevel(Build.VERSION.SDK);

    //app 版本
    private String appVersion;

    //机型
    private String device;

    /**
     * osVersion has already been set by its field initializer before this body runs, and os is
     * always the fixed value "android".
     */
    public BaseSlsLogModel(Context ctx){
        appVersion = AppHelper.obtainClientVersionName(ctx);
        device = DeviceHelper.getDeviceModel();
        os = "android";
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDevice() {
        return device;
    }
}
