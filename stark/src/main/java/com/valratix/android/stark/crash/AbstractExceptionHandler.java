/*
 * Base for crash handlers. Each of the four package-private entry points calls its subclass hook
 * inside a catch-all. Three of them then write the throwable to a log file. Saving shares one
 * timestamp, so writes closer than 1.5 seconds apart are dropped, and debug builds show a centered
 * toast before writing. The device info string is gathered once at construction and reused in
 * every log.
 */
package com.valratix.android.stark.crash;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.valratix.android.stark.BuildConfig;
import com.valratix.android.stark.log.CrashLogUtil;

import java.io.File;

/**
 * 异常处理基类, 当程序发生异常的时候由该类接管, 并记录错误日志.
 *
 * <li>1，获取崩溃信息</li> <li>2，保存日志到文件</li>
 */
public abstract class AbstractExceptionHandler {

    private long mLastTime = 0;
    /** 程序的Context对象 */
    private Context mContext;
    /**
     * Stays null if collecting device info throws in the constructor; it is then passed as null to
     * every write.
     */
    private String mDeviceInfo;
    private Toast mToast;

    public AbstractExceptionHandler(Context context) {
        this.mContext = context;
        try {
            mDeviceInfo = CrashLogUtil.getDeviceInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤起未捕获的异常
     *
     * @param thread 崩溃线程
     * @param throwable 异常信息
     */
    final void uncaughtExceptionHappened(Thread thread, Throwable throwable) {
        try {
            // The hook runs first; if it throws, the catch below also skips writing the log.
            onUncaughtExceptionHappened(thread, throwable);
            saveCrash2sdcard(throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤起自动检测到的异常
     *
     * @param throwable 自动监测到的异常
     */
    final void bandageExceptionHappened(Throwable throwable) {
        try {
            onBandageExceptionHappened(throwable);
			saveCrash2sdcard(throwable);
		} catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only calls the hook; nothing is written to the log file.
     */
    final void enterSafeMode() {
        try {
            onEnterSafeMode();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    final void mayBeBlackScreen(Throwable e) {
        try {
            onMayBeBlackScreen(e);
            saveCrash2sdcard(e);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 唤起未捕获异常的回调
     *
     * @param thread 崩溃线程
     * @param throwable 异常信息
     */
    abstract protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /**
     * 唤起自动检测到的异常
     *
     * @param throwable 自动监测到的异常
     */
    abstract protected void onBandageExceptionHappened(Throwable throwable);

    /**
     * 唤起安全模式后的回调
     */
    abstract protected void onEnterSafeMode();

    /**
     * Optional hook with an empty default, unlike the three abstract ones.
     */
    protected void onMayBeBlackScreen(Throwable e) {
    }

    /**
     * 保存日志到文件中
     */
    private void saveCrash2sdcard(Throwable ex) {
        // 防止间隔时间过短
        long nowTime = System.currentTimeMillis();
        long maxInterval = 1500;

        // The first call always passes because mLastTime starts at 0. Example: calls at 10000 and
        // 11200 ms differ by 1200, which is under 1500, so the second is dropped.
        if (nowTime - mLastTime < maxInterval) {
            return;
        }
        // Updated before the write is attempted, so a call that later returns early still starts a
        // new 1.5 second window.
        mLastTime = nowTime;

        showToast();

        String writeDir = CrashLogUtil.logWriteDir(mContext);
        if (null == writeDir) {
            return;
        }

        // 获取写入文件名
        String logFileName = CrashLogUtil.logFileName(mContext);

        // The parent of this file is writeDir itself, so the check below tests that the directory
        // is writable.
        File writeFile = new File(writeDir, logFileName);

        // 如果连文件目录都没法写，那算了
        if (writeFile.getParentFile().canWrite() == false) {
            return;
        }

        CrashLogUtil.writeStackTrace(mContext, writeFile, mDeviceInfo, ex);
    }

    /**
     * debug模式下显示弹出
     */
    private void showToast() {
        if (BuildConfig.DEBUG) {
            // One toast is created lazily and reused for later calls.
            if (mToast == null) {
                mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            }
            mToast.setText("哎呀！发生了异常啦，请上报给开发者！");
            mToast.show();
        }
    }

}
