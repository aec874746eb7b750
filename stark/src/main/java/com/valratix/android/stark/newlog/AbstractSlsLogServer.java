/*
 * Sends key/value logs to an Aliyun SLS log store through an asynchronous LOGClient. Subclasses
 * supply the connection settings, the topic and the common fields. The constructor reads the
 * settings, builds a local logger and then creates the client, so uploads work only once
 * construction has finished. uploadSlsLog merges the common and business fields into one Log and
 * posts it in a single-entry LogGroup. The upload result is reported only through the local
 * logger.
 */
package com.valratix.android.stark.newlog;

import android.content.Context;

import androidx.annotation.Nullable;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.auth.CredentialProvider;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.valratix.android.stark.FsFoundationInitializer;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractSlsLogServer {

    protected final Context context;

    private LOGClient logClient;

    private final SlsLogConfig slsLogConfig;

    private final FsLog mLogger;

    public AbstractSlsLogServer(Context ctx) {
        this.context = ctx;
        //初始化 sls 配置
        slsLogConfig = getSlsLogConfig();
        //初始化日志配置
        FsPrinter logPrinter = new FsLogPrinter();
        logPrinter.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // In debug builds every priority prints. Otherwise only priorities above DEBUG
                // (3), meaning INFO and higher, are printed. As a result, the upload success
                // message appears only in debug builds, while the failure message always appears.
                return FsFoundationInitializer.isDebug() || priority > FsLog.DEBUG;
            }
        });
        //初始化日志打印器
        mLogger = new FsLog(logPrinter);

        initSlsLogConfig();
    }

    /**
     * 初始化阿里 sls 配置
     */
    private void initSlsLogConfig() {
        // 获取 AK SK 与 token
        String ak = slsLogConfig.getStsAk();
        String sk = slsLogConfig.getStsSk();
        String token = slsLogConfig.getStsToken();

        //构建签名
        CredentialProvider credentialProvider;
        // A null or empty token selects plain AK/SK signing; any other token selects STS signing
        // with the same key pair.
        if (Strings.isNullOrEmpty(token)) {
            credentialProvider = new PlainTextAKSKCredentialProvider(ak, sk);
        } else {
            credentialProvider = new StsTokenCredentialProvider(ak, sk, token);
        }

        //构建配置文件
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are in milliseconds: 15 * 1000 = 15000, or 15 seconds.
        conf.setConnectionTimeout(15 * 1000); //连接超时
        conf.setSocketTimeout(15 * 1000); //Socket超时
        conf.setMaxConcurrentRequest(5); //最大并发请求数
        conf.setMaxErrorRetry(2); //失败后最大重试次数
        conf.setCachable(false);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);

        //初始化客户端
        logClient = new LOGClient(context.getApplicationContext(), slsLogConfig.getEndpoint(), credentialProvider, conf);
    }

    /**
     * 上传 sls 日志
     */
    protected void uploadSlsLog(HashMap<String, String> map) {
        //构建 Log
        Log log = new Log();

        //添加公共参数
        Map<String, String> commonParams = getCommonParams();
        // getCommonParams may return null, in which case only the business fields are sent.
        // Entries with a null or empty key are skipped in both loops.
        if (commonParams != null) {
            for (Map.Entry<String, String> kvEntry : commonParams.entrySet()) {
                String key = kvEntry.getKey();
                if (StringUtils.isEmpty(key)) {
                    continue;
                }
                log.PutContent(key, kvEntry.getValue());
            }
        }

        //添加业务参数
        if (map != null) {
            // Business fields are added after the common ones, so the log holds the common fields
            // first.
            for (Map.Entry<String, String> kvEntry : map.entrySet()) {
                String key = kvEntry.getKey();
                if (StringUtils.isEmpty(key)) {
                    continue;
                }
                log.PutContent(key, kvEntry.getValue());
            }
        }

        //执行异步上报请求
        asyncUploadSlsLog(log);
    }

    /**
     * 异步上传日志服务器
     */
    private void asyncUploadSlsLog(@Nullable Log log) {
        //构建日志组
        LogGroup logGroup = new LogGroup(getTopic(), null);
        // The group carries the subclass topic and a null source and holds only this one log, so
        // each uploadSlsLog call becomes its own request.
        logGroup.PutLog(log);

        //上报 sls 日志
        try {
            //发送请求
            PostLogRequest request = new PostLogRequest(slsLogConfig.getProject(), slsLogConfig.getLogStore(), logGroup);
            // Failures during sending arrive later in onFailure. Only a LogException thrown while
            // the request is being built or submitted reaches the catch below, where it is printed
            // and dropped.
            logClient.asyncPostLog(request, new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    mLogger.d("在线业务写入成功");
                }
                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    mLogger.e("在线业务写入异常", exception);
                }
            });
        } catch (LogException e) {
            e.printStackTrace();
        }
    }

    /**
     * sls 日志主题
     */
    public abstract String getTopic();

    /**
     * sls 公共配置
     */
    public abstract SlsLogConfig getSlsLogConfig();

    /**
     * sls 公共参数
     */
    public abstract HashMap<String, String> getCommonParams();
}
