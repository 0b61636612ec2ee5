package com.mycompany.app.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mycompany.app.main.MainDownSvcTest;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CompressTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The pages have different lengths, 600 and 800 bytes, so a swapped page fails the byte
     * comparison.
     */
    private final byte[] first = MainDownSvcTest.bytes(600);
    private final byte[] second = MainDownSvcTest.bytes(800);

    // the pages are the image entries, in name order; other entries are left out
    private void assertExtracted(Compress archive) throws Exception {
        File out = temp.newFolder();
        assertTrue(archive.extractAll(out.getPath(), null));
        assertEquals(2, archive.getCount());
        // Index 0 is p1 even though p2 was written first, because the pages are ordered by name.
        // The entry path keeps its ch1 folder.
        assertEquals(archive.path + "/ch1/p1.png", archive.pathOf(0));
        assertArrayEquals(first, Files.readAllBytes(new File(out, "p1.png").toPath()));
        assertArrayEquals(second, Files.readAllBytes(new File(out, "p2.jpg").toPath()));
        // Exactly two files are extracted, flat into the folder without ch1. The text entry is
        // skipped.
        assertEquals(2, out.list().length);
        archive.close();
    }

    @Test
    public void zipPagesAreExtracted() throws Exception {
        File zip = temp.newFile("book.zip");
        try (ZipOutputStream os = new ZipOutputStream(new FileOutputStream(zip))) {
            // p2 is written before p1 to test the name order. The text entry checks that
            // non-images are left out.
            for (Object[] entry : new Object[][]{{"ch1/p2.jpg", second}, {"readme.txt", new byte[5]}, {"ch1/p1.png", first}}) {
                os.putNextEntry(new ZipEntry((String) entry[0]));
                os.write((byte[]) entry[1]);
                os.closeEntry();
            }
        }
        Compress archive = Compress.create(3, context, zip.getPath(), null);
        assertTrue(archive instanceof CompressUtilZip);
        assertExtracted(archive);
    }

    @Test
    public void tarPagesAreExtracted() throws Exception {
        File tar = temp.newFile("book.tar");
        try (TarArchiveOutputStream os = new TarArchiveOutputStream(new FileOutputStream(tar))) {
            for (Object[] entry : new Object[][]{{"ch1/p2.jpg", second}, {"notes.txt", new byte[5]}, {"ch1/p1.png", first}}) {
                TarArchiveEntry header = new TarArchiveEntry((String) entry[0]);
                // A tar header must declare the entry size before the data is written. Writing
                // more bytes than declared makes commons-compress throw.
                header.setSize(((byte[]) entry[1]).length);
                os.putArchiveEntry(header);
                os.write((byte[]) entry[1]);
                os.closeArchiveEntry();
            }
        }
        Compress archive = Compress.create(3, context, tar.getPath(), null);
        assertTrue(archive instanceof CompressUtilTar);
        assertExtracted(archive);
    }
}
