/*
 * Drives two log screens with files written under FileUtil's root. newlog.LogcatActivity shows one
 * day's crash file, picked by a date field. log.LogcatActivity lists crash files, shows one when
 * tapped, and deletes them all after a dialog is confirmed. clean() deletes the logs folder before
 * each test, so toasts and list counts start from an empty state. Shown text is read from the
 * WebView's last loadDataWithBaseURL call, where each file line becomes a <p>.
 */
package com.valratix.android.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.valratix.android.stark.log.CrashLogUtil;
import com.valratix.android.stark.newlog.LogcatActivity;
import com.valratix.android.stark.utils.DateUtil;
import com.valratix.android.stark.utils.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Today's date in dateFormatYMD. It names the day folder and prefixes the crash file, and it
     * is what the date field is expected to show.
     */
    private final String today = DateUtil.getStringByFormat(new Date(), DateUtil.dateFormatYMD);
    private File logs;

    @Before
    public void clean() {
        logs = new File(FileUtil.getRootPath(app), "logs");
        FileUtil.deleteDir(logs, true);
    }

    private static File write(File dir, String name, String text) throws Exception {
        // mkdirs creates the day folder and its parents. Files.write replaces any earlier content.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String webData(Activity activity) {
        WebView webView = activity.findViewById(R.id.wv_display_logcat);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void dailyLogScreenShowsAndDeletesTheDaysLog() throws Exception {
        LogcatActivity activity = Robolectric.buildActivity(LogcatActivity.class).setup().get();
        activity.findViewById(R.id.btn_watch_log).performClick();
        // No logs folder exists yet, so the first toast is expected.
        assertEquals("没有发现日志目录", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_show_date).performClick();
        EditText date = activity.findViewById(R.id.et_file_date);
        assertEquals(today, date.getText().toString());
        File day = new File(logs, today);
        write(day, "other.txt", "x");
        // The folder now has only other.txt. The screen looks for "<date>_crash.txt", so it shows
        // the second toast instead.
        activity.findViewById(R.id.btn_watch_log).performClick();
        assertEquals("没有发现日志文件", ShadowToast.getTextOfLatestToast());

        write(day, today + "_crash.txt", "first line\nsecond line");
        activity.findViewById(R.id.btn_watch_log).performClick();
        // Two file lines become two paragraphs.
        assertEquals("<html><body><p>first line</p><p>second line</p></body></html>", webData(activity));

        activity.findViewById(R.id.btn_clean_files).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Deletion runs only after the positive button, and idling the main looper lets any posted
        // work finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The day folder is kept but emptied.
        assertTrue(day.isDirectory());
        assertEquals(0, day.list().length);
    }

    @Test
    public void crashLogScreenListsShowsAndDeletesCrashLogs() throws Exception {
        File dir = new File(CrashLogUtil.logWriteDir(app));
        write(dir, "a.txt", "log a");
        write(dir, "b.txt", "log b");
        com.valratix.android.stark.log.LogcatActivity activity =
                Robolectric.buildActivity(com.valratix.android.stark.log.LogcatActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_logcat);
        assertEquals(2, list.getCount());
        String first = (String) list.getItemAtPosition(0);
        // Rows are numbered from 1, followed by two spaces and the absolute path. The order of
        // a.txt and b.txt is not fixed, so the expected text is chosen from the first row's name.
        assertTrue(first.startsWith("1  " + dir.getAbsolutePath()));
        assertTrue(((String) list.getItemAtPosition(1)).startsWith("2  "));

        shadowOf(list).performItemClick(0);
        String shown = first.endsWith("a.txt") ? "log a" : "log b";
        assertEquals("<html><body><p>" + shown + "</p></body></html>", webData(activity));
        View display = activity.findViewById(R.id.layout_display_logcat);
        View files = activity.findViewById(R.id.layout_show_log_files);
        assertEquals(View.INVISIBLE, files.getVisibility());
        // Back is consumed while a file is shown and switches back to the file list.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals(View.INVISIBLE, display.getVisibility());

        activity.findViewById(R.id.btn_clean_files).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, dir.list().length);
        // After deletion the list holds one status row with the count 0.
        assertEquals(1, list.getCount());
        assertEquals("崩溃文件存储数量: 0", list.getItemAtPosition(0));
    }

    @Test
    public void crashLogScreenWithoutItsFolderShowsTheStatusRow() throws Exception {
        // A plain file named logs sits where the folder would be. The screen is expected to show
        // the status row and leave that file in place rather than turn it into a folder.
        write(logs.getParentFile(), "logs", "not a folder");
        com.valratix.android.stark.log.LogcatActivity activity =
                Robolectric.buildActivity(com.valratix.android.stark.log.LogcatActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_logcat);
        assertEquals(1, list.getCount());
        assertEquals("没有发现崩溃日志目录", list.getItemAtPosition(0));
        assertFalse(logs.isDirectory());
    }
}
