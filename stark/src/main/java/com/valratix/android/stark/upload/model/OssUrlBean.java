/*
 * Holds one upload URL string, set by the constructor and publicly mutable.
 */
package com.valratix.android.stark.upload.model;

public class OssUrlBean {

    public OssUrlBean(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String uploadUrl;

}
