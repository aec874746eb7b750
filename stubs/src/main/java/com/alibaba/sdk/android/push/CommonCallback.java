/*
 * Stand-in for the Aliyun mobile push SDK (not served by any registry): the outcome of a call to
 * CloudPushService. Only the members this project uses.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
