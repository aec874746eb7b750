/*
 * Log service configuration from SlsLogConfig plus a topic string that stays null until set.
 */
package com.valratix.android.stark.log;

import com.valratix.android.stark.newlog.SlsLogConfig;

/**
 * 阿里云日志服务配置，另带日志主题
 */
public class AliyunLogConfig extends SlsLogConfig {

    private String topic;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
