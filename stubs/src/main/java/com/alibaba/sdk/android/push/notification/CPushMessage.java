/*
 * Stand-in for the Aliyun mobile push SDK (not served by any registry): a pass-through message as
 * the SDK hands it to MessageReceiver. Only the members this project uses.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
