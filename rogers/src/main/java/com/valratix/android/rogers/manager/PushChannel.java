package com.valratix.android.rogers.manager;

/**
 * 推送通道，name() 即通道的 push name
 */
public enum PushChannel {
    getui,
    jiguang,
    aliyun
}
