package com.mycompany.app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Small image files for the viewer tests, and waiting for the app's background work. */
public final class ImageFiles {
    /**
     * Opaque colors with alpha FF are never 0, so a shown page can always be told apart from the 0
     * that center() returns for no bitmap.
     */
    public static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};

    private ImageFiles() {
    }

    /** A PNG of one color, written with Bitmap.compress. */
    public static File png(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A folder p1.png, p2.png, p3.png: red, green, blue. */
    public static File album(File dir) throws Exception {
        dir.mkdirs();
        for (int i = 0; i < COLORS.length; i++) {
            png(new File(dir, "p" + (i + 1) + ".png"), 60, 80, COLORS[i]);
        }
        return dir;
    }

    /** A zip of the album's pages. */
    public static File zip(File file, File album) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < COLORS.length; i++) {
                // Entries are written as p1.png to p3.png in that order, so album() must have made
                // those files first.
                File page = new File(album, "p" + (i + 1) + ".png");
                out.putNextEntry(new ZipEntry(page.getName()));
                out.write(java.nio.file.Files.readAllBytes(page.toPath()));
                out.closeEntry();
            }
        }
        return file;
    }

    /** Runs the main looper (and lets background threads work) until done holds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 300 rounds of a 20 ms sleep plus looper time, about 6 s. It returns false
        // instead of throwing, so callers assert with their own message.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Samples the middle pixel, which is (30, 40) for the 60x80 album pages. A null bitmap gives
     * 0.
     */
    public static int center(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    public static Bitmap bitmapOf(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
