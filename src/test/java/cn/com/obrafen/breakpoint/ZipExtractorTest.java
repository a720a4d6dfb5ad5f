/*
 * Checks that ZipExtractor writes each entry, subfolders included, into the target folder, and
 * that an entry whose name climbs out with "../" is refused and reported as false. zip() builds a
 * temporary archive from name/content pairs; extract() runs the extractor, waits for its first
 * result, then sleeps and drains the main looper so that any later callbacks are also collected
 * before the tests assert on the whole list.
 */
package cn.com.obrafen.breakpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.com.obrafen.api.Await;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments come in pairs, name then content, so the count must be even.
     */
    private File zip(String... namesAndContents) throws Exception {
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    private List<Boolean> extract(File zip, File dir) throws Exception {
        List<Boolean> results = new ArrayList<>();
        // The target folder path is passed with a trailing "/".
        new ZipExtractor().extract(zip.getPath(), dir.getPath() + "/", results::add);
        Await.until(() -> !results.isEmpty());
        // The pause and the looper drain let any second callback reach results, so the first
        // test's check for exactly one true is meaningful.
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    @Test
    public void entriesLandAsFilesWithTheirContents() throws Exception {
        File dir = tmp.newFolder();
        List<Boolean> results = extract(zip("a.txt", "first", "sub/b.txt", "second"), dir);
        // Exactly one callback, reporting success.
        assertEquals(List.of(true), results);
        assertEquals("first", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("second", new String(Files.readAllBytes(new File(dir, "sub/b.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anEntryClimbingOutIsRefusedAndTheListenerIsTold() throws Exception {
        File dir = tmp.newFolder("out");
        List<Boolean> results = extract(zip("../escape.txt", "bad"), dir);
        assertFalse(results.isEmpty());
        assertFalse(results.get(0));
        // Nothing is written beside the target folder, nor inside it.
        assertFalse(new File(dir.getParentFile(), "escape.txt").exists());
        assertTrue(dir.list().length == 0);
    }
}
