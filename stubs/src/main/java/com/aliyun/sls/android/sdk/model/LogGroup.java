/*
 * Stand-in for the Aliyun log service SDK (not served by any registry): a replacement of the log
 * service that keeps every posted log group in memory, where a caller can read it, and answers
 * the callback at once. No network. Only the members this project calls.
 */
package com.aliyun.sls.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {

    public final String topic;
    public final String source;
    public final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }
}
