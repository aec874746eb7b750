/*
 * Mutable, serializable carrier of one push message from any channel. The platform is fixed by the
 * constructor, and every other field stays null or 0 until the receiving code sets it. Being
 * Serializable lets it travel as an intent extra.
 */
package com.valratix.android.rogers.mix;

import java.io.Serializable;

/**
 * A message from any channel, handed through MixMessageProvider and sent on as the "message"
 * extra of MixPushClient's broadcasts and service intents.
 */
public class MixPushMessage implements Serializable {

    /**
     * 推送平台，即通道的 push name
     */
    private String platform;
    /**
     * 消息来源：1 新推送系统，0 旧推送系统
     */
    private int source;
    /**
     * Stored as given; a pushType never set reads as 0, the same as an explicit 0.
     */
    private String pushId;
    private int pushType;
    /**
     * 透传消息内容
     */
    private String content;
    /**
     * 跳转类型消息体
     */
    private String msgObject;
    /**
     * 推送 client id
     */
    private String cid;
    /**
     * Title and order fields stay null unless the receiving code fills them.
     */
    private String title;
    private String msgCode;
    private String orderSn;
    private String orderId;

    /**
     * The only constructor; platform has no setter, so it cannot change afterwards.
     */
    public MixPushMessage(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        // No range check: values other than 1 and 0 are stored as given.
        this.source = source;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgObject() {
        return msgObject;
    }

    public void setMsgObject(String msgObject) {
        this.msgObject = msgObject;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
