package com.mycompany.app.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.util.Comparator;
import java.util.Locale;
import util.StringUtil;

public class WebViewActivity extends MainActivity {

    public static final int APP_CODE = MainApp.APP_CODE;

    public PopupMenu contextMenu;
    public PopupMenu optionMenu;
    public Context context;
    public Handler handler;
    public boolean isBackPressed;
    public boolean isBusy;
    public int loadState;
    public int backState;
    public boolean backupFlag;
    public boolean fullscreenEnabled;

    public MyBarFrame barFrame;
    public String pageUrl2;
    public String pageTitle;
    public String currentUrl;
    public String lastFileName;
    public String albumPath;
    public MyButtonImage menuButton;
    public boolean coverVisible;
    public boolean isFocused;

    public int loadProgress;

    public boolean isPaused;
    public boolean isCastReady;

    public boolean hasVideo;
    public int videoState;
    public String pageUrl;
    public boolean isDarkTheme;
    public boolean isDarkMode2;
    public boolean isDarkFilter;

    public WebNestView nestView2;
    public TextView titleView;
    public boolean isFindOpen;
    public MySwipeRefreshLayout swipeLayout;
    public ValueCallback<Uri[]> fileChooserCallback;
    public boolean isFileChooserOpen;
    public MyWebCoord webCoord;
    public MyBrightRelative brightLayout;

    public DialogMenuList menuListDialog;
    public DialogWebSelect selectDialog;
    public DialogLoadImg loadImgDialog;
    public DialogEditAuth authDialog;
    public WebHmgDialog hmgDialog;
    public DialogEditText editTextDialog;

    public MySnackbar snackbar3;
    public WebVideoFrame videoFrame;
    public MyFadeFrame fadeFrame3;
    public MyTextFast fastText;
    public MyAdNative adView;
    public boolean isAnimating;
    public boolean isFullscreen;
    public boolean isExitFullscreen;
    public String lastClickUrl;

    public boolean dialogShown;
    public boolean adShown;
    public boolean adBlockOn;
    public boolean bottomBarLocked;
    public int savedScrollY;
    public WebNestView subWebView;
    public RecyclerView tabRecycler;

    /**
     * Null paths sort last. A path whose sort name is empty is placed after the other path, and
     * names are compared only when both exist.
     */
    public static class SortName implements Comparator<String> {
        public int compare(String path1, String path2) {
            if (path1 == null && path2 == null) {
                return 0;
            } else if (path1 == null) {
                return 1;
            } else if (path2 == null) {
                return -1;
            }
            String nameStr1 = MainUtil.getFileName(path1, null, "video/*");
            nameStr1 = MainUtil.getSortName(nameStr1);
            if (TextUtils.isEmpty(nameStr1)) {
                return 1;
            }
            String nameStr2 = MainUtil.getFileName(path2, null, "video/*");
            nameStr2 = MainUtil.getSortName(nameStr2);
            if (TextUtils.isEmpty(nameStr2)) {
                return -1;
            }
            return MainUtil.compareText(nameStr1, nameStr2, false);
        }
    }

    /**
     * Null items sort last, disabled items come before enabled ones, and ties are ordered by
     * ascending quality. For example, (disabled, 720) sorts before (enabled, 360).
     */
    public static class SortFace implements Comparator<FaceItem> {
        public int compare(FaceItem src, FaceItem arg) {
            if (src == null && arg == null) {
                return 0;
            } else if (src == null) {
                return 1;
            } else if (arg == null) {
                return -1;
            } else if (!src.enabled && arg.enabled) {
                return -1;
            } else if (src.enabled && !arg.enabled) {
                return 1;
            } else if (src.quality < arg.quality) {
                return -1;
            } else if (src.quality > arg.quality) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public static class FaceItem {
        public String title;
        public String url;
        public String label;
        public int quality;
        public boolean enabled;

        /**
         * title is not set here and stays null until it is assigned.
         */
        public FaceItem(String _url, String _label, int _quality, boolean _enabled) {
            url = _url;
            label = _label;
            quality = _quality;
            enabled = _enabled;
        }
    }

    public class LocalChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (view == null) {
                return;
            }
            // Reset before classifying so a value from an earlier custom view is not carried over.
            // 1 means an empty page URL, 2 a youtube URL, 4 an instagram.com suffix, and 5 a host
            // match or a listed host. Anything else stays 0.
            videoState = 0;
            if (TextUtils.isEmpty(pageUrl2)) {
                videoState = 1;
            } else {
                String lowerUrl = pageUrl2.toLowerCase(Locale.US);
                if (lowerUrl.contains("youtube")) {
                    videoState = 2;
                } else if (lowerUrl.endsWith("instagram.com")) {
                    videoState = 4;
                } else {
                    String testUrl = MainUtil.getHost(lowerUrl);
                    if (!TextUtils.isEmpty(testUrl) && (MainUtil.checkHost(currentUrl, testUrl) != 0
                            || testUrl.endsWith("atmegame.com") || testUrl.endsWith("jmana.com"))) {
                        videoState = 5;
                    }
                }
            }

            MainApp mainApp = MainApp.getApp(getApplicationContext());
            if (mainApp != null) {
                mainApp.setActive(false);
            }

            // Only one custom view is shown at a time. A second request is answered at once
            // through its callback. setActive(false) above has already run by then.
            if (videoFrame != null) {
                if (callback != null) {
                    callback.onCustomViewHidden();
                }
                return;
            }
            if (nestView2 == null) {
                return;
            }

            isAnimating = MainApp.animating;
            // Hand mode is switched off and saved before the video takes the screen. The layout
            // calls that follow put the body, margins and overlay back to normal.
            if (PrefTts.mHandMode) {
                PrefTts.mHandMode = false;
                PrefSet.setBoolean(12, context, "mHandMode", false);
                initBodyListener();
                applyTopMargin(false);
                clearBrightOverlay();
            }
            resetOptions();
            stopSpeech();
            resetFindBar();
            if (nestView2 != null) {
                WebSettings webSettings = nestView2.getSettings();
                // Pages cannot open new windows while the custom view is showing.
                webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
                webSettings.setSupportMultipleWindows(false);
            }

            // The scroll offset is kept only for facebook.com pages. Other pages reset it to 0 so
            // an earlier page's value is not reused.
            if (!TextUtils.isEmpty(pageUrl2) && pageUrl2.endsWith("facebook.com")) {
                savedScrollY = nestView2.getScrollY();
            } else {
                savedScrollY = 0;
            }
            // States 4 and 5 use the image layout, and all others use the full video layout.
            if (videoState == 5 || videoState == 4) {
                videoFrame = (WebVideoFrame) View.inflate(WebViewActivity.this,
                        R.layout.web_video_image, null);
            } else {
                videoFrame = (WebVideoFrame) View.inflate(WebViewActivity.this,
                        R.layout.web_video_full, null);
            }
            updateSystemBars(false, false, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                androidx.biometric.a_2.s(getWindow());
            }
            if (brightLayout != null) {
                brightLayout.setFilterColor(Color.TRANSPARENT);
            }
            // Status and navigation bars are forced to black from API 23 on. Each color is set
            // only when it differs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                if (window != null) {
                    MainUtil.setSystemBars(window, true, true);
                    if (window.getStatusBarColor() != Color.BLACK) {
                        window.setStatusBarColor(Color.BLACK);
                    }
                    if (window.getNavigationBarColor() != Color.BLACK) {
                        window.setNavigationBarColor(Color.BLACK);
                    }
                }
            }

            getViewUrl(nestView2, currentUrl);
            videoFrame.showCustomView(WebViewActivity.this, brightLayout,
                    nestView2, view, callback, videoState,
                    new WebVideoFrame.WebVideoFrameListener() {

                        public void onFinish() {
                            finishCustomView();
                        }

                        // An error ends the custom view and then reloads the page.
                        public void onError() {
                            finishCustomView();
                            if (nestView2 != null) {
                                nestView2.reload();
                            }
                        }
                    });
            // Looping is turned on for every detected video except state 2.
            if (hasVideo && videoState != 2) {
                videoFrame.setVideoLoop(true);
            }
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Any callback left from an earlier chooser is cleared before the new one is stored,
            // so only one is held at a time.
            clearFileCallback();
            fileChooserCallback = filePathCallback;
            // bit flags: 2 image, 4 video, 8 audio, 0x10 other files
            int filterType = 0;
            if (fileChooserParams != null) {
                String[] array = fileChooserParams.getAcceptTypes();
                if (array != null && array.length > 0) {
                    for (String type : array) {
                        if (type == null) {
                            continue;
                        }
                        if (type.startsWith(".")) {
                            type = MainUtil.getMimeByExt(type);
                        }
                        if (type == null) {
                            filterType |= 0x10;
                            continue;
                        }
                        if (type.startsWith("image")) {
                            filterType |= 2;
                        } else if (type.startsWith("video")) {
                            filterType |= 4;
                        } else if (type.startsWith("audio") ||
                                type.equals("application/ogg") ||
                                type.equals("application/x-ogg")) {
                            filterType |= 8;
                        } else {
                            filterType |= 0x10;
                        }
                    }
                }
            }
            if (isBusy || hasOpenDialog()) {
                return true;
            }
            dismissSelectDialog();
            // The dismiss listener clears the callback only while this flag is false, so it is
            // reset before the dialog is shown.
            isFileChooserOpen = false;
            selectDialog = new DialogWebSelect(WebViewActivity.this,
                    filterType,
                    new DialogWebSelect.DialogWebSelectListener() {
                        public void onItemClick(boolean capture, int filter) {
                            if (!capture) {
                                loadImageSelect(filter);
                                return;
                            }
                            // A permit of 1 leaves the dialog as it is. 0 falls back to the picker
                            // with filter 0. Any other value closes the dialog and clears the
                            // callback.
                            int permit = MainUtil.getCameraPermit(WebViewActivity.this, true);
                            if (permit != 1) {
                                if (permit == 0) {
                                    loadImageSelect(0);
                                } else {
                                    dismissSelectDialog();
                                    clearFileCallback();
                                }
                            }
                        }

                        public void onCancel() {
                            clearFileCallback();
                        }
                    }
            );
            selectDialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (!isFileChooserOpen) {
                                clearFileCallback();
                            }
                        }
                    }
            );
            selectDialog.show();
            return true;
        }
    }

    public class LocalWebViewClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (nestView2 == null) {
                return;
            }
            loadPageUrl(url, true, false);
            boolean localFlag = MainUtil.isMediaHost(pageUrl2);
            boolean reloadFlag;
            if (localFlag && videoFrame == null) {
                isFocused = MainUtil.isMediaPage(currentUrl);
                // A reload is wanted only on a media page when unmute or autoplay is off, neither
                // mediaBlock nor mediaKeep is set, and bit 2 of mediaFlags is clear.
                reloadFlag = isFocused && (!PrefZtwo.autoUnmute || !PrefZtwo.autoPlay)
                        && !PrefZtwo.mediaBlock && !PrefZtwo.mediaKeep
                        && (PrefZtwo.mediaFlags & 2) != 2;
            } else {
                isFocused = false;
                reloadFlag = false;
            }
            if (reloadFlag) {
                boolean isSharpUrl = false;
                if (!TextUtils.isEmpty(currentUrl)) {
                    int indexSharp = currentUrl.lastIndexOf("#");
                    isSharpUrl = indexSharp > 0 && indexSharp < currentUrl.length() - 1;
                }
                // lastFileName remembers the last URL reloaded here, so the history update caused
                // by that reload sees the same URL and does not reload again.
                if (!isSharpUrl && !currentUrl.equals(lastFileName)) {
                    lastFileName = currentUrl;
                    if (nestView2 != null) {
                        MainUtil.evaluateJs(
                                nestView2, "window." + "location.reload();", true);
                    }
                }
            } else {
                // Clearing the remembered URL lets a later visit to the same media page reload
                // once more.
                lastFileName = null;
            }
            // While the video frame is up, only the video check runs. The guide and autofill below
            // are skipped.
            if (videoFrame != null) {
                if (localFlag) {
                    new Thread() {
                        @Override
                        public void run() {
                            MainUtil.checkWebVideo(nestView2);
                        }
                    }.start();
                }
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    // The frame is checked again on this thread because it can change after the
                    // check above.
                    if (videoFrame != null) {
                        if (MainUtil.isMediaHost(pageUrl2)) {
                            MainUtil.checkWebVideo(nestView2);
                        }
                    } else {
                        refreshWebView(WebViewActivity.this, false);
                    }
                }
            }.start();

            // isCastReady suppresses the guide for one update and is then cleared.
            if (isCastReady) {
                isCastReady = false;
            } else if (PrefZone.showGuide && !isInUse() && PrefWeb.usePip && !isPaused
                    && nestView2 != null && MainUtil.isPipUrl(nestView2.getUrl())) {
                MainApp mainApp = MainApp.getApp(getApplicationContext());
                int mediaFlag = 0;
                if (mainApp != null && (mainApp.mediaPlayer != null || mainApp.mediaService != null)) {
                    mediaFlag = 1;
                }
                boolean noticeFlag = false;
                // The guide is offered only when no media player or service exists. The flag is 5
                // below Android O and 6 from O on, and the click handler writes the same value for
                // each level.
                if (mediaFlag == 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        noticeFlag = !MainUtil.hasGuideFlag(context, 5);
                    } else {
                        noticeFlag = !MainUtil.hasGuideFlag(context, 6);
                    }
                }
                if (noticeFlag) {
                    fadeFrame3 = (MyFadeFrame) LayoutInflater.from(context).inflate(
                            R.layout.guide_noti_layout, brightLayout,
                            false);
                    View viewFrame = fadeFrame3.findViewById(R.id.guide_frame);
                    TextView guide1View = fadeFrame3.findViewById(R.id.guide_1_text);
                    TextView guide2View = fadeFrame3.findViewById(R.id.guide_2_text);
                    viewFrame.setVisibility(View.VISIBLE);
                    guide2View.setVisibility(View.GONE);
                    guide1View.setText(R.string.youtube_pip_info);
                    fadeFrame3.setListener(
                            new MyFadeFrame.MyFadeListener() {
                                // After fading out, the overlay is removed and the field is
                                // nulled, so the touch and click handlers stop doing anything.
                                public void onFadeEnd() {
                                    if (fadeFrame3 != null) {
                                        brightLayout.removeView(fadeFrame3);
                                        fadeFrame3.setListener(null);
                                        fadeFrame3.setOnTouchListener(null);
                                        fadeFrame3 = null;
                                    }
                                }
                            }
                    );
                    fadeFrame3.setOnTouchListener(
                            new View.OnTouchListener() {
                                // Any touch on the overlay fades it out and is consumed.
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (fadeFrame3 != null) {
                                        fadeFrame3.fadeOut(true, false, 0);
                                    }
                                    return true;
                                }
                            }
                    );
                    viewFrame.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (fadeFrame3 == null) {
                                        return;
                                    }
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                        PrefSet.setInt(context, 24, 5);
                                        MainUtil.openNotiSettings(context, true, null, true, null);
                                    } else {
                                        PrefSet.setInt(context, 24, 6);
                                        MainUtil.openNotiSettings(context, false, null, true, null);
                                    }
                                    fadeFrame3.fadeOut(true, false, 0);
                                }
                            }
                    );
                    brightLayout.addView(fadeFrame3, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
            // Autofill runs here once, until isFindOpen is cleared elsewhere. onPageFinished runs
            // it on every load.
            if (!isFindOpen) {
                isFindOpen = true;
                autoFillPassword();
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Hidden tabs are paused once the new page is first drawn.
            pauseHiddenTabs(WebViewActivity.this);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            if (nestView2 == null) {
                return;
            }
            loadUrlInView(WebViewActivity.this, view, url);
            MainUtil.updatePageState();
            String loadUrl = nestView2.getUrl();
            // An empty blank page only brings up the URL dialog, and the rest of this method is
            // skipped.
            if (TextUtils.isEmpty(loadUrl) && "about:blank".equals(url) && isBlankPage()) {
                showUrlDialogIfNeeded();
                return;
            }
            // The error URL is read before it is cleared below. If the finished load is the one
            // that failed, currentUrl is kept rather than the failed address.
            String failedUrl = nestView2.getErrorUrl();
            if (!TextUtils.isEmpty(failedUrl) && failedUrl.equals(loadUrl)) {
                loadPageUrl(currentUrl, true, false);
            } else {
                loadPageUrl(loadUrl, true, false);
            }
            // The error mark lasts for one load only; onPageStarted clears it too.
            nestView2.setErrorUrl(null);
            nestView2.setPageUrl(currentUrl);
            if (!isDarkMode2 && PrefWeb.blockAds && nestView2 != null) {
                nestView2.setAdsRunning(true);
            }
            new Thread() {
                @Override
                public void run() {
                    if (videoFrame != null) {
                        if (MainUtil.isMediaHost(pageUrl2)) {
                            MainUtil.checkWebVideo(nestView2);
                        }
                    } else {
                        refreshWebView(WebViewActivity.this, true);
                    }
                    if (!isDarkMode2 && PrefWeb.blockAds) {
                        WebNestView webView = nestView2;
                        if (webView != null) {
                            webView.checkAds(currentUrl, pageUrl2, true);
                        }
                    }
                }
            }.start();
            if (videoFrame == null && PrefWeb.useScript) {
                nestView2.runScript(currentUrl, pageUrl2, true);
            }
            // Only loads started with loadState 1 or 2 report back to WebLoadTask. onPageStarted
            // resets its progress to 0 for the same states.
            if (loadState == 1 || loadState == 2) {
                WebLoadTask webTask = WebLoadTask.getInstance();
                if (webTask.loadItem != null) {
                    webTask.state = 2;
                    WebLoadTask.WebLoadTaskListener listener = webTask.listener;
                    if (listener != null) {
                        listener.onLoadDone();
                    }
                }
            }
            if (handler == null) {
                return;
            }
            // Posted to the handler so this work runs after this callback returns. If there is no
            // handler, it is skipped.
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (nestView2 != null) {
                                nestView2.clearCache(false);
                            }
                            pauseHiddenTabs(WebViewActivity.this);
                            autoFillPassword();
                            // isFocused is set by doUpdateVisitedHistory for media pages and used
                            // once here. It is reset before any script runs.
                            if (isFocused) {
                                isFocused = false;
                                if (nestView2 != null) {
                                    StringBuilder scriptBuff = null;
                                    // The unmute click and the pause can be joined into one
                                    // script, so a single evaluateJs call covers both settings.
                                    if (PrefZtwo.autoUnmute) {
                                        scriptBuff = StringUtil.newBuilder(
                                                "var el1=document.querySelector(");
                                        scriptBuff.append("\"");
                                        scriptBuff.append("button[class*='");
                                        scriptBuff.append("ytp-unmute");
                                        scriptBuff.append("']");
                                        scriptBuff.append("\"");
                                        scriptBuff.append(");");
                                        scriptBuff.append("if(el1){el1.click();}");
                                    }
                                    if (!PrefZtwo.autoPlay) {
                                        if (scriptBuff == null) {
                                            scriptBuff = new StringBuilder();
                                        }
                                        scriptBuff.append("var el2=document.querySelector(");
                                        scriptBuff.append("\"");
                                        scriptBuff.append("video");
                                        scriptBuff.append("\"");
                                        scriptBuff.append(");");
                                        scriptBuff.append("if(el2){el2.pause();}");
                                    }
                                    if (scriptBuff != null) {
                                        MainUtil.evaluateJs(
                                                nestView2, scriptBuff.toString(), true);
                                    }
                                }
                            }
                        }
                    }
            );
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (nestView2 == null) {
                return;
            }
            loadUrlInView(WebViewActivity.this, view, url);
            MainUtil.updatePageState();
            loadPageUrl(url, false, true);
            // A new load starts with no error mark and empty page info, count and index.
            nestView2.setErrorUrl(null);
            nestView2.pageInfo = null;
            nestView2.pageCount = 0;
            nestView2.pageIndex = 0;
            if (!isDarkMode2 && PrefWeb.blockAds && nestView2 != null) {
                nestView2.setAdsRunning(true);
            }
            new Thread() {
                @Override
                public void run() {
                    if (videoFrame != null) {
                        if (MainUtil.isMediaHost(pageUrl2)) {
                            MainUtil.checkWebVideo(nestView2);
                        }
                    } else {
                        refreshWebView(WebViewActivity.this, false);
                    }
                    if (!isDarkMode2 && PrefWeb.blockAds) {
                        WebNestView webView = nestView2;
                        if (webView != null) {
                            webView.checkAds(currentUrl, pageUrl2, false);
                        }
                    }
                }
            }.start();
            if (videoFrame == null && PrefWeb.useScript) {
                nestView2.runScript(currentUrl, pageUrl2, false);
            }
            if (loadState == 1 || loadState == 2) {
                WebLoadTask.getInstance().setProgress(0);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (nestView2 == null) {
                return;
            }
            // Recording the page URL lets onPageFinished recognise the failed load.
            nestView2.setErrorUrl(nestView2.getUrl());
            WebLoadTask.getInstance().setError(errorCode);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (nestView2 == null || error == null) {
                return;
            }
            int errorCode = error.getErrorCode();
            nestView2.setErrorUrl(nestView2.getUrl());
            WebLoadTask.getInstance().setError(errorCode);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if (isBusy) {
                return;
            }
            // Any earlier auth dialog is closed first. The dismiss listener drops the reference so
            // a later request starts fresh.
            dismissEditAuthDialog();
            authDialog = new DialogEditAuth(WebViewActivity.this, handler);
            authDialog.setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialogInterface) {
                            authDialog = null;
                        }
                    }
            );
            authDialog.show();
        }
    }
}
