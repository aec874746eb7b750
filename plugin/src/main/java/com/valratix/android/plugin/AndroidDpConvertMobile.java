/*
 * Build-time converter that reads the dimen entries of one module's values/dimens.xml and writes a
 * scaled copy for each width in WIDTHS. convert uses the values set through the setters: it joins
 * rootPath and moduleDir, collects the convertible sizes with readSizes, then for each width
 * builds the XML text with scale and writes it under
 * src/main/<outputResourcePathName>/values-sw<width>dp. When no size is convertible nothing is
 * written at all.
 */
package com.valratix.android.plugin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Converts a module's dimensions, drawn for a {@value #BASE_WIDTH}dp-wide screen in
 * src/main/res/values/dimens.xml, into one values-sw&lt;N&gt;dp/dimens.xml per common phone width,
 * each size scaled by N / {@value #BASE_WIDTH}.
 */
public class AndroidDpConvertMobile {
    /**
     * Reference width: at 360 the factor is 1, so sizes are only normalised, as 10.50dp becomes
     * 10.5dp.
     */
    static final int BASE_WIDTH = 360;
    /** Smallest widths (dp) of common phone screens. */
    static final int[] WIDTHS = {320, 360, 384, 392, 411, 480};
    /** The string each output file gets when convertDebugString is on; its value names the file's width. */
    static final String DEBUG_STRING_NAME = "dp_convert_debug";
    /**
     * A whole value: optional minus, digits with an optional fraction, then the unit; "-1.5dp"
     * gives "-1.5" and "dp", while "10 dp", ".5dp" and "10px" do not match.
     */
    private static final Pattern SIZE = Pattern.compile("(-?\\d+(?:\\.\\d+)?)(dp|dip|sp)");

    private boolean debug;
    private boolean convertDebugString;
    private String moduleDir;
    private boolean convertTextSize;
    private String outputResourcePathName;
    private String rootPath;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setConvertDebugString(boolean convertDebugString) {
        this.convertDebugString = convertDebugString;
    }

    public void setModuleDir(String moduleDir) {
        this.moduleDir = moduleDir;
    }

    public void setConvertTextSize(boolean convertTextSize) {
        this.convertTextSize = convertTextSize;
    }

    public void setOutputResourcePathName(String outputResourcePathName) {
        this.outputResourcePathName = outputResourcePathName;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void convert() {
        // Paths, not Files: an empty rootPath must leave moduleDir relative, not turn it into "/moduleDir".
        Path module = Paths.get(rootPath, moduleDir);
        Path input = module.resolve("src/main/res/values/dimens.xml");
        Map<String, String> sizes = readSizes(input);
        log("read " + sizes.size() + " dimens from " + input);
        // No convertible size, so return before any folder is created.
        if (sizes.isEmpty()) {
            return;
        }
        // With "res" the files land beside the source values folder, as
        // src/main/res/values-sw411dp/dimens.xml.
        Path output = module.resolve("src/main").resolve(outputResourcePathName);
        for (int width : WIDTHS) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (Map.Entry<String, String> size : sizes.entrySet()) {
                xml.append("    <dimen name=\"").append(size.getKey()).append("\">")
                        .append(scale(size.getValue(), width)).append("</dimen>\n");
            }
            if (convertDebugString) {
                xml.append("    <string name=\"" + DEBUG_STRING_NAME + "\">sw" + width + "dp</string>\n");
            }
            xml.append("</resources>\n");
            Path file = output.resolve("values-sw" + width + "dp/dimens.xml");
            try {
                Files.createDirectories(file.getParent());
                Files.write(file, xml.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // An I/O failure ends the loop, and files already written for earlier widths stay
                // on disk.
                throw new UncheckedIOException(e);
            }
            log("wrote " + file);
        }
    }

    /** The dimens to convert, by name: dp sizes, and sp sizes only when convertTextSize. */
    private Map<String, String> readSizes(Path input) {
        // A LinkedHashMap keeps file order; a name seen twice keeps its first position but takes
        // the later value.
        Map<String, String> sizes = new LinkedHashMap<>();
        // A missing values file gives an empty map, which makes convert write nothing.
        if (!Files.isRegularFile(input)) {
            return sizes;
        }
        NodeList dimens;
        try {
            dimens = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input.toFile())
                    .getElementsByTagName("dimen");
        } catch (Exception e) {
            // Malformed XML ends the conversion with the parser's error as cause.
            throw new IllegalStateException("cannot read " + input, e);
        }
        for (int i = 0; i < dimens.getLength(); i++) {
            Element dimen = (Element) dimens.item(i);
            // Surrounding whitespace is trimmed, so a value with spaces or newlines around it
            // still matches.
            String value = dimen.getTextContent().trim();
            Matcher m = SIZE.matcher(value);
            // px, pt, mm, in and @dimen references stay as they are, in values/.
            if (!m.matches() || (m.group(2).equals("sp") && !convertTextSize)) {
                log("skip " + dimen.getAttribute("name") + " = " + value);
                continue;
            }
            sizes.put(dimen.getAttribute("name"), value);
        }
        return sizes;
    }

    /**
     * matches() must run before group() and succeeds because readSizes kept only matching values.
     * The number is multiplied by the width, then divided by 360 and rounded half up to two
     * places: 10dp at 411 is 4110 / 360 = 11.4166, giving 11.42dp.
     */
    private static String scale(String value, int width) {
        Matcher m = SIZE.matcher(value);
        m.matches();
        BigDecimal scaled = new BigDecimal(m.group(1)).multiply(BigDecimal.valueOf(width))
                .divide(BigDecimal.valueOf(BASE_WIDTH), 2, RoundingMode.HALF_UP);
        // stripTrailingZeros turns 10.00 into 1E+1, and toPlainString prints it back as 10.
        return scaled.stripTrailingZeros().toPlainString() + m.group(2);
    }

    private void log(String message) {
        if (debug) {
            System.out.println("dpConvert: " + message);
        }
    }
}
