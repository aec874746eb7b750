/*
 * JUnit 5 tests of AndroidDpConvertMobile on a module tree under a temporary root, covering the sp
 * switch, a module without dimens.xml and the debug string.
 */
package com.valratix.android.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AndroidDpConvertMobileTest {
    @TempDir
    Path root;

    /**
     * Writes the given file into m/src/main/res/values and returns a converter for module m with
     * output folder res and text sizes on; each test adjusts it before calling convert.
     */
    private AndroidDpConvertMobile converter(String valuesFile, String content) throws Exception {
        Path values = Files.createDirectories(root.resolve("m/src/main/res/values"));
        Files.writeString(values.resolve(valuesFile), content);
        AndroidDpConvertMobile converter = new AndroidDpConvertMobile();
        converter.setRootPath(root.toString());
        converter.setModuleDir("m");
        converter.setOutputResourcePathName("res");
        converter.setConvertTextSize(true);
        return converter;
    }

    private String output(int width) throws Exception {
        return Files.readString(root.resolve("m/src/main/res/values-sw" + width + "dp/dimens.xml"));
    }

    @Test
    void withoutConvertTextSizeOnlyDpSizesAreConverted() throws Exception {
        AndroidDpConvertMobile converter = converter("dimens.xml", "<resources>"
                + "<dimen name=\"gap\">36dip</dimen><dimen name=\"body\">18sp</dimen></resources>");
        converter.setConvertTextSize(false);
        converter.convert();
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + "    <dimen name=\"gap\">48dip</dimen>\n</resources>\n", output(480));
    }

    @Test
    void aModuleWithoutDimensGetsNoOutput() throws Exception {
        // Only strings.xml exists, so readSizes finds nothing and no values-sw folder is created.
        converter("strings.xml", "<resources><string name=\"a\">10dp</string></resources>").convert();
        assertFalse(Files.exists(root.resolve("m/src/main/res/values-sw360dp")));
    }

    @Test
    void convertDebugStringNamesEachFilesWidth() throws Exception {
        AndroidDpConvertMobile converter = converter("dimens.xml",
                "<resources><dimen name=\"gap\">2dp</dimen></resources>");
        converter.setConvertDebugString(true);
        converter.convert();
        assertTrue(output(392).contains("<string name=\"dp_convert_debug\">sw392dp</string>"), output(392));
    }
}
