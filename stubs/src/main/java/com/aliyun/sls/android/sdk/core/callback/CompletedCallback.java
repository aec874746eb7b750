/*
 * Stand-in for the Aliyun log service SDK (not served by any registry): a replacement of the log
 * service that keeps every posted log group in memory, where a caller can read it, and answers
 * the callback at once. No network. Only the members this project calls.
 */
package com.aliyun.sls.android.sdk.core.callback;

import com.aliyun.sls.android.sdk.LogException;

public interface CompletedCallback<Request, Result> {

    void onSuccess(Request request, Result result);

    void onFailure(Request request, LogException exception);
}
