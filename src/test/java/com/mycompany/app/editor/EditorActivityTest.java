package com.mycompany.app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.mycompany.app.dialog.DialogEditorText;
import com.mycompany.app.soulbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {
    @Test
    public void drawsTextOnPictureAndSavesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = new File(context.getCacheDir(), "white.png");
        Bitmap white = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, EditorActivity.class).putExtra("EXTRA_PATH", picture.getPath());
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        EditorActivity.EditView editView = activity.editView;
        assertEquals(40, editView.bitmap.getWidth());

        // a red stroke along the top of the picture, touched on the screen
        float[] from = {4, 5};
        float[] to = {36, 5};
        editView.matrix.mapPoints(from);
        editView.matrix.mapPoints(to);
        touch(editView, MotionEvent.ACTION_DOWN, from);
        touch(editView, MotionEvent.ACTION_MOVE, to);
        touch(editView, MotionEvent.ACTION_UP, to);

        // a text typed in the text dialog goes in the middle
        activity.buttons.get(4).performClick();
        DialogEditorText dialog = (DialogEditorText) activity.dialog;
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("W");
        dialog.findViewById(R.id.apply_view).performClick();
        int textPixels = countNotWhite(editView.bitmap, 10);
        assertTrue(textPixels > 0);

        // undo takes the text away again, redo it by stamping once more
        activity.buttons.get(6).performClick();
        assertEquals(0, countNotWhite(editView.bitmap, 10));
        editView.stamp("W", Color.BLACK);

        activity.buttons.get(7).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("EXTRA_PATH");
        Bitmap saved;
        try (FileInputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        int stroke = saved.getPixel(20, 5);
        assertTrue(Integer.toHexString(stroke), Color.red(stroke) > 200 && Color.green(stroke) < 150);
        assertNotEquals(0, countNotWhite(saved, 10));
        assertEquals(Color.WHITE, saved.getPixel(20, 28));
    }

    private static void touch(EditorActivity.EditView view, int action, float[] point) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // pixels of the middle rows (from row top to the bottom minus top) that are not white
    private static int countNotWhite(Bitmap bitmap, int top) {
        int count = 0;
        for (int y = top; y < bitmap.getHeight() - top; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    count++;
                }
            }
        }
        return count;
    }
}
