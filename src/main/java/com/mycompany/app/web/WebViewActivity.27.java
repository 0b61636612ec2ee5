package com.mycompany.app.web;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

// 홈화면 웹뷰
@SuppressWarnings("ConstantConditions")
public class WebViewActivity extends MainActivity {

    public boolean mIsFullBottom;
    public Context mContext;
    public boolean mRunKeypad;
    public DialogBlockImage mBlockImageDialog;
    public MyDialogBottom mBottomDialog2;
    public String mCurrentUrl;
    public JsPromptResult mPromptResult;
    public boolean mIsDownloadingList;
    public boolean mIsBusy;
    public WebNestFrame mNestFrame;
    public GeolocationPermissions.Callback mGeoCallback;
    public WebNestView mNestView2;
    public String mTtsText;
    public boolean mIsCustomTheme;
    public boolean mIsTexture2;
    public boolean mTtsDone;
    public boolean mIsNewIntent;
    public boolean mIsDarkMode2;
    public DialogAdNative mAdNativeDialog;
    public DialogTransLang mTransLangDialog;
    public boolean mUseBlock;
    public int mBackgroundColor;
    public String mHomepageUrl;
    public DialogLoadEmg mLoadEmgDialog;
    public boolean mIsDesktop2;
    public WebTabBarSubView mTabBarSubView;
    public boolean mIsBlock2;
    public List<FaceItem> mFaceItems;
    public int mTabId;
    public boolean mTtsPending;
    public int mTabIndex;
    public DialogVideoList mVideoListDialog;
    public MyWebCoord mWebCoord;
    public DialogPreview mPreviewDialog;
    public int mVideoState;
    public WebVideoFrame mVideoFrame;
    public boolean mIsStatusBarLight;

    public static class FaceItem {
        public String name;
        public String url;
        public String title;
        public int quality;
        public boolean color;

        public FaceItem(String url, String title, int quality, boolean color) {
            this.url = url;
            this.title = title;
            this.quality = quality;
            this.color = color;
        }
    }

    public final void downloadVideo() {
        if (mNestView2 == null) {
            return;
        }
        // 비디오 확인 기본 사이트
        if (mVideoFrame != null && mVideoState == 4) {
            openMediaUrl(mCurrentUrl);
            return;
        }
        String downVideo = mNestView2.getDownVideo();
        if (TextUtils.isEmpty(downVideo)) {
            MainUtil.showToast(mContext, R.string.no_down_video);
            return;
        }
        // A URL with this prefix is not downloaded itself. Instead the first watch list item is
        // downloaded, and the whole list is kept in mFaceItems. An empty list or a first item
        // without a URL shows the no-video toast.
        if (downVideo.startsWith("https://face_dummy")) {
            boolean check = false;
            if (mNestView2 != null) {
                List<FaceItem> list = mNestView2.getWatchList();
                if (list != null && !list.isEmpty()) {
                    FaceItem item = list.get(0);
                    if (item != null && !TextUtils.isEmpty(item.url)) {
                        mFaceItems = list;
                        check = true;
                        startDownload(item.url, null, "video/*", 0L, 5, item.url, true);
                    }
                }
            }
            if (!check) {
                MainUtil.showToast(mContext, R.string.no_down_video);
            }
            return;
        }
        List<String> urlList = mNestView2.getDownList();
        // With zero or one candidate, the found video opens directly and no list dialog is shown.
        if (urlList == null || urlList.size() <= 1) {
            openMediaUrl(downVideo);
            return;
        }
        // Only one list check may run at a time. mIsDownloadingList stays set until the worker
        // thread reports back on the UI thread.
        if (mNestView2 == null || mIsBusy || hasOpenDialog() || mIsDownloadingList) {
            return;
        }
        mIsDownloadingList = true;
        dismissVideoDialog();
        loadAdNative();

        // checkDownList runs off the UI thread, so the list is tested for empty again once it
        // returns.
        new Thread(() -> {
            checkDownList(urlList);
            runOnUiThread(() -> {
                // The flag is cleared before the early returns, so a later call can start a new
                // check even if this result is dropped.
                mIsDownloadingList = false;
                if (mNestView2 == null || mIsBusy) {
                    return;
                }
                if (urlList.isEmpty()) {
                    MainUtil.showToast(mContext, R.string.no_down_video);
                    return;
                }
                mVideoListDialog = new DialogVideoList(WebViewActivity.this, urlList, mNestView2.getName(),
                        true, null, item -> startDownload(item.url, null, "video/mp4", 0L,
                        5, item.url, true));
                mVideoListDialog.setOnDismissListener(dialogInterface -> {
                    mVideoListDialog = null;
                });
                mVideoListDialog.show();
            });
        }).start();
    }

    public final void applyBackground(int editorOptionK, int options) {
        if (mWebCoord == null) {
            return;
        }
        // 1234: 배경 이미지 사용
        int backgroundColor;
        if (PrefWeb.sUseBackImage && mIsDarkMode2) {
            backgroundColor = 1234;
        } else if (MainApp.sIsNightMode) {
            backgroundColor = Color.BLACK;
        } else {
            backgroundColor = Color.WHITE;
        }

        // Window background, bars and tab bar are redrawn only when the resolved color changes.
        // Repeated calls in the same mode skip this block.
        if (mBackgroundColor != backgroundColor) {
            mBackgroundColor = backgroundColor;
            if (backgroundColor == 1234) {
                // If the background image cannot be loaded, the window falls back to black.
                try {
                    String path = MainUtil.getBackImagePath(mContext);
                    getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), path));
                } catch (Exception e) {
                    e.printStackTrace();
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                }
                if (mNestView2 != null) {
                    // The web view is made transparent so the window's image shows through.
                    mNestView2.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                getWindow().setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
            }
            // Window flags and system bars are set here only on Android 11 (R) and later. The bar
            // color is applied on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                applyWindowFlags(getWindow(), mIsStatusBarLight, mIsFullBottom);
                updateSystemBars(editorOptionK);
            }
            applyBarColor(editorOptionK);
            updateTabBar(editorOptionK, options, true);
        }

        // Unlike the block above, this runs on every call unless a custom theme is active.
        if (!mIsCustomTheme) {
            if (mNestFrame != null) {
                mNestFrame.setDarkMode(mIsDarkMode2);
            }
        }
    }

    public final void initTts() {
        // TTS text is loaded on a worker thread only when mIsDarkMode2 is off and TTS is enabled
        // or checkTts(false) passes. Both paths set mTtsDone and run a request that was marked
        // pending.
        if (!mIsDarkMode2 && (PrefTts.sUseTts || checkTts(false))) {
            new Thread(() -> {
                String text = loadTtsText();
                runOnUiThread(() -> {
                    mTtsText = text;
                    mTtsDone = true;
                    if (mTtsPending) {
                        mTtsPending = false;
                        runPendingTts();
                    }
                });
            }).start();
            return;
        }
        mTtsText = null;
        mTtsDone = true;
        if (mTtsPending) {
            mTtsPending = false;
            runPendingTts();
        }
    }

    public final void dismissBlockImageDialog() {
        if (mBlockImageDialog != null && mBlockImageDialog.isShowing()) {
            mBlockImageDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        mBlockImageDialog = null;
    }

    public final void dismissTransLangDialog() {
        if (mTransLangDialog != null && mTransLangDialog.isShowing()) {
            mTransLangDialog.dismiss();
        }
        mTransLangDialog = null;
    }
}
