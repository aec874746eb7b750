/*
 * Checks H5ResourceBundle and H5BundleArchive. A bundle folder validates only when its
 * resource-bundle.manifest lists files whose MD5 sums match and which lie inside the folder.
 * unarchive throws FsException for an entry that would land outside the destination, leaving the
 * destination empty, and also throws for a missing archive.
 */
package com.valratix.android.sovereign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.valratix.android.sovereign.modules.hotpatch.bundle.impl.H5BundleArchive;
import com.valratix.android.sovereign.modules.hotpatch.bundle.impl.H5ResourceBundle;
import com.valratix.android.stark.exception.FsException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5BundleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a.js, whose MD5 the manifests below cite, and the given manifest into dir, then opens
     * the bundle on it.
     */
    private H5ResourceBundle bundle(File dir, String manifest) throws Exception {
        Files.write(new File(dir, "a.js").toPath(), "a".getBytes());
        Files.write(new File(dir, "resource-bundle.manifest").toPath(), manifest.getBytes());
        return new H5ResourceBundle(dir);
    }

    @Test
    public void validateBundleChecksTheListedFilesInsideTheFolder() throws Exception {
        // A folder with no manifest does not validate, and it gives index.html as the entry and an
        // empty version.
        H5ResourceBundle empty = new H5ResourceBundle(tmp.newFolder());
        assertFalse(empty.validateBundle());
        assertEquals("index.html", empty.getBundleEntry());
        assertEquals("", empty.getBundleVersion());

        // md5("a") = 0cc175b9c0f1b6a831c399e269772661
        H5ResourceBundle ok = bundle(tmp.newFolder(),
                "{\"version\":\"1.2\",\"entry\":\"main.html\",\"checksum\":{\"a.js\":\"0CC175B9C0F1B6A831C399E269772661\"}}");
        // The manifest gives the sum in upper case and it still matches, and the entry file
        // resolves against the bundle location.
        assertTrue(ok.validateBundle());
        assertEquals(new File(ok.getBundleLocation(), "main.html"), ok.getBundleEntryFile());
        assertEquals("1.2", ok.getBundleVersion());
        // A sum that differs in its last digit fails the check.
        assertFalse(bundle(tmp.newFolder(), "{\"checksum\":{\"a.js\":\"0cc175b9c0f1b6a831c399e269772662\"}}").validateBundle());
        // b2/a.js matches, but lies outside b
        bundle(tmp.newFolder("b2"), "{}");
        assertFalse(bundle(tmp.newFolder("b"), "{\"checksum\":{\"../b2/a.js\":\"0cc175b9c0f1b6a831c399e269772661\"}}").validateBundle());

        // a folder that is not there yet is made, and read once the bundle is unpacked into it
        File later = new File(tmp.getRoot(), "later");
        H5ResourceBundle unpacked = new H5ResourceBundle(later);
        assertTrue(later.isDirectory());
        bundle(later, "{\"version\":\"1.3\"}");
        // reload rereads the folder, so the version written after construction becomes visible.
        unpacked.reload();
        assertEquals("1.3", unpacked.getBundleVersion());
    }

    @Test
    public void unarchiveRefusesAnEntryOutsideTheDestinationAndAMissingArchive() throws Exception {
        File zip = tmp.newFile("evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ok.txt"));
            // The second entry's name climbs out of the destination, and the assertions below need
            // neither entry to be left behind.
            out.putNextEntry(new ZipEntry("../evil.txt"));
        }
        File dest = tmp.newFolder("dest");
        assertThrows(FsException.class, () -> new H5BundleArchive(zip).unarchive(dest));
        // No file is left in the destination, not even ok.txt, and none appears one level up.
        assertEquals(0, dest.list().length);
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertThrows(FsException.class, () -> new H5BundleArchive(new File(tmp.getRoot(), "none.zip")).unarchive(dest));
    }
}
