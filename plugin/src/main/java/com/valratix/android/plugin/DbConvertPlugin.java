/*
 * Creates the "valratix" extension and registers a "dpConvert" task whose config comes from that
 * extension.
 */
package com.valratix.android.plugin;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class DbConvertPlugin implements Plugin<Project> {
    @Override
    public void apply(Project project) {
        ValraTixExtension ext = project.getExtensions().create("valratix", ValraTixExtension.class);
        // Registration is lazy, so this action runs only when the task is realized.
        project.getTasks().register("dpConvert", DbConvertTask.class, task -> {
            task.getDpConvert().set(ext.getDpConvert());
        });
    }
}
