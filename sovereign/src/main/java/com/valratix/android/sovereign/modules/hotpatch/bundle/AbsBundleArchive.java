/*
 * Wraps one downloaded bundle archive file: it reports the file's MD5 checksum, parent folder and
 * name, and unpacks it into a destination folder. Before anything is unzipped, every zip entry
 * path is resolved against the destination, and the extraction is refused if any entry would land
 * outside it. Only the zip type is handled, and each unpacking failure surfaces as FsException.
 */
package com.valratix.android.sovereign.modules.hotpatch.bundle;

import com.valratix.android.sovereign.utils.SovZipUtil;
import com.valratix.android.stark.exception.FsException;
import com.valratix.android.stark.utils.FsLogUtil;
import com.valratix.android.stark.utils.MD5Util;
import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 资源压缩包文件
 */
public class AbsBundleArchive implements IBundleArchive {

    private static final String TAG = "SOVEREIGN.BundleArchive";

    /**
     * 压缩包文件
     */
    private File bundleArchiveFile;


    protected AbsBundleArchive(File bundleArchiveFile) {
        this.bundleArchiveFile = bundleArchiveFile;
        FsLogUtil.debug(TAG, "bundle archive: {}", bundleArchiveFile.toString());
    }

    @Override
    public String getChecksum() {
        // Returns an empty string instead of null when there is no file or the MD5 comes back
        // null, so callers can compare checksums without a null check.
        String md5 = null;
        if (bundleArchiveFile != null) {
            md5 = MD5Util.getFileMD5(bundleArchiveFile);
        }
        return Strings.nullToEmpty(md5);
    }

    public boolean exists() {
        return bundleArchiveFile.exists();
    }

    @Override
    public void unarchive(File dest) throws FsException {
        if (bundleArchiveFile != null && bundleArchiveFile.exists()) {

            // 判断是否为文件或文件夹
            if (bundleArchiveFile.isFile() || bundleArchiveFile.exists()) {
                try {
                    // getArchiveType defaults to zip in IBundleArchive; a subclass returning
                    // another type reaches the throw below, and the catch rewraps it as a new
                    // FsException.
                    if ("zip".equalsIgnoreCase(getArchiveType())) {
                        // The whole entry list is checked first, so one escaping entry such as
                        // ../x.html stops the unzip before any file is written.
                        checkZipEntries(getArchiveFile(), dest);
                        SovZipUtil.unzip(getArchiveFile(), dest.getAbsolutePath());
                    } else {
                        throw new FsException("不支持的压缩类型 {}", "zip");
                    }
                } catch (Exception e) {
                    FsLogUtil.error(TAG, "unarchive bundle failed, {}", e.toString());
                    throw new FsException(e);
                }
            } else {
                throw new FsException("bundle不存在");
            }
        } else {
            throw new FsException("bundle压缩包文件不存在");
        }
    }

    /**
     * 检查压缩包内所有条目解压后都位于目标文件夹内
     */
    private static void checkZipEntries(File archive, File dest) throws IOException, FsException {
        // Canonical paths resolve .. segments and symbolic links; the trailing separator lets
        // /data/b accept /data/b/x but reject the sibling /data/b2/x.
        String destPath = dest.getCanonicalPath();
        String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
        try (ZipFile zipFile = new ZipFile(archive)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryPath = new File(dest, entry.getName()).getCanonicalPath();
                // An entry that resolves exactly to the destination, such as a ./ directory entry,
                // is allowed.
                if (!entryPath.equals(destPath) && !entryPath.startsWith(destPrefix)) {
                    throw new FsException("压缩包条目超出解压目录 {}", entry.getName());
                }
            }
        }
    }

    @Override
    public File getArchiveFile() {
        return bundleArchiveFile;
    }

    @Override
    public File getArchiveLocation() {
        return bundleArchiveFile != null ? bundleArchiveFile.getParentFile() : null;
    }

    @Override
    public String getArchiveFileName() {
        return bundleArchiveFile != null ? bundleArchiveFile.getName() : null;
    }
}
