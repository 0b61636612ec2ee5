package com.mycompany.app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mycompany.app.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class BarcodeActivityTest {
    /** A camera preview frame (NV21) showing the bitmap in its top left corner on white. */
    private static byte[] toFrame(Bitmap bitmap, int width, int height) {
        // NV21 is a full-size luma plane followed by chroma at a quarter of the pixels in two
        // bytes each, so width * height * 3 / 2 bytes. For example, 640x480 gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 255 is white, the background around the code.
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only luma is written. The pixels are pure black or white, so the red channel
                // equals their brightness. The bitmap must fit in the frame: a wider one spills
                // into the next row, and a taller one into the chroma plane.
                frame[y * width + x] = (byte) Color.red(bitmap.getPixel(x, y));
            }
        }
        // A chroma value of 128 is neutral, so the frame has no colour.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    /** The back camera, allowed to the app. */
    public static void addCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the camera must both be in place before the activity is built, or it
        // has no camera to open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The camera shows a QR code of the text in a preview frame. */
    public static void showCode(BarcodeActivity activity, String text) throws Exception {
        Camera camera = activity.camera;
        assertNotNull(camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // At 240x240 the code fits inside the preview frame that toFrame fills.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap code = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The frame is handed straight to the preview callback, just as the camera would deliver
        // it.
        activity.onPreviewFrame(toFrame(code, size.width, size.height), camera);
    }

    @Test
    public void scannedQrCodeOpensItsUrl() throws Exception {
        addCamera();
        BarcodeActivity activity = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        String url = "https://qr.example/page?id=7";
        showCode(activity, url);

        Intent started = null;
        // Decoding finishes off the main thread, so the test polls for the started activity for up
        // to 300 rounds of 10 ms.
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("EXTRA_PATH"));
        assertTrue(activity.isFinishing());
        // the camera is let go once a code is read
        assertEquals(null, activity.camera);
    }

    @Test
    public void imageOpenedFromOutsideIsReadWithTheCameraClosed() throws Exception {
        addCamera();
        Application app = RuntimeEnvironment.getApplication();
        // A plain white image carries no code. Only its display and the closed camera are checked.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File file = new File(app.getCacheDir(), "plain.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, BarcodeActivity.class).setData(Uri.fromFile(file));
        BarcodeActivity activity = Robolectric.buildActivity(BarcodeActivity.class, intent).setup().get();
        // The image is loaded in the background. The test polls until the view is shown, for up to
        // about 3 seconds.
        for (int i = 0; i < 300 && activity.imageView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
        assertNull(activity.camera);
    }
}
