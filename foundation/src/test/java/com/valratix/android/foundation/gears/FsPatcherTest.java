/*
 * Checks FsPatcher.patch, in both its File form and its String path form, against patches built
 * with jbsdiff's Diff. A valid patch must rebuild the new bytes exactly and return 0. A corrupt
 * patch, a missing patch file or a missing old file must each return non-zero. Each test writes
 * its inputs into a TemporaryFolder, which JUnit deletes afterwards.
 */
package com.valratix.android.foundation.gears;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import io.sigpipe.jbsdiff.Diff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loads fs-gears outside Robolectric: surefire runs it in a fork of its own. */
public class FsPatcherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String name, byte[] data) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void patchRebuildsTheNewFile() throws Exception {
        byte[] oldData = new byte[20000];
        new Random(1).nextBytes(oldData);
        byte[] newData = new byte[23000];
        System.arraycopy(oldData, 500, newData, 0, 15000);
        new Random(2).nextBytes(newData);
        // Bytes 3000 to 20999 copy old bytes 0 to 17999, and byte 7000 inside that run is flipped,
        // so the patch must carry both long matches and a changed byte among Random(2) data.
        System.arraycopy(oldData, 0, newData, 3000, 18000);
        newData[7000] ^= 0x55;
        File oldFile = write("old", oldData);
        File patch = folder.newFile("patch");
        try (OutputStream out = new FileOutputStream(patch)) {
            Diff.diff(oldData, newData, out);
        }

        // The File form and the String form each write to their own output file, so a result left
        // by one call cannot make the other pass.
        File byFiles = new File(folder.getRoot(), "new1");
        assertEquals(0, FsPatcher.patch(oldFile, patch, byFiles));
        assertArrayEquals(newData, Files.readAllBytes(byFiles.toPath()));
        File byPaths = new File(folder.getRoot(), "new2");
        assertEquals(0, FsPatcher.patch(oldFile.getPath(), patch.getPath(), byPaths.getPath()));
        assertArrayEquals(newData, Files.readAllBytes(byPaths.toPath()));
    }

    @Test
    public void corruptOrMissingPatchFails() throws Exception {
        File oldFile = write("old", new byte[]{1, 2, 3});
        // The text opens with the same eight bytes as a bsdiff header, so this case fails on the
        // patch body and not on a plain header mismatch.
        File corrupt = write("corrupt", "BSDIFF40 not really a patch at all".getBytes());
        File newFile = new File(folder.getRoot(), "new");
        assertNotEquals(0, FsPatcher.patch(oldFile, corrupt, newFile));
        assertNotEquals(0, FsPatcher.patch(oldFile, new File(folder.getRoot(), "missing"), newFile));
        assertNotEquals(0, FsPatcher.patch(new File(folder.getRoot(), "missing"), corrupt, newFile));
    }
}
