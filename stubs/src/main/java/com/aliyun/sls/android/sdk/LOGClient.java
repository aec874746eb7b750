/*
 * Stand-in for the Aliyun log service SDK (not served by any registry): a replacement of the log
 * service that keeps every posted log group in memory, where a caller can read it, and answers
 * the callback at once. No network. Only the members this project calls.
 */
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LOGClient {

    private static final List<PostLogRequest> POSTED = Collections.synchronizedList(new ArrayList<>());

    private final String endpoint;

    public LOGClient(Context context, String endpoint, CredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
    }

    /**
     * Every log group posted through any client, oldest first.
     */
    public static List<PostLogRequest> getPostedRequests() {
        return POSTED;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        if (endpoint == null || endpoint.isEmpty()) {
            throw new LogException("endpoint is empty");
        }
        POSTED.add(request);
        callback.onSuccess(request, new PostLogResult());
    }
}
