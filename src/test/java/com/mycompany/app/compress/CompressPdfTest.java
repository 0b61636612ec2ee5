package com.mycompany.app.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mycompany.app.image.ImageFiles;
import com.mycompany.app.image.ImageViewActivity;
import com.mycompany.app.image.ImageViewPageScroll;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.soulbrowser.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class CompressPdfTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A tiny PDF of the given number of (empty) pages. */
    static File pdf(File file, int pages) throws Exception {
        // Object 1 is the catalog and object 2 the page tree with /Count pages. The pages are
        // objects from 3 on, so 3 pages are objects 3, 4 and 5.
        StringBuilder text = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Count " + pages + " >> endobj\n");
        for (int i = 0; i < pages; i++) {
            text.append(i + 3).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 280] >> endobj\n");
        }
        text.append("trailer << /Root 1 0 R >>\n%%EOF\n");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ISO_8859_1 writes each character as exactly one byte.
            out.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    @Test
    public void pdfFileOpensWithItsPagesInViewer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A loader left from another test is destroyed first, so the viewer starts from an
        // uninitialised one.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // Set for this test only; tearDown puts both back to 0.
        PrefImage.layoutPort = 1;
        PrefImage.layoutLand = 1;
        File file = pdf(tmp.newFile("manual.pdf"), 3);
        // opened as a file: the viewer tells the PDF by its name
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class,
                new Intent(context, ImageViewActivity.class).putExtra("EXTRA_PATH", file.getPath())).setup().get();
        ImageViewPageScroll viewer = (ImageViewPageScroll) activity.viewWrapper;
        // Rendered pages are told apart by colour: page i is expected in COLORS[i]. The wait also
        // covers the background load.
        assertTrue(ImageFiles.waitFor(() -> viewer.loadTask == null && viewer.count > 0
                && shown(viewer) == ShadowPdfRenderer.COLORS[0]));
        assertEquals(2, viewer.sourceType);
        assertEquals(3, viewer.count);
        // The label counts from 1, while index counts from 0.
        assertEquals("1 / 3", ((TextView) viewer.control.findViewById(R.id.page_view)).getText().toString());

        // next page: page 2 is rendered
        viewer.control.findViewById(R.id.icon_next).performClick();
        assertTrue(ImageFiles.waitFor(() -> viewer.index == 1 && shown(viewer) == ShadowPdfRenderer.COLORS[1]));
        assertEquals("2 / 3", ((TextView) viewer.control.findViewById(R.id.page_view)).getText().toString());
        activity.finish();
    }

    @After
    public void tearDown() {
        // the settings' own defaults
        PrefImage.layoutPort = 0;
        PrefImage.layoutLand = 0;
    }

    static int shown(ImageViewPageScroll viewer) {
        // Reads the colour at the centre of the bitmap currently shown.
        return ImageFiles.center(ImageFiles.bitmapOf(viewer.pageImage.getDrawable()));
    }
}
