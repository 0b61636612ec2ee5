package com.mycompany.app.barcode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.web.WebViewActivity;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans a QR code or barcode from the camera's preview frames, or from an image (the intent's
 * data, or one picked with the gallery button). The text goes back as EXTRA_PATH to the caller
 * (the browser, request 15); when nothing waits for a result, it opens in the browser.
 */
@SuppressWarnings("deprecation")
public class BarcodeActivity extends MainActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_IMAGE = 2;

    public FrameLayout mainLayout;
    public SurfaceView previewView;
    public ImageView imageView;
    public BarcodeFrame frameView;
    public MyButtonImage imageButton;

    public Camera camera;
    public boolean surfaceReady;
    /**
     * Written on the decode thread and read by onPreviewFrame, so it is volatile.
     */
    public volatile boolean decoding;
    public boolean scanned;
    public MultiFormatReader reader;
    public ExecutorService decodeExecutor;
    public Handler handler;
    private boolean resumed;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MainApp.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
        // One thread, so frames and images decode one at a time and the shared reader is never
        // used concurrently.
        decodeExecutor = Executors.newSingleThreadExecutor();
        reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Fewer formats make each frame faster to try; TRY_HARDER trades speed for finding harder
        // codes.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);

        mainLayout = new FrameLayout(this);
        mainLayout.setBackgroundColor(0xFF000000);
        previewView = new SurfaceView(this);
        previewView.getHolder().addCallback(this);
        mainLayout.addView(previewView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setVisibility(View.GONE);
        mainLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameView = new BarcodeFrame(this, null);
        mainLayout.addView(frameView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        imageButton = new MyButtonImage(this);
        imageButton.setImageResource(R.drawable.outline_photo_library_dark_24);
        imageButton.setScaleType(ImageView.ScaleType.CENTER);
        imageButton.setOnClickListener(v -> pickImage());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MainApp.buttonSize,
                MainApp.buttonSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mainLayout.addView(imageButton, params);
        // the button sits in the middle of the space below the scan window
        frameView.setListener(offset -> {
            if (imageButton == null) {
                return;
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageButton.getLayoutParams();
            // Centers the button on offset from the bottom. Example: offset 300, buttonSize 120
            // gives margin 240. It is clamped at 0 so the button never leaves the screen.
            int margin = Math.max(0, offset - MainApp.buttonSize / 2);
            if (lp.bottomMargin != margin) {
                lp.bottomMargin = margin;
                // The margin is stored now and applied by a later layout pass. The null check
                // covers onDestroy clearing the button first.
                imageButton.post(() -> {
                    if (imageButton != null) {
                        imageButton.requestLayout();
                    }
                });
            }
        });
        setContentView(mainLayout);
        frameView.setVisibility(View.VISIBLE);

        // An image in the intent is scanned instead of the camera, so no permission is asked.
        // Without permission, startCamera returns early until the grant arrives.
        Uri data = getIntent() == null ? null : getIntent().getData();
        if (data != null) {
            scanImage(data);
        } else if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // startCamera checks its own conditions, so calling it on every resume does nothing while
        // an image is shown or after a scan.
        startCamera();
    }

    @Override
    public final void onPause() {
        resumed = false;
        // The camera is released on every pause so other apps can open it.
        stopCamera();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        stopCamera();
        if (decodeExecutor != null) {
            // Interrupts a running decode and drops queued ones.
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
        if (imageButton != null) {
            imageButton.release();
            imageButton = null;
        }
        // From now on runOnUi posts nothing, so late decode results are dropped.
        handler = null;
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults means the request was cancelled, which is treated as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            MainUtil.showToast(this, R.string.permission_denied);
        }
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            scanImage(data.getData());
        }
    }

    public final void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startForResult(REQUEST_IMAGE, intent);
    }

    // camera

    public final void startCamera() {
        if (camera != null || scanned || imageView.getVisibility() == View.VISIBLE
                || previewView.getVisibility() != View.VISIBLE
                || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera 0 is the fallback when no back-facing camera is found.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            if (camera == null) {
                return;
            }
            // Read again for the chosen id, because info holds the last camera looked at when no
            // back camera matched.
            Camera.getCameraInfo(cameraId, info);
            camera.setDisplayOrientation(getDisplayOrientation(info));
            Camera.Parameters parameters = camera.getParameters();
            // getSupportedFocusModes may return null.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewCallback(this);
            // If the surface is not ready yet, surfaceCreated attaches it and restarts the preview
            // later.
            if (surfaceReady) {
                camera.setPreviewDisplay(previewView.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a partly opened camera so that a later startCamera can try again.
            stopCamera();
            MainUtil.showToast(this, R.string.not_supported);
        }
    }

    public final void stopCamera() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when release failed, so startCamera can open the camera again.
        camera = null;
    }

    public final int getDisplayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Examples: a back camera with orientation 90 gives 90 at rotation 0 and 0 at rotation
            // 90. A front camera with orientation 270 at rotation 0 gives 90, to account for its
            // mirroring.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // The camera keeps its preview display here; onPause is what stops it.
        surfaceReady = false;
    }

    /** One preview frame (NV21): its luminance plane is decoded while no other frame is. */
    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while one is being decoded, or after a scan, are dropped, so at most
        // one frame is in flight.
        if (data == null || camera == null || decoding || scanned || decodeExecutor == null) {
            return;
        }
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        if (size == null || size.width <= 0 || size.height <= 0
                || data.length < size.width * size.height) {
            return;
        }
        int width = size.width;
        int height = size.height;
        decoding = true;
        decodeExecutor.execute(() -> {
            decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
            // decode catches its own exceptions, so the flag is always reset.
            decoding = false;
        });
    }

    // image

    public final void scanImage(Uri uri) {
        stopCamera();
        if (decodeExecutor == null) {
            return;
        }
        Context appContext = getApplicationContext();
        // the camera stays closed while the image is read
        previewView.setVisibility(View.GONE);
        // Set before the task runs so that preview frames are skipped while the image is read.
        decoding = true;
        decodeExecutor.execute(() -> {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream input = appContext.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(input, null, options);
                // a large photo is read at most about 2048 pixels wide
                int sample = 1;
                // Powers of two, because BitmapFactory rounds inSampleSize down to one. Example:
                // 5000 x 3000 goes 2500 > 2048, so sample is 4 (1250 wide).
                while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Opened again because the first read used up the stream.
            try (InputStream input = appContext.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(input, null, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap frame = bitmap;
            runOnUi(() -> {
                if (imageView != null && frame != null) {
                    imageView.setImageBitmap(frame);
                    imageView.setVisibility(View.VISIBLE);
                    previewView.setVisibility(View.GONE);
                } else if (frame == null && previewView != null) {
                    previewView.setVisibility(View.VISIBLE);
                    if (resumed) {
                        startCamera();
                    }
                }
            });
            boolean found = false;
            if (frame != null) {
                int width = frame.getWidth();
                int height = frame.getHeight();
                int[] pixels = new int[width * height];
                frame.getPixels(pixels, 0, width, 0, 0, width, height);
                found = decode(new RGBLuminanceSource(width, height, pixels));
            }
            decoding = false;
            // A toast appears only when no code was found. A found code leaves through onScanned.
            if (!found) {
                runOnUi(() -> MainUtil.showToast(BarcodeActivity.this, R.string.invalid_file));
            }
        });
    }

    /** Decodes one frame; a found code is handed to onScanned on the main thread. */
    public final boolean decode(LuminanceSource source) {
        Result result;
        try {
            // A NotFoundException, the usual result for frames without a code, returns false here.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return false;
        } finally {
            // Reset in every case, so state from one frame never carries over to the next decode.
            reader.reset();
        }
        String text = result == null ? null : result.getText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        runOnUi(() -> onScanned(text.trim()));
        return true;
    }

    public final void runOnUi(Runnable runnable) {
        // Copied once, because onDestroy may null the field on the main thread while a decode
        // thread calls this.
        Handler h = handler;
        if (h != null) {
            h.post(runnable);
        }
    }

    public final void onScanned(String text) {
        // Several decodes can post results; only the first is used, and not once the activity is
        // finishing.
        if (scanned || isFinishing()) {
            return;
        }
        scanned = true;
        stopCamera();
        // Non-null only when the activity was started for a result.
        if (getCallingActivity() != null) {
            Intent result = new Intent();
            result.putExtra("EXTRA_PATH", text);
            setResult(RESULT_OK, result);
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("EXTRA_PATH", WebViewActivity.getInputUrl(text));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }
}
