package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.mediarouter.app.MediaRouteButton;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebTtsView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.APP_VERSION;
    public int appTheme;
    public DialogPopupMenu popupMenuDialog;
    public Context context;
    public MyScrollBar scrollBar;
    public MyEditAuto urlEdit;
    public ValueAnimator topAnimator;
    public PopupMenu popupMenu;
    public DialogWebView webViewDialog;
    public DialogSetVpn vpnDialog;
    public ValueAnimator bottomAnimator;
    public TextView titleView;
    public View dividerView;
    public JsResult jsResult;
    public boolean isBackEnabled;
    public String currentUrl;
    public JsPromptResult jsPromptResult;
    public TextToSpeech tts;
    public boolean mIsSpeaking;
    public String lastUrl;
    public boolean isTtsPaused;
    public SearchTask searchTask;
    public MyProgressBar progressBar;
    public String geoOrigin;
    public WebNestFrame nestFrame;
    public boolean hideFlag;
    public GeolocationPermissions.Callback geoCallback;
    public boolean isFirstLoad;
    public WebNestView nestView2;
    public MyDialogBottom bottomDialog;
    public MySwipeRefreshLayout swipeLayout;
    public WebDownView downView;
    public WebTtsView ttsView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public WebFltView floatView5;
    public int tabIndex;
    public WebFltView floatViewMain;
    public boolean externalTab;
    public View overlayView;
    public WebFltView findFloat;
    public boolean autoSearch;
    public WebFltView bookFloat;
    public int busyCount;
    public int floatIconX;
    public boolean isAdblockOn;
    public boolean isBottomBarShown;
    public WebFltView floatView;
    public boolean analysisFlag;
    public WebNestFrame nestFrameAlt;
    public String lastHome;
    public int floatIconL;
    public DialogCapture captureDialog;
    public boolean adShown;
    public String blockState;
    public WebFltView floatView2;
    public boolean isDarkMode2;
    public boolean dragFlag;
    public String bookHost;
    public DialogDownPage downPageDialog;
    public DialogAdNative adDialog;
    public boolean albumUpdated;
    public boolean backFlag;
    public boolean barsLoading;
    public int barMode;
    public DialogTabMain tabMainDialog;
    public DialogTabMini tabMiniDialog;
    public boolean isPaused;
    public MyButtonImage menuButton;
    public int webPausedFlag;
    public boolean urlLoading;
    public DialogLoadImg loadImgDialog;
    public DialogLoadEmg loadEmgDialog;
    public boolean isFirstLoad2;
    public int backStep;
    public boolean isCaptureRunning;
    public boolean dragFlag2;
    public boolean pageRefresh;
    public int castState;
    public boolean sslFlag;
    public boolean isAdsFinished;
    public boolean castUseMiniBar;
    public WebHmgDialog hmgDialog;
    public MyBrightRelative brightLayout;
    public MediaRouteButton castButton;
    public MyWebCoord webCoord;
    public String lastFind;
    public boolean mIsRecognize;
    public ValueCallback<Uri[]> filePathCallback;
    public WebFltView floatView3;
    public MyBehaviorTop topBehavior;
    public int dialogCount2;
    public MyBehaviorBot bottomBehavior;
    public MyBarView topBarView;
    public boolean fullscreenLock;
    public WebVideoFrame videoFrame;
    public FrameLayout fullLayout;
    public DialogSetUseTts ttsDialog;
    public MyBarView bottomBarView;
    public int barSize;
    public int altColor;
    public DialogSetUrl urlDialog;
    public WebFltView floatView4;
    public Context activityContext;
    public MyAddrView addrView3;
    public DialogOpenType openTypeDialog;

    /**
     * Nothing is updated while webCoord is null, and barSize is not stored either. A later
     * switchTab with the same value will therefore still refresh.
     */
    public final void refreshState(int newBarSize, int orientation, int fullscreenEnabled) {
        if (webCoord == null) {
            return;
        }

        // 1. Update View State
        this.barSize = newBarSize;
        this.altColor = orientation;

        // 2. Apply Colors
        applyBackground(newBarSize, orientation);
        applySystemBarStyle(newBarSize, fullscreenEnabled);
        applyBarColor(newBarSize);

        // 3. Update Content (Text, Icons, Buttons)
        String pageTitle = getPageTitle();
        String pageUrl = getUrlPath();
        int siteType = getUrlType(pageTitle);
        boolean hasImages = canOpenAlbum();
        // With no tab list the bars show a tab count of 0.
        int tabCount = (tabItems != null) ? tabItems.size() : 0;

        if (topBarView != null) {
            topBarView.setBarInfo(this, pageTitle, pageUrl, siteType, hasImages,
                    tabIndex, tabCount, MainUtil.getIconColor(getTopBarColor(), isDarkMode2), getTopBarStyle());

        }

        if (bottomBarView != null) {
            // The bottom bar always uses color 0 and style 0, independent of the top bar color.
            bottomBarView.setBarInfo(this, pageTitle, pageUrl, siteType, hasImages,
                    tabIndex, tabCount, MainUtil.getIconColor(0, isDarkMode2), 0);
        }

        updateNightIcon(newBarSize);
        updateTabBar(newBarSize, orientation, true);

        // 4. Side Effects & Theme
        applyColorTheme(newBarSize, orientation);
        updateProgressColor(newBarSize);
        updateUpButtonDummy();

        // 5. Final UI Sync
        if (scrollBar != null) {
            // One of two fixed colors, chosen by MainApp.nightMode.
            scrollBar.setPreColor(MainApp.nightMode
                    ? -12632257 : -2434342);
        }
        if (swipeLayout != null) {
            swipeLayout.updateColor();
        }
    }

    /**
     * 손잡이 모드를 해제하는 메소드이다.
     * 역 애니메이션
     */
    public final void resetHandMode() {
        if (webCoord == null ||
                topAnimator != null ||
                bottomAnimator != null ||
                !PrefTts.mHandMode) {
            return;
        }
        // The preference is turned off and saved before the layout checks. Hand mode therefore
        // ends even when there is no margin to animate.
        PrefTts.mHandMode = false;
        PrefSet.setBoolean(12, context, "mHandMode", false);
        initBodyListener();
        RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams)
                webCoord.getLayoutParams();
        if (webParams == null) {
            return;
        }
        final int topMargin = webParams.topMargin;
        if (topMargin == 0) {
            return;
        }
        bottomAnimator = ValueAnimator.ofInt(topMargin, 0);
        bottomAnimator.setDuration(200);
        // The accelerating curve is set only on API 22 and later. Older versions keep the
        // animator's default interpolator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            bottomAnimator.setInterpolator(new AccelerateInterpolator());
        }
        bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (bottomAnimator == null || webCoord == null) {
                    return;
                }
                int animTop = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams)
                        webCoord.getLayoutParams();
                if (webParams == null) {
                    return;
                }
                // requestLayout runs only when the margin actually changes, which avoids a layout
                // pass on every frame.
                if (webParams.topMargin != animTop) {
                    webParams.topMargin = animTop;
                    webCoord.requestLayout();
                }
            }
        });
        bottomAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (bottomAnimator == null || webCoord == null) {
                    return;
                }
                // The field is cleared first so a later resetHandMode is no longer blocked. The
                // null check above turns any repeated callback into a no-op.
                bottomAnimator = null;
                applyTopMargin(PrefTts.mHandMode);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (bottomAnimator == null || webCoord == null) {
                    return;
                }
                // Only a completed animation clears the overlay and brings back the bottom
                // floating button. A cancel just restores the margin.
                bottomAnimator = null;
                applyTopMargin(PrefTts.mHandMode);
                clearBrightOverlay();
                if (PrefZtri.mShowFloat) {
                    setBottomFltShown(true);
                }
            }
        });
        bottomAnimator.start();
    }

    /**
     * Falls back to currentUrl when the web view holds no referer for this path.
     */
    public final void openTextFile(String path, String type) {
        if (nestView2 == null) {
            return;
        }
        String referer = nestView2.getReferer(path);
        if (TextUtils.isEmpty(referer)) {
            referer = currentUrl;
        }
        Intent intent = new Intent(context, MainTxtView.class);
        intent.putExtra("EXTRA_PATH", path);
        intent.putExtra("EXTRA_REFERER", referer);
        intent.putExtra("EXTRA_NAME", type);
        startActivity(intent);
    }

    /**
     * The field is cleared even when the dialog was not showing, so a stale reference is never
     * reused.
     */
    public final void dismissUrlDialog() {
        if (urlDialog != null && urlDialog.isShowing()) {
            urlDialog.dismiss();
        }
        urlDialog = null;
    }

    public final void loadPage(String siteName, String urlName) {
        if (nestView2 == null) {
            return;
        }
        resetAllViews();
        // A different URL opens in a new tab only in dark mode or when the current page has
        // rendered content. A blank current tab is reused instead.
        if (PrefZtwo.mOpenNewTab && !MainUtil.isSameUrl(currentUrl, siteName)) {
            if (isDarkMode2 || nestView2.getContentHeight() > 0) {
                loadNewPage(siteName, urlName, false);
                return;
            }
        }
        // handleSourceUrl may consume the URL completely, in which case the current view loads
        // nothing.
        if (handleSourceUrl(siteName)) {
            return;
        }
        siteName = nestView2.fixUrl(siteName, false);
        loadPageUrl(siteName, false, true);
        // urlName is sent as the referer and kept in lastUrl.
        lastUrl = urlName;
        nestView2.loadUrlRef(siteName, urlName);
    }

    /**
     * Tab counts fall back to 0 without a tab list. The top icon uses the top bar color, and the
     * bottom icon uses color 0.
     */
    public final void updateIcons() {
        int ingCount;
        if (tabItems != null) {
            ingCount = tabItems.size();
        } else {
            ingCount = 0;
        }
        if (topBarView != null) {
            int iconColor = MainUtil.getIconColor(getTopBarColor(), isDarkMode2);
            MyIconView tabIcon = topBarView.tabIcon;
            if (tabIcon != null) {
                tabIcon.setTabCount(tabIndex, ingCount, iconColor);
            }
        }
        if (bottomBarView != null) {
            int iconColor = MainUtil.getIconColor(0, isDarkMode2);
            MyIconView tabIcon = bottomBarView.tabIcon;
            if (tabIcon != null) {
                tabIcon.setTabCount(tabIndex, ingCount, iconColor);
            }
        }
    }

    /**
     * Skipped while dragFlag2 is set or when the value already equals barSize. The third argument
     * is recomputed from getDisplayOffset on every call.
     */
    public final void switchTab(int orientation, int index) {
        if (dragFlag2) {
            return;
        }
        if (barSize == orientation) {
            return;
        }
        refreshState(orientation, index, getDisplayOffset());
    }

    /**
     * mIsSpeaking stays true until the background thread has finished stopping, and it is cleared
     * even if stop throws.
     */
    public final void stopSpeech() {
        mIsSpeaking = true;
        isTtsPaused = false;
        if (tts == null) {
            mIsSpeaking = false;
            return;
        }
        if (ttsView != null) {
            ttsView.setStopped();
        }
        // tts.stop runs off the calling thread. Only the stopped state of ttsView is set on the
        // calling thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (tts.isSpeaking()) {
                        tts.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mIsSpeaking = false;
            }
        }.start();
    }

    @Override
    public void attachBaseContext(Context base) {
        // The unwrapped base context is kept in activityContext. The theme is read first because
        // the wrapped context is built from it.
        activityContext = base;
        appTheme = MainApp.getAppTheme();
        super.attachBaseContext(MainApp.wrapContext(base, appTheme));
    }

    public final void createFloatView() {
        // Creates the view at most once, and only after brightLayout exists.
        if (floatView5 != null || brightLayout == null) {
            return;
        }
        try {
            floatView5 = new WebFltView(context, 5);
            floatView5.initView();
            floatView5.setVisibility(View.GONE);
            // Any click on this button, long or short and whatever 'which' is, applies text zoom.
            floatView5.setFltListener((which, view, longClick) -> applyTextZoom());
            brightLayout.addView(floatView5, MainApp.ICON_SIZE, MainApp.ICON_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startVoiceSearch() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    MainUtil.getLanguageModel(appTheme));
            // The address bar collapses only after the recognizer has launched. A missing
            // recognizer app and any other failure each show their own toast.
            launchForResult(16, intent);
            setAddrExpanded(false);
        } catch (ActivityNotFoundException e) {
            MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.apps_none);
        } catch (Exception e) {
            MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.not_supported);
        }
    }

    public final void dismissTtsDialog() {
        if (ttsDialog != null && ttsDialog.isShowing()) {
            ttsDialog.dismiss();
        }
        ttsDialog = null;
    }

    public final void updateNightIcon(int orientation) {
        if (castButton == null) {
            return;
        }
        // castState caches the tint last applied. -1 marks mini-bar use, and setCastColor runs
        // only when the state changes.
        int newState;
        if (castUseMiniBar) {
            newState = -1;
        } else {
            newState = MyIconView.getIconTint(
                    MainUtil.getIconColor(orientation, isDarkMode2), false);
        }
        if (castState != newState) {
            castState = newState;
            MainUtil.setCastColor(newState, context, castButton);
        }
    }

    /**
     * A video frame, when present, takes the video window setup instead of the main window setup.
     */
    public final void applyWindowFlags(Window window, boolean isDark, boolean isLight) {
        if (videoFrame != null) {
            MainUtil.setVideoWindow(window, isDark, isLight, false);
        } else {
            MainUtil.setMainWindow(window, isDark, isLight, false, true);
        }
    }

    public final WebNestView replaceWebView(final String pipUrl, final boolean fullscreenEnabled) {
        if (nestView2 == null || tabItems == null || tabIndex < 0 || tabIndex >= tabItems.size()) {
            return null;
        }
        // URL and host are captured before the swap so that the request handlers below keep
        // judging requests against this page after nestView2 points to the new view.
        final String pageUrl = nestView2.getUrl();
        final String urlValue = MainUtil.getHost(pageUrl, true);
        // 찾기 영역 초기화
        resetFindBar();
        // These clients go onto the web view that is about to be detached and returned, not onto
        // the replacement created below, because nestView2 is reassigned only further down.
        nestView2.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadUrlInView(WebViewActivity.this, view, url);
                MainUtil.updatePip();
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                loadUrlInView(WebViewActivity.this, view, url);
                MainUtil.updatePip();
                View coord = webCoord;
                if (coord == null) {
                    return;
                }
                coord.post(new ReplacedPageTask(view));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                if (request == null || request.getUrl() == null) {
                    return null;
                }
                String reqUrl = request.getUrl().toString();
                loadUrlInView(WebViewActivity.this, view, reqUrl);
                // A local resource, when enabled and found, wins over every ad-block decision.
                if (PrefZone.mLocalRes) {
                    WebResourceResponse localResponse = MainUtil.getLocalResponse(context, reqUrl);
                    if (localResponse != null) {
                        return localResponse;
                    }
                }
                // blockMode holds the isAllowed result and is true whenever ad blocking is off.
                // When it is false the cleaned response is tried. When it is true, only a nonzero
                // site type produces a block response. Returning null lets the WebView load the
                // request normally.
                boolean blockMode;
                if (PrefWeb.mAdsBlock) {
                    blockMode = DataBookAds.getInstance().isAllowed(pageUrl, urlValue);
                } else {
                    blockMode = true;
                }
                int urlVal = getSiteType(WebViewActivity.this, urlValue);
                if (!blockMode) {
                    WebResourceResponse urlResponse = WebClean.getCleanResponse(view, request,
                            pageUrl, urlValue, reqUrl, false, urlVal);
                    if (urlResponse != null) {
                        return urlResponse;
                    }
                } else {
                    if (urlVal != 0) {
                        return WebClean.getBlockResponse(request, reqUrl, urlVal);
                    }
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadUrlInView(WebViewActivity.this, view, url);
                MainUtil.updatePip();
                // Returning true means the returned view never navigates by itself, so every link
                // it follows goes through loadUrlInView.
                return true;
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request == null || request.getUrl() == null) {
                    return true;
                }
                String reqUrl = request.getUrl().toString();
                loadUrlInView(WebViewActivity.this, view, reqUrl);
                MainUtil.updatePip();
                return true;
            }
        });
        nestView2.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // With fullscreenEnabled a custom view only stops PiP. Otherwise the custom view
                // itself is handed to PiP.
                if (fullscreenEnabled) {
                    MainApp app = MainApp.getInstance(getApplicationContext());
                    if (app == null) {
                        return;
                    }
                    app.stopPip();
                } else {
                    MainApp app = MainApp.getInstance(getApplicationContext());
                    if (app == null) {
                        return;
                    }
                    app.showPip(null, view, false, 0,
                            false, null);
                }

            }

            @Override
            public void onHideCustomView() {
                if (fullscreenEnabled) {
                    MainApp app = MainApp.getInstance(getApplicationContext());
                    if (app == null) {
                        return;
                    }
                    app.stopPip();
                } else {
                    MainApp app = MainApp.getInstance(getApplicationContext());
                    if (app == null) {
                        return;
                    }
                    app.finishPip(true);
                }
            }
        });
        // PIP 다운로드
        if (!TextUtils.isEmpty(pipUrl)) {
            nestView2.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    // Only a download of exactly pipUrl ends PiP. Other downloads from the old
                    // view are ignored.
                    if (TextUtils.isEmpty(url) || !url.equals(pipUrl)) {
                        return;
                    }
                    MainApp app = MainApp.getInstance(getApplicationContext());
                    if (app == null) {
                        return;
                    }
                    app.finishPip(false);
                    MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.pip_finish);
                }
            });
        } else {
            // With no pipUrl the listener is cleared, so the old view starts no downloads at all.
            nestView2.setDownloadListener(null);
        }
        // The index is read before removal so the new view goes back into the same slot of the
        // frame, and the frame's page index stays correct.
        int webPageIdx = nestFrame.indexOfChild(nestView2);
        nestFrame.removeView(nestView2);
        if (fullscreenEnabled) {
            applyPlayerScript(true, true);
        }
        // Desk mode and theme colors are copied from the old view. The new view would otherwise
        // start with default values.
        WebNestView oldWebView = nestView2;
        boolean deskMode = oldWebView.deskMode;
        int themeColor = oldWebView.getThemeColor();
        int themeLight = oldWebView.getThemeLight();
        // Completing the progress bar keeps it from staying partly filled after the view that was
        // loading is removed.
        if (!progressBar.isFinished) {
            updateProgress(100);
        }
        nestView2 = new WebNestView(this);
        nestView2.setDeskMode(deskMode);
        nestView2.setThemeColors(themeColor, themeLight);
        WebNestFrame frame = nestFrame;
        View pageView = nestView2;
        if (frame != null && pageView != null) {
            try {
                frame.addView(pageView, webPageIdx, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                frame.setPageIndex(webPageIdx);
            } catch (Exception e) {
                e.printStackTrace();
                // Second attempt: detach the view from whatever parent it ended up in, because
                // adding a view that already has a parent throws.
                try {
                    ViewParent parent = pageView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(pageView);
                    }
                    frame.addView(pageView, webPageIdx, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    frame.setPageIndex(webPageIdx);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        updateScrollBar();
        initWebView(nestFrame, nestView2, 0);
        // Back/forward history moves through a Bundle. If that fails, the new view only reloads
        // the last URL and loses its history.
        try {
            Bundle bundle = new Bundle();
            oldWebView.saveState(bundle);
            nestView2.restoreState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            loadPageUrl(pageUrl, false, true);
            nestView2.loadUrl(pageUrl);
        }
        // The old view is no longer in the frame. The caller owns it from here on.
        return oldWebView;
    }

    public final void addTab(String url) {
        if (webCoord == null) {
            return;
        }
        // A nonzero busyCount or dialogCount2 is handled before the new tab is built.
        int command = busyCount;
        if (command != 0) {
            handleTabCommand(command, dragFlag);
        }
        int page = dialogCount2;
        if (page != 0) {
            switchNestPage(page, fullscreenLock);
        }
        // View 생성
        final WebNestView webView = new WebNestView(this);
        webView.setDeskMode(false);
        // Frame 생성
        WebNestFrame newFrame = new WebNestFrame(context);
        // Only the shortcut asset page gets the frame's dark-mode treatment.
        newFrame.updateDarkMode("file:///android_asset/shortcut.html".equals(url));
        attachPage(newFrame, webView, 0);
        // Params 생성
        newFrame.setLayoutParams(createTabLayoutParams(newFrame));
        // View 설정
        webView.setScrollPos(PrefZone.mScrollPos);
        initWebView(newFrame, webView, 1);
        String urlValue = MainUtil.getHost(url, true);
        // tabItems 추가
        int tabIdx = addWebTab(getNextTabIndex(PrefTts.mTabNext),
                url, newFrame, PrefTts.mTabNext);
        // The new frame stays invisible, so the current tab remains on screen while the new page
        // loads.
        newFrame.setVisibility(View.INVISIBLE);
        updateTabFrames();
        // Page Set
        webView.setWebViewClient(new NewTabClient(this, tabIdx,
                webView, urlValue, newFrame, url));
        webView.setWebChromeClient(new NewTabChromeClient(this, tabIdx,
                webView));
        // The current page URL is sent as the referer for the new tab.
        webView.loadUrlRef(url, currentUrl);
        // 현재 프레임에 전환 효과 표시 (크기가 없으면 생략)
        WebNestFrame curFrame = nestFrame;
        fade:
        {
            // No new fade starts while one is already running on the current frame. A frame with
            // zero width whose parent also has zero width (or has no parent) gets no fade.
            if (curFrame.fadeAnimator == null) {
                curFrame.clearAnim();
                if (curFrame.getWidth() == 0) {
                    ViewParent parent = curFrame.getParent();
                    if (parent == null || ((View) parent).getWidth() == 0) {
                        break fade;
                    }
                }
                // The paint is created once per frame and reused by later fades.
                if (curFrame.fadePaint == null) {
                    curFrame.fadePaint = new Paint();
                    curFrame.fadePaint.setAntiAlias(true);
                    curFrame.fadePaint.setStyle(Paint.Style.FILL);
                }
                // Fade grows from 0 to twice the icon size over 600 ms. With an icon size of 48
                // this is 0 to 96.
                curFrame.fadeSize = MainApp.ICON_SIZE * 2;
                curFrame.fadeAnimator = ValueAnimator.ofInt(0, curFrame.fadeSize);
                curFrame.fadeAnimator.setDuration(600L);
                curFrame.fadeAnimator.addUpdateListener(new WebNestFrame.FadeUpdateListener(curFrame));
                curFrame.fadeAnimator.addListener(new WebNestFrame.FadeEndListener(curFrame));
                curFrame.fadeAnimator.start();
            }
        }
        updateTabState();
        updateTabFrames();
        updateIcons();
        updateTabList(0, true);
        isFirstLoad2 = false;
    }

    public final void dismissVpnDialog() {
        if (vpnDialog != null && vpnDialog.isShowing()) {
            vpnDialog.dismiss();
        }
        vpnDialog = null;
    }

    /**
     * Hidden or at backStep 1 or 2 the answer is always false. Otherwise any existing floating
     * view counts.
     */
    public final boolean hasFloatingView() {
        if (hideFlag) {
            return false;
        }
        if (backStep == 1 || backStep == 2) {
            return false;
        }
        if (floatView != null) {
            return true;
        }
        if (downView != null) {
            return true;
        }
        if (floatViewMain != null) {
            return true;
        }
        if (findFloat != null) {
            return true;
        }
        if (bookFloat != null) {
            return true;
        }
        if (floatView4 != null) {
            return true;
        }
        if (floatView2 != null) {
            return true;
        }
        if (floatView3 != null) {
            return true;
        }
        return floatView5 != null;
    }
}
