/*
 * Extracts a zip archive into a directory through zip4j, reporting every failure as a
 * ZipException.
 */
package com.valratix.android.sovereign.utils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;

/**
 * 压缩包工具
 */
public class SovZipUtil {

    /**
     * 把压缩包解压到文件夹 dest，同名文件被覆盖
     *
     * @param zip  压缩包
     * @param dest 解压后的文件夹位置
     * @throws ZipException 压缩包不存在或解压失败
     */
    public static void unzip(File zip, String dest) throws ZipException {
        // ZipFile.close can throw a plain IOException, so the catch rewraps any IOException that
        // is not already a ZipException to keep the narrower throws clause.
        try (ZipFile zipFile = new ZipFile(zip)) {
            zipFile.extractAll(dest);
        } catch (IOException e) {
            throw e instanceof ZipException ? (ZipException) e : new ZipException(e);
        }
    }
}
