package com.mycompany.app.image;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.content.Context;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefImage;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequest;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeListener;
import com.mycompany.app.view.MyImageView;
import com.mycompany.app.zoom.ZoomImageAttacher;

/**
 * Fading full-screen viewer for an animated image, loaded with Glide and made zoomable once the
 * image is ready.
 */
public class ImageGifView extends MyFadeFrame {
    public GlideRequests requests;
    public ZoomImageAttacher attacher;
    public GifListener listener2;

    public MyImageView imageView;
    public MyButtonImage closeButton;

    public ImageGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void release() {
        super.release();

        if (requests != null) {
            if (imageView != null) {
                requests.n(imageView);
            }
            requests = null;
        }
        if (imageView != null) {
            imageView.release();
            imageView = null;
        }
        if (closeButton != null) {
            closeButton.release();
            closeButton = null;
        }
        if (attacher != null) {
            attacher.release();
            attacher = null;
        }
        // Cleared last so no callback from the teardown above reaches the old listener.
        listener2 = null;
    }

    public final void load(MainActivity mainActivity, String path, String referer, Bitmap bitmap, boolean fade, GifListener listener) {
        if (mainActivity == null) {
            return;
        }
        // Stored before the views are wired up because all the callbacks below read listener2 when
        // they fire, not when they are created.
        listener2 = listener;

        setBackgroundColor(PrefImage.backColor);
        imageView = findViewById(R.id.image_view);
        closeButton = findViewById(R.id.icon_close);
        // When the image size changes the zoom matrix is recalculated; before a load succeeds,
        // attacher is null and this does nothing.
        imageView.setListener(new ImageSizeListener() {
            @Override
            public final void onImageSizeChanged(View view, int width, int height) {
                if (attacher != null) {
                    attacher.update();
                }
            }
        });
        imageView.setDrawFailListener(new MyImageView.DrawFailListener() {
            @Override
            public final void onDrawFail() {
                if (listener2 != null) {
                    listener2.onLoadFailed(imageView);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                fadeOut();
            }
        });
        setListener(new MyFadeListener() {
            @Override
            public final void onFadeStart() {
            }

            @Override
            public final void onFadeChange(boolean show, boolean byKey) {
                // A fade to hidden tells the listener to close with byKey true at the start of the
                // fade; onHidden follows once the fade ends.
                if (show) {
                    return;
                }
                if (listener2 != null) {
                    listener2.onClose(true);
                }
            }

            @Override
            public final void onFadeEnd(boolean show) {
                if (show) {
                    return;
                }
                if (listener2 != null) {
                    listener2.onHidden();
                }
            }
        });

        if (imageView == null) {
            return;
        }
        show(fade);
        // An empty path shows the error icon at once and starts no request.
        if (TextUtils.isEmpty(path)) {
            imageView.showIcon(1, null);
            return;
        }

        // A valid bitmap is shown as a placeholder until Glide replaces it.
        if (MainUtil.isBitmapValid(bitmap)) {
            imageView.setImageBitmap(bitmap);
        }
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public final boolean a(GlideException e) {
                if (imageView == null) {
                    // Returning true in both branches marks the failure as handled, so Glide does
                    // not set its own error drawable; the error icon is shown instead.
                    return true;
                }
                imageView.showIcon(1, null);
                return true;
            }

            @Override
            public final void e(Object resource) {
                if (imageView == null) {
                    return;
                }

                // The zoom attacher is created only after a successful load; a tap closes with
                // byKey false and long press is turned off.
                attacher = new ZoomImageAttacher(imageView, new ZoomImageAttacher.AttacherListener() {
                    @Override
                    public final void onAttacherStart() {
                    }

                    @Override
                    public final void onTouchEvent(MotionEvent event, boolean byScale) {
                    }

                    @Override
                    public final boolean onViewTap() {
                        if (listener2 != null) {
                            listener2.onClose(false);
                        }
                        return true;
                    }

                    @Override
                    public final boolean isLongPressEnabled() {
                        return false;
                    }

                    @Override
                    public final void onMatrixChanged(RectF rect, boolean scale) {
                    }
                });
            }
        };

        requests = GlideApp.a(mainActivity);
        // Network URLs go through getGlideUrl so the referer can go with the request; other paths
        // load directly.
        if (URLUtil.isNetworkUrl(path)) {
            ((GlideRequest<Drawable>) requests.p(MainUtil.getGlideUrl(path, referer))).G(requestListener).D(imageView);
        } else {
            ((GlideRequest<Drawable>) requests.q(path)).G(requestListener).D(imageView);
        }
    }

    public interface GifListener {
        void onLoadFailed(MyImageView imageView);
        void onClose(boolean byKey);
        void onHidden();
    }
}
