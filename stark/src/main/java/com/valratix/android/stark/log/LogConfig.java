/*
 * Central constants for remote logging: per-build project and log-store names, the service
 * endpoint and credentials, topics, and the behavior and event strings written into records.
 * PROJECT and APP_LOG_STORE are each chosen once, when the class initializes, by indexing PROJECTS
 * and APP_LOG_STORES with FsFoundationInitializer.getBuildType().
 */
package com.valratix.android.stark.log;

import androidx.annotation.Keep;

import com.valratix.android.stark.FsFoundationInitializer;

@Keep
public class LogConfig {
    /**
     * Entries are picked by build-type index, so this array must keep the same length and order as
     * APP_LOG_STORES.
     */
    public static final String[] PROJECTS = new String[]{
            "valratix-ecs-tes",
            "valratix-ecs-pre",
            "valratix-ecs-pro"
    };

    /**
     * Entry i here pairs with entry i of PROJECTS; a build type outside 0 to 2 makes class
     * initialization throw ArrayIndexOutOfBoundsException.
     */
    public static final String[] APP_LOG_STORES = new String[]{
            "fubei_android_app_test_log",
            "fubei_android_app_pre_log",
            "fubei_android_app_pro_log"
    };
    //STS AK
    public static final String STS_AK = "YOUR_STS_ACCESS_KEY";
    //STS SK
    public static final String STS_SK = "YOUR_STS_SECRET_KEY";
    //服务地址
    public static final String END_POINT = "https://cn-hangzhou.log.aliyuncs.com";

    //工程名称
    public static final String PROJECT = PROJECTS[FsFoundationInitializer.getBuildType()];

    //日志库名称
    public static final String APP_LOG_STORE = APP_LOG_STORES[FsFoundationInitializer.getBuildType()];
    //消息推送日志
    public static final String APP_PUSH_TOPIC = "PUSH-APP";

    //BI配置
    public static final String BI_LOG_STORE = "fubei-app-log";
    /**
     * Pairs with BI_LOG_STORE and is separate from APP_PUSH_TOPIC, which PushLogServer uses.
     */
    public static final String BI_TOPIC = "BI-APP";

    /**
     * These string values are what lands in the logs, so changing one changes the data downstream.
     */
    public static final String BEHAVIOR_CLICKED = "clicked";//点击 点击取消
    public static final String BEHAVIOR_EVENT = "event";//点击自定义
    public static final String BEHAVIOR_USE = "used";//使用 进入场景
    public static final String BEHAVIOR_SHOW = "show";//展示 出现 dialog
    public static final String BEHAVIOR_REACH = "reach";//达到 出现软键、出现页面
    public static final String BEHAVIOR_OPEN_PAGE = "open_page";//打开页面
    public static final String BEHAVIOR_SLIDED = "slided";//看过 滑动一定时长
    public static final String BEHAVIOR_ARRIVED = "arrived";//到达 切换某个页面

    //=====>>> 收款  <<<=====
    public static final String MONEY_COLLECTION = "money_collection";
    /**
     * Both event names begin with the MONEY_COLLECTION value and differ only by payment channel.
     */
    public static final String MONEY_COLLECTION_ALIPAY_QRCODE_GENERATED_EVENT = "money_collection_alipay_qrcode_generated_event";
    public static final String MONEY_COLLECTION_WECHAT_QRCODE_GENERATED_EVENT = "money_collection_wechat_qrcode_generated_event";
    //=====>>> 收款  <<<=====
}
