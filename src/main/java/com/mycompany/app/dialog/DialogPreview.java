/*
 * Shows a bottom-sheet dialog that previews one media item inside a frame: a supplied bitmap, an
 * image or SVG loaded with Glide, audio played by an HTML page in a WebView, or video in a player
 * view. Buttons for download, share, copy, open-with and full screen pass the item to a
 * PreviewListener. The constructor either shows the bitmap at once or posts work that resolves the
 * MIME type and calls loadAudio or loadImage, falling back to loadVideo when neither ran. The
 * shared contentType field (4 image, 5 video, 6 audio) steers the buttons, updateHeight and the
 * tap handlers. Creating either zoom attacher releases the other, and dismiss nulls the views, so
 * later calls return early on their null checks.
 */
package com.mycompany.app.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.GlideApp;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogRelative;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeListener;
import com.mycompany.app.view.MyPlayerView;
import com.mycompany.app.zoom.ZoomImageAttacher;
import com.mycompany.app.zoom.ZoomVideoAttacher;

public class DialogPreview extends MyDialogBottom {
    /**
     * Value of contentType before any loader has run; the posted setup uses it to detect that
     * neither audio nor image matched.
     */
    public static final int STATE_NONE = 0;
    public Activity activity;
    public Context context;
    public String userAgent;
    public String url;
    public String filePath;
    public String mimeType;
    public PreviewListener listener;
    public RelativeLayout rootLayout;
    public MyDialogRelative bodyFrame;
    public FrameLayout viewFrame;
    public ImageView imageView;
    public WebView webView;
    public MyPlayerView playerView;
    public TextView loadText;
    public MyCoverView loadView;
    public MyFadeFrame controlView;
    public MyButtonImage downButton;
    public MyButtonImage otherButton;
    public MyButtonImage shareButton;
    public MyButtonImage copyButton;
    public MyButtonImage fullButton;
    /**
     * Glide request manager, created on first image load and cleared in dismiss so that a pending
     * load into imageView is cancelled.
     */
    public GlideRequests requests;
    /**
     * Set by the last image or SVG load; the failure handlers retry without the user agent only
     * when this is true.
     */
    public boolean networkUrl;
    public MyFadeFrame pinchGuide;
    public ZoomImageAttacher imageAttacher;
    public ZoomVideoAttacher videoAttacher;
    /**
     * Start time of the current load in milliseconds, or 0 when no load is pending; the delayed
     * check in showLoadingDelayed reads it.
     */
    public long loadStartTime;
    /**
     * File name remembered by loadImage so a retry after a failed load can pass it again.
     */
    public String imagePath;
    /**
     * 0 until a loader runs, then 4 for an image, 5 for video and 6 for audio.
     */
    public int contentType;

    /**
     * With a valid localIcon the bitmap is shown at once and the control buttons are never looked
     * up, so they stay null; otherwise the buttons are bound and content loading is posted to the
     * frame.
     */
    public DialogPreview(Activity activity, String url, String userAgent, Bitmap localIcon, String mimeType, PreviewListener listener) {
        super(activity);
        this.activity = activity;
        this.context = getContext();

        this.url = url;
        // filePath, not url, is what gets loaded and what most listener callbacks receive; only
        // onDownload gets the raw url.
        filePath = MainUtil.getPreviewUrl(url);
        this.userAgent = userAgent;
        this.mimeType = mimeType;
        this.listener = listener;

        rootLayout = (RelativeLayout) View.inflate(context, R.layout.dialog_preview, null);
        bodyFrame = rootLayout.findViewById(R.id.body_frame);
        viewFrame = rootLayout.findViewById(R.id.view_frame);

        bodyFrame.setBackgroundColor(Color.BLACK);
        bodyFrame.setRoundRadius(Math.round(MainApp.baseSize / 8.0f));
        // A tap outside the body dismisses the dialog; the empty listener on bodyFrame consumes
        // taps inside it so they never reach the root.
        rootLayout.setOnClickListener(view -> dismiss());
        bodyFrame.setOnClickListener(view -> {
        });

        boolean hasIcon = MainUtil.isValidBitmap(localIcon);
        if (hasIcon) {
            if (imageView == null) {
                imageView = new ImageView(activity);
                viewFrame.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                refreshGuide();
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(localIcon);
            initImageAttacher();
        } else {
            loadText = rootLayout.findViewById(R.id.load_text);
            loadView = rootLayout.findViewById(R.id.load_view);
            controlView = rootLayout.findViewById(R.id.control_view);
            downButton = rootLayout.findViewById(R.id.icon_down);
            otherButton = rootLayout.findViewById(R.id.icon_other);
            shareButton = rootLayout.findViewById(R.id.icon_share);
            copyButton = rootLayout.findViewById(R.id.icon_copy);
            fullButton = rootLayout.findViewById(R.id.icon_full);

            downButton.setOnClickListener(view -> {
                // For audio (6) the control bar stays visible because loadAudio turns its
                // auto-hide off; for other types the bar fades after an action.
                if (contentType != 6 && controlView != null) {
                    controlView.fadeOut();
                }
                if (this.listener != null) {
                    this.listener.onDownload(this.url);
                }
            });
            otherButton.setOnClickListener(view -> {
                if (contentType != 6 && controlView != null) {
                    controlView.fadeOut();
                }
                if (this.listener != null) {
                    this.listener.onOther(filePath, this.mimeType);
                }
            });
            shareButton.setOnClickListener(view -> {
                if (contentType != 6 && controlView != null) {
                    controlView.fadeOut();
                }
                if (this.listener != null) {
                    this.listener.onShare(filePath);
                }
            });
            copyButton.setOnClickListener(view -> {
                if (contentType != 6 && controlView != null) {
                    // Copy shows the bar instead of fading it, unlike the other buttons.
                    controlView.show(true);
                }
                if (this.listener != null) {
                    this.listener.onCopy(filePath);
                }
            });
            fullButton.setOnClickListener(view -> {
                // Full screen is ignored for audio; loadAudio also hides this button.
                if (contentType == 6) {
                    return;
                }
                if (controlView != null) {
                    controlView.fadeOut();
                }
                if (this.listener == null) {
                    return;
                }
                // isImage is true only for contentType 4, so video passes false.
                this.listener.onFullScreen(filePath, contentType == 4);
            });
        }

        // contentType is still 0 here, so the height follows the orientation; audio later
        // overrides it with wrap-content.
        updateHeight(MainUtil.isLandscape(context));
        Window window = getWindow();
        if (window != null) {
            window.setDimAmount(0.6f);
        }
        setContentView(rootLayout);

        // The bitmap is already on screen, so no loading or guide setup is needed.
        if (hasIcon) {
            return;
        }
        // Posted so that the loading starts after the dialog content is set; the null check covers
        // a dismiss before the runnable runs.
        viewFrame.post(() -> {
            if (viewFrame == null) {
                return;
            }
            String imgPath = null;
            // When the caller gave no MIME type it is guessed from the file name; imgPath is kept
            // so loadImage can reuse it instead of computing it again.
            if (TextUtils.isEmpty(this.mimeType)) {
                imgPath = MainUtil.getFileName(filePath, false);
                this.mimeType = MainUtil.getMimeType(imgPath);
            }

            if (!TextUtils.isEmpty(this.mimeType)) {
                if (this.mimeType.startsWith("audio")) {
                    loadAudio(this, filePath);
                } else if (this.mimeType.startsWith("image")) {
                    loadImage(this, filePath, TextUtils.isEmpty(imgPath) ? MainUtil.getFileName(filePath, false) : imgPath);
                }
            }

            // Anything that is not audio or image, including an unknown or empty MIME type, goes
            // to the video player.
            if (contentType == STATE_NONE) {
                loadVideo(this, filePath);
            }

            // The pinch guide is shown only while the preference is on, and never for audio, which
            // has no zoom.
            if (!PrefRead.mGuidePrev || contentType == 6) {
                return;
            }
            // Posted again so the guide is added after the content view and sits on top of it.
            viewFrame.post(() -> {
                if (!PrefRead.mGuidePrev) {
                    return;
                }
                if (pinchGuide == null && viewFrame != null) {
                    pinchGuide = (MyFadeFrame) LayoutInflater.from(context).inflate(
                            R.layout.guide_image_pinch, viewFrame, false);
                    // When a fade-out finishes, the guide is released, removed and nulled, which
                    // also stops refreshGuide from touching it.
                    pinchGuide.setListener(new MyFadeListener() {
                        @Override
                        public void onFadeDone(boolean show) {
                            if (show) {
                                return;
                            }
                            if (pinchGuide != null && viewFrame != null) {
                                pinchGuide.release();
                                viewFrame.removeView(pinchGuide);
                                pinchGuide = null;
                            }
                        }

                        @Override
                        public void onShowChanged(boolean show, boolean anim) {
                        }

                        @Override
                        public void onAlphaUpdated() {
                        }
                    });
                    // The first touch on the guide turns the preference off for good and fades the
                    // guide; returning false leaves the event unconsumed by this listener.
                    pinchGuide.setOnTouchListener((v, event) -> {
                        if (PrefRead.mGuidePrev) {
                            PrefRead.mGuidePrev = false;
                            PrefSet.setBoolean(8, context, "mGuidePrev", false);
                        }
                        if (pinchGuide != null) {
                            pinchGuide.fadeOut();
                        }
                        return false;
                    });
                    viewFrame.addView(pinchGuide, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
            });
        });
    }

    /**
     * Turns the frame into a short audio player: contentType 6, the WebView created once and added
     * to the frame, controls kept visible without auto-hide, and the full-screen button hidden.
     * The frame then wraps its content below a top margin instead of using the fixed preview
     * height.
     */
    public static void loadAudio(DialogPreview dialog, String filePath) {
        if (dialog.rootLayout == null) {
            return;
        }

        dialog.contentType = 6;
        if (dialog.webView == null) {
            dialog.webView = new WebView(dialog.activity);
            dialog.webView.resumeTimers();
            dialog.viewFrame.addView(dialog.webView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.refreshGuide();
        }

        if (dialog.controlView != null) {
            dialog.controlView.setAutoHide(false);
            dialog.controlView.setVisibility(View.VISIBLE);
        }
        if (dialog.fullButton != null) {
            dialog.fullButton.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) dialog.viewFrame.getLayoutParams();
        lp.topMargin = dialog.context.getResources().getDimensionPixelSize(R.dimen.banner_pad_one);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.webView.setBackgroundColor(Color.BLACK);
        MainUtil.setWebSettings(dialog.webView, true);
        // The client hides the loading view when the page starts or finishes and handles later
        // navigations.
        dialog.webView.setWebViewClient(dialog.new LocalWebViewClient());

        // the audio is played by an html page with an audio element
        StringBuilder content = new StringBuilder();
        content.append("data:text/html;charset=utf-8,");
        content.append("<?xml version=\"1.0\"encoding=\"UTF-8\"?>");
        content.append("<html><head>");
        content.append("<style>html{background-color:black;}</style>");
        content.append("<meta name=\"viewport\"content=\"width=device-width,initial-scale=1.0,");
        content.append("maximum-scale=1.0,user-scalable=no\">");
        content.append("</head><body>");
        // Double quotes in the path become &quot; so the path cannot end the src attribute early.
        content.append("<audio src=\"").append(TextUtils.isEmpty(filePath) ? filePath : filePath.replace("\"", "&quot;")).append("\"");
        content.append("style=\"width:100%\"preload=\"auto\"autoplay loop controls");
        content.append(" controlsList=\"nodownload\"");
        content.append("></audio>");
        content.append("</body></html>");
        // When filePath is empty, that empty value is passed to loadUrl instead of the built page.
        dialog.webView.loadUrl(TextUtils.isEmpty(filePath) ? filePath : content.toString());
    }

    /**
     * Shows an image from url in imageView, creating the view on first use, sets contentType 4 and
     * starts the loading indicator. Files whose extension marks them as SVG go to loadPicture; all
     * others go through Glide with a listener that handles errors and success.
     */
    public static void loadImage(final DialogPreview dialog, final String url, final String path) {
        if (dialog.rootLayout == null) {
            return;
        }
        dialog.imagePath = path;
        dialog.contentType = 4;
        if (dialog.imageView == null) {
            dialog.imageView = new ImageView(dialog.activity);
            dialog.viewFrame.addView(dialog.imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.refreshGuide();
        }
        if (dialog.controlView != null) {
            // Keeps the control bar out of view while the image loads; a single tap on the loaded
            // image toggles it.
            dialog.controlView.show(false);
        }
        dialog.showLoadingDelayed();

        if (Compress.isSvg(MainUtil.getExtension(url, null, null))) {
            dialog.loadPicture(url);
            return;
        }

        RequestListener<Drawable> imageListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (dialog.imageView == null) {
                    return true;
                }
                // retry once without the user agent
                if (dialog.networkUrl && !TextUtils.isEmpty(dialog.userAgent)) {
                    dialog.userAgent = null;
                    dialog.imageView.post(() -> loadImage(dialog, dialog.filePath, dialog.imagePath));
                    return true;
                }
                resetLoading(dialog);
                dialog.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                dialog.imageView.setImageResource(R.drawable.outline_error_outline_white);
                // Returning true means Glide does not apply its own error handling, since the
                // error icon has already been set.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (dialog.imageView == null) {
                    return false;
                }
                resetLoading(dialog);
                dialog.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                dialog.initImageAttacher();
                // Returning false lets Glide put the drawable into imageView; the zoom attacher is
                // set up first so it can measure the new image.
                return false;
            }
        };

        if (dialog.requests == null) {
            dialog.requests = GlideApp.with(dialog.activity);
        }
        // Network URLs are wrapped by getGlideUrl together with the current user agent; other
        // paths or URIs are given to Glide unchanged.
        if (URLUtil.isNetworkUrl(url)) {
            dialog.networkUrl = true;
            dialog.requests.load(MainUtil.getGlideUrl(url, dialog.userAgent))
                    .addListener(imageListener)
                    .into(dialog.imageView);
        } else {
            dialog.networkUrl = false;
            dialog.requests.load(url)
                    .addListener(imageListener)
                    .into(dialog.imageView);
        }
    }

    /**
     * Plays filePath in the player view, created on first use, and sets contentType 5. The player
     * reports video size to the zoom attacher and toggles the loading indicator while it buffers.
     */
    private static void loadVideo(DialogPreview dialog, String filePath) {
        if (dialog.rootLayout == null) {
            return;
        }

        dialog.contentType = 5;
        if (dialog.playerView == null) {
            dialog.playerView = new MyPlayerView(dialog.activity);
            dialog.viewFrame.addView(dialog.playerView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.refreshGuide();
        }

        dialog.playerView.setListener(new MyPlayerView.PlayerViewListener() {
            @Override
            public void onVideoSize(int width, int height) {
                ZoomVideoAttacher attacher = dialog.videoAttacher;
                if (attacher != null) {
                    attacher.setVideoSize(width, height, 0, true);
                }
            }

            @Override
            public void onLoading(boolean loading) {
                if (loading) {
                    dialog.showLoadingDelayed();
                } else {
                    resetLoading(dialog);
                }
            }
        });

        // A video attacher is built only once; building it releases any image attacher, so just
        // one zoom handler is active.
        if (dialog.videoAttacher == null) {
            if (dialog.playerView != null) {
                if (dialog.imageAttacher != null) {
                    dialog.imageAttacher.release();
                    dialog.imageAttacher = null;
                }
                dialog.videoAttacher = new ZoomVideoAttacher(dialog.playerView, new ZoomVideoAttacher.VideoAttacherListener() {
                    @Override
                    public void onMatrixChanged(RectF rect) {
                    }

                    @Override
                    public void onDoubleTapStart() {
                    }

                    @Override
                    public boolean isSingleTapHandled() {
                        if (dialog.playerView != null && dialog.controlView != null) {
                            // A single tap shows the controls when hidden and fades them when
                            // shown.
                            dialog.controlView.showOrFade(!dialog.controlView.isShowing());
                        }
                        return true;
                    }

                    @Override
                    public boolean isTouchBlocked() {
                        return false;
                    }

                    @Override
                    public void onTouchEnd() {
                    }

                    // The dialog may be swiped away only while the top of the displayed video is
                    // above -1 px. For example, with a top of 0 it is hideable, and after zooming
                    // and panning to a top of -40 it is not. A missing rect counts as 0.
                    @Override
                    public void onTouchDispatch(MotionEvent event) {
                        boolean visible = true;
                        if (dialog.videoAttacher != null) {
                            float top;
                            RectF rect = dialog.videoAttacher.displayRect;
                            if (rect == null) {
                                top = 0.0f;
                            } else {
                                top = rect.top;
                            }
                            if (!(top > -1.0f)) {
                                visible = false;
                            }
                        }
                        dialog.setHideable(visible);
                    }
                });
            }
        }
        dialog.playerView.startVideo(Uri.parse(filePath));
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        if (requests != null) {
            if (imageView != null) {
                requests.clear(imageView);
            }
            requests = null;
        }
        if (bodyFrame != null) {
            bodyFrame.release();
            bodyFrame = null;
        }
        if (playerView != null) {
            playerView.stopVideo();
            playerView.listener = null;
            playerView.player = null;
            playerView.videoUri = null;
            playerView = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        if (controlView != null) {
            controlView.release();
            controlView = null;
        }
        if (downButton != null) {
            downButton.release();
            downButton = null;
        }
        if (otherButton != null) {
            otherButton.release();
            otherButton = null;
        }
        if (shareButton != null) {
            shareButton.release();
            shareButton = null;
        }
        if (copyButton != null) {
            copyButton.release();
            copyButton = null;
        }
        if (fullButton != null) {
            fullButton.release();
            fullButton = null;
        }
        if (pinchGuide != null) {
            pinchGuide.release();
            pinchGuide = null;
        }
        if (imageAttacher != null) {
            imageAttacher.release();
            imageAttacher = null;
        }
        if (videoAttacher != null) {
            videoAttacher.clearView();
            videoAttacher = null;
        }

        activity = null;
        context = null;
        listener = null;
        url = null;
        filePath = null;
        userAgent = null;
        mimeType = null;
        rootLayout = null;
        viewFrame = null;
        imageView = null;
        loadText = null;
        imagePath = null;
        super.dismiss();
    }

    /**
     * Sets the frame height for the orientation: 280 dp only when landscape on a compact screen,
     * and MainApp.mPreviewHeight in every other case, such as portrait. Audio is skipped because
     * its frame wraps its content. The image attacher is updated so zoom limits follow the new
     * size.
     */
    public final void updateHeight(boolean isLand) {
        if (viewFrame == null) {
            return;
        }
        if (contentType == 6) {
            return;
        }

        // Same result as isLand && isCompactScreen(context): portrait always gives false.
        boolean isFull = isLand ? MainUtil.isCompactScreen(context) : isLand;
        ViewGroup.LayoutParams layoutParams = viewFrame.getLayoutParams();
        if (isFull) {
            layoutParams.height = (int) MainUtil.dpToPixel(context, 280.0f);
            if (imageAttacher != null) {
                imageAttacher.update();
            }
        } else {
            layoutParams.height = MainApp.mPreviewHeight;
            if (imageAttacher != null) {
                imageAttacher.update();
            }
        }
    }

    /**
     * Video is stopped, not paused; onResume starts it again from the saved videoUri.
     */
    public final void onPause() {
        if (webView != null) {
            // Pauses the WebView, which holds the audio page.
            webView.onPause();
        }
        if (playerView != null) {
            playerView.stopVideo();
        }
    }

    /**
     * Does nothing unless the guide preference is on and the guide exists in a live frame; the
     * conditions are checked again inside the post because the guide may be removed before it
     * runs.
     */
    public final void refreshGuide() {
        if (!PrefRead.mGuidePrev) {
            return;
        }
        if (pinchGuide == null) {
            return;
        }
        if (viewFrame == null) {
            return;
        }

        // keep the guide on top of the newly added content view
        viewFrame.post(() -> {
            if (!PrefRead.mGuidePrev) {
                return;
            }
            if (pinchGuide == null) {
                return;
            }
            if (viewFrame == null) {
                return;
            }
            try {
                viewFrame.removeView(pinchGuide);
                viewFrame.addView(pinchGuide, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                // Reordering failures are only logged; the guide then stays wherever it was.
                e.printStackTrace();
            }
        });
    }

    public final void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        if (playerView != null) {
            // Restarts playback from the URI the player saved on its last start.
            playerView.startVideo(playerView.videoUri);
        }
    }

    /**
     * Attaches pinch zoom to imageView once; later calls return early while an attacher exists.
     * Any video attacher is cleared first.
     */
    public final void initImageAttacher() {
        if (imageAttacher != null || imageView == null) {
            return;
        }
        if (videoAttacher != null) {
            videoAttacher.clearView();
            videoAttacher = null;
        }
        imageAttacher = new ZoomImageAttacher(imageView, new ZoomImageAttacher.AttacherListener() {
            @Override
            public void onDoubleTapStart() {
            }

            @Override
            public boolean isSingleTapHandled() {
                // Only a loaded image (4) toggles the control bar; the local-bitmap preview leaves
                // contentType at 0 and has no control bar.
                if (contentType == 4) {
                    if (controlView != null) {
                        controlView.showOrFade(!controlView.isShowing());
                    }
                }
                return true;
            }

            @Override
            public boolean isTouchBlocked() {
                return false;
            }

            @Override
            public void onMatrixChanged(RectF rect, boolean zoom) {
            }

            // Same swipe rule as for video: the dialog can be hidden only while the image's
            // displayed top is above -1 px, with a missing rect counted as 0.
            @Override
            public void onTouchDispatch(MotionEvent event, boolean swipe) {
                boolean visible = true;
                if (imageAttacher != null) {
                    float top;
                    RectF rect = imageAttacher.displayRect;
                    if (rect == null) {
                        top = 0.0f;
                    } else {
                        top = rect.top;
                    }
                    if (!(top > -1.0f)) {
                        visible = false;
                    }
                }
                setHideable(visible);
            }
        });
    }

    /**
     * Loads an SVG as a PictureDrawable into imageView, with the same single retry without the
     * user agent as loadImage; the retry loads filePath rather than imgUrl.
     */
    public final void loadPicture(final String imgUrl) {
        RequestListener<PictureDrawable> imageListener = new RequestListener<PictureDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                if (imageView == null) {
                    return true;
                }
                // retry once without the user agent
                if (networkUrl && !TextUtils.isEmpty(userAgent)) {
                    userAgent = null;
                    imageView.post(() -> loadPicture(filePath));
                    return true;
                }
                resetLoading(DialogPreview.this);
                // The layer type is reset to none for the error icon, undoing the software layer
                // set on success.
                imageView.setLayerType(View.LAYER_TYPE_NONE, null);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setImageResource(R.drawable.outline_error_outline_white);
                return true;
            }

            @Override
            public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
                if (imageView == null) {
                    return false;
                }
                resetLoading(DialogPreview.this);
                // The picture is drawn on a software layer while it is shown.
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                initImageAttacher();
                return false;
            }
        };

        if (requests == null) {
            requests = GlideApp.with(activity);
        }
        if (URLUtil.isNetworkUrl(imgUrl)) {
            networkUrl = true;
            requests.as(PictureDrawable.class).load(MainUtil.getGlideUrl(imgUrl, userAgent))
                    .addListener(imageListener)
                    .into(imageView);
        } else {
            networkUrl = false;
            requests.as(PictureDrawable.class).load(imgUrl)
                    .addListener(imageListener)
                    .into(imageView);
        }
    }

    /**
     * Actions that the preview hands back to its owner: onDownload receives the original url,
     * onOther also receives the MIME type, and the rest receive the preview path.
     */
    public interface PreviewListener {
        void onDownload(String url);

        void onOther(String path, String type);

        void onShare(String path);

        void onCopy(String path);

        void onFullScreen(String path, boolean isImage);
    }

    /**
     * Zeroing loadStartTime also stops the pending check in showLoadingDelayed from showing the
     * slow-load text.
     */
    public static void resetLoading(DialogPreview view) {
        view.loadStartTime = 0;
        if (view.loadText != null) {
            view.loadText.setVisibility(View.GONE);
        }
        if (view.loadView != null) {
            view.loadView.hide(true);
        }
    }

    /**
     * Shows the spinner at once and shows the slow-load text only if this load is still pending
     * 5000 ms later. Example: calls at t=0 and t=3000 ms; the first check at t=5000 sees 2000 ms
     * elapsed and returns, and the second at t=8000 shows the text.
     */
    public final void showLoadingDelayed() {
        if (loadView == null) {
            return;
        }

        loadStartTime = System.currentTimeMillis();
        loadView.setRadius(MainApp.baseSize * 2);
        loadView.show(true);
        loadView.postDelayed(() -> {
            if (loadText == null) {
                return;
            }
            if (loadStartTime == 0) {
                return;
            }
            if (System.currentTimeMillis() - loadStartTime < 5000) {
                return;
            }

            loadStartTime = 0;
            loadText.setVisibility(View.VISIBLE);
        }, 5000);
    }

    /**
     * Handles the audio page: it hides the loading view when a page starts or finishes and keeps
     * navigation inside this WebView.
     */
    public class LocalWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (webView == null) {
                return;
            }

            // When contentType is 5, a script mutes and loops any video element on the page and
            // hides its download control.
            if (contentType == 5) {
                if (webView != null) {
                    StringBuilder content = new StringBuilder();
                    content.append("var ele=document.querySelector(\"video\");");
                    content.append("if(ele){ele.muted=true;ele.loop=true;");
                    content.append("ele.setAttribute('controlsList','nodownload');}");
                    MainUtil.loadJavascript(webView, content.toString(), false);
                }
            }

            resetLoading(DialogPreview.this);
            MainUtil.updateWebState();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webView == null) {
                return;
            }

            if (contentType == 5) {
                if (webView != null) {
                    StringBuilder content = new StringBuilder();
                    content.append("var ele=document.querySelector(\"video\");");
                    content.append("if(ele){ele.muted=true;ele.loop=true;");
                    content.append("ele.setAttribute('controlsList','nodownload');}");
                    MainUtil.loadJavascript(webView, content.toString(), false);
                }
            }

            resetLoading(DialogPreview.this);
            MainUtil.updateWebState();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webView == null) {
                return true;
            }
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            DialogPreview.this.url = url;
            webView.loadUrl(url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return false;
        }
    }
}
