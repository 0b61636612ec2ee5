package com.mycompany.app.main.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyGlideTarget;
import com.mycompany.app.view.MyImageView;
import com.mycompany.app.zoom.ZoomImageAttacher;

/**
 * Shows one image (EXTRA_PATH, loaded with the page's EXTRA_REFERER) over the screen with zoom; a
 * tap shows or hides the close button. EXTRA_POPUP keeps the page visible behind a dimmed frame.
 */
public class MainImagePreview extends MainActivity {
    public Context context;
    public String path;
    public String referer;
    public boolean isPopup;
    public boolean loadFailed;

    public FrameLayout mainLayout;
    public MyImageView imageView;
    public MyButtonImage closeButton;
    public MyCoverView loadView;
    public ZoomImageAttacher zoomAttacher;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MainApp.wrapContext(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        path = getIntent().getStringExtra("EXTRA_PATH");
        referer = getIntent().getStringExtra("EXTRA_REFERER");
        isPopup = getIntent().getBooleanExtra("EXTRA_POPUP", false);
        // A network URL gets the referer through MainUtil.getGlideUrl; any other path is loaded as
        // it is.
        if (TextUtils.isEmpty(path)) {
            MainUtil.showToast(context, R.string.invalid_path);
            finish();
            return;
        }

        mainLayout = new FrameLayout(this);
        mainLayout.setId(R.id.main_layout);
        // In a popup, 0xCC alpha (about 80% opaque) lets the page show through the dark frame.
        mainLayout.setBackgroundColor(isPopup ? 0xCC000000 : Color.BLACK);
        imageView = new MyImageView(this);
        imageView.setId(R.id.image_view);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainLayout.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
        int size = MainUtil.getBotIconSize();
        closeButton = new MyButtonImage(this);
        closeButton.setId(R.id.icon_close);
        closeButton.setImageResource(R.drawable.outline_close_dark_24);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setOnClickListener(v -> finish());
        mainLayout.addView(closeButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        loadView = new MyCoverView(this, null);
        loadView.setId(R.id.load_view);
        // The loading cover is the same square size as the close button, centred.
        mainLayout.addView(loadView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(mainLayout);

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
        if (URLUtil.isNetworkUrl(path)) {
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
            loadFailed = true;
            // CENTER_INSIDE keeps the small error icon at its own size, whereas FIT_CENTER would
            // scale it up to the screen.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.outline_error_outline_white);
            return;
        }
        imageView.setImageBitmap(bitmap);
        // Zoom is attached only after a valid bitmap, so zoomAttacher stays null when the load
        // fails.
        zoomAttacher = new ZoomImageAttacher(imageView, new ZoomImageAttacher.AttacherListener() {
            @Override
            public void onMatrixChanged(RectF rect, boolean zoomed) {
            }

            @Override
            public void onTouchDispatch(MotionEvent event, boolean scaling) {
            }

            @Override
            public boolean isSingleTapHandled() {
                if (closeButton != null) {
                    // INVISIBLE rather than GONE, so the button keeps its place in the layout.
                    closeButton.setVisibility(closeButton.getVisibility() == android.view.View.VISIBLE
                            ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
                }
                // Reports every single tap as handled once it has toggled the close button.
                return true;
            }

            @Override
            public void onDoubleTapStart() {
            }

            @Override
            public boolean isTouchBlocked() {
                return false;
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (zoomAttacher != null) {
            zoomAttacher.release();
            zoomAttacher = null;
        }
        if (closeButton != null) {
            closeButton.release();
            closeButton = null;
        }
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        imageView = null;
        mainLayout = null;
    }
}
