/*
 * Shows one image named by the launching intent, lets the user pan and zoom it, and on apply
 * either writes the visible part to an icon file whose path is returned as the activity result, or
 * sets it as the device wallpaper. onCreate checks the intent and then waits for the image view's
 * first non-zero size callback before starting a Glide load sized to that view. Once a valid
 * bitmap is shown, a ZoomImageAttacher is attached, and its displayRect later drives the crop.
 * startSave creates a SaveTask: its constructor snapshots and crops the view, doInBackground
 * scales and saves or sets the wallpaper, and onPostExecute reports back and finishes. The saving
 * flag is set in the task constructor and cleared in onPostExecute or onCancelled, and it blocks
 * finish, back and a second save while the task runs.
 */
package com.mycompany.app.main.image;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.transition.Transition;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.image.ImageSizeListener;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeListener;
import com.mycompany.app.view.MyGlideTarget;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MySizeFrame;
import com.mycompany.app.view.MySizeImage;
import com.mycompany.app.zoom.ZoomImageAttacher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainImageWallpaper extends MainActivity
{
    /**
     * （摘要）把Bitmap保存为图片文件，或直接设置为桌面壁纸
     */
    public Context context;

    //图片来源与路径
    public Uri uri;
    /**
     * Set only outside the icon flow. It may be a network URL, which gets the referer, or any
     * other string, which is handed to Glide as is.
     */
    public String path;
    /**
     * MIME type. A value starting with "image/svg" selects the PictureDrawable load. When it is
     * empty, the file name taken from path decides instead.
     */
    public String type;
    /**
     * Used only for network URLs, wrapped together with the path by MainUtil.getGlideUrl.
     */
    public String referer;
    /**
     * True for the icon flow or when EXTRA_SHORT is set. It makes apply offer a size choice and
     * save to an icon file, instead of setting the wallpaper.
     */
    public boolean shortcut;

    public static final int DEFAULT_POSITION = 0;
    public MySizeFrame mainLayout;
    public MySizeImage imageView;
    public MyCoverView loadView;
    /**
     * Stays true until the first non-zero size callback starts the load, so later size callbacks
     * never start a second load.
     */
    public boolean loadPending;
    /**
     * Set by either load target on failure. Apply then only shows a toast.
     */
    public boolean loadFailed;
    //缩放动作
    public ZoomImageAttacher zoomAttacher;
    /**
     * Hidden while the size dialog is open and shown again by the dialog's dismiss listener.
     */
    public LinearLayout buttonView;
    public TextView applyView;
    public MyLineText cancelView;

    /**
     * Pinch guide overlay. It is non-null only while it is attached to mainLayout, and is cleared
     * after it fades out.
     */
    public MyFadeFrame guideFrame;

    /**
     * True from SaveTask construction until onPostExecute or onCancelled. While it is true, finish
     * and back are ignored and startSave returns at once.
     */
    public boolean saving;
    /**
     * Non-null only while the size dialog exists. Apply checks it so that a second dialog is never
     * stacked.
     */
    public MyDialogBottom dialog;
    public SettingListAdapter adapter;
    /**
     * Chosen in the size dialog, where item value 0 gives true. When it is false, doInBackground
     * halves the bitmap before saving.
     */
    public boolean originalSize;
    /**
     * Tracks whether MainUtil.setDialogShown(true) is in effect, so onPause and onResume can turn
     * it off and on again.
     */
    public boolean dialogShown;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MainApp.wrapContext(newBase));
    }

    @Override
    public final void finish() {
        // The activity is kept open while a save runs, so SaveTask's weak reference still finds
        // it. onPostExecute clears saving before it calls finish, otherwise that call would be
        // ignored here.
        if (saving) {
            return;
        }
        super.finish();
    }

    @Override
    public final void onBackPressed() {
        if (saving) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // Resources are reloaded only on Pie or newer, with sync enabled and ready, and only if
        // MainApp has not loaded them yet.
        if (MainConst.isPieOrNewer && PrefSync.syncEnabled && PrefSync.mSyncReady && !MainApp.resLoaded) {
            MainApp.loadResources(context, getResources());
        }

        // 来自图标时，使用Intent的数据URI
        boolean isIcon = getIntent().getBooleanExtra("EXTRA_ICON", false);
        // Icon flow: the data URI is required and path stays null, so the loader uses the URI.
        if (isIcon) {
            this.uri = getIntent().getData();
            // 图标数据为空，出错
            if (this.uri == null) {
                MainUtil.showToast(this.context, R.string.invalid_path);
                finish();
                return;
            }
            this.type = getIntent().getType();
            this.shortcut = true;
        } else {
            // Normal flow: a non-empty path is required and uri stays null, so the loader uses the
            // path or URL.
            this.path = getIntent().getStringExtra("EXTRA_PATH");
            if (TextUtils.isEmpty(this.path)) {
                MainUtil.showToast(this.context, R.string.invalid_path);
                finish();
                return;
            }
            this.type = getIntent().getStringExtra("EXTRA_TYPE");
            this.referer = getIntent().getStringExtra("EXTRA_REFERER");
            this.shortcut = getIntent().getBooleanExtra("EXTRA_SHORT", false);
        }

        // The same full-screen call is repeated on focus changes below Android R.
        MainUtil.setFullScreen(getWindow(), false,false, true, true);
        setContentView(R.layout.main_image_wallpaper);
        this.mainLayout = findViewById(R.id.main_layout);
        this.imageView = findViewById(R.id.image_view);
        this.buttonView = findViewById(R.id.button_view);
        this.applyView = findViewById(R.id.apply_view);
        this.cancelView = findViewById(R.id.cancel_view);
        this.loadView = findViewById(R.id.load_view);
        initMainScreenOn(this.mainLayout);

        // Set before the size listener is installed, so the first usable size starts the load. The
        // spinner shows until then.
        this.loadPending = true;
        if (this.loadView != null) {
            this.loadView.show(true);
        }

        // 图片尺寸变化监听器
        this.imageView.setListener(new ImageSizeListener() {
            @Override
            public void onSizeChanged(View view, final int width, final int height) {
                // With a zero dimension there is no size to scale to. The spinner is hidden and
                // loadPending stays true, so a later non-zero callback still loads.
                if (width == 0 || height == 0) {
                    if (MainImageWallpaper.this.loadView != null) {
                        MainImageWallpaper.this.loadView.hide(true);
                    }
                    return;
                }
                // The flag is cleared first so that only this callback starts a load. uri and path
                // are copied for the request built below.
                if (MainImageWallpaper.this.loadPending) {
                    MainImageWallpaper.this.loadPending = false;
                    final Uri uri = MainImageWallpaper.this.uri;
                    final String path = MainImageWallpaper.this.path;
                    if (MainImageWallpaper.this.imageView != null) {
                        if (MainImageWallpaper.this.loadView != null) {
                            MainImageWallpaper.this.loadView.show(true);
                        }
                        // 定义位图加载目标
                        final MyGlideTarget target = new MyGlideTarget() {
                            @Override
                            public void onResourceReady(Object object, Transition transition) {
                                // The cast holds because this target is only used with asBitmap()
                                // requests.
                                Bitmap bitmap = (Bitmap) object;
                                if (MainImageWallpaper.this.imageView == null) {
                                    return;
                                }
                                // The bitmap is scaled to the view's size at the time it arrives.
                                // An invalid result is treated the same as a failed load.
                                Bitmap tempBitmap = MainUtil.getScaledBitmap(MainImageWallpaper.this.imageView.getWidth(), MainImageWallpaper.this.imageView.getHeight(), bitmap);
                                if (MainUtil.isValidBitmap(tempBitmap)) {
                                    MainImageWallpaper.this.loadView.hide(true);
                                    MainImageWallpaper.this.imageView.setImageBitmap(tempBitmap);
                                    // 创建图片缩放控件
                                    MainImageWallpaper.this.zoomAttacher = new ZoomImageAttacher(MainImageWallpaper.this.imageView, ImageView.ScaleType.CENTER_CROP);
                                    // The guide is posted, so it runs from the main queue after
                                    // this callback has returned and the new bitmap has been set.
                                    if (PrefMain.mGuideWall) {
                                        MainImageWallpaper.this.imageView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MainImageWallpaper.showGuide(MainImageWallpaper.this);
                                            }
                                        });
                                    }
                                } else {
                                    // 加载失败
                                    MainImageWallpaper.this.loadFailed = true;
                                    // The error icon is shown with CENTER_INSIDE. zoomAttacher
                                    // stays null, so a later snapshot would not be cropped, but
                                    // apply is blocked by loadFailed anyway.
                                    MainImageWallpaper.this.loadView.hide(true);
                                    MainImageWallpaper.this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    MainImageWallpaper.this.imageView.setImageResource(R.drawable.outline_error_outline_white);
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                if (MainImageWallpaper.this.imageView == null) {
                                    return;
                                }
                                // 加载失败
                                MainImageWallpaper.this.loadFailed = true;
                                MainImageWallpaper.this.loadView.hide(true);
                                MainImageWallpaper.this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                MainImageWallpaper.this.imageView.setImageResource(R.drawable.outline_error_outline_white);
                            }
                        };

                        // 判断是否为矢量图片
                        boolean isSvg = false;
                        // Example: type "image/svg+xml" is SVG, while "image/png" is not, without
                        // looking at the file name. Only an empty type falls back to the file name
                        // from path.
                        if (!TextUtils.isEmpty(MainImageWallpaper.this.type)) {
                            if (MainImageWallpaper.this.type.startsWith("image/svg")) {
                                isSvg = true;
                            }
                        } else {
                            isSvg = Compress.isSvg(MainUtil.getFileName(path, null, null));
                        }
                        if (isSvg) {
                            // 矢量图片加载目标
                            final MyGlideTarget pictureTarget = new MyGlideTarget() {
                                @Override
                                public void onResourceReady(Object object, Transition transition) {
                                    // The cast holds because this target is only used with
                                    // as(PictureDrawable.class) requests.
                                    PictureDrawable pictureDrawable = (PictureDrawable) object;
                                    if (MainImageWallpaper.this.imageView == null) {
                                        return;
                                    }
                                    // The picture is turned into a bitmap first, then goes through
                                    // the same scaling and validity check as the raster path.
                                    Bitmap bitmap = MainUtil.getPictureBitmap(pictureDrawable, 0);
                                    Bitmap tempBitmap = MainUtil.getScaledBitmap(MainImageWallpaper.this.imageView.getWidth(), MainImageWallpaper.this.imageView.getHeight(), bitmap);
                                    if (MainUtil.isValidBitmap(tempBitmap)) {
                                        MainImageWallpaper.this.loadView.hide(true);
                                        MainImageWallpaper.this.imageView.setImageBitmap(tempBitmap);
                                        MainImageWallpaper.this.zoomAttacher = new ZoomImageAttacher(MainImageWallpaper.this.imageView, ImageView.ScaleType.CENTER_CROP);
                                        if (PrefMain.mGuideWall) {
                                            MainImageWallpaper.this.imageView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MainImageWallpaper.showGuide(MainImageWallpaper.this);
                                                }
                                            });
                                        }
                                    } else {
                                        MainImageWallpaper.this.loadFailed = true;
                                        MainImageWallpaper.this.loadView.hide(true);
                                        MainImageWallpaper.this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        MainImageWallpaper.this.imageView.setImageResource(R.drawable.outline_error_outline_white);
                                    }
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    if (MainImageWallpaper.this.imageView == null) {
                                        return;
                                    }
                                    MainImageWallpaper.this.loadFailed = true;
                                    MainImageWallpaper.this.loadView.hide(true);
                                    MainImageWallpaper.this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    MainImageWallpaper.this.imageView.setImageResource(R.drawable.outline_error_outline_white);
                                }
                            };
                            // Source order: the URI from the icon flow first, then a network URL
                            // wrapped with the referer, and otherwise the raw path string.
                            if (uri != null) {
                                GlideApp.with(MainImageWallpaper.this)
                                        .as(PictureDrawable.class)
                                        .load(uri)
                                        .into(pictureTarget);
                            } else {
                                if (URLUtil.isNetworkUrl(path)) {
                                    GlideApp.with(MainImageWallpaper.this)
                                            .as(PictureDrawable.class)
                                            .load(MainUtil.getGlideUrl(path, MainImageWallpaper.this.referer))
                                            .into(pictureTarget);
                                } else {
                                    GlideApp.with(MainImageWallpaper.this)
                                            .as(PictureDrawable.class)
                                            .load(path)
                                            .into(pictureTarget);
                                }
                            }
                        } else {
                            // Same source order for raster images, loaded as Bitmap.
                            if (uri != null) {
                                GlideApp.with(MainImageWallpaper.this)
                                        .asBitmap()
                                        .load(uri)
                                        .into(target);
                            } else {
                                if (URLUtil.isNetworkUrl(path)) {
                                    GlideApp.with(MainImageWallpaper.this)
                                            .asBitmap()
                                            .load(MainUtil.getGlideUrl(path, MainImageWallpaper.this.referer))
                                            .into(target);
                                } else {
                                    GlideApp.with(MainImageWallpaper.this)
                                            .asBitmap()
                                            .load(path)
                                            .into(target);
                                }
                            }
                        }
                    }
                } else if (MainImageWallpaper.this.loadView != null) {
                    // After the load has been started, each later non-zero size change only hides
                    // the spinner.
                    MainImageWallpaper.this.loadView.hide(true);
                }
                // Keeps the zoom state in step with the new view size. It is skipped until an
                // image has loaded.
                if (MainImageWallpaper.this.zoomAttacher != null) {
                    MainImageWallpaper.this.zoomAttacher.update();
                }
            }
        });
        if (this.shortcut) {
            this.applyView.setText(R.string.apply);
        }
        this.applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failed load there is nothing valid to save, so only a toast is shown.
                if (MainImageWallpaper.this.loadFailed) {
                    MainUtil.showToast(MainImageWallpaper.this.context, R.string.image_fail);
                    return;
                }
                if (MainImageWallpaper.this.shortcut) {
                    // The null check stops a second tap from stacking dialogs. dismissDialog first
                    // releases any adapter left over.
                    if (MainImageWallpaper.this.dialog == null) {
                        MainImageWallpaper.this.dismissDialog();
                        MainImageWallpaper.this.dialogShown = true;
                        MainUtil.setDialogShown(MainImageWallpaper.this, true);
                        View dialogView = View.inflate(MainImageWallpaper.this, R.layout.dialog_set_list, null);
                        ArrayList<SettingListAdapter.SettingItem> settingList = new ArrayList<>();
                        // Item values are 0 for original size and 1 for reduced size, and the
                        // click listener maps 0 to originalSize.
                        settingList.add(new SettingListAdapter.SettingItem(0, R.string.original_size, 0, R.string.memory_warning_1, 0));
                        settingList.add(new SettingListAdapter.SettingItem(1, R.string.reduced_size, null, 0));
                        LinearLayoutManager manager = new LinearLayoutManager(MainImageWallpaper.this, LinearLayoutManager.VERTICAL, false);
                        MainImageWallpaper.this.adapter = new SettingListAdapter(settingList, true, manager, new SettingListAdapter.SettingListener() {
                            @Override
                            public void onClick(SettingListAdapter.ViewHolder v, int value, boolean isDestroy, int flag) {
                                // The dialog is closed before the save starts. originalSize must
                                // be set before startSave, because doInBackground reads it.
                                MainImageWallpaper.this.dismissDialog();
                                MainImageWallpaper.this.originalSize = (value == 0);
                                startSave(MainImageWallpaper.this);
                            }
                        });
                        RecyclerView recyclerView = dialogView.findViewById(R.id.list_view);
                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(MainImageWallpaper.this.adapter);
                        // The buttons are hidden while the dialog covers the bottom of the screen
                        // and restored in onDismiss.
                        MainImageWallpaper.this.buttonView.setVisibility(View.INVISIBLE);
                        MainImageWallpaper.this.dialog = new MyDialogBottom(MainImageWallpaper.this);
                        MainImageWallpaper.this.dialog.setContentView(dialogView);
                        MainImageWallpaper.this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // buttonView is null after onDestroy, and then nothing is
                                // restored.
                                if (MainImageWallpaper.this.buttonView == null) {
                                    return;
                                }
                                MainImageWallpaper.this.buttonView.setVisibility(View.VISIBLE);
                                // Clears dialog, adapter and the shown state also when the dialog
                                // is closed without a choice, so apply can open it again.
                                MainImageWallpaper.this.dismissDialog();
                            }
                        });
                        MainImageWallpaper.this.dialog.show();
                    }
                } else {
                    // Outside the icon flow, apply saves straight away as wallpaper, with no size
                    // choice.
                    startSave(MainImageWallpaper.this);
                }
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Listeners and views are dropped here. Load targets and SaveTask callbacks that arrive
        // later see null fields and return early.
        super.onDestroy();

        if (this.mainLayout != null) {
            this.mainLayout.listener = null;
            this.mainLayout = null;
        }
        if (this.imageView != null) {
            this.imageView.listener = null;
            this.imageView = null;
        }
        if (this.cancelView != null) {
            this.cancelView.release();
            this.cancelView = null;
        }
        if (this.loadView != null) {
            this.loadView.release();
            this.loadView = null;
        }

        if (this.guideFrame != null) {
            this.guideFrame.release();
            this.guideFrame = null;
        }
        if (this.zoomAttacher != null) {
            this.zoomAttacher.release();
            this.zoomAttacher = null;
        }
        this.context = null;
        this.uri = null;
        this.path = null;
        this.type = null;
        this.referer = null;
        this.buttonView = null;
        this.applyView = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The dialog-shown state is switched off while paused and switched on again in onResume.
        if (this.dialogShown) {
            MainUtil.setDialogShown(this, false);
        }
        // Only when really finishing: close any dialog and clear MainUtil.cachedRef.
        if (isFinishing()) {
            dismissDialog();
            MainUtil.cachedRef = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Screen-on and screen-lock options from PrefPdf are applied again on every resume.
        MainUtil.setScreenOption(getWindow(), PrefPdf.mScreenOn, PrefPdf.mScreenLock);
        if (this.dialogShown) {
            MainUtil.setDialogShown(this, true);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Below Android R, full screen is applied again on each focus change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            MainUtil.setFullScreen(getWindow(), false, false, true, true);
        }
    }

    /**
     * Holds the activity only through a weak reference, and each step returns early once it has
     * gone. The constructor does the view work, doInBackground does the scaling and writing, and
     * onPostExecute reports the result.
     */
    public static class SaveTask extends MyAsyncTask<Void, Void, Boolean> {
        public final WeakReference<MainImageWallpaper> wallpaperRef;
        /**
         * The cropped snapshot. It is null if the view was missing or the snapshot was invalid,
         * and then doInBackground returns false.
         */
        public Bitmap bitmap;
        /**
         * Set only in the shortcut branch, and returned to the caller as EXTRA_PATH.
         */
        public String savedPath;

        public SaveTask(MainImageWallpaper wallpaperActivity) {
            this.wallpaperRef = new WeakReference<>(wallpaperActivity);
            MainImageWallpaper wallpaper = this.wallpaperRef.get();
            if (wallpaper == null) {
                return;
            }
            // Set first so that finish, back and startSave are blocked at once. It also shows the
            // spinner, which startSave checks.
            wallpaper.saving = true;
            if (wallpaper.loadView != null) {
                wallpaper.loadView.show(true);
            }

            Bitmap bitmap = null;
            if (wallpaper.imageView != null) {
                // Snapshot of the view as drawn, at scale 1 over black, so the saved image matches
                // what the user sees after zooming and panning.
                Bitmap oriBitmap = MainUtil.getViewBitmap(wallpaper.imageView, Color.BLACK, 1f, null);
                if (MainUtil.isValidBitmap(oriBitmap)) {
                    bitmap = oriBitmap;
                    if (wallpaper.zoomAttacher != null) {
                        // The display rectangle is clamped to the snapshot. Example: snapshot
                        // 1080x1920 and rect (-200, 100, 1280, 1500) give left 0, top 100, right
                        // 1080 and bottom 1500, a 1080x1400 crop with the black bands above and
                        // below removed.
                        RectF cropRect = wallpaper.zoomAttacher.displayRect;
                        if (cropRect != null) {
                            int left = Math.max(Math.round(cropRect.left), 0);
                            int top = Math.max(Math.round(cropRect.top), 0);
                            int right = Math.min(Math.round(cropRect.right), oriBitmap.getWidth());
                            int bottom = Math.min(Math.round(cropRect.bottom), oriBitmap.getHeight());
                            // An empty or inverted result, as when the image is panned fully out
                            // of view, skips the crop and keeps the whole snapshot.
                            if (left < right && top < bottom) {
                                Bitmap cropBitmap = null;
                                try {
                                    // Out-of-memory and other errors are caught here, so a failed
                                    // crop falls back to the uncropped snapshot.
                                    cropBitmap = Bitmap.createBitmap(oriBitmap, left, top, right - left, bottom - top);
                                } catch (OutOfMemoryError error) {
                                    error.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (MainUtil.isValidBitmap(cropBitmap)) {
                                    bitmap = cropBitmap;
                                }
                            }
                        }
                    }
                }
            }
            this.bitmap = bitmap;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public final Boolean doInBackground(Void... params) {
            MainImageWallpaper wallpaper = this.wallpaperRef.get();
            if (wallpaper == null) {
                // A null result means the activity is gone. onPostExecute also returns early in
                // that case.
                return null;
            }
            if (!MainUtil.isValidBitmap(this.bitmap)) {
                return false;
            }
            // 来自于图标
            if (wallpaper.shortcut) {
                try {
                    if (!wallpaper.originalSize) {
                        // Reduced size halves each side with filtering, for example 1080x1400 to
                        // 540x700. An invalid result keeps the full bitmap.
                        Bitmap newBitmap = Bitmap.createScaledBitmap(this.bitmap, this.bitmap.getWidth() / 2, this.bitmap.getHeight() / 2, true);
                        if (MainUtil.isValidBitmap(newBitmap)) {
                            this.bitmap = newBitmap;
                        }
                    }
                    // context is null after onDestroy, and then nothing is written.
                    if (wallpaper.context == null) {
                        return false;
                    }
                    this.savedPath = MainUtil.getIconPath(wallpaper.context);
                    // JPEG by default. A bitmap with an alpha channel is saved as PNG so that
                    // transparency is kept.
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    if (this.bitmap.hasAlpha()) {
                        format = Bitmap.CompressFormat.PNG;
                    }
                    return MainUtil.saveBitmap(wallpaper.context, this.bitmap, this.savedPath, format);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                try {
                    // Any exception while setting the wallpaper makes the task return false, so a
                    // fail toast is shown.
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(wallpaper.context);
                    wallpaperManager.setBitmap(this.bitmap);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        @Override
        public final void onCancelled(Boolean result) {
            MainImageWallpaper wallpaper = this.wallpaperRef.get();
            if (wallpaper == null) {
                return;
            }
            // On cancel only the flag and the spinner are reset, with no toast and no result set.
            wallpaper.saving = false;
            if (wallpaper.loadView != null) {
                wallpaper.loadView.hide(true);
            }
        }

        @Override
        public final void onPostExecute(Boolean result) {
            MainImageWallpaper wallpaper = this.wallpaperRef.get();
            if (wallpaper == null) {
                return;
            }
            // saving must be cleared before the finish calls below, because the finish override
            // ignores calls while it is true.
            wallpaper.saving = false;
            if (wallpaper.loadView != null) {
                wallpaper.loadView.hide(true);
            }
            // On failure the activity stays open, so the user can try again.
            if (result == null || !result) {
                MainUtil.showToast(wallpaper.context, R.string.fail);
                return;
            }
            // The icon flow returns the saved file path to the caller. The wallpaper flow only
            // reports success.
            if (wallpaper.shortcut) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_PATH", this.savedPath);
                wallpaper.setResult(RESULT_OK, intent);
                wallpaper.finish();
            } else {
                MainUtil.showToast(wallpaper.context, R.string.setted);
                wallpaper.setResult(RESULT_OK);
                wallpaper.finish();
            }
        }
    }

    public static void startSave(MainImageWallpaper wallpaper) {
        // A visible spinner means the image is still loading or a save is running, because
        // SaveTask shows it in its constructor. The saving check below is a second guard.
        if (wallpaper.loadView != null && wallpaper.loadView.isShowing()) {
            MainUtil.showToast(wallpaper.context, R.string.wait_retry);
            return;
        }
        if (wallpaper.saving) {
            return;
        }
        // The task is created on the caller's thread, so the view snapshot in its constructor
        // happens before execute.
        new SaveTask(wallpaper).execute(new Void[0]);
    }

    public static void showGuide(final MainImageWallpaper wallpaper) {
        if (PrefMain.mGuideWall) {
            // The null check adds the overlay only once, even if both load targets or repeated
            // posts call this.
            if (wallpaper.guideFrame == null) {
                if (wallpaper.mainLayout == null) {
                    return;
                }

                // Inflated with mainLayout as parent only for layout params. It is attached by
                // addView below.
                wallpaper.guideFrame = (MyFadeFrame) LayoutInflater.from(wallpaper.context).inflate(R.layout.guide_image_pinch, wallpaper.mainLayout, false);
                wallpaper.guideFrame.setListener(new MyFadeListener() {
                    @Override
                    public void onShowChanged(boolean isShow, boolean isStart) {
                    }

                    @Override
                    public void onFadeDone(boolean isShow) {
                        // Only the end of a fade-out removes the overlay. The end of a fade-in is
                        // ignored.
                        if (isShow) {
                            return;
                        }
                        // onDestroy may already have cleared these fields, and then there is
                        // nothing to remove.
                        if (wallpaper.guideFrame == null || wallpaper.mainLayout == null) {
                            return;
                        }
                        wallpaper.guideFrame.release();
                        wallpaper.mainLayout.removeView(wallpaper.guideFrame);
                        wallpaper.guideFrame = null;
                    }

                    @Override
                    public void onAlphaUpdated() {
                    }
                });
                wallpaper.guideFrame.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The first touch turns the guide off for good and stores that in
                        // preferences, so it is not shown on later launches.
                        if (PrefMain.mGuideWall) {
                            PrefMain.mGuideWall = false;
                            PrefSet.setBoolean(5, wallpaper.context, "mGuideWall", false);
                        }
                        if (wallpaper.guideFrame != null) {
                            wallpaper.guideFrame.fadeOut();
                        }
                        // Returning false leaves the touch unconsumed by the overlay.
                        return false;
                    }
                });
                wallpaper.mainLayout.addView(wallpaper.guideFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Each step checks for null, so repeated calls only clear what is left. dialogShown is reset
     * only if a dialog existed, and dismiss is called only while it is showing.
     */
    public final void dismissDialog() {
        if (this.adapter != null) {
            this.adapter.release();
            this.adapter = null;
        }
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (this.dialog != null) {
            this.dialogShown = false;
            MainUtil.setDialogShown(this, false);
        }
        this.dialog = null;
    }
}
