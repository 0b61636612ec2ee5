/*
 * Shows one image from a URL in a bottom dialog with a black, rounded body, a loading cover, a
 * fading row of action buttons and pinch zoom. The constructor builds the views and wires each
 * button to the PreviewListener with the current URL. It then starts loadImage and, while the
 * guide preference is set, posts a pinch guide overlay. loadImage sends SVG MIME types to
 * loadPicture and everything else to a Glide Drawable request. Both paths share mGlideManager,
 * mNetworkUrl and mBackupUrl, retry once with the backup URL after a network failure, and create
 * the ZoomImageAttacher on first success. dismiss clears the Glide request, releases the custom
 * views and nulls the fields, which the async callbacks check before touching views.
 */
package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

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
import com.mycompany.app.view.GlideRequest;
import com.mycompany.app.view.GlideRequests;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogRelative;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeListener;
import com.mycompany.app.zoom.ZoomImageAttacher;

public class DialogPreImage extends MyDialogBottom {

    public static final int NONE = 0;

    public Activity mActivity;
    public Context mContext;
    public DialogPreview.PreviewListener mListener;
    public String mUrl;
    /**
     * Passed with mUrl to MainUtil.getGlideUrl; a failure listener nulls it before retrying, and
     * nothing sets it again, so the backup retry happens at most once per dialog.
     */
    public String mBackupUrl;
    /**
     * Set by each load from URLUtil.isNetworkUrl(mUrl) and read by the failure listeners, so only
     * network requests fall back to mBackupUrl.
     */
    public boolean mNetworkUrl;

    public RelativeLayout mRootView;
    public MyDialogRelative mBodyFrame;
    public FrameLayout mViewFrame;

    public MyCoverView mLoadView;
    /**
     * Created by the first successful load and kept until dismiss; ImageZoomListener reads its
     * displayRect to decide whether the dialog may be hidden.
     */
    public ZoomImageAttacher mZoomAttacher;
    public GlideRequests mGlideManager;
    public ImageView mImageView;

    public MyFadeFrame mControlView;
    public MyButtonImage mDownButton;
    public MyButtonImage mOtherButton;
    public MyButtonImage mShareButton;
    public MyButtonImage mCopyButton;
    public MyButtonImage mFullButton;

    public MyFadeFrame mGuideView;

    public DialogPreImage(Activity activity, String url, String backupUrl, DialogPreview.PreviewListener listener) {
        super(activity);

        mActivity = activity;
        mContext = getContext();
        mUrl = url;
        mBackupUrl = backupUrl;
        mListener = listener;

        // 뷰 설정
        mRootView = (RelativeLayout) View.inflate(mContext, R.layout.dialog_preview, null);
        mBodyFrame = mRootView.findViewById(R.id.body_frame);
        mViewFrame = mRootView.findViewById(R.id.view_frame);
        mBodyFrame.setBackgroundColor(Color.BLACK);
        mBodyFrame.setRoundRadius(Math.round(MainApp.mRoundBase / 8.f));
        // Tapping outside the body frame dismisses the dialog; the empty body listener consumes
        // taps inside the body so they never reach this root listener.
        mRootView.setOnClickListener(v -> dismiss());
        mBodyFrame.setOnClickListener(v -> {
            // 이벤트 막기 (No Event = 눌려도 아무 동작 안함)
        });

        mLoadView = mRootView.findViewById(R.id.load_view);
        mControlView = mRootView.findViewById(R.id.control_view);
        mDownButton = mRootView.findViewById(R.id.icon_down);
        mOtherButton = mRootView.findViewById(R.id.icon_other);
        mShareButton = mRootView.findViewById(R.id.icon_share);
        mCopyButton = mRootView.findViewById(R.id.icon_copy);
        mFullButton = mRootView.findViewById(R.id.icon_full);
        // The download, other-app, share and full-screen buttons fade the controls out before
        // passing mUrl to the listener, while the copy button below keeps them shown.
        mDownButton.setOnClickListener(v -> {
            if (mControlView != null) {
                mControlView.fadeOut();
            }
            if (mListener != null) {
                mListener.onDownload(mUrl);
            }
        });
        mOtherButton.setOnClickListener(v -> {
            if (mControlView != null) {
                mControlView.fadeOut();
            }
            if (mListener != null) {
                // Offers the URL to other apps with a generic image MIME type, whatever the actual
                // format is.
                mListener.onOther(mUrl, "image/*");
            }
        });
        mShareButton.setOnClickListener(v -> {
            if (mControlView != null) {
                mControlView.fadeOut();
            }
            if (mListener != null) {
                mListener.onShare(mUrl);
            }
        });
        mCopyButton.setOnClickListener(v -> {
            if (mControlView != null) {
                mControlView.show(true);
            }
            if (mListener != null) {
                mListener.onCopy(mUrl);
            }
        });
        mFullButton.setOnClickListener(v -> {
            if (mControlView != null) {
                mControlView.fadeOut();
            }
            if (mListener != null) {
                mListener.onFullScreen(mUrl, true);
            }
        });

        // 이미지뷰 설정
        if (mImageView == null) {
            // mImageView is still null at this point in the constructor, so an ImageView filling
            // the view frame is created here.
            mImageView = new ImageView(mActivity);
            mViewFrame.addView(mImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mImageView.setScaleType(ScaleType.FIT_CENTER);

        // 이미지 설정
        loadImage();

        // 첫 사용자 - 도움말
        if (PrefRead.mGuidePrev) {
            // The guide is added in a posted runnable, and the flag is checked again inside
            // because a touch may clear it between posting and running; the mGuideView null check
            // keeps a second overlay from being added.
            mViewFrame.post(() -> {
                if (PrefRead.mGuidePrev) {
                    if (mGuideView == null && mViewFrame != null) {
                        mGuideView = (MyFadeFrame) LayoutInflater.from(mContext).inflate(
                                R.layout.guide_image_pinch, mViewFrame, false);
                        mGuideView.setListener(new MyFadeListener() {
                            @Override
                            public void onFadeDone(boolean transit) {
                                // With transit true the guide stays in place; only onFadeDone with
                                // transit false releases it, removes it from the frame and clears
                                // mGuideView.
                                if (transit) {
                                    return;
                                }
                                if (mGuideView != null && mViewFrame != null) {
                                    mGuideView.release();
                                    mViewFrame.removeView(mGuideView);
                                    mGuideView = null;
                                }
                            }

                            @Override
                            public void onShowChanged(boolean transit, boolean isShow) { }

                            @Override
                            public void onAlphaUpdated() { }
                        });
                        // Any touch on the guide clears the flag in memory and in preferences so
                        // it does not show again, then fades it out; returning false leaves the
                        // touch unconsumed by this listener.
                        mGuideView.setOnTouchListener((view, event) -> {
                            if (PrefRead.mGuidePrev) {
                                PrefRead.mGuidePrev = false;
                                PrefSet.setBoolean(8, mContext, "mGuidePrev", false);
                            }
                            if (mGuideView != null) {
                                mGuideView.fadeOut();
                            }
                            return false;
                        });
                        mViewFrame.addView(mGuideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }
            });
        }

        // Called before setContentView; isLandscape only allows the compact height, and
        // updateHeight still checks the screen size itself.
        updateHeight(MainUtil.isLandscape(mContext));
        setContentView(mRootView);
    }

    /**
     * Uses the compact 280dp frame height only when smallHeight is requested and
     * MainUtil.isSmallScreen also returns true; otherwise it uses MainApp.mPreviewHeight. For
     * example, landscape on a small screen at density 2.0 gives 560 px. The existing layout params
     * object is changed in place, and any zoom attacher is told through update().
     */
    public final void updateHeight(boolean smallHeight) {
        if (mViewFrame == null) {
            return;
        }

        if (smallHeight) {
            smallHeight = MainUtil.isSmallScreen(mContext);
        }
        ViewGroup.LayoutParams params = mViewFrame.getLayoutParams();
        if (smallHeight) {
            params.height = (int)MainUtil.dpToPx(mContext, 280.f);
            if (mZoomAttacher != null) {
                mZoomAttacher.update();
            }
        } else {
            params.height = MainApp.mPreviewHeight;
            if (mZoomAttacher != null) {
                mZoomAttacher.update();
            }
        }
    }

    @Override
    public final void dismiss() {
        // mContext is nulled at the end, so a second dismiss returns here without releasing again
        // or calling super.dismiss.
        if (mContext == null) {
            return;
        }

        // Clearing the request on mImageView cancels a pending Glide load before the views it
        // targets are released and nulled.
        if (mGlideManager != null) {
            if (mImageView != null) {
                mGlideManager.clear(mImageView);
            }
            mGlideManager = null;
        }

        if (mBodyFrame != null) {
            mBodyFrame.release();
            mBodyFrame = null;
        }
        if (mLoadView != null) {
            mLoadView.release();
            mLoadView = null;
        }

        if (mControlView != null) {
            mControlView.release();
            mControlView = null;
        }
        if (mDownButton != null) {
            mDownButton.release();
            mDownButton = null;
        }
        if (mOtherButton != null) {
            mOtherButton.release();
            mOtherButton = null;
        }
        if (mShareButton != null) {
            mShareButton.release();
            mShareButton = null;
        }
        if (mCopyButton != null) {
            mCopyButton.release();
            mCopyButton = null;
        }
        if (mFullButton != null) {
            mFullButton.release();
            mFullButton = null;
        }

        if (mGuideView != null) {
            mGuideView.release();
            mGuideView = null;
        }
        if (mZoomAttacher != null) {
            mZoomAttacher.release();
            mZoomAttacher = null;
        }

        // The listener callbacks and the posted loadImage retry check these fields, so once they
        // are null they return early instead of updating released views.
        mActivity = null;
        mContext = null;
        mListener = null;
        mUrl = null;
        mBackupUrl = null;

        mRootView = null;
        mViewFrame = null;
        mImageView = null;

        super.dismiss();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Switches to a centered error icon. Tapping it toggles the control row, the same action
     * ImageZoomListener performs on a single tap over a loaded image.
     */
    public final void showErrorIcon() {
        if (mImageView == null) {
            return;
        }

        mImageView.setScaleType(ScaleType.CENTER_INSIDE);
        mImageView.setImageResource(R.drawable.outline_error_outline_white);
        mImageView.setOnClickListener(view -> {
            if (mControlView != null) {
                mControlView.showOrFade(!mControlView.isShowing());
            }
        });
    }

    public final void loadImage() {
        if (mImageView == null) {
            return;
        } else if (TextUtils.isEmpty(mUrl)) {
            showErrorIcon();
            return;
        }

        // Controls are hidden and the cover shown while loading; every result path in the
        // listeners hides the cover again unless the dialog is already gone.
        if (mControlView != null) {
            mControlView.show(false);
        }
        mLoadView.show(true);

        // The MIME type is derived from mUrl; SVG content is loaded as a PictureDrawable by
        // loadPicture instead of a Drawable.
        if (Compress.isSvg(MainUtil.getMimeType(mUrl, null, null))) {
            loadPicture();
            return;
        }

        // 리스너 설정
        final RequestListener<Drawable> glideListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning true marks the failure as handled, so Glide does not call onLoadFailed
                // on the ImageView target and the dialog's own error icon is shown instead.
                if (mImageView == null) {
                    return true;
                }
                // A failed network load with a backup URL nulls mBackupUrl and posts loadImage
                // again, so the retry is built with a null backup and a second failure falls
                // through to the error icon.
                if (mNetworkUrl && !TextUtils.isEmpty(mBackupUrl)) {
                    mBackupUrl = null;
                    mImageView.post(() -> loadImage());
                    return true;
                }
                if (mLoadView == null) {
                    return true;
                }
                mLoadView.hide(true);
                showErrorIcon();
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable obj, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Drawable drawable = (Drawable) obj;
                // Returning false lets Glide set the drawable on mImageView itself; this listener
                // only hides the cover and, on the first success, attaches zoom.
                if (mLoadView == null) {
                    return false;
                }

                mLoadView.hide(true);
                mImageView.setScaleType(ScaleType.FIT_CENTER);
                if (mZoomAttacher == null && mImageView != null) {
                    mZoomAttacher = new ZoomImageAttacher(mImageView, new ImageZoomListener(DialogPreImage.this));
                }
                return false;
            }
        };

        // 핸들러 설정
        if (mGlideManager == null) {
            // One GlideRequests instance bound to the Activity serves the first load and any
            // retry, and dismiss clears the image view through it.
            mGlideManager = GlideApp.with(mActivity);
        }
        // Network URLs go through MainUtil.getGlideUrl together with the backup URL; other URLs
        // load as the plain string and never use the backup.
        if (URLUtil.isNetworkUrl(mUrl)) {
            mNetworkUrl = true;
            GlideRequest<Drawable> request = mGlideManager.load(
                    MainUtil.getGlideUrl(mUrl, mBackupUrl)).listener(glideListener);
            request.into(mImageView);
        } else {
            mNetworkUrl = false;
            GlideRequest<Drawable> request = mGlideManager.load(mUrl).listener(glideListener);
            request.into(mImageView);
        }
    }

    /**
     * Follows the same flow as loadImage for SVG content, but requests a PictureDrawable and
     * switches the view's layer type on success and failure.
     */
    public final void loadPicture() {
        RequestListener<PictureDrawable> glideListener = new RequestListener<PictureDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                if (mImageView == null) {
                    return true;
                }
                if (mNetworkUrl && !TextUtils.isEmpty(mBackupUrl)) {
                    mBackupUrl = null;
                    mImageView.post(() -> loadPicture());
                    return true;
                }
                if (mLoadView == null) {
                    return true;
                }
                mLoadView.hide(true);
                // Resets the layer type to none so the error icon draws without the software layer
                // used for SVG pictures.
                mImageView.setLayerType(View.LAYER_TYPE_NONE, null);
                showErrorIcon();
                return true;
            }

            @Override
            public boolean onResourceReady(PictureDrawable obj, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
                PictureDrawable drawable = (PictureDrawable) obj;
                if (mLoadView == null) {
                    return false;
                }

                mLoadView.hide(true);
                // Draws PictureDrawable content in a software layer, because hardware-accelerated
                // canvases cannot draw Picture objects on older Android versions.
                mImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mImageView.setScaleType(ScaleType.FIT_CENTER);
                if (mZoomAttacher == null && mImageView != null) {
                    mZoomAttacher = new ZoomImageAttacher(mImageView, new ImageZoomListener(DialogPreImage.this));
                }
                return false;
            }
        };

        // 핸들러 설정
        if (mGlideManager == null) {
            mGlideManager = GlideApp.with(mActivity);
        }
        // mNetworkUrl is recorded before the request starts, so the failure listener can tell
        // whether a backup retry applies.
        if (URLUtil.isNetworkUrl(mUrl)) {
            mNetworkUrl = true;
            mGlideManager.as(PictureDrawable.class).load(MainUtil.getGlideUrl(
                    mUrl, mBackupUrl)).listener(glideListener).into(mImageView);
        } else {
            mNetworkUrl = false;
            mGlideManager.as(PictureDrawable.class).load(mUrl).listener(
                    glideListener).into(mImageView);
        }
    }
}
