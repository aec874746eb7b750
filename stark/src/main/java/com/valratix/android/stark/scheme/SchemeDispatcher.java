/*
 * Routes scheme strings or URIs to registered ISchemeAction handlers. A string is parsed by
 * SchemeParser into SchemeData, given an extra, and compared against each action's signature, and
 * every match is posted to the UI thread. One process-wide instance holds the action list, and
 * registration, removal and dispatch all lock on SchemeDispatcher.class so they don't interleave.
 * Matching is a subset test on the data maps, so an action fires for any scheme that carries at
 * least its signature's key/value pairs.
 */
package com.valratix.android.stark.scheme;

import android.content.Context;
import android.net.Uri;

import com.annimon.stream.Stream;
import com.valratix.android.stark.utils.FsLogUtil;
import com.valratix.android.stark.utils.UiHandlerUtil;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Scheme分发器
 */
public class SchemeDispatcher {
    private static final String TAG = "STARK.scheme";

    private static SchemeDispatcher instance = null;

    /**
     * 获取SchemeDispatcher实例
     */
    public static SchemeDispatcher getInstance() {
        if (instance == null) {
            synchronized (SchemeDispatcher.class) {
                if (instance == null) {
                    instance = new SchemeDispatcher();
                }
            }
        }
        return instance;
    }


    /**
     * Actions are kept in insertion order, so when several match, they are posted to the UI thread
     * in the order they were registered.
     */
    private final List<ISchemeAction> actions = Lists.newArrayList();

    /**
     * 构造器
     */
    private SchemeDispatcher() {
    }

    /**
     * 注册一个Scheme Action
     */
    public boolean registerAction(ISchemeAction schemeAction) {
        if (schemeAction == null) {
            return false;
        }

        synchronized (SchemeDispatcher.class) {
            schemeAction.getSignature();
            // Rejects the new action if any existing signature is contained in the new one; e.g.
            // existing {host=a} blocks new {host=a, path=b}, but existing {host=a, path=b} does
            // not block new {host=a}, since path is absent from it.
            boolean isContains = Stream.of(actions).anyMatch(a -> this.isMatchSignatureSchemeData(a.getSignature(), schemeAction.getSignature()));
            if (isContains) {
                return false;
            }

            actions.add(schemeAction);
            return true;
        }
    }

    /**
     * 注销一个Scheme Action
     */
    public void unregisterAction(ISchemeAction schemeAction) {
        if (schemeAction == null) {
            return;
        }

        synchronized (SchemeDispatcher.class) {
            schemeAction.getSignature();
            // Removes every action whose signature is contained in the given one, so a broad
            // signature can remove several actions, and an action with an empty signature is
            // removed by any call.
            List<ISchemeAction> actionList = Stream.of(actions).filter(a -> this.isMatchSignatureSchemeData(a.getSignature(), schemeAction.getSignature())).toList();
            actions.removeAll(actionList);
        }
    }

    /**
     * 事件接收
     */
    public boolean onNewScheme(Context ctx, Uri uri) {
        return onNewScheme(ctx, uri == null ? null : uri.toString());
    }

    /**
     * 事件接收
     */
    public boolean onNewScheme(Context ctx, String scheme) {
        return onNewScheme(ctx, scheme, "");
    }

    /**
     * 事件接收
     */
    public boolean onNewScheme(Context ctx, String scheme, String extra) {
        // Null or empty input returns false before any parsing or logging; the Uri overload also
        // reaches here with null when its Uri is null.
        if (StringUtils.isEmpty(scheme)) {
            return false;
        }
        FsLogUtil.debug(TAG, "dispatch url: {} extra: {}", scheme, extra);
        SchemeData schemeData = SchemeParser.parse(scheme);
        schemeData.setExtra(extra);
        return onNewScheme(ctx, schemeData);
    }

    /**
     * 事件接收
     */
    public boolean onNewScheme(Context ctx, SchemeData schemeData) {
        if (schemeData == null) {
            return false;
        }

        boolean handleScheme = false;
        // This is the same lock registerAction and unregisterAction use, so the list is not
        // changed while it is iterated.
        synchronized (SchemeDispatcher.class) {
            for (ISchemeAction schemeAction : actions) {
                if (this.isMatchSignatureSchemeData(schemeAction.getSignature(), schemeData)) {
                    // The result only reports that at least one signature matched, not what
                    // doAction did, because doAction is handed to UiHandlerUtil.runOnUiThread
                    // rather than called here.
                    handleScheme = true;
                    // 抛到主线程之中执行
                    UiHandlerUtil.runOnUiThread(() -> schemeAction.doAction(ctx, schemeData));
                }
            }
        }
        return handleScheme;
    }


    /**
     * 判断签名和Scheme数据是否匹配
     */
    private boolean isMatchSignatureSchemeData(SchemeData signatureSchemeData, SchemeData schemeData) {
        Map<String, String> signatureData = signatureSchemeData.getData();
        Map<String, String> data = schemeData.getData();

        // A signature with no entries has nothing to check, so it matches every scheme.
        for (Map.Entry<String, String> entry : signatureData.entrySet()) {
            String key = entry.getKey();
            String signatureValue = entry.getValue();
            // Every key of the signature must be present with the same value.
            if (!data.containsKey(key)) {
                return false;
            }
            String value = data.get(key);
            // equalsIgnoreCase makes values case-insensitive, while keys must match exactly; a
            // null value in data fails the test.
            if (!signatureValue.equalsIgnoreCase(value)) {
                return false;
            }
        }
        return true;
    }
}
