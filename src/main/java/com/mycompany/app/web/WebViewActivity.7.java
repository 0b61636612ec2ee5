package com.mycompany.app.web;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;

public class WebViewActivity extends MainActivity
{
    public static final int APP_CODE = MainApp.APP_CODE;
    public DialogPopupMenu popupMenuDialog;
    public Context context;
    public MyEditAuto editAuto;
    public WebEmgLoad emgLoad;
    public boolean isPageLoading;
    public PopupMenu popupMenu;
    public String lastUrl;
    public DialogSetCookie cookieDialog;
    public MyAddrView addrView;
    public WebHmgLoad hmgLoad;
    public boolean isPageStarted;
    public DialogNewsSearch newsSearchDialog;
    public DialogAllowPopup allowPopupDialog;
    public DialogSetScrFil scrFilDialog;
    public MyIconView iconView;
    public WebBmgLoad bmgLoad;
    public QuickSearch quickSearch;
    public View quickSearchView;
    public JsResult jsResult;
    public View contentView;
    public boolean isAddrFocus;
    public DialogWebBookEdit bookEditDialog;
    public MyDialogBottom bottomDialog6;
    public DialogPassInfo passInfoDialog;
    public MyProgressBar progressBar;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public boolean isPaused;
    public WebNestView nestView2;
    public boolean isBarHidden;
    public boolean isBarFixed;
    public DialogDownUrl downUrlDialog;
    public int[] viewPos;
    public MySwipeRefreshLayout swipeLayout;
    public String albumPathU;
    public int tabIndex;
    public boolean isTabMoving;
    public SettingListAdapter settingAdapter;
    public int busyCount;
    public int savedScrollY;
    public float[] startYs;
    public String curTitle;
    public DialogAdNative adDialog;
    public RecyclerView tabBarList;
    public DialogTransLang transLangDialog;
    public WebTabBarAdapter tabBarAdapter;
    public DialogLoadImg loadImgDialog;
    public boolean isCreated;
    public boolean imageBlockOn;
    public MyAdNative adView;
    public int lastWidth;
    public int lastHeight;
    public boolean isVideoPlay;
    public MyBrightRelative brightLayout;
    public DialogVideoList videoListDialog;
    public MediaRouteButton castButton;
    public MyWebCoord webCoord;
    public boolean isScrolling;
    public int lastOrient;
    public DialogPreview previewDialog;
    public WebFltView floatView3;
    public int dialogCount2;
    public WebTransControl transControl;
    public boolean isDestroyed;
    public WebVideoFrame videoFrame;
    public FrameLayout videoLayout;
    public boolean isAnimating;
    public boolean backOption;
    public boolean isAutoScroll;
    public Handler handler;
    public DialogSetUrl setUrlDialog;
    public DialogViewRead viewReadDialog;

    public final void dismissPassInfoDialog()
    {
        // The field is cleared whether or not the dialog was showing, so the next open builds a
        // new one.
        if (passInfoDialog != null && passInfoDialog.isShowing())
            passInfoDialog.dismiss();

        passInfoDialog = null;
    }

    public final void exitVideoFullscreen(boolean playback)
    {
        // Video sheets and dialogs are closed only while a video frame is active.
        if (videoFrame != null) {
            dismissVideoSheet();
            dismissDownUrlDialog();
            dismissDownloadDialog();
            dismissVideoDialog();
        }

        WebVideoFrame frame = videoFrame;
        if (frame == null)
            return;

        boolean playbackPub = playback;

        // videoFrame 무효화
        videoFrame = null;
        // The field is cleared before the frame is told to tear down, so any call back into this
        // method during teardown stops at the null check above.
        frame.setVideoControls(playbackPub);

        // When playback is not kept, page script may again open windows.
        if (!playbackPub) {
            WebView idleWebView = nestView2;
            if (idleWebView != null) {
                WebSettings webSettings = idleWebView.getSettings();
                webSettings.setJavaScriptCanOpenWindowsAutomatically(
                        true);
                webSettings.setSupportMultipleWindows(true);
            }
        }

        updateSystemBars(
                PrefWeb.mHideStatus, PrefWeb.mHideNavi, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            androidx.biometric.a_2.z(getWindow());
        }

        View webView = nestView2;
        if (webView != null) {
            webView.clearFocus();
        }

        // 풀스크린 중 테마 변경이 있었으면 반영
        if (isAnimating != MainApp.dark) {
            isAnimating = MainApp.dark;
            applyDarkTheme();
        } else {
            applySystemBarStyle(getBarColor(), getDisplayOffset());
        }

        // The restore runs 300 ms later so it reaches the page after the layout change.
        // savedScrollY is cleared only after an actual scroll; if the page is already there, or
        // there is no handler, the value is kept.
        if (savedScrollY != 0)
        {
            if (handler == null) {
                return;
            }

            // exit fullscreen 때 저장했던 위치로 복원
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nestView2 == null) {
                        return;
                    }
                    int currentScrollY = nestView2.getScrollY();
                    if (savedScrollY == currentScrollY) {
                        return;
                    }
                    nestView2.scrollTo(0, savedScrollY);
                    savedScrollY = 0;
                }
            }, 300);
        }
    }

    public final void showUrlDialogIfNeeded()
    {
        if (nestFrame == null) {
            return;
        }
        // Automatic back handling runs only with no swipe in progress, no busy work and no counted
        // dialog open.
        if (nestFrame.isSwiping() || busyCount != 0
                || dialogCount2 != 0) {
            return;
        }

        // 자동 호출임을 표시하고 뒤로가기 처리
        backOption = PrefWeb.mBackOption;
        // isAutoScroll is true only for the duration of handleBackPressed, letting it tell this
        // call apart from a user press.
        isAutoScroll = true;
        handleBackPressed();
        isAutoScroll = false;
    }

    /**
     * Main mode pads the top, otherwise the bottom, each floored at MainApp.mMinBar, and the other
     * side is 0. Returns true only on a change, so callers request layout only then. Example: with
     * mMinBar 48 and a stored top margin of 20, the top margin becomes 48.
     */
    public final boolean applyBarMargins(CoordinatorLayout.LayoutParams layoutParams)
    {
        if (layoutParams == null) {
            return false;
        }
        int topMargin;
        int bottomMargin;
        if (isMainMode())
        {
            topMargin = PrefPdf.mTopMargin;
            if (topMargin < MainApp.mMinBar) {
                topMargin = MainApp.mMinBar;
            }
            bottomMargin = 0;
        }
        else
        {
            topMargin = 0;
            bottomMargin = PrefPdf.mBotMargin;
            if (bottomMargin < MainApp.mMinBar) {
                bottomMargin = MainApp.mMinBar;
            }
        }
        if (layoutParams.topMargin != topMargin
                || layoutParams.bottomMargin != bottomMargin) {
            layoutParams.topMargin = topMargin;
            layoutParams.bottomMargin = bottomMargin;
            return true;
        }
        return false;
    }

    public final void openReadDialog(String url, QuickAdapter.QuickItem item, boolean speech)
    {
        if (nestView2 == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }

        // Any previous reader and any ongoing speech are stopped before a new reader opens.
        dismissViewReadDialog();
        stopSpeech();

        MyAdNative adNative = null;
        // The first 50 opens only raise the stored count. From the 50th on, a native ad is
        // requested and handed to the dialog; adNative stays null if loadAdNative creates nothing.
        if (PrefMain.mShowAdsCnt < 50) {
            PrefMain.mShowAdsCnt = ++PrefMain.mShowAdsCnt;
            PrefSet.setInt(context, 5, PrefMain.mShowAdsCnt,
                    "mShowAdsCnt");
        }
        else
        {
            loadAdNative();
            adNative = adView;
        }

        String linkUrl;
        String linkTitle;
        if (item != null)
        {
            linkUrl = item.url;
            linkTitle = item.title;
        }
        else
        {
            linkUrl = url;
            linkTitle = getPageTitle(nestView2, linkUrl);
        }

        // Snapshot of the album path. The dismiss listener compares it with the current path and
        // clears pending loads only if the reader changed it.
        albumPathU = PrefAlbum.mAlbumPath;
        viewReadDialog = new DialogViewRead(this, nestView2, linkUrl,
                linkTitle, item, speech, adNative, new DialogViewRead.DialogReadListener() {
            @Override
            public void onQuickChanged() {
                if (nestView2 == null) {
                    return;
                }
                QuickView quickView = nestView2.quickView;
                if (quickView == null) {
                    return;
                }
                if (quickView.adapter != null) {
                    quickView.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onOpenUrl(String newTab) {
                dismissViewReadDialog();
                openPage(null, newTab, true, PrefTts.mOpenNewTab);
            }
        });
        viewReadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (nestView2 != null) {
                    nestView2.onResume();
                }
                dismissViewReadDialog();
                if (castButton != null) {
                    updateCastView();
                }
                releaseNativeAd();
                if (!MainUtil.isSameText(albumPathU, PrefAlbum.mAlbumPath)) {
                    clearPendingLoad();
                }
                albumPathU = null;
            }
        });
        if (castButton != null) {
            updateCastView();
        }
        closeActionMode();

        // The page is paused while the reader is open, and the dismiss listener resumes it.
        isPaused = true;
        nestView2.onPause();
        viewReadDialog.show();
    }

    public final float getPullDistance(MotionEvent event)
    {
        if (startYs == null)
            return 0;

        try {
            // Needs two pointers. A startYs with fewer than two entries throws and lands in the
            // catch, which returns 0.
            if (event.getPointerCount() < 2)
                return 0;

            float dist1 = event.getY(0) - startYs[0];
            float dist2 = event.getY(1) - startYs[1];
            // Fingers moving in opposite directions give a negative product and count as a pinch,
            // not a pull. Example: starts at 100 and 120, now at 160 and 150, gives 60 and 30, so
            // 60 is returned; if the second finger is at 100 instead, its -20 makes the result 0.
            if (dist1 * dist2 < 0)
                return 0;

            return dist1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public final void dismissBottomDialog()
    {
        if (bottomDialog6 != null && bottomDialog6.isShowing())
            bottomDialog6.dismiss();

        bottomDialog6 = null;
    }

    public final void loadAdNative()
    {
        // Only one ad view exists at a time. Nothing is loaded when ads are off or there is no
        // coordinator layout.
        if (adView != null) {
            return;
        }
        if (!MainApp.isAdsOn()) {
            return;
        }
        if (webCoord == null) {
            return;
        }

        // Only this branch creates the ad view. Otherwise an AdInitThread is started and adView
        // stays null.
        if (imageBlockOn)
        {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            adView = new MyAdNative(WebViewActivity.this);
            adView.loadAd(handler, new MyAdNative.AdNativeListener() {
                @Override
                public void onAdLoaded() {
                    if (adDialog != null)
                    {
                        if (adDialog.loadText != null) {
                            adDialog.loadView.setVisibility(View.GONE);
                            adDialog.loadText.setVisibility(View.GONE);
                            adDialog.loadProgress.setVisibility(View.GONE);
                        }
                        return;
                    }

                    if (viewReadDialog != null) {
                        return;
                    }

                    if (downUrlDialog != null) {
                        downUrlDialog.setAdView(adView);
                        return;
                    }

                    if (popupMenuDialog != null) {
                        popupMenuDialog.setAdView(adView);
                        return;
                    }

                    if (allowPopupDialog != null) {
                        allowPopupDialog.setAdView(adView);
                        return;
                    }

                    if (videoListDialog != null) {
                        videoListDialog.showAd(adView);
                    }
                }

                @Override
                public void onAdFailed() {

                }

                @Override
                public void onAdClicked() {
                    // 광고를 띄운 다이얼로그 닫기
                    dismissAdDialog();
                    dismissDownUrlDialog();
                    dismissPopupMenuDialog();
                    dismissVideoDialog();
                    dismissViewReadDialog();
                }
            });
            return;
        }

        if (imageBlockOn || !MainApp.isAdsOn()) {
            return;
        }

        new AdInitThread(this).start();
    }

    public final void releaseFullscreenViews()
    {
        if (transControl != null) {
            transControl.release();
            transControl = null;
        }
        if (videoLayout != null)
        {
            if (brightLayout != null) {
                brightLayout.removeView(videoLayout);
            }
            videoLayout = null;
        }
        // Float view hiding is unblocked only when the hide-float setting is on.
        if (PrefAlbum.mHideFloat && floatView3 != null) {
            floatView3.setHideBlocked(false);
        }
    }

    public final void relayoutQuickViews()
    {
        // Layout is requested only for views whose margins actually changed.
        if (quickSearch != null
                && applyBarMargins((CoordinatorLayout.LayoutParams) quickSearch.getLayoutParams()))
            quickSearch.requestLayout();

        if (quickSearchView != null
                && applyBarMargins((CoordinatorLayout.LayoutParams) quickSearchView.getLayoutParams()))
            quickSearchView.requestLayout();
    }

    public final void showBookEditDialog()
    {
        if (nestView2 == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }

        dismissWebBookEditDialog();
        String linkUrl = getValidUrl(true);
        // No dialog opens when there is no usable page url.
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }

        bookEditDialog = new DialogWebBookEdit(this, null, linkUrl,
                getPageTitle(nestView2, linkUrl),
                new DialogWebBookEdit.BookEditListener() {
            @Override
            public void onSaved(long id, String url, String title)
            {
                MainUtil.showToast(context, R.string.added);
                setBarsLoading(true);
                MainUtil.syncBookmark(context, false);
            }

            @Override
            public Bitmap getIcon() {
                if (nestView2 == null) {
                    return null;
                }
                return nestView2.getFavicon();
            }
        });
        bookEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                dismissWebBookEditDialog();
            }
        });
        bookEditDialog.show();
    }

    public final CharSequence buildCredentialText(String label, boolean isPw)
    {
        StringBuilder str = new StringBuilder();
        if (isPw)
        {
            // A password shows one asterisk per character, so "abc" becomes "***" and only its
            // length is visible.
            int len = label.length();
            for (int i = 0; i < len; ++i) {
                str.append("*");
            }
        } else {
            str.append(label);
        }

        try {
            int resId;
            if (isPw) {
                resId = MainApp.dark ? R.drawable.outline_vpn_key_dark_24
                        : R.drawable.outline_vpn_key_black_24;
            } else {
                resId = MainApp.dark ? R.drawable.outline_account_circle_dark_24
                        : R.drawable.outline_account_circle_black_24;
            }
            SpannableStringBuilder spanStr = new SpannableStringBuilder();
            // Four leading spaces; the icon span covers the first, leaving three as a gap before
            // the text.
            spanStr.append("    ");
            spanStr.append(str);
            spanStr.setSpan(new ImageSpan(context, resId),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only if building the icon span threw. A text prefix then marks the kind of value
        // instead.
        if (isPw) {
            str.insert(0, "PW: ");
        } else {
            str.insert(0, "ID: ");
        }
        return str;
    }

    public final void dismissPopupMenuDialog()
    {
        if (popupMenuDialog != null && popupMenuDialog.isShowing())
            popupMenuDialog.dismiss();

        popupMenuDialog = null;
    }
}
