/*
 * Holds one key string, set by the constructor and publicly mutable.
 */
package com.valratix.android.stark.upload.model;

public class OssRequest {

    public OssRequest(String key) {
        this.key = key;
    }

    public String key;

}
