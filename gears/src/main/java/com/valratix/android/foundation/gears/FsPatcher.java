/*
 * Builds a new file from an old file and a diff by handing the three paths to native code; both
 * overloads reach the same native call and return its int result unchanged.
 */
package com.valratix.android.foundation.gears;

import java.io.File;

/**
 * 差分工具
 */
public class FsPatcher {
    static {
        // Loaded here as well so patching works without FsKeychains; a repeated load of the same
        // library is ignored.
        System.loadLibrary("fs-gears");
    }

    /**
     * 根据差分和老文件生成新文件
     *
     * @param oldPath 旧文件路径
     * @param patchPath 差分文件路径
     * @param newPath 生成路径
     */
    public static int patch(String oldPath, String patchPath, String newPath) {
        return doPatch(oldPath, patchPath, newPath);
    }

    public static int patch(File oldFile, File patch, File newFile) {
        // A null File throws NullPointerException here before native code runs.
        return doPatch(oldFile.toString(), patch.toString(), newFile.toString());
    }

    private static native int doPatch(String oldPath, String patchPath, String newPath);
}
