/*
 * Shows a captured bitmap full screen, either in a pan-and-zoom view (zoom mode) or in a crop
 * view, and saves the chosen image. Apply passes the cropped image or a bitmap rendered from the
 * zoom view to a DialogDownEdit editor, whose save callback runs SaveTask. In zoom mode SaveTask
 * trims the kept original bitmap to the rows visible in the view, then writes the result as PNG or
 * JPEG, records it in the download database and shows a snackbar offering open and share. The
 * mSaving flag, set when SaveTask is built and cleared when it finishes or is cancelled, makes
 * dismiss, back and Apply do nothing during a save. dismiss releases views and nulls most fields,
 * so later callbacks check for null first.
 */
package com.mycompany.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.crop.CropImageView;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.image.ImageSizeListener;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAreaView;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeListener;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MySizeImage;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.zoom.ZoomImageAttacher;

import java.lang.ref.WeakReference;

/**
 * Fields are public because SaveTask, a static nested class, reads and writes them directly
 * through its weak reference.
 */
public class DialogCapture extends Dialog {

    public static final int DEFAULT_CODE = 0;

    public MainActivity mActivity;
    public Context mContext;
    public boolean mZoomMode;
    /**
     * Set only in zoom mode; SaveTask crops the saved image from this bitmap, not from the view
     * snapshot.
     */
    public Bitmap mBitmap;
    public String mPath;
    /**
     * Source bitmap size, filled only in zoom mode with a valid bitmap; while either is zero, a
     * resize hides the area view.
     */
    public int mImageWidth;
    public int mImageHeight;
    public RelativeLayout mRootLayout;
    public MyAreaView mAreaView;
    public CropImageView mCropImage;
    public MySizeImage mSizeImage;
    public LinearLayout mButtonView;
    public TextView mApplyView;
    public MyLineText mCancelView;
    public MyCoverView mLoadView;
    public ZoomImageAttacher mZoomAttacher;
    /**
     * mSmallButton is looked up and shown only in zoom mode, so it stays null in crop mode.
     */
    public MyButtonImage mFullButton, mSmallButton;
    public MyFadeFrame mGuideFrame;

    /**
     * Non-null while an editor is open; Apply refuses to open a second editor while it is set.
     */
    public DialogDownEdit mDownEdit;
    public boolean isEditing;
    /**
     * Set when the constructor gets an invalid bitmap; Apply then only shows a toast.
     */
    public boolean mFailed;
    /**
     * True from SaveTask construction until onPostExecute or onCancelled; while true, dismiss and
     * back are ignored.
     */
    public boolean mSaving;

    /**
     * DialogCapture.java
     * 생성자 및 UI 그리기
     */
    public DialogCapture(MainActivity activity, Bitmap bitmap, boolean zoomMode,
                         String path) {
        // Screen brightness is changed only when the PDF brightness preference is on.
        super(activity, R.style.DialogFullTheme);
        if (PrefPdf.useBright) {
            MainUtil.setScreenBright(getWindow(), PrefPdf.brightValue, PrefPdf.useBright);
        }
        mActivity = activity;
        mContext = getContext();
        mZoomMode = zoomMode;
        mPath = path;
        // Crop mode does not keep the bitmap; its output comes from the crop view instead.
        if (zoomMode) {
            mBitmap = bitmap;
        }

        // 설정 및 기본 데이터 설정
        mRootLayout = (RelativeLayout) View.inflate(mContext, R.layout.main_image_cropper, null);
        mRootLayout.setBackgroundColor(Color.BLACK);
        mFullButton = mRootLayout.findViewById(R.id.icon_full);
        mButtonView = mRootLayout.findViewById(R.id.button_view);
        mApplyView = mRootLayout.findViewById(R.id.apply_view);
        mCancelView = mRootLayout.findViewById(R.id.cancel_view);
        mLoadView = mRootLayout.findViewById(R.id.load_view);
        if (mZoomMode) {
            mSizeImage = mRootLayout.findViewById(R.id.size_view);
            mSizeImage.setVisibility(View.VISIBLE);
            if (mSizeImage != null) {
                // An invalid bitmap shows a centered error icon and creates no zoom attacher or
                // area view, so the full and small buttons then do nothing.
                if (!MainUtil.isValidBitmap(bitmap)) {
                    mFailed = true;
                    mSizeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    mSizeImage.setImageResource(R.drawable.outline_error_outline_white);
                } else {
                    mAreaView = mRootLayout.findViewById(R.id.area_view);
                    mAreaView.setFullMode(true);
                    mImageWidth = bitmap.getWidth();
                    mImageHeight = bitmap.getHeight();
                    // After each resize, the fling is stopped and the zoom matrix reset, then the
                    // area view is refitted to the new view size and the source image size.
                    mSizeImage.setListener(new ImageSizeListener() {
                        @Override
                        public void onSizeChanged(View view, int w, int h) {
                            if (mZoomAttacher == null) {
                                return;
                            }
                            mZoomAttacher.cancelFling();
                            mZoomAttacher.resetMatrix();

                            if (mAreaView == null) {
                                return;
                            }
                            if (mImageWidth == 0 || mImageHeight == 0) {
                                mAreaView.setVisibility(View.GONE);
                                return;
                            }
                            mAreaView.setViewSize(w, h, mImageWidth, mImageHeight,
                                    w, h, false);
                            // The area view stays laid out but invisible when it has nothing to
                            // draw.
                            mAreaView.setVisibility(
                                    mAreaView.hasArea() ? View.VISIBLE : View.INVISIBLE);
                        }
                    });
                    mSizeImage.setImageBitmap(bitmap);

                    // The attacher pans and zooms mSizeImage; each matrix change sends the
                    // displayed image rect to the area view. The touch hooks are empty, and
                    // returning false leaves single taps unhandled and touches never blocked.
                    mZoomAttacher = new ZoomImageAttacher(mSizeImage, new ZoomImageAttacher.AttacherListener() {
                        @Override
                        public void onMatrixChanged(RectF rect, boolean isZoom) {
                            if (mAreaView == null) {
                                return;
                            }
                            mAreaView.setRect2(rect);
                            mAreaView.setVisibility(
                                    mAreaView.hasArea() ? View.VISIBLE : View.INVISIBLE);
                        }

                        @Override
                        public void onTouchDispatch(MotionEvent event, boolean longPress) {
                        }

                        @Override
                        public boolean isSingleTapHandled() {
                            return false;
                        }

                        @Override
                        public boolean isTouchBlocked() {
                            return false;
                        }

                        @Override
                        public void onDoubleTapStart() {
                        }
                    });
                }
            }
        } else {
            // Crop mode: the crop view holds the bitmap and gives the cropped region on request.
            mCropImage = (CropImageView) mRootLayout.findViewById(R.id.image_view);
            mCropImage.setVisibility(View.VISIBLE);
            if (mCropImage != null) {
                if (!MainUtil.isValidBitmap(bitmap)) {
                    mFailed = true;
                    mCropImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    mCropImage.setImageResource(R.drawable.outline_error_outline_white);
                } else {
                    mCropImage.setImageBitmap(bitmap);
                }
            }
        }

        // 테마 및 이벤트 설정
        mActivity.setDialogView(mRootLayout, true);
        // Full-size view: in zoom mode the attacher resets to full view; in crop mode the crop
        // window is reset to the whole image rect, or nothing happens while that rect is still
        // null.
        mFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 원본 크기 보기
                if (mZoomAttacher != null) {
                    mZoomAttacher.setFullView();
                } else if (mCropImage != null) {
                    RectF imageRect = mCropImage.mImageRect;
                    if (imageRect == null) {
                        return;
                    }
                    mCropImage.initCropWindow(imageRect, true);
                    mCropImage.invalidate();
                }
            }
        });
        if (mZoomMode) {
            mSmallButton = mRootLayout.findViewById(R.id.icon_small);
            mSmallButton.setVisibility(View.VISIBLE);
            mSmallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 축소 모드 보기
                    if (mZoomAttacher != null) {
                        mZoomAttacher.setSmallView();
                    }
                }
            });
        }
        // Guards run in order: a failed load shows a toast, then a running save or an open editor
        // makes the tap do nothing.
        mApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 적용
                if (mFailed) {
                    MainUtil.showToast(mContext,
                            R.string.image_fail);
                    return;
                }
                if (mSaving) {
                    return;
                }
                if (mActivity == null || mDownEdit != null) {
                    return;
                }
                closeEditor();

                // Crop mode takes the cropped region; zoom mode renders a bitmap from the size
                // view. Either may be null if its view is gone.
                Bitmap bitmap = null;
                if (mCropImage != null) {
                    bitmap = mCropImage.getCroppedImage();
                } else if (mSizeImage != null) {
                    bitmap = MainUtil.getViewBitmap(mSizeImage, 0, 0.5f,
                            null);
                }
                final Bitmap editBitmap = bitmap;

                // 편집 화면
                mButtonView.setVisibility(View.INVISIBLE);
                // isEditing and the showing-dialog flag are paired here and reset together in
                // closeEditor.
                isEditing = true;
                MainUtil.setShowingDialog(mActivity, true);
                // On save the editor's path argument is not used: SaveTask gets the name and the
                // bitmap captured above.
                mDownEdit = new DialogDownEdit(mActivity, mPath, editBitmap,
                        new DialogDownPage.DownPageListener() {
                            @Override
                            public void onPageSave(final String path, final String name) {
                                // 저장
                                new SaveTask(DialogCapture.this, name, editBitmap).execute();
                            }
                        });
                // The null check covers the case where this dialog was already dismissed and its
                // fields cleared.
                mDownEdit.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mButtonView == null) {
                            return;
                        }
                        mButtonView.setVisibility(View.VISIBLE);
                        closeEditor();
                    }
                });
                mDownEdit.show();
            }
        });
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 닫기
                dismiss();
            }
        });
        // Window flags are applied before the content view is set, and are applied again on focus
        // and orientation changes.
        updateWindowFlags();
        setContentView(mRootLayout);
        // Touching outside does not close the dialog; only cancel or back does.
        setCanceledOnTouchOutside(false);
    }

    /**
     * DialogCapture.java
     * onAttachedToWindow, handleActivityResult 등
     */
    @Override
    public void onAttachedToWindow() {
        // The pinch guide appears only in zoom mode and only while its preference flag is still
        // set.
        super.onAttachedToWindow();
        if (!mZoomMode) {
            return;
        }

        // 확대 안내 메시지
        if (!PrefRead.mGuideCap2) {
            return;
        }
        final View view = mRootLayout;
        if (view == null) {
            return;
        }
        // Posting defers the overlay until the root view's queue runs; the flag and frame are
        // checked again because they may change before then.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!PrefRead.mGuideCap2) {
                    return;
                }
                // A non-null frame means the guide is already shown, which prevents adding a
                // second overlay.
                if (mGuideFrame != null || mRootLayout == null) {
                    return;
                }
                mGuideFrame = (MyFadeFrame) LayoutInflater.from(mContext).inflate(
                        R.layout.guide_noti_layout, mRootLayout, false);
                View notiFrame = mGuideFrame.findViewById(R.id.noti_frame);
                View notiImage = mGuideFrame.findViewById(R.id.noti_image);
                TextView notiText = mGuideFrame.findViewById(R.id.noti_text);
                final View guideFrame = mGuideFrame.findViewById(R.id.guide_frame);
                TextView guide1Text = mGuideFrame.findViewById(R.id.guide_1_text);
                TextView guide2Text = mGuideFrame.findViewById(R.id.guide_2_text);

                // 안내 메시지
                notiFrame.setVisibility(View.VISIBLE);
                notiImage.setBackgroundResource(R.drawable.outline_pinch);
                notiText.setText(R.string.guide_pinch);
                guideFrame.setVisibility(View.VISIBLE);
                guide1Text.setText(R.string.scroll_guide_1);
                guide2Text.setText(R.string.scroll_guide_2);

                // Only a fade that reports done as false releases the frame, removes it from the
                // root and clears the field, so a new guide could be made later.
                mGuideFrame.setListener(new MyFadeListener() {
                    @Override
                    public void onFadeDone(boolean done) {
                        if (done) {
                            return;
                        }
                        if (mGuideFrame == null || mRootLayout == null) {
                            return;
                        }
                        mGuideFrame.release();
                        mRootLayout.removeView(mGuideFrame);
                        mGuideFrame = null;
                    }

                    @Override
                    public void onShowChanged(boolean confirm, boolean noti) {
                    }

                    @Override
                    public void onAlphaUpdated() {
                    }
                });
                // Any touch on the overlay turns the guide off both in memory and in stored
                // settings, so it is not shown again, then fades it out. Returning false leaves
                // the touch unconsumed.
                mGuideFrame.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (PrefRead.mGuideCap2) {
                            PrefRead.mGuideCap2 = false;
                            PrefSet.setBoolean(
                                    8, mContext, "mGuideCap2", false);
                        }
                        if (mGuideFrame != null) {
                            mGuideFrame.fadeOut();
                        }
                        return false;
                    }
                });
                // A tap on the guide panel has the same effect as touching the overlay.
                guideFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PrefRead.mGuideCap2) {
                            PrefRead.mGuideCap2 = false;
                            PrefSet.setBoolean(
                                    8, mContext, "mGuideCap2", false);
                        }
                        if (mGuideFrame != null) {
                            mGuideFrame.fadeOut();
                        }
                    }
                });
                // The overlay is added on top of the root layout at full size.
                mRootLayout.addView(mGuideFrame, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });
    }

    /**
     * Forwards activity results to the open editor; returns false when no editor is open so the
     * caller can handle the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mDownEdit == null) {
            return false;
        }
        return mDownEdit.handleActivityResult(requestCode, resultCode, intent);
    }

    /**
     * DialogCapture.java
     * 내부 처리 함수들
     */
    public void closeEditor() {
        // Dismisses the editor only while it is showing; the flags are reset only if an editor
        // existed, so the activity's showing-dialog flag is not cleared when no editor was opened.
        if (mDownEdit != null && mDownEdit.isShowing()) {
            mDownEdit.dismiss();
        }
        if (mDownEdit != null) {
            isEditing = false;
            MainUtil.setShowingDialog(mActivity, false);
        }
        mDownEdit = null;
    }

    /**
     * Does nothing once dismiss has cleared mActivity.
     */
    public void updateWindowFlags() {
        if (mActivity == null) {
            return;
        }

        // 상태바, 네비게이션 바 설정
        if (PrefWeb.fullScreen) {
            // The two calls differ only in their last argument, chosen by the full-screen
            // preference.
            MainUtil.setSystemUi(getWindow(), false, false, true,
                    false);
        } else {
            MainUtil.setSystemUi(getWindow(), false, false, true,
                    true);
        }
    }

    /**
     * DialogCapture.java
     * onOrientation: the window flags again, and the editor hides its icon in landscape on a
     * small screen.
     */
    public void onOrientation(boolean isLand) {
        // Window flags are applied again because a rotation can reset them; the open editor
        // updates its icon visibility.
        updateWindowFlags();

        if (mDownEdit != null) {
            mDownEdit.updateIconVisible(isLand);
        }
    }

    /**
     * DialogCapture.java
     * dismiss
     */
    @Override
    public void dismiss() {
        // A null context means dismiss already ran, so repeat calls do nothing. During a save the
        // call is ignored, so cancel cannot close the dialog mid-save.
        if (mContext == null) {
            return;
        }
        if (mSaving) {
            return;
        }
        // The editor is closed first so its showing-dialog flag is reset while mActivity is still
        // set.
        closeEditor();

        // Paints, rects and listeners are dropped so the views hold no drawing state after the
        // dialog closes.
        if (mCropImage != null) {
            mCropImage.mReady = false;
            mCropImage.mBorderPaint = null;
            mCropImage.mGuidePaint = null;
            mCropImage.mCornerPaint = null;
            mCropImage.mSurroundPaint = null;
            mCropImage.mImageRect = null;
            mCropImage.mCropRect = null;
            mCropImage.mTouchOffset = null;
            mCropImage = null;
        }
        if (mSizeImage != null) {
            mSizeImage.listener = null;
            mSizeImage = null;
        }
        if (mAreaView != null) {
            mAreaView.mDrawArea = false;
            mAreaView.mAreaPaint = null;
            mAreaView.mLinePaint = null;
            mAreaView.mAreaRect = null;
            mAreaView = null;
        }
        if (mFullButton != null) {
            mFullButton.release();
            mFullButton = null;
        }
        if (mSmallButton != null) {
            mSmallButton.release();
            mSmallButton = null;
        }
        if (mCancelView != null) {
            mCancelView.release();
            mCancelView = null;
        }
        if (mLoadView != null) {
            mLoadView.release();
            mLoadView = null;
        }
        if (mZoomAttacher != null) {
            mZoomAttacher.release();
            mZoomAttacher = null;
        }
        if (mGuideFrame != null) {
            mGuideFrame.release();
            mGuideFrame = null;
        }
        // Detaches the root view from the activity before the reference is dropped.
        if (mActivity != null) {
            mActivity.setDialogView(null, false);
            mActivity = null;
        }

        mContext = null;
        mBitmap = null;
        mPath = null;
        mRootLayout = null;
        mButtonView = null;
        mApplyView = null;
        // super.dismiss runs last, after all cleanup.
        super.dismiss();
    }

    /**
     * DialogCapture.java
     * 이벤트 처리 함수들
     */
    @Override
    public void onBackPressed() {
        // Back is ignored while a save is running, for the same reason dismiss is.
        if (mSaving) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * DialogCapture.java
     * UI 설정값 변경
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Window flags are applied again each time focus changes, in either direction.
        super.onWindowFocusChanged(hasFocus);
        updateWindowFlags();
    }

    /**
     * DialogCapture.java
     * SaveTask
     */
    public static class SaveTask extends MyAsyncTask<Void, Void, Boolean> {
        /**
         * Holds the dialog weakly so a running save does not keep a dismissed dialog alive; each
         * step returns early once the dialog is gone.
         */
        public final WeakReference<DialogCapture> mWeakDialog;
        public Bitmap mBitmap;
        public int mViewHeight;
        public RectF mCropRect;
        public String mName;

        /**
         * Runs on the calling thread before execute: it marks the dialog as saving, shows the
         * loader and captures the view state the background step needs.
         */
        public SaveTask(DialogCapture dialog, String name, Bitmap bitmap) {
            mWeakDialog = new WeakReference<>(dialog);
            DialogCapture captureDialog = mWeakDialog.get();
            if (captureDialog == null) {
                return;
            }

            mName = name;
            captureDialog.mSaving = true;
            if (captureDialog.mLoadView != null) {
                captureDialog.mLoadView.show(true);
            }

            // Zoom mode keeps the given bitmap as a fallback and records the view height and the
            // displayed image rect after bounds are checked; without the size view or attacher,
            // mCropRect stays null and no trimming happens.
            if (captureDialog.mZoomMode) {
                mBitmap = bitmap;

                if (captureDialog.mSizeImage == null) {
                    return;
                }
                mViewHeight = captureDialog.mSizeImage.getHeight();

                if (captureDialog.mZoomAttacher == null) {
                    return;
                }
                captureDialog.mZoomAttacher.cancelFling();
                captureDialog.mZoomAttacher.checkMatrixBounds();
                // The display rect is in view pixels; a negative top means the image is scrolled
                // up past the view's top edge.
                mCropRect = captureDialog.mZoomAttacher.getDisplayRect(
                        captureDialog.mZoomAttacher.getDrawMatrix());
                return;
            }

            // Crop mode uses the given bitmap when valid, otherwise asks the crop view for its
            // cropped image again.
            if (MainUtil.isValidBitmap(bitmap)) {
                mBitmap = bitmap;
                return;
            }

            if (captureDialog.mCropImage == null) {
                return;
            }
            mBitmap = captureDialog.mCropImage.getCroppedImage();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Returning null leaves the result unset when the dialog is gone.
            if (mWeakDialog == null) {
                return null;
            }
            DialogCapture captureDialog = mWeakDialog.get();
            if (captureDialog == null) {
                return null;
            }

            // Cropping back to the original bitmap is done only when the constructor captured a
            // display rect, which happens only in zoom mode with a live attacher, and only when
            // its left edge is not negative.
            if (mCropRect != null && mCropRect.left >= 0) {
                // 원본 비트맵 크기
                if (MainUtil.isValidBitmap(captureDialog.mBitmap)) {
                    Bitmap originBitmap = captureDialog.mBitmap;
                    int bmpWidth = originBitmap.getWidth();
                    int bmpHeight = originBitmap.getHeight();

                    // 이미지 상단 설정
                    float displayHeight = mCropRect.bottom - mCropRect.top;
                    float topHeight = -1 * mCropRect.top;
                    // Amount of displayed image below the view's bottom edge; negative when the
                    // image ends above it.
                    float bottomHeight = displayHeight - topHeight - mViewHeight;
                    // Example: a 2000-row bitmap shown 4000 pixels tall with top -600 in a
                    // 1200-pixel view gives ratio 2, top 600, bottom 4000-600-1200 = 2200, so
                    // bitmap rows 300 to 1200 are kept: top 300, bottom 1100, height 600.
                    float heightRatio = displayHeight / bmpHeight;
                    int bmpTopHeight = Math.round(topHeight / heightRatio);
                    int bmpBottomHeight = Math.round(bottomHeight / heightRatio);

                    // 원본 크기로 자르기
                    Bitmap cropped = null;
                    // Trimming happens only when there is something to cut at the top or bottom,
                    // the top is not negative and some rows remain; otherwise the original is
                    // saved whole.
                    if ((bmpTopHeight > 0 || bmpBottomHeight > 0)
                            && bmpTopHeight >= 0 && (bmpHeight - bmpTopHeight - bmpBottomHeight) > 0) {
                        try {
                            // Any failure here, including memory errors or bounds past the bitmap,
                            // leaves cropped null and falls back to the whole original.
                            cropped = Bitmap.createBitmap(originBitmap, 0, bmpTopHeight,
                                    bmpWidth, bmpHeight - bmpTopHeight - bmpBottomHeight);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // When trimming does not apply, the saved image is the full original bitmap,
                    // not the view snapshot from the constructor.
                    if (MainUtil.isValidBitmap(cropped)) {
                        mBitmap = cropped;
                    } else if (MainUtil.isValidBitmap(originBitmap)) {
                        mBitmap = originBitmap;
                    }
                }
            }

            // Returns false, not null, so the failure snackbar is shown.
            if (!MainUtil.isValidBitmap(mBitmap)) {
                return false;
            }

            // PNG or JPEG 설정
            Bitmap.CompressFormat format;
            // Bitmaps with alpha are saved as PNG so transparency is kept; the rest as JPEG.
            if (mBitmap.hasAlpha()) {
                format = Bitmap.CompressFormat.PNG;
            } else {
                format = Bitmap.CompressFormat.JPEG;
            }
            boolean imgResult = MainUtil.saveBitmap(captureDialog.mContext,
                    mBitmap, mName, format);
            // The database row is added only when the file was written and its URI is found in the
            // download folder; a missing URI does not change the result.
            if (imgResult) {
                MainUri.UriItem uriItem = MainUri.getUriItem(
                        captureDialog.mContext, mName, PrefPath.mUriDown);
                if (uriItem != null) {
                    DbBookDown.insertItem(captureDialog.mContext,
                            mName, null, uriItem);
                }
            }
            return imgResult;
        }

        /**
         * A cancelled save only clears the saving flag and hides the loader; no snackbar is shown.
         */
        @Override
        public void onCancelled(Boolean result) {
            if (mWeakDialog == null) {
                return;
            }
            DialogCapture captureDialog = mWeakDialog.get();
            if (captureDialog == null) {
                return;
            }

            captureDialog.mSaving = false;
            if (captureDialog.mLoadView != null) {
                captureDialog.mLoadView.hide(true);
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (mWeakDialog == null) {
                return;
            }
            DialogCapture captureDialog = mWeakDialog.get();
            if (captureDialog == null) {
                return;
            }

            // The saving flag is cleared first so the dialog can be closed again whatever the
            // result.
            captureDialog.mSaving = false;
            if (captureDialog.mLoadView != null) {
                captureDialog.mLoadView.hide(true);
            }

            // A null path marks failure; on success the saved file name is what open and share
            // use.
            final String viewPath;
            if (result.booleanValue()) {
                viewPath = mName;
            } else {
                viewPath = null;
            }
            if (captureDialog.mRootLayout == null) {
                return;
            }
            // Posted to the root view's queue; the check is repeated inside because the dialog may
            // be dismissed before it runs.
            captureDialog.mRootLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (captureDialog.mRootLayout == null) {
                        return;
                    }
                    // Any earlier snackbar is closed so only the latest result shows.
                    MainUtil.dismissSnackbar();
                    if (TextUtils.isEmpty(viewPath)) {
                        // The showing-dialog flag is set only for the showSnackbar call and
                        // cleared right after.
                        MainUtil.setShowingDialog(captureDialog.mActivity, true);
                        MainUtil.showSnackbar(captureDialog.mContext,
                                captureDialog.mRootLayout, R.id.button_view, captureDialog.mButtonView,
                                R.string.save_fail, 0, 0, null);
                        MainUtil.setShowingDialog(captureDialog.mActivity, false);
                    } else {
                        MainUtil.setShowingDialog(captureDialog.mActivity, true);
                        MainUtil.showSnackbar(captureDialog.mContext,
                                captureDialog.mRootLayout, R.id.button_view, captureDialog.mButtonView,
                                R.string.save_success, R.string.open, R.string.share,
                                new MySnackbar.SnackbarListener() {
                                    @Override
                                    public void onHidden() {
                                    }

                                    @Override
                                    public void onAction() {
                                        // 열기 버튼
                                        MainUtil.openFile(4,
                                                captureDialog.mActivity, viewPath, null, "image/*");
                                    }

                                    @Override
                                    public void onSubAction() {
                                        // 공유 버튼
                                        MainUtil.shareFile(captureDialog.mActivity,
                                                viewPath, "image/*");
                                    }
                                });
                        MainUtil.setShowingDialog(captureDialog.mActivity, false);
                    }
                }
            });
        }
    }
}
