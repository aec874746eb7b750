/*
 * Gradle task that reads the nested DpConvertConfig, copies each of its six fields onto a fresh
 * AndroidDpConvertMobile, then calls convert.
 */
package com.valratix.android.plugin;

import org.gradle.api.DefaultTask;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Nested;
import org.gradle.api.tasks.TaskAction;

public abstract class DbConvertTask extends DefaultTask {

    public DbConvertTask() {
        setGroup("valratix");
        setDescription("DP尺寸转换");
    }

    @Nested
    public abstract Property<DpConvertConfig> getDpConvert();
    @TaskAction
    public void perform() {
        AndroidDpConvertMobile converter = new AndroidDpConvertMobile();
        // get() throws if the property was never set; the plugin sets it at registration.
        DpConvertConfig dpConvert = getDpConvert().get();
        converter.setDebug(dpConvert.debug);
        converter.setConvertDebugString(dpConvert.convertDebugString);
        converter.setModuleDir(dpConvert.moduleDir);
        converter.setConvertTextSize(dpConvert.convertTextSize);
        converter.setOutputResourcePathName(dpConvert.outputResourcePathName);
        converter.setRootPath(dpConvert.rootPath);
        // Runs only after every setter above, so the converter sees the full configuration.
        converter.convert();
    }
}
