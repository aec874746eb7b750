/*
 * Zip archive of an H5 bundle; checksum, entry checks and unpacking all come from
 * AbsBundleArchive.
 */
package com.valratix.android.sovereign.modules.hotpatch.bundle.impl;

import com.valratix.android.sovereign.modules.hotpatch.bundle.AbsBundleArchive;

import java.io.File;

/**
 * H5包
 */
public class H5BundleArchive extends AbsBundleArchive {

    public H5BundleArchive(File bundleArchiveFile) {
        super(bundleArchiveFile);
    }
}
