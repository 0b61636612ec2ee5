/*
 * Shows a full-screen image or GIF in a fading frame with zoom and a close button. load binds the
 * child views, wires the size, draw-failure, click and fade listeners, fades the frame in, then
 * starts a Glide request into the image view. Once the image is ready, a ZoomImageAttacher is
 * created, and its single tap reports onClose(false). The fade listener reports hiding as
 * onClose(true) and the finished fade-out as onHidden. release clears the Glide request and frees
 * the child views, attacher and listener.
 */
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

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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

public class ImageGifView extends MyFadeFrame {
    /**
     * Kept so release can clear the request that targets imageView.
     */
    public GlideRequests requests;
    /**
     * Created only after Glide delivers the image; until then, size changes and taps have no zoom
     * handling.
     */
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

        // The request is cleared before imageView is released and nulled, because clear needs the
        // view as its target.
        if (requests != null) {
            if (imageView != null) {
                requests.clear(imageView);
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
        listener2 = null;
    }

    public final void load(MainActivity mainActivity, String path, String referer, Bitmap bitmap, boolean fade, GifListener listener) {
        if (mainActivity == null) {
            return;
        }
        listener2 = listener;

        setBackgroundColor(PrefImage.backColor);
        imageView = findViewById(R.id.image_view);
        closeButton = findViewById(R.id.icon_close);
        imageView.setListener(new ImageSizeListener() {
            @Override
            public final void onSizeChanged(View view, int width, int height) {
                if (attacher != null) {
                    // Keeps the zoom matrix in step with the view's new size.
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
                // Closing by the button goes through the fade, whose listener reports onClose and
                // later onHidden.
                fadeOut();
            }
        });
        setListener(new MyFadeListener() {
            @Override
            public final void onAlphaUpdated() {
            }

            @Override
            public final void onShowChanged(boolean show, boolean byKey) {
                if (show) {
                    return;
                }
                if (listener2 != null) {
                    // A hide reached through the fade is always reported as byKey true, whatever
                    // byKey the frame passes.
                    listener2.onClose(true);
                }
            }

            @Override
            public final void onFadeDone(boolean show) {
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
        // The frame is shown before loading starts, so an empty path still shows the failure
        // state.
        show(fade);
        if (TextUtils.isEmpty(path)) {
            // State 1 is the same state onLoadFailed sets, so a missing path counts as a failed
            // load.
            imageView.setLoadState(1, null);
            return;
        }

        if (MainUtil.isBitmapValid(bitmap)) {
            // A valid bitmap stands in as a preview until Glide's result replaces it.
            imageView.setImageBitmap(bitmap);
        }
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (imageView == null) {
                    return true;
                }
                imageView.setLoadState(1, null);
                // Returning true tells Glide the failure is handled, so it does not pass the
                // failure on to the target.
                return true;
            }

            @Override
            public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (imageView == null) {
                    return false;
                }

                attacher = new ZoomImageAttacher(imageView, new ZoomImageAttacher.AttacherListener() {
                    @Override
                    public final void onDoubleTapStart() {
                    }

                    @Override
                    public final void onTouchDispatch(MotionEvent event, boolean byScale) {
                    }

                    @Override
                    public final boolean isSingleTapHandled() {
                        if (listener2 != null) {
                            // A single tap on the loaded image asks the owner to close with byKey
                            // false, which tells it apart from the fade path.
                            listener2.onClose(false);
                        }
                        return true;
                    }

                    @Override
                    public final boolean isTouchBlocked() {
                        return false;
                    }

                    @Override
                    public final void onMatrixChanged(RectF rect, boolean scale) {
                    }
                });
                // false: Glide still puts the image into the view.
                return false;
            }
        };

        requests = GlideApp.with(mainActivity);
        // Network URLs are wrapped by MainUtil.getGlideUrl together with the referer; any other
        // path goes to Glide as a plain string.
        if (URLUtil.isNetworkUrl(path)) {
            ((GlideRequest<Drawable>) requests.load(MainUtil.getGlideUrl(path, referer))).listener(requestListener).into(imageView);
        } else {
            ((GlideRequest<Drawable>) requests.load(path)).listener(requestListener).into(imageView);
        }
    }

    /**
     * Callbacks to the owner: onLoadFailed on a draw or load failure, onClose when closing is
     * requested, onHidden after the fade-out ends.
     */
    public interface GifListener {
        void onLoadFailed(MyImageView imageView);
        void onClose(boolean byKey);
        void onHidden();
    }
}
