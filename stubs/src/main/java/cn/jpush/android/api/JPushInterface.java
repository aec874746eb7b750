/*
 * Stand-in for the JPush SDK (not served by any registry): keeps whether push runs, where a
 * caller can read it. No push connection. Only the members this project uses.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean stopped = true;

    public static void setDebugMode(boolean enable) {
        // the stand-in logs nothing either way
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
