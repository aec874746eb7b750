/*
 * File helpers: a storage root that falls back from external to internal app files, reading and
 * copying assets, and recursive deletion. Failures come back as null or INVALID_FILE instead of
 * being thrown. readAll is the shared byte-copy step behind both asset methods.
 */
package com.valratix.android.stark.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 无效文件：操作失败时返回
     */
    public static final File INVALID_FILE = new File("");

    /**
     * 基础库文件根目录：应用的外部文件目录，不可用时为内部文件目录
     */
    public static String getRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not mounted, hence the internal
        // fallback.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * 读取 assets 中的文件，失败时返回 null
     */
    public static byte[] assetsFileToBytes(Context context, File file) {
        // The File only carries a relative asset path; nothing is read from the file system.
        try (InputStream in = context.getAssets().open(file.getPath())) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 把 assets 中的文件复制到目录 destDir 下，失败时返回 INVALID_FILE
     */
    public static File copyFileFromAssets(Context context, String assetName, String destDir) {
        // Only the last path part is kept, so asset fonts/a.ttf lands at destDir/a.ttf, and an
        // existing file there is overwritten.
        File dest = new File(destDir, new File(assetName).getName());
        dest.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            out.write(readAll(in));
            return dest;
        } catch (IOException e) {
            return INVALID_FILE;
        }
    }

    /**
     * 删除目录下的全部内容，deleteSelf 为 true 时连目录本身一起删除
     */
    public static void deleteDir(File dir, boolean deleteSelf) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, so each directory is empty by the time it is deleted. A plain
                // file has no listing and is simply deleted.
                deleteDir(child, true);
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
