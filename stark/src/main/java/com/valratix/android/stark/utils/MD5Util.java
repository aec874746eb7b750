/*
 * Computes MD5 digests of files and UTF-8 strings and prints them as 32 lowercase hex digits.
 */
package com.valratix.android.stark.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，小写十六进制
 */
public class MD5Util {

    /**
     * 文件的 MD5，文件读不了时返回 null
     */
    public static String getFileMD5(File file) {
        // Directories and missing files return null before any stream opens.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = newDigest();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks so a large file is never held whole in memory.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            return null;
        }
    }

    public static String getStringMD5(String text) {
        return toHex(newDigest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard algorithm on Java and Android; this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte prints as its unsigned value, so -1 gives ff and every byte yields
            // exactly two digits.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
