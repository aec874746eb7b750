/*
 * Stand-in for the GeTui push SDK (not served by any registry): a notification as GeTui hands it
 * to GTIntentService. Only the members this project uses.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {

    private final String title;
    private final String content;

    public GTNotificationMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
