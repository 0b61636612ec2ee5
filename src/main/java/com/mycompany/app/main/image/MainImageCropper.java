package com.mycompany.app.main.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.crop.CropImageView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyGlideTarget;
import com.mycompany.app.view.MyLineText;

import java.lang.ref.WeakReference;

/**
 * Crops an image (the intent data, or EXTRA_PATH) and saves the part inside the crop window to
 * EXTRA_DST (or to a new icon file); the saved path comes back as EXTRA_PATH. With EXTRA_ICON the
 * crop is made square for an icon.
 */
public class MainImageCropper extends MainActivity {
    // side of a saved icon
    public static final int ICON_SIZE = 192;

    public Context context;
    public Uri uri;
    public String path;
    public String referer;
    public String dstPath;
    public boolean isIcon;
    public boolean saving;
    public boolean loadFailed;

    public CropImageView imageView;
    public MyButtonImage fullButton;
    public MyButtonImage smallButton;
    public MyCoverView loadView;
    public MyLineText cancelView;
    public TextView applyView;
    public SaveTask saveTask;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MainApp.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        Intent intent = getIntent();
        uri = intent.getData();
        path = intent.getStringExtra("EXTRA_PATH");
        referer = intent.getStringExtra("EXTRA_REFERER");
        dstPath = intent.getStringExtra("EXTRA_DST");
        isIcon = intent.getBooleanExtra("EXTRA_ICON", false);
        // Either the intent data or EXTRA_PATH is needed; if both are given, the data URI wins
        // below.
        if (uri == null && TextUtils.isEmpty(path)) {
            MainUtil.showToast(context, R.string.invalid_path);
            finish();
            return;
        }

        setContentView(R.layout.main_image_cropper);
        imageView = findViewById(R.id.image_view);
        fullButton = findViewById(R.id.icon_full);
        smallButton = findViewById(R.id.icon_small);
        loadView = findViewById(R.id.load_view);
        cancelView = findViewById(R.id.cancel_view);
        applyView = findViewById(R.id.apply_view);
        // The wallpaper's area and size views of the layout are not used here.
        findViewById(R.id.area_view).setVisibility(View.GONE);
        findViewById(R.id.size_view).setVisibility(View.GONE);

        cancelView.setText(R.string.cancel);
        applyView.setText(R.string.apply);
        fullButton.setImageResource(R.drawable.outline_crop_free_dark_24);
        smallButton.setImageResource(R.drawable.outline_crop_free_dark_24);
        fullButton.setOnClickListener(v -> setFullWindow(true));
        smallButton.setOnClickListener(v -> setFullWindow(false));
        cancelView.setOnClickListener(v -> finish());
        applyView.setOnClickListener(v -> startSave());

        loadView.show(true);
        MyGlideTarget<Bitmap> target = new MyGlideTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                setImage(bitmap);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                setImage(null);
            }
        };
        if (uri != null) {
            GlideApp.with(this).asBitmap().load(uri).into(target);
        } else if (URLUtil.isNetworkUrl(path)) {
            // Network paths go through MainUtil.getGlideUrl with the referer; other paths are
            // loaded as they are.
            GlideApp.with(this).asBitmap().load(MainUtil.getGlideUrl(path, referer)).into(target);
        } else {
            GlideApp.with(this).asBitmap().load(path).into(target);
        }
    }

    public final void setImage(Bitmap bitmap) {
        if (imageView == null) {
            return;
        }
        if (loadView != null) {
            loadView.hide(true);
        }
        if (!MainUtil.isValidBitmap(bitmap)) {
            // Remembered so that Apply refuses later; the load is not retried.
            loadFailed = true;
            MainUtil.showToast(context, R.string.image_fail);
            return;
        }
        imageView.setImageBitmap(bitmap);
        // Posted so the crop window is set after the view has been laid out; setFullWindow does
        // nothing while updateImageRect fails.
        imageView.post(() -> setFullWindow(false));
    }

    /** The crop window over the whole image, or its middle (square for an icon). */
    public final void setFullWindow(boolean full) {
        if (imageView == null || !imageView.updateImageRect()) {
            return;
        }
        imageView.initCropWindow(imageView.mImageRect, full);
        // For icons the window shrinks to a square of its shorter side around the same centre. For
        // example, a 300x200 window centred at (150,100) becomes (50,0)-(250,200).
        if (isIcon) {
            android.graphics.RectF rect = imageView.mCropRect;
            float side = Math.min(rect.width(), rect.height());
            float cx = rect.centerX();
            float cy = rect.centerY();
            rect.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
        }
        // Only the button for switching to the other mode is shown.
        fullButton.setVisibility(full ? View.GONE : View.VISIBLE);
        smallButton.setVisibility(full ? View.VISIBLE : View.GONE);
        imageView.invalidate();
    }

    public final void startSave() {
        // Blocks a second save while one is running; saving is set when the task is built.
        if (saving || imageView == null) {
            return;
        }
        if (loadFailed) {
            MainUtil.showToast(context, R.string.image_fail);
            return;
        }
        Bitmap bitmap = imageView.getCroppedImage();
        if (!MainUtil.isValidBitmap(bitmap)) {
            MainUtil.showToast(context, R.string.image_fail);
            return;
        }
        saveTask = new SaveTask(this, bitmap);
        saveTask.execute();
    }

    @Override
    public final void finish() {
        // Closing waits for a running save.
        if (saving) {
            // The save task clears saving before it calls finish, so that call goes through.
            return;
        }
        super.finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (saveTask != null) {
            // cancel(false) does not interrupt a write in progress; onCancelled then clears saving
            // instead of onPostExecute running.
            saveTask.cancel(false);
            saveTask = null;
        }
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        if (cancelView != null) {
            cancelView.release();
            cancelView = null;
        }
        imageView = null;
    }

    /** Writes the cropped bitmap (icons scaled to ICON_SIZE) off the UI thread. */
    public static class SaveTask extends MyAsyncTask<Void, Void, Boolean> {
        /**
         * Held weakly so a running save does not keep a destroyed activity alive.
         */
        public final WeakReference<MainImageCropper> cropperRef;
        public Bitmap bitmap;
        public String savePath;
        public final Context context;
        public final boolean isIcon;

        public SaveTask(MainImageCropper cropper, Bitmap bitmap) {
            cropperRef = new WeakReference<>(cropper);
            this.bitmap = bitmap;
            context = cropper.context;
            isIcon = cropper.isIcon;
            // Without EXTRA_DST the crop goes to a new icon path from MainUtil.getIconPath.
            savePath = TextUtils.isEmpty(cropper.dstPath) ? MainUtil.getIconPath(cropper.context) : cropper.dstPath;
            // Set before execute, so finish and startSave are blocked from this point on.
            cropper.saving = true;
            if (cropper.loadView != null) {
                cropper.loadView.show(true);
            }
        }

        @Override
        public final Boolean doInBackground(Void... params) {
            if (TextUtils.isEmpty(savePath)) {
                // An empty path ends as a failure and shows the save_fail toast.
                return false;
            }
            Bitmap result = bitmap;
            // Only icons larger than ICON_SIZE on either side are scaled, to exactly 192x192; for
            // example, a 500x500 crop becomes 192x192, while smaller crops keep their size.
            if (isIcon && (bitmap.getWidth() > ICON_SIZE || bitmap.getHeight() > ICON_SIZE)) {
                result = Bitmap.createScaledBitmap(bitmap, ICON_SIZE, ICON_SIZE, true);
            }
            // PNG keeps transparency, which JPEG cannot store, so icons and bitmaps with alpha use
            // PNG.
            Bitmap.CompressFormat format = isIcon || result.hasAlpha()
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return MainUtil.saveBitmap(context, result, savePath, format);
        }

        @Override
        public final void onPostExecute(Boolean result) {
            MainImageCropper cropper = cropperRef.get();
            if (cropper == null) {
                return;
            }
            // saving must be cleared before finish below, or the overridden finish would return
            // without closing.
            cropper.saveTask = null;
            cropper.saving = false;
            if (cropper.loadView != null) {
                cropper.loadView.hide(true);
            }
            // A null or false result leaves the activity open, so the user can try again.
            if (result == null || !result) {
                MainUtil.showToast(cropper.context, R.string.save_fail);
                return;
            }
            Intent data = new Intent();
            data.putExtra("EXTRA_PATH", savePath);
            cropper.setResult(RESULT_OK, data);
            cropper.finish();
        }

        @Override
        public final void onCancelled(Boolean result) {
            MainImageCropper cropper = cropperRef.get();
            if (cropper != null) {
                cropper.saving = false;
            }
        }
    }
}
