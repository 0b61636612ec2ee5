package com.mycompany.app.main.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.mycompany.app.image.ImageFiles;
import com.mycompany.app.soulbrowser.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainImageCropperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cropSavesThePartInsideTheWindow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 200x100: left half red, right half blue
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFFFF0000);
        Paint paint = new Paint();
        paint.setColor(0xFF0000FF);
        new Canvas(source).drawRect(100, 0, 200, 100, paint);
        File src = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(src)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File dst = new File(tmp.getRoot(), "crop.png");
        Intent intent = new Intent(context, MainImageCropper.class)
                .putExtra("EXTRA_PATH", src.getAbsolutePath())
                .putExtra("EXTRA_DST", dst.getAbsolutePath());
        MainImageCropper cropper = Robolectric.buildActivity(MainImageCropper.class, intent).setup().get();
        // Waits until the bitmap is loaded and the crop window has been laid out, or the click
        // would crop nothing.
        assertTrue("image shown", ImageFiles.waitFor(() -> cropper.imageView.getBitmap() != null
                && cropper.imageView.mCropRect.width() > 0));

        // the window starts a tenth inside each edge: 160x80 of the image is saved
        cropper.findViewById(R.id.apply_view).performClick();
        assertTrue("saved", ImageFiles.waitFor(cropper::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertEquals(dst.getAbsolutePath(), shadowOf(cropper).getResultIntent().getStringExtra("EXTRA_PATH"));
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(dst)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // A tenth of 200 is 20 and of 100 is 10, so 200 − 2 × 20 = 160 and 100 − 2 × 10 = 80. The
        // window starts at image x = 20, so the red/blue edge at 100 falls at x = 80 in the
        // result.
        assertEquals(160, saved.getWidth());
        assertEquals(80, saved.getHeight());
        // x = 10 is image x 30 (red); x = 150 is image x 170 (blue).
        assertEquals(0xFFFF0000, saved.getPixel(10, 40));
        assertEquals(0xFF0000FF, saved.getPixel(150, 40));
    }
}
