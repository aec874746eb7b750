/*
 * Provides a debug screen for the day-based log files under the app root's logs folder. The date
 * text selects a directory, logs/<date>, and the date combined with the spinner choice selects a
 * file, <date>_<choice>.txt. One button fills in today's date, one shows the selected file as HTML
 * in the WebView, and one deletes every file in that day's directory after a confirmation dialog.
 * All file work runs on the main thread inside the click handlers.
 */
package com.valratix.android.stark.newlog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valratix.android.stark.R;
import com.valratix.android.stark.utils.DateUtil;
import com.valratix.android.stark.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class LogcatActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView mWebView = null;
    private Spinner mSpinner = null;
    private EditText mFileDateEt = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不使用默认的style
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        setContentView(R.layout.activity_logcat);
        initUi();
    }

    private void initUi() {
        mWebView = findViewById(R.id.wv_display_logcat);
        mSpinner = findViewById(R.id.sp_file_suffix);
        mFileDateEt = findViewById(R.id.et_file_date);
        findViewById(R.id.btn_clean_files).setOnClickListener(this);
        findViewById(R.id.btn_send_log).setOnClickListener(this);
        findViewById(R.id.btn_watch_log).setOnClickListener(this);
        findViewById(R.id.btn_show_date).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_clean_files) {
            showDeleteLogDialog();
        } else if (view.getId() == R.id.btn_watch_log) {
            findLog();
        } else if (view.getId() == R.id.btn_send_log) {
            uploadLogFile();
        } else if (view.getId() == R.id.btn_show_date) {
            // Writes the current date in DateUtil.dateFormatYMD format. findLog and deleteLogFiles
            // then use this text verbatim as the directory name and file-name prefix.
            mFileDateEt.setText(DateUtil.getStringByFormat(new Date(), DateUtil.dateFormatYMD));
        }
    }

    private void showDeleteLogDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否删除当前日志?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion runs only from the positive button; the negative button just dismisses
                // the dialog.
                deleteLogFiles();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void deleteLogFiles() {
        String fileDate = mFileDateEt.getText().toString();
        StringBuilder logDirPath = new StringBuilder(FileUtil.getRootPath(this))
                .append(File.separator)
                .append("logs")
                .append(File.separator)
                .append(fileDate);
        File logRootDir = new File(logDirPath.toString());
        // A missing or non-writable directory stops here with a toast. The date text is not
        // validated, so an empty field resolves to the logs folder itself.
        if (!logRootDir.exists() || !logRootDir.canWrite()) {
            Toast.makeText(this, "没有发现日志目录", Toast.LENGTH_LONG).show();
            return;
        }

        File childs[] = logRootDir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so this check
        // also covers a plain file that carries the date's name.
        if (null == childs) {
            Toast.makeText(this, "没有发现日志文件", Toast.LENGTH_LONG).show();
            return;
        }

        // Only direct children are removed, and each delete result is ignored. File.delete cannot
        // remove a non-empty subdirectory, and no toast confirms success.
        for (File f : childs) {
            f.delete();
        }
    }


    private void uploadLogFile() {
    }

    private void findLog() {
        String fileDate = mFileDateEt.getText().toString();
        StringBuilder logDirPath = new StringBuilder(FileUtil.getRootPath(this))
                .append(File.separator)
                .append("logs")
                .append(File.separator)
                .append(fileDate);
        File logRootDir = new File(logDirPath.toString());
        // Applies the same existence and write check as deleteLogFiles, even though this path only
        // reads.
        if (!logRootDir.exists() || !logRootDir.canWrite()) {
            Toast.makeText(this, "没有发现日志目录", Toast.LENGTH_LONG).show();
            return;
        }

        // For example, date text D with spinner item S opens logs/D/D_S.txt inside the root path.
        String childFileName = fileDate + "_" + mSpinner.getSelectedItem().toString() + ".txt";
        File childFile = new File(logRootDir, childFileName);
        if (!childFile.exists()) {
            Toast.makeText(this, "没有发现日志文件", Toast.LENGTH_LONG).show();
            return;
        }

        String htmlAllContent = "";
        InputStream is = null;
        InputStreamReader sReader = null;
        BufferedReader reader = null;
        try {
            is = new FileInputStream(childFile);
            sReader = new InputStreamReader(is, "utf-8");
            reader = new BufferedReader(sReader);
            StringBuilder htmlContent = new StringBuilder();
            htmlContent.append("<html><body>");
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line is HTML-escaped and wrapped in its own paragraph, so log text
                // containing < or & displays literally instead of being parsed as markup.
                htmlContent.append("<p>").append(TextUtils.htmlEncode(line)).append("</p>");
            }
            htmlContent.append("</body></html>");
            htmlAllContent = htmlContent.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the page shows the exception text instead of any partially read
            // content.
            htmlAllContent = "read failed: " + e;
        } finally {
            try {
                // Streams are closed from the outermost wrapper inward. An IOException from one
                // close skips the remaining closes and is only printed, and the page still loads
                // below.
                if (null != reader) {
                    reader.close();
                }
                if (null != sReader) {
                    sReader.close();
                }
                if (null != is) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Also runs after a failed read, which shows the error.
        mWebView.loadDataWithBaseURL(null, htmlAllContent, "text/html", "utf-8", null);
    }

}
