/*
 * Holds one push-callback log record on top of the base log model built from the context: the
 * callback text, the pass-through message and task IDs, and whether it came from the geTui
 * callback path. Fields are set only in the constructors and read through getters; info alone can
 * be replaced later through its setter.
 */
package com.valratix.android.stark.log;

import android.content.Context;

import androidx.annotation.Keep;

import com.valratix.android.stark.newlog.BaseSlsLogModel;

@Keep
public class FsPushBackBean extends BaseSlsLogModel {

    /**
     * 回调消息内容
     */
    private String info;

    /**
     * 透传消息ID
     */
    private String messageId;

    /**
     * 透传消息Task ID
     */
    private String taskId;

    /**
     * 是否个推回调
     */
    private boolean geTuiCallBack;

    public FsPushBackBean(Context context, String info, boolean geTuiCallBack, String taskId, String messageId) {
        super(context);
        this.info = info;
        this.geTuiCallBack = geTuiCallBack;
        this.taskId = taskId;
        this.messageId = messageId;
    }

    /**
     * This form never assigns geTuiCallBack, so it keeps Java's default false and the record reads
     * as not coming from the geTui callback.
     */
    public FsPushBackBean(Context context, String info, String taskId, String messageId) {
        super(context);
        this.info = info;
        this.taskId = taskId;
        this.messageId = messageId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isGeTuiCallBack() {
        return geTuiCallBack;
    }
}
