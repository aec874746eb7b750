/*
 * Sends structured log records to the Aliyun log service. The constructor reads the subclass's
 * config and builds one SLS client. Each uploadLog call serializes a model to JSON and posts it
 * asynchronously. Subclasses supply the config and an app name, and the name becomes the source of
 * every log group. Results only reach the logger, so callers get no success or failure signal.
 */
package com.valratix.android.stark.log;

import android.content.Context;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.valratix.android.stark.newlog.BaseSlsLogModel;
import com.valratix.android.stark.utils.FsLogUtil;
import com.google.common.base.Strings;

public abstract class AbstractAliyunLogServer {
    private static final String TAG = AbstractAliyunLogServer.class.getSimpleName();
    /**
     * Built once in the constructor and shared by every upload.
     */
    private LOGClient logClient;
    protected Context context;
    private AliyunLogConfig aliyunLogConfig;


    public AbstractAliyunLogServer(Context context) {
        this.context = context;
        // Must come before initAliyunLogConfig, which reads this field; getAliyunLogConfig must
        // not return null or the setup throws.
        this.aliyunLogConfig = getAliyunLogConfig();
        initAliyunLogConfig();
    }

    private void initAliyunLogConfig() {
        String stsAk = aliyunLogConfig.getStsAk();
        String stsSk = aliyunLogConfig.getStsSk();
        String stsToken = aliyunLogConfig.getStsToken();


        CredentialProvider credentialProvider;
        // With a null or empty token, the key pair alone is used; any non-empty token switches to
        // the STS provider, which also carries the token.
        if (Strings.isNullOrEmpty(stsToken)) {
            credentialProvider = new PlainTextAKSKCredentialProvider(stsAk, stsSk);
        } else {
            credentialProvider = new StsTokenCredentialProvider(stsAk, stsSk, stsToken);
        }

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        conf.setCachable(false);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
        SLSLog.enableLog(); // log打印在控制台
        // The client gets the application context, not the one passed to the constructor.
        logClient = new LOGClient(context.getApplicationContext(), aliyunLogConfig.getEndpoint(), credentialProvider, conf);
    }

    /**
     * 上传日志到阿里日志服务
     *
     * @param model 日志内容
     */
    public void uploadLog(BaseSlsLogModel model) {
        com.aliyun.sls.android.sdk.model.Log logContent = new com.aliyun.sls.android.sdk.model.Log();
        // The whole model goes into a single field named content, so each upload is one log with
        // one JSON value.
        logContent.PutContent("content", JSON.toJSONString(model));
        asyncUploadLog(logContent);
    }

    /**
     * 异步上传
     *
     * @param logContent 日志
     */
    private void asyncUploadLog(@Nullable com.aliyun.sls.android.sdk.model.Log logContent) {
        // Each call builds a fresh group holding just this log, tagged with the config's topic and
        // with getAppName() as source.
        LogGroup logGroup = new LogGroup(aliyunLogConfig.getTopic(), getAppName());
        logGroup.PutLog(logContent);
        PostLogRequest request = null;
        // A LogException raised while building or submitting the request is only printed; the
        // later outcome reaches the callback, which just logs it.
        try {
            request = new PostLogRequest(aliyunLogConfig.getProject(), aliyunLogConfig.getLogStore(), logGroup);
            logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    FsLogUtil.info(TAG, "onSuccess");
                }

                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    FsLogUtil.error(TAG, "onFailure");
                }
            });
        } catch (LogException e) {
            e.printStackTrace();
        }

    }

    public abstract String getAppName();

    public abstract AliyunLogConfig getAliyunLogConfig();

}
