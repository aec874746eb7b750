/*
 * Builds a Gradle project on a temporary folder, applies the plugin by id, configures dpConvert
 * through the extension and runs the task's actions directly. It then checks the written dimens
 * files for two widths and counts the output folders.
 */
package com.valratix.android.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.internal.snapshot.ValueSnapshotter;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The example: Gradle's part of a build that applies the plugin by id and runs dpConvert.
 */
class DbConvertPluginTest {
    @TempDir
    Path root;

    @Test
    void dpConvertWritesTheModulesDimensScaledPerWidth() throws Exception {
        Path values = Files.createDirectories(root.resolve("app/src/main/res/values"));
        Files.writeString(values.resolve("dimens.xml"), "<resources>\n"
                + "    <dimen name=\"margin\">10dp</dimen>\n"
                + "    <dimen name=\"title\">14sp</dimen>\n"
                + "    <dimen name=\"line\">1px</dimen>\n"
                + "</resources>\n");

        Project project = ProjectBuilder.builder().withProjectDir(root.toFile()).build();
        project.getPluginManager().apply("com.valratix.android.plugin");
        // Only root, module and output folder are set; the sp entry below is still converted, so
        // text-size conversion is on without being asked for.
        project.getExtensions().getByType(ValraTixExtension.class).dpConvert(c -> {
            c.rootPath = root.toString();
            c.moduleDir = "app";
            c.outputResourcePathName = "adapted";
        });
        Task task = project.getTasks().getByName("dpConvert");
        // what Gradle does with the task's inputs before it runs the task
        ((ProjectInternal) project).getServices().get(ValueSnapshotter.class).snapshot(task.getInputs().getProperties());
        // The actions run in order on this thread, without Gradle's task executor or up-to-date
        // checks.
        task.getActions().forEach(action -> action.execute(task));

        Path out = root.resolve("app/src/main/adapted");
        // 10dp × 411 / 360 = 11.4166 rounds to 11.42dp and 14sp gives 15.98sp, while the 1px line
        // is dropped.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + "    <dimen name=\"margin\">11.42dp</dimen>\n"
                + "    <dimen name=\"title\">15.98sp</dimen>\n"
                + "</resources>\n", Files.readString(out.resolve("values-sw411dp/dimens.xml")));
        // At 320, 10 × 320 / 360 = 8.888 gives 8.89dp and 14sp gives 12.44sp.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + "    <dimen name=\"margin\">8.89dp</dimen>\n"
                + "    <dimen name=\"title\">12.44sp</dimen>\n"
                + "</resources>\n", Files.readString(out.resolve("values-sw320dp/dimens.xml")));
        // One folder per width and nothing else; the stream is closed because it holds the
        // directory open.
        try (var folders = Files.list(out)) {
            assertEquals(AndroidDpConvertMobile.WIDTHS.length, folders.count());
        }
    }
}
