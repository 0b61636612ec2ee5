package com.mycompany.app.crop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {
    @Test
    public void draggedWindowCropsTheBitmapUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 200x100: left half red, right half blue
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
            }
        }
        CropImageView view = new CropImageView(activity);
        // The 200x100 bitmap is scaled by 2 to fill 400 wide, making it 400x200. Centred
        // vertically, its top is (400 - 200) / 2 = 100.
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 400));
        view.setImageBitmap(bitmap);
        ShadowLooper.idleMainLooper();

        // fitted at twice the size in the middle; the window starts a tenth in from each side
        assertEquals(0f, view.mImageRect.left, 0.5f);
        assertEquals(100f, view.mImageRect.top, 0.5f);
        // A tenth in from each side of 400x200 gives 320x160 on screen, which is 160x80 bitmap
        // pixels at scale 2.
        Bitmap first = view.getCroppedImage();
        assertEquals(160, first.getWidth());
        assertEquals(80, first.getHeight());

        // the right edge dragged 200 px left: the window covers bitmap x 20..80, all red
        drag(view, view.mCropRect.right, view.mCropRect.centerY(), -200, 0);
        // On screen the window now spans 40..160. At scale 2 that is bitmap 20..80, 60 wide.
        Bitmap narrow = view.getCroppedImage();
        assertEquals(60, narrow.getWidth());
        assertEquals(80, narrow.getHeight());
        // Column 59 is bitmap x 79, still in the red half.
        assertEquals(Color.RED, narrow.getPixel(59, 40));

        // the window dragged far right stops at the image's edge: bitmap x 140..200, all blue
        drag(view, view.mCropRect.centerX(), view.mCropRect.centerY(), 1000, 0);
        // The window keeps its 120-pixel width, so it sits at 280..400 on screen, which is bitmap
        // 140..200.
        assertEquals(400f, view.mCropRect.right, 0.5f);
        Bitmap moved = view.getCroppedImage();
        assertEquals(60, moved.getWidth());
        assertEquals(Color.BLUE, moved.getPixel(0, 0));
    }

    private static void drag(CropImageView view, float x, float y, float dx, float dy) {
        // down, move and up share one downTime and follow 20 ms apart, so they form a single
        // gesture.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent move = MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(up);
    }
}
