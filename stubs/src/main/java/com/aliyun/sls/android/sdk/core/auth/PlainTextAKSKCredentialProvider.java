/*
 * Stand-in for the Aliyun log service SDK (not served by any registry): a replacement of the log
 * service that keeps every posted log group in memory, where a caller can read it, and answers
 * the callback at once. No network. Only the members this project calls.
 */
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider extends CredentialProvider {

    public final String accessKeyId;
    public final String accessKeySecret;

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
