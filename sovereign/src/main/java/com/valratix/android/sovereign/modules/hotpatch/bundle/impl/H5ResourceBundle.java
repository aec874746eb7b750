/*
 * Unpacked H5 bundle folder: it fixes the bundle type to h5, so the fallback entry is index.html,
 * and validates exactly as AbsResourceBundle does.
 */
package com.valratix.android.sovereign.modules.hotpatch.bundle.impl;

import com.valratix.android.sovereign.modules.hotpatch.bundle.AbsResourceBundle;

import java.io.File;

/**
 * iFrame H5部分资源包
 */
public class H5ResourceBundle extends AbsResourceBundle {



    public H5ResourceBundle(File bundleLocation) {
        super(bundleLocation);
    }

    /**
     * @return String bundleType 用于区分不同的文件夹
     * 如h5、form、js、jar等
     */
    @Override
    public String getBundleType() {
        return "h5";
    }


    @Override
    public boolean validateBundle() {
        return super.validateBundle();
    }
}
