/*
 * Supplies the push-message logger as one lazily created shared instance. getAliyunLogConfig
 * builds a new config object on each call from LogConfig constants, pointing at the current
 * build's project and app log store under the push topic.
 */
package com.valratix.android.stark.log;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.valratix.android.stark.FsFoundationInitializer;
import com.valratix.android.stark.utils.AppHelper;

@Keep
public class PushLogServer extends AbstractAliyunLogServer {

    private static final String TAG = PushLogServer.class.getSimpleName();
    private static AbstractAliyunLogServer mLogServer = null;

    public static AbstractAliyunLogServer getLogServer() {
        if (mLogServer == null) {
            mLogServer = new PushLogServer(FsFoundationInitializer.getApplicationContext());
        }
        // Runs on every call, not only when the instance is created.
        Log.e(TAG, "buildType:" + FsFoundationInitializer.getBuildType());
        return mLogServer;
    }

    public PushLogServer(Context context) {
        // Storing the application context keeps the static instance from holding on to an Activity
        // or other short-lived context.
        super(context.getApplicationContext());
    }

    @Override
    public String getAppName() {
        return AppHelper.obtainProjectName(context);
    }

    @Override
    public AliyunLogConfig getAliyunLogConfig() {
        AliyunLogConfig config = new AliyunLogConfig();
        config.setStsAk(LogConfig.STS_AK);
        config.setStsSk(LogConfig.STS_SK);
        config.setEndpoint(LogConfig.END_POINT);
        config.setLogStore(LogConfig.APP_LOG_STORE);
        config.setProject(LogConfig.PROJECT);
        config.setTopic(LogConfig.APP_PUSH_TOPIC);
        return config;
    }
}
