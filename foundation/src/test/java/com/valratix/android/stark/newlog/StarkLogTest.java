/*
 * Robolectric tests that drive the logging utilities and read their output back without a device
 * or network. Logcat output is captured through ShadowLog and flattened by messages into
 * "priority:message" lines. Uploads to the log service are read back as the last request that
 * LOGClient recorded. The first test switches FsFoundationInitializer between debug and release to
 * show which levels survive, and the other two check the project, log store, topic and content
 * keys of an upload.
 */
package com.valratix.android.stark.newlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.valratix.android.stark.FsFoundationInitializer;
import com.valratix.android.stark.log.FsPushBackBean;
import com.valratix.android.stark.log.LogConfig;
import com.valratix.android.stark.log.PushLogServer;
import com.valratix.android.stark.utils.FsLogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StarkLogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Joins every item logged under the tag as "priority:message\n", where the priority is the
     * android.util.Log constant, so a DEBUG item "a 1 b x" becomes "3:a 1 b x\n"; an unused tag
     * gives an empty string.
     */
    private static String messages(String tag) {
        StringBuilder builder = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            builder.append(item.type).append(':').append(item.msg).append('\n');
        }
        return builder.toString();
    }

    /**
     * The most recent upload request; an empty record list makes get(-1) throw
     * IndexOutOfBoundsException rather than fail an assertion.
     */
    private static PostLogRequest lastPosted() {
        List<PostLogRequest> posted = LOGClient.getPostedRequests();
        return posted.get(posted.size() - 1);
    }

    @Test
    public void fsLogUtilFormatsTagsAndThrowablesAndDropsDebugOutsideDebug() {
        // In debug mode each "{}" takes the next non-throwable argument in order, and the
        // throwable is appended after " : ", giving "failed op : java.io.IOException: disk".
        FsFoundationInitializer.init(app, true);
        ShadowLog.clear();
        FsLogUtil.debug("T1", "a {} b {}", 1, "x");
        FsLogUtil.error("T1", "failed {}", new IOException("disk"), "op");
        FsLogUtil.info("no tag {}", 5);
        String logged = messages("T1");
        assertTrue(logged, logged.startsWith(Log.DEBUG + ":a 1 b x\n" + Log.ERROR + ":failed op : java.io.IOException: disk"));
        assertEquals(Log.INFO + ":no tag 5\n", messages("FsLog"));

        // Outside debug mode trace and debug output is dropped while warn still goes through.
        FsFoundationInitializer.init(app, false);
        ShadowLog.clear();
        FsLogUtil.trace("T2", "trace");
        FsLogUtil.debug("T2", "debug");
        FsLogUtil.warn("T2", "warn");
        assertEquals(Log.WARN + ":warn\n", messages("T2"));
    }

    @Test
    public void slsLogReachesTheLogServiceCommonParamsFirst() {
        Map<String, String> business = new LinkedHashMap<>();
        business.put("event", "pay");
        business.put("", "skipped");
        // The instance initializer calls uploadSlsLog while the anonymous server is being built,
        // and the project, log store and topic asserted below come from the overrides that follow.
        new AbstractSlsLogServer(app) {
            {
                uploadSlsLog(new HashMap<>(business));
            }

            @Override
            public String getTopic() {
                return "BI-APP";
            }

            @Override
            public SlsLogConfig getSlsLogConfig() {
                SlsLogConfig config = new SlsLogConfig();
                config.setEndpoint("http://sls.test");
                config.setProject("project");
                config.setLogStore("store");
                return config;
            }

            @Override
            public HashMap<String, String> getCommonParams() {
                HashMap<String, String> common = new HashMap<>();
                common.put("os", "android");
                common.put("event", "common");
                common.put(null, "skipped");
                return common;
            }
        };
        PostLogRequest request = lastPosted();
        assertEquals(Arrays.asList("project", "store", "BI-APP"),
                Arrays.asList(request.mProject, request.mLogStoreName, request.mLogGroup.topic));
        Map<String, Object> content = request.mLogGroup.logs.get(0).GetContent();
        // Common parameters come first; the business "event" replaces the common value but keeps
        // its first place, and the empty and null keys are left out.
        assertEquals(Arrays.asList("os", "event"), Arrays.asList(content.keySet().toArray()));
        assertEquals("pay", content.get("event"));
    }

    @Test
    public void pushLogUploadsTheBeanAsJson() {
        // Initialising with 1 leaves PushLogServer with an https endpoint.
        FsFoundationInitializer.init(app, 1);
        assertTrue(PushLogServer.getLogServer().getAliyunLogConfig().getEndpoint().startsWith("https://"));
        PushLogServer.getLogServer().uploadLog(new FsPushBackBean(app, "arrived", true, "task-1", "msg-1"));
        PostLogRequest request = lastPosted();
        assertEquals("PUSH-APP", request.mLogGroup.topic);
        // Whichever project was used, its index in PROJECTS must give the matching entry of
        // APP_LOG_STORES.
        int type = Arrays.asList(LogConfig.PROJECTS).indexOf(request.mProject);
        assertEquals(LogConfig.APP_LOG_STORES[type], request.mLogStoreName);
        // The bean travels as one JSON string under the "content" key, and it carries os "android"
        // though the constructor was not given it.
        JSONObject json = JSON.parseObject((String) request.mLogGroup.logs.get(0).GetContent().get("content"));
        assertEquals("arrived", json.getString("info"));
        assertEquals("task-1", json.getString("taskId"));
        assertEquals("msg-1", json.getString("messageId"));
        assertEquals(true, json.getBoolean("geTuiCallBack"));
        assertEquals("android", json.getString("os"));
    }
}
