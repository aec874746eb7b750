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
        AndroidDpConvertMobile android = new AndroidDpConvertMobile();
        // get() throws if no value was set; the plugin's registration always sets one.
        DpConvertConfig dpConvert = getDpConvert().get();
        android.setDebug(dpConvert.debug);
        android.setConvertDebugString(dpConvert.convertDebugString);
        android.setModuleDir(dpConvert.moduleDir);
        android.setConvertTextSize(dpConvert.convertTextSize);
        android.setOutputResourcePathName(dpConvert.outputResourcePathName);
        android.setRootPath(dpConvert.rootPath);
        // Runs only after every setter above, so the conversion sees the complete configuration.
        android.convert();
    }
}
