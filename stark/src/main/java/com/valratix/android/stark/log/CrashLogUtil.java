/*
 * Builds the crash log location and appends crash entries to it. logWriteDir and logFileName both
 * derive from today's date, so a crash lands in root/logs/<date>/<date>_crash.txt. writeStackTrace
 * appends a timestamp, the device info and the stack trace. CrashCollector chains these calls, and
 * LogcatActivity lists the same daily directory.
 */
package com.valratix.android.stark.log;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.valratix.android.stark.utils.AppHelper;
import com.valratix.android.stark.utils.DateUtil;
import com.valratix.android.stark.utils.DeviceHelper;
import com.valratix.android.stark.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * 崩溃日志：写在当天的日志目录 root/logs/日期/ 下的 日期_crash.txt 中
 */
public class CrashLogUtil {

    /**
     * 崩溃日志文件名的后缀，日志查看页的后缀列表中有它
     */
    public static final String SUFFIX = "crash";

    public static String getDeviceInfo(Context context) {
        return "App version: " + AppHelper.obtainClientVersionName(context)
                + "\nOS version: " + DeviceHelper.getSdkLevel(String.valueOf(Build.VERSION.SDK_INT))
                + "\nManufacturer: " + DeviceHelper.getManufacturer()
                + "\nModel: " + DeviceHelper.getDeviceModel();
    }

    /**
     * 当天的日志目录，不存在时创建
     */
    public static String logWriteDir(Context context) {
        // The folder name is today's date in DateUtil.dateFormatYMD, so each day gets its own
        // folder. The result of mkdirs is ignored, so a failure surfaces only when a file is
        // written.
        File dir = new File(FileUtil.getRootPath(context) + File.separator + "logs", today());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String logFileName(Context context) {
        // The date is repeated in the name, so files stay distinguishable once copied out of their
        // folders.
        return today() + "_" + SUFFIX + ".txt";
    }

    /**
     * 把时间、设备信息和异常栈追加到文件末尾
     */
    public static void writeStackTrace(Context context, File file, String deviceInfo, Throwable ex) {
        // Append mode keeps every crash of the same day in one file. IO errors are printed rather
        // than thrown, so a failed write never reaches the caller.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(DateUtil.getStringByFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "\n");
            writer.write(deviceInfo + "\n");
            writer.write(Log.getStackTraceString(ex) + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String today() {
        return DateUtil.getStringByFormat(new Date(), DateUtil.dateFormatYMD);
    }
}
