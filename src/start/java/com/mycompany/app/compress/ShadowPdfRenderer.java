package com.mycompany.app.compress;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part (start host and tests): stands in for the device's PDF renderer (native in
 * Android, absent in Robolectric). The page count is the number of "/Type /Page" objects in the
 * file; every page is 200 x 280 and renders as one solid colour, COLORS[page index % 3].
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    public static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};

    @RealObject
    private PdfRenderer real;
    private int pageCount;
    private ParcelFileDescriptor input;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(input.getFileDescriptor());
        in.transferTo(data);
        // ISO-8859-1 maps each byte to one char, so binary streams decode without error.
        String text = new String(data.toByteArray(), StandardCharsets.ISO_8859_1);
        // A file that does not start with "%PDF-" is refused with an IOException, as the real
        // constructor may refuse it.
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        // The lookahead keeps "/Type /Pages" (the page tree) from counting. The optional
        // whitespace lets "/Type/Page" count. Pages inside compressed object streams are not seen,
        // so the count may be zero.
        Matcher matcher = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text);
        while (matcher.find()) {
            pageCount++;
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pageCount) {
            throw new IllegalArgumentException("Invalid page index");
        }
        // A real Page is built, so that ShadowPage's constructor receives and keeps the index.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    /** Like the device renderer, closing it closes the descriptor it was given. */
    @Implementation
    protected void close() {
        try {
            input.close();
        } catch (IOException ignored) {
        }
    }

    @Implementation
    protected void finalize() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.index = index;
        }

        @Implementation
        protected int getWidth() {
            return 200;
        }

        @Implementation
        protected int getHeight() {
            return 280;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // The clip, transform and mode are ignored, and the whole bitmap gets one colour. Page
            // index 4 gets COLORS[1].
            destination.eraseColor(COLORS[index % COLORS.length]);
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
