package com.mycompany.app.main.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.mycompany.app.image.ImageFiles;
import com.mycompany.app.pref.PrefMain;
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
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainImageWallpaperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void imageIsSetAsWallpaper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefMain.mGuideWall = false;
        // 60x80: top half red, bottom half blue
        Bitmap source = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFFFF0000);
        Paint paint = new Paint();
        paint.setColor(0xFF0000FF);
        new Canvas(source).drawRect(0, 40, 60, 80, paint);
        File src = tmp.newFile("wall.png");
        try (FileOutputStream out = new FileOutputStream(src)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, MainImageWallpaper.class).putExtra("EXTRA_PATH", src.getAbsolutePath());
        MainImageWallpaper activity = Robolectric.buildActivity(MainImageWallpaper.class, intent).setup().get();
        // Waits until zooming is set up and the loading view is gone, so the apply click has an
        // image to save.
        assertTrue("image shown", ImageFiles.waitFor(() -> activity.zoomAttacher != null
                && !activity.loadView.isShowing()));
        // Read after layout. The wallpaper must have the same size as the view.
        int width = activity.imageView.getWidth();
        int height = activity.imageView.getHeight();

        activity.findViewById(R.id.apply_view).performClick();
        assertTrue("set", ImageFiles.waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the image fills the screen (center crop): the wallpaper is what the screen showed
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        assertEquals(width, wallpaper.getWidth());
        assertEquals(height, wallpaper.getHeight());
        // Center crop scales evenly and trims equal amounts from opposite sides, so the red/blue
        // edge stays at half the height. Quarter and three-quarter height are sampled in the
        // middle column.
        assertEquals(0xFFFF0000, wallpaper.getPixel(width / 2, height / 4));
        assertEquals(0xFF0000FF, wallpaper.getPixel(width / 2, height * 3 / 4));
    }
}
