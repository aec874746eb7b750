/*
 * Screen for browsing crash log files. onCreate lists the files in the crash log directory into a
 * ListView. Tapping a row reads that file into a WebView as escaped HTML, and Back returns from
 * the viewer to the list. Two layouts share the screen and are swapped by visibility. The list can
 * be wiped through a confirmation dialog, after which it is rebuilt from the directory.
 */
package com.valratix.android.stark.log;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valratix.android.stark.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志列表
 */
public class LogcatActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Only one of these two layouts is visible at a time: the file list or the log viewer.
     */
    private View mLayoutLogFiles = null;
    private View mLayoutDisplayLog = null;
    private ListView mLogView = null;
    private WebView mWebView = null;

    /**
     * Parallel to mLogList: when files exist, index i in both refers to the same file. When the
     * directory is missing, unwritable or empty, mLogList holds a single message and this list
     * stays empty.
     */
    private List<File> mLogFiles = new ArrayList<>();
    private List<String> mLogList = new ArrayList<>();
    private BaseAdapter mLogAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated views pick it up.
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        setContentView(R.layout.activity_logcat);

        // initUi must run first because findLogFiles notifies mLogAdapter.
        initUi();
        findLogFiles();
    }

    private void initUi() {
        mLogView = findViewById(R.id.lv_logcat);
        mLogAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mLogList);
        mLogView.setAdapter(mLogAdapter);
        mLogView.setOnItemClickListener(this);

        mWebView = findViewById(R.id.wv_display_logcat);
        mLayoutLogFiles = findViewById(R.id.layout_show_log_files);
        mLayoutDisplayLog = findViewById(R.id.layout_display_logcat);

        findViewById(R.id.btn_clean_files).setOnClickListener(this);
        findViewById(R.id.btn_send_log).setOnClickListener(this);
        findViewById(R.id.btn_umeng_meta).setOnClickListener(this);
    }

    private void findLogFiles() {
        // Both lists are cleared so that a refresh after deleting does not append duplicates.
        mLogFiles.clear();
        mLogList.clear();
        // 获取日志目录
        String logPath = CrashLogUtil.logWriteDir(this);

        File logDir = new File(logPath);
        // A directory that exists but is not writable is reported the same as a missing one.
        if (logDir.exists() == false || logDir.canWrite() == false) {
            mLogList.add("没有发现崩溃日志目录");
            mLogAdapter.notifyDataSetChanged();
            return;
        }

        File[] childs = logDir.listFiles();
        if (null == childs) {
            mLogList.add("获取崩溃日志文件列表失败");
            mLogAdapter.notifyDataSetChanged();
            return;
        }

        int size = childs.length;
        if (0 == size) {
            mLogList.add("崩溃文件存储数量: " + size);
            mLogAdapter.notifyDataSetChanged();
            return;
        }

        File f = null;
        // Inserting at index 0 reverses the order from listFiles and numbers rows from 1 at the
        // top. Example: files a, b, c give rows "1 c", "2 b", "3 a".
        for (int i = 0; i < size; ++i) {
            f = childs[i];
            mLogFiles.add(0, f);
            mLogList.add(0, (size - i) + "  " + f.getAbsolutePath());
        }

        mLogAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        // Only on key down, and only while a log is displayed, Back swaps to the file list and is
        // consumed; otherwise normal handling applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mLayoutDisplayLog.getVisibility() == View.VISIBLE) {
            mLayoutDisplayLog.setVisibility(View.INVISIBLE);
            mLayoutLogFiles.setVisibility(View.VISIBLE);
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_clean_files) {
            showDeleteLogDialog();
            return;
        }

        if (view.getId() == R.id.btn_send_log) {
            return;
        }

        if (view.getId() == R.id.btn_umeng_meta) {
            showUmengMetaDialog();
            return;
        }
    }


    private void showUmengMetaDialog() {
    }

    /**
     * 弹出是否删除日志
     */
    private void showDeleteLogDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("是否删除崩溃日志?");

        // Confirming deletes the files and reloads the list; cancel just dismisses.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteLogFiles();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 删除日志
     */
    private void deleteLogFiles() {
        String logPath = CrashLogUtil.logWriteDir(this);
        File logDir = new File(logPath);
        if (logDir.exists() == false || logDir.canWrite() == false) {
            return;
        }
        File[] childs = logDir.listFiles();
        if (null == childs) {
            return;
        }

        // Every entry in the directory is deleted, and a false return from delete is ignored.
        for (File f : childs) {
            f.delete();
        }

        // Rebuilds both lists so the screen matches what is left on disk.
        findLogFiles();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String text = "";

        // Catches taps on the single message row, whose position has no file behind it. Example:
        // with the message shown, mLogFiles is empty and position 0 gives 0 - 1 < 0. This returns
        // before the layouts are swapped.
        if (mLogFiles.size() - 1 < position) {
            text = "out of bound, mLogFiles size: " + mLogFiles.size() + ", position: " + position;
            mWebView.loadData(text, "text/html", "utf-8");
            return;
        }
        File f = mLogFiles.get(position);
        // A file removed since the list was built is silently ignored.
        if (f.exists() == false) {
            return;
        }

        InputStream is = null;
        InputStreamReader sReader = null;
        BufferedReader reader = null;
        try {
            is = new FileInputStream(f);
            sReader = new InputStreamReader(is, "utf-8");
            reader = new BufferedReader(sReader);
            StringBuilder builder = new StringBuilder();
            builder.append("<html><body>");
            String line = null;

            while ((line = reader.readLine()) != null) {
                builder.append("<p>");
                // Each line is HTML-escaped and wrapped in its own paragraph, so angle brackets in
                // stack traces show as text and line breaks survive.
                builder.append(TextUtils.htmlEncode(line));
                builder.append("</p>");
            }

            builder.append("</body></html>");
            // text is set only after the whole file is read, so a read error shows the error instead.
            text = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            text = "read failed: " + e;
        } finally {
            // Closes whatever was opened, outermost wrapper first; a close failure is only
            // printed.
            try {
                if (null != reader) {
                    reader.close();
                    reader = null;
                }
                if (null != sReader) {
                    sReader.close();
                    sReader = null;
                }
                if (null != is) {
                    is.close();
                    is = null;
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }

        // text is either the full HTML page or the read-failure message.
        mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);

        // Shows the viewer; the Back handling in dispatchKeyEvent reverses this.
        mLayoutDisplayLog.setVisibility(View.VISIBLE);
        mLayoutLogFiles.setVisibility(View.INVISIBLE);
    }
}
