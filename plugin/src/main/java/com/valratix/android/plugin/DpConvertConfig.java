/*
 * Mutable settings for the dpConvert task; each field keeps its default until a build script
 * overwrites it.
 */
package com.valratix.android.plugin;

public abstract class DpConvertConfig {
    public String moduleDir = "";
    public Boolean debug = false;
    public Boolean convertDebugString = false;
    public Boolean convertTextSize = true;
    public String outputResourcePathName = "res";
    public String rootPath = "";

}
