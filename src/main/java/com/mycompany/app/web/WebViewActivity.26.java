package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import com.mycompany.app.wview.WebTtsView;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity hosting the web view, its bars, floating buttons and dialogs. Fields are public and
 * shared with helper classes, and most view fields may be null after teardown.
 */
public class WebViewActivity extends MainActivity {

    public static final int APP_CODE = MainApp.APP_CODE;
    public boolean isFullBottom;
    public boolean autoPassFound;
    public Context context;
    public String pageFilterUrl;
    public MyEditAuto addrEdit;
    public int toolHeight;
    public ArrayList childItemList;
    public PictureInPictureParams.Builder pipParamsBuilder;
    public DialogAllowPopup allowPopupDialog;
    public boolean coverShown;
    public MyButtonImage menuButton;
    public DialogWebCerti certiDialog;
    public String lastTitle;
    public MyDialogBottom bottomDialogA;
    public boolean isFloatShown;
    public WebFltView fltView;
    public MyIconView iconView;
    public JsResult jsResult;
    public boolean isBottomShown;
    public String currentFaviconUrl;
    public String currentUrl;
    public String pageUrl2;
    public int searchIndex;
    public String pageTitle;
    public int lastOrientation;
    public String lastUrl;
    public MyProgressBar progressBar;
    public boolean isBarsHidden;
    public boolean isLinkBar;
    public WebNestFrame nestFrame;
    public boolean isPaused;
    public WebNestView nestView2;
    public String downloadUrl;
    public boolean isCustomTheme;
    public WebDownView downView;
    public boolean dimmed;
    public WebTtsView ttsView;
    public boolean isReloadRequested;
    public int touchSlop;
    public DialogMenuMain menuDialog;
    public boolean isFirstLoad;
    public WebFltView pageFloat;
    public int tabIndex;
    public boolean isUpShown;
    public boolean isDestroyed;
    public WebFltView floatViewMain;
    public boolean isToolShown;
    public WebFltView findFloat;
    public boolean isCleanDisabled;
    public int prevScrollY;
    public WebFltView bookFloat;
    public int loadProgress;
    public boolean isStateRefresh;
    public WebFltView floatView;
    public DialogCapture captureDialog;
    public boolean isTabSwitching;
    public WebFltView floatView2;
    public boolean isDarkMode2;
    public DialogAdNative adDialog;
    public boolean isEditMode;
    public RecyclerView tabBarList;
    public DialogTabMini tabMiniDialog;
    public String lastFailUrl;
    public DialogTransLang transLangDialog;
    public boolean isMarginSet;
    public boolean coverShown3;
    public MyDialogBottom bottomDialogB;
    public boolean isPageLoaded;
    public boolean adblockFlag;
    public MyAddrView addrView;
    public WebTabBarAdapter tabBarAdapter;
    public int topMargin;
    public boolean isTransMode;
    public DialogViewTrans viewTransDialog;
    public DialogLoadImg loadImgDialog;
    public boolean isFullScreen;
    public boolean isTabBarShown;
    public int bottomMargin;
    public String searchText;
    public boolean adBlockOn;
    public WebTabBarSubView tabBarSubView;
    public int blockState;
    public boolean isTransRunning;
    public boolean isTransAuto;
    public boolean isLoading;
    public boolean isTransDone;
    public KeyHelper keyHelper;
    public boolean isTransShown;
    public MyBrightRelative brightLayout;
    public String transSource;
    public MyWebCoord webCoord;
    public String transTarget;
    public AppBarLayout appBar;
    public boolean bottomBarLocked;
    public int barOffset;
    public ValueCallback<Uri[]> fileChooserCallback;
    public WebFltView floatView3;
    public boolean hasVideo;
    public boolean isStartingMain;
    public MyBarFrame barFrame;
    public WebNestView nestView;
    public Uri fileUri;
    public boolean isFileChooserOpen;
    public boolean isResumed;
    public int videoState;
    public WebVideoFrame videoFrame;
    public FrameLayout fullFrame;
    public boolean isFindMode;
    public Handler handler;
    public WebFltView sideFloat;
    public MyAddrView subAddrView;
    public MySnackbar snackbar;
    public int keyboardHeight;
    public DialogOpenType openTypeDialog;
    public boolean isStatusBarLight;
    public boolean isFindOpen;

    public final void loadPageUrl(String url, boolean skip, boolean changed)
    {
        // Set before the early returns below and consumed in the last posted step, so a skipped
        // call still leaves its value here.
        isReloadRequested = !skip;

        if (!adBlockOn)
        {
            return;
        }

        if (nestView2 == null)
        {
            return;
        }

        resetFindBar();

        if (pipParamsBuilder != null) {
            applyPlayerScript(true,false);
        }

        // Runs when the URL changes, and also whenever the stored host is empty, so a page without
        // a known host is always treated as new.
        if (!MainUtil.equalsText(currentUrl, url) || TextUtils.isEmpty(pageUrl2)) {
            // The lock is dropped only between two non-empty URLs where neither is an inline
            // data:text/html page. Moving to or from such a page keeps it.
            if (bottomBarLocked && !TextUtils.isEmpty(url)
                    && !TextUtils.isEmpty(currentUrl)
                    && !url.startsWith("data:text/html")
                    && !currentUrl.startsWith("data:text/html")) {
                bottomBarLocked = false;
            }
            // 이전 url 저장
            String oldUrl = pageUrl2;
            // The previous host has already been saved in oldUrl for the host-change check below.
            // Replacing currentUrl first would lose it.
            currentUrl = url;
            pageUrl2 = MainUtil.getHost(url, true);
            lastUrl = currentUrl;

            // The assignment inside the condition sets isDarkMode2 on every URL change, true only
            // for the bundled shortcut page. isCleanDisabled is true only when the page is not
            // that one and its host passes the except-host check. Splitting this line must keep
            // both results.
            isCleanDisabled = !(isDarkMode2 = "file:///android_asset/shortcut.html".equals(lastUrl))
                    && MainUtil.isExceptHost(pageUrl2, false);
            // Leaving a filter host drops all page-filter state. The float's filter is cleared in
            // a posted message, and that message re-checks fltView because the field may be gone
            // by then.
            if (!MainUtil.isFilterHost(currentUrl, pageUrl2)) {
                isFindOpen = false;
                autoPassFound = false;
                pageFilterUrl = null;
                childItemList = null;

                if (fltView != null && handler != null) {
                    handler.post(() -> {
                        if (fltView != null) {
                            fltView.setFilter(null, true);
                        }
                    });
                }
            }

            isFirstLoad = true;
            isDestroyed = false;
            dimmed = false;
            lastFailUrl = null;
            currentFaviconUrl = null;

            nestView2.setUrlChanged(currentUrl);
            closeActionMode();

            // 페이지 호스트가 바뀐 경우
            if (!MainUtil.equalsText(oldUrl, pageUrl2))
            {
                if (isDarkMode2)
                {
                    nestView2.moveScroll(0, 0);
                }

                appBar.setExpanded(true);

                downloadUrl = null;
                lastTitle = null;

                // The bar offset is kept when transMode is 1 or the bottom bar is locked.
                // Otherwise a new host starts with offset 0.
                if (PrefAlbum.transMode != 1 && !bottomBarLocked)
                {
                    barOffset = 0;
                }
            }
            // Forced so a URL change always runs the state reset below, whatever the caller
            // passed.
            changed = true;
        }

        if (changed) {
            if (bottomBarLocked) {
                resetState();
            } else {
                // Captured before setBottomBarState, which receives whether this is the first load
                // of the new URL.
                boolean firstLoad = isFirstLoad;
                blockState = 0;
                isTransRunning = false;
                isTransDone = false;
                isTransShown = false;
                transSource = null;
                transTarget = null;
                bottomBarLocked = false;
                if (PrefAlbum.transMode == 0) {
                    isTransAuto = false;
                }
                setBottomBarState(firstLoad);
            }
        }

        if (nestView2 == null) {
            return;
        }
        // The steps below run in successive messages on the view's queue, each after the previous
        // one has been handled. Every runnable re-checks nestView2 because the field may be
        // cleared before that message runs.
        nestView2.post(() -> {
            // 웹뷰 null 체크
            if (nestView2 == null) {
                return;
            }

            // 첫 로딩 (글씨 크기 비율 적용)
            if (isFirstLoad) {
                isFirstLoad = false;
                // A zoom other than 100 is applied one step low here, and isDestroyed marks the
                // step so a later non-first call restores the exact value. For example, 120 is set
                // as 119 now and back to 120 at the restore branch. At 100 nothing changes and the
                // flag stays false.
                if (PrefZone.textZoom != 100) {
                    // 글씨 크기 복원을 위한 플래그
                    isDestroyed = true;
                    nestView2.getSettings().setTextZoom(PrefZone.textZoom - 1);
                }

                // 탭 정보 갱신
                if (tabBarAdapter != null) {
                    // findPosition maps the tab index to the adapter row before refreshing it.
                    tabBarAdapter.refreshItem(tabBarAdapter.findPosition(tabIndex));
                }

                if (nestView2 != null) {
                    // Runs off the UI thread and reads currentUrl and pageUrl2 as they are when it
                    // runs. The mLastQuick preference is written only when the value actually
                    // changes.
                    new Thread() {
                        @Override
                        public void run() {
                            adblockFlag = (PrefAlbum.gestureAll || DataBookGesture.getInstance()
                                    .containsAnyOf(currentUrl, pageUrl2));

                            updateBookmarkState(WebViewActivity.this, currentUrl);

                            boolean isQuick = isDarkMode2;
                            if (PrefSecret.mLastQuick != isQuick) {
                                PrefSecret.mLastQuick = isQuick;
                                PrefSet.putBoolean(9, context, "mLastQuick", isQuick);
                            }
                        }
                    }.start();
                }
            } else if (isDestroyed) {
                // 첫 로딩이 아닐 때 (글씨 크기 복원)
                isDestroyed = false;
                nestView2.getSettings().setTextZoom(PrefZone.textZoom);
            }

            nestView2.post(() -> {
                // 웹뷰 null 체크
                if (nestView2 == null) {
                    return;
                }

                int barColor = getBarColor();
                int pageColor = getPageBarColor();

                switchTab(barColor, pageColor);
                refreshScrollPosition();

                nestView2.post(() -> {
                    // 웹뷰 null 체크
                    if (nestView2 == null) {
                        return;
                    }

                    if (nestFrame != null && nestView2 != null && PrefWeb.coverColor) {
                        if (coverShown != isDarkMode2) {
                            coverShown = isDarkMode2;
                            refreshState(getBarColor(), getPageBarColor(), getDisplayOffset());
                        }
                    }

                    nestView2.post(() -> {
                        // 웹뷰 null 체크
                        if (nestView2 == null) {
                            return;
                        }

                        refreshWebBars();

                        nestView2.post(() -> {
                            // 웹뷰 null 체크
                            if (nestView2 == null) {
                                return;
                            }

                            updateUpButton(true);

                            // Removes the float view when there is no host or the host is neither
                            // the prefix/suffix match nor a link site. Release runs before removal
                            // and the field is then nulled.
                            if (TextUtils.isEmpty(pageUrl2)) {
                                if (floatView != null) {
                                    floatView.release();
                                    if (brightLayout != null) {
                                        brightLayout.removeView(floatView);
                                    }
                                    floatView = null;
                                }
                            } else if (pageUrl2.startsWith("manatoki")
                                    && pageUrl2.endsWith(".net")) {
                                initLinkBarView();
                                updateFloatButton(true);
                            } else if (MainUtil.isLinkSite(currentUrl, pageUrl2)) {
                                initLinkBarView();
                                updateFloatButton(true);
                            } else {
                                if (floatView != null) {
                                    floatView.release();
                                    if (brightLayout != null) {
                                        brightLayout.removeView(floatView);
                                    }
                                    floatView = null;
                                }
                            }

                            if (nestView2 != null) {
                                // 비디오 체크
                                String viewUrl = nestView2.getUrl();
                                boolean clearDown;
                                // Download info survives when the video frame is in state 4 or the
                                // site is a keep-down site. Otherwise it is cleared only when the
                                // stored down URL differs from the URL the WebView reports.
                                if (videoFrame == null || videoState != 4) {
                                    clearDown = !MainUtil.equalsText(nestView2.getDownUrl(), viewUrl);
                                    if (clearDown && MainUtil.isKeepDownSite(currentUrl, pageUrl2)) {
                                        clearDown = false;
                                    }
                                } else {
                                    clearDown = false;
                                }

                                if (clearDown) {
                                    nestView2.downUrl = null;
                                    nestView2.downVideo = null;
                                    nestView2.downType = null;
                                    nestView2.downTitle = null;
                                    nestView2.downReferer = null;
                                    nestView2.downAgent = null;
                                    nestView2.downList = null;
                                    hasVideo = false;
                                    if (videoFrame != null) {
                                        videoFrame.setVideoLoop(false);
                                    }
                                } else if (!TextUtils.isEmpty(nestView2.getDownVideo())) {
                                    hasVideo = true;
                                    if (videoFrame != null) {
                                        videoFrame.setVideoLoop(true);
                                    }
                                }

                                if (PrefZone.downButton && downView != null) {
                                    if (clearDown) {
                                        updateDownButtons(false);
                                    } else {
                                        updateDownButtons(true);
                                    }
                                }

                                if (isReloadRequested) {
                                    isReloadRequested = false;
                                } else {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            MainUtil.sleep(500);
                                        }
                                    }.start();
                                }
                            }

                            // 버튼 처리
                            setFloatViewsShown(true);
                            setBottomFltShown(true);
                            updateFltView(true);
                            updateFltView2(true);

                            if (PrefZtri.quickGuide && isDarkMode2) {
                                showQuickGuide(WebViewActivity.this);
                            }

                            // The shortcut page forces the progress bar to finish if it has not.
                            if (isDarkMode2 && progressBar != null && !progressBar.isDone) {
                                updateProgress(100);
                            }
                        });
                    });
                });
            });
        });
    }

    @Override
    public final void finish() {
        // Set on every exit path, including restart.
        DbBookTab.needReload = true;
        // When a restart is pending, the current tab is kept only when tabs are not synced or
        // secret mode is on, and the view is still open. Otherwise data is cleaned and the
        // activity restarts at once.
        if (MainConst.IS_RESTART && MainApp.needRestart) {
            WebTabAdapter.WebTabItem item = null;
            if (!PrefSync.syncTab || PrefSecret.secretMode) {
                if (nestView2 != null && !nestView2.isClosed) {
                    item = getTabItem(tabIndex);
                }
            }
            if (item == null) {
                WebClean.getInstance().cleanData();
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("EXTRA_START", 3);
                startActivity(intent);
                overridePendingTransition(com.mycompany.app.soulbrowser.R.anim.no_anim,
                        com.mycompany.app.soulbrowser.R.anim.no_anim);
                super.finish();
                return;
            }
            if (nestView2 == null) {
                return;
            }
            // Restart waits until the tab bundle is saved. If webCoord is null by then, nothing
            // starts or finishes.
            nestView2.saveBundle(nestFrame, item.tabId, item.tabPath, new WebNestView.WebBundleListener() {
                @Override
                public void onSaved() {
                    if (webCoord == null) {
                        return;
                    }
                    webCoord.post(() -> {
                        WebClean.getInstance().cleanData();
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("EXTRA_START", 3);
                        startActivity(intent);
                        overridePendingTransition(com.mycompany.app.soulbrowser.R.anim.no_anim,
                                com.mycompany.app.soulbrowser.R.anim.no_anim);
                        callSuperFinish(WebViewActivity.this);
                    });
                }
            });
            return;
        }
        exitActivity();
    }

    public final void startMainActivity() {
        if (webCoord == null) {
            return;
        }
        // Persisted only the first time, so later calls skip the write.
        if (!PrefSync.mLockSkip) {
            PrefSync.mLockSkip = true;
            PrefSet.putBoolean(11, context, "mLockSkip", true);
        }
        if (MainConst.IS_RESTART && MainApp.needRestart) {
            WebClean.getInstance().cleanData();
        }
        // Set before the main activity is started.
        isStartingMain = true;
        Intent intent = MainUtil.getMainIntent(context);
        intent.putExtra("EXTRA_START", 2);
        startActivity(intent);
        overridePendingTransition(com.mycompany.app.soulbrowser.R.anim.fade_in,
                com.mycompany.app.soulbrowser.R.anim.no_anim);
    }

    /**
     * The reference is dropped even when the dialog was not showing, so the next show creates a
     * new one.
     */
    public final void dismissAdDialog() {
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        adDialog = null;
    }

    /**
     * Clears isPaused even when no dialog is showing. The reference is always dropped.
     */
    public final void dismissTabMiniDialog() {
        isPaused = false;
        if (tabMiniDialog != null && tabMiniDialog.isShowing()) {
            tabMiniDialog.dismiss();
        }
        tabMiniDialog = null;
    }

    public final boolean shouldShowTrans(boolean checkBookTran) {
        // Checks run cheapest first. Any single condition returning false hides translation, and
        // the saved-host lookup runs only when checkBookTran is set.
        if (PrefAlbum.transMode == 0 && !bottomBarLocked) {
            return false;
        }
        if (isDarkMode2) {
            return false;
        }
        if (PrefAlbum.transState != 0) {
            return false;
        }
        if (blockState == 2) {
            return false;
        }
        if (checkBookTran) {
            if (MainUtil.isNoTransUrl(currentUrl)) {
                return false;
            }
            // In this mode a host saved in the translate book suppresses translation. The URL's
            // domain is checked first, then pageUrl2. For example, with only "example.com" saved,
            // a URL whose domain is example.com matches. Any failure counts as not saved.
            if (PrefAlbum.transMode == 1 && !bottomBarLocked) {
                DataBookTrans trans = DataBookTrans.getInstance();
                String url = currentUrl;
                String host = pageUrl2;
                boolean isBooked;
                try {
                    List<String> hostList = trans.hostList;
                    if (hostList != null && !hostList.isEmpty()) {
                        String domain = MainUtil.getDomain(url);
                        if (!TextUtils.isEmpty(domain)) {
                            if (trans.hostList.contains(domain)) {
                                isBooked = true;
                            } else if (!TextUtils.isEmpty(host)) {
                                isBooked = trans.hostList.contains(host);
                            } else {
                                isBooked = false;
                            }
                        } else {
                            isBooked = false;
                        }
                    } else {
                        isBooked = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isBooked = false;
                }
                if (isBooked) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The lock is applied when a video frame exists and is covered or playing, or else when the
     * capture dialog is editing. In any other case the lock state is left as it is.
     */
    public final void updateCaptureLock(boolean isLock) {
        if (videoFrame != null && (coverShown3 || videoFrame.isVideoPlaying())) {
            MainUtil.setCaptureLock(this, isLock);
            return;
        }
        if (captureDialog != null && captureDialog.editing) {
            MainUtil.setCaptureLock(this, isLock);
        }
    }

    /**
     * Nothing happens unless forced or one of the two states differs from the stored one.
     */
    public final void updateSystemBars(boolean isStatusBarLight, boolean isFullBottom, boolean isForce) {
        // 갱신할 필요가 없는 경우는 제외
        if (isForce || this.isStatusBarLight != isStatusBarLight || this.isFullBottom != isFullBottom) {
            if (brightLayout == null || appBar == null) {
                return;
            }
            // Below API 30, top padding equals the status bar height only for a light status bar,
            // no full bottom and no video frame. Otherwise it is 0.
            if (Build.VERSION.SDK_INT < 30) {
                int statusHeight = 0;
                if (isStatusBarLight && !isFullBottom && videoFrame == null) {
                    statusHeight = MainUtil.getStatusBarHeight(context, getWindow());
                }
                if (brightLayout.getPaddingTop() != statusHeight) {
                    brightLayout.setPadding(0, statusHeight, 0, 0);
                }
            }

            // This uses the values held before this call and is skipped only when both were
            // already true. The delayed step below re-applies the flags with the new values once
            // the fields are updated.
            if (!this.isStatusBarLight || !this.isFullBottom) {
                applyWindowFlags(getWindow(), this.isStatusBarLight, this.isFullBottom);
                setNavBarColor(getBarColor());
            }
            this.isStatusBarLight = isStatusBarLight;
            this.isFullBottom = isFullBottom;

            // 화면 키패드
            if (keyHelper != null && (keyHelper.fullScreen != isStatusBarLight
                    || keyHelper.adjustPan != isFullBottom)) {
                keyHelper.fullScreen = isStatusBarLight;
                keyHelper.adjustPan = isFullBottom;
                // 밝은 상태바, 풀 하단 일때 하단 패딩을 0 으로 설정 (api 30 미만일 때)
                if (Build.VERSION.SDK_INT < 30 && isStatusBarLight && isFullBottom) {
                    if (keyHelper.targetView != null && keyHelper.targetView.getPaddingBottom() != 0) {
                        keyHelper.targetView.setPadding(0, 0, 0, 0);
                    }
                }
            }

            appBar.setExpanded(true);

            // After 300 ms, flags, nav color and margins are re-applied with the stored states,
            // and the bar is expanded again in the next message.
            appBar.postDelayed(() -> {
                if (appBar == null) {
                    return;
                }
                // 상태바, 소프트 키바 플래그 설정
                applyWindowFlags(getWindow(), this.isStatusBarLight, this.isFullBottom);
                // 네비게이션 바 색상 설정
                setNavBarColor(getBarColor());
                // 상, 하단 패딩 처리
                updateWebMargins();
                appBar.post(() -> {
                    if (appBar == null) {
                        return;
                    }
                    appBar.setExpanded(true);
                });
            }, 300);
        }
    }

    public final void applyThemeChange(int pastOffset, boolean oldDarkTheme, boolean oldDarkWeb) {
        if (nestView2 == null) {
            return;
        }
        // A theme change re-applies the whole dark theme. Otherwise only the bar style is
        // refreshed, and only if the display offset moved.
        if (oldDarkTheme != MainApp.isDarkTheme) {
            applyDarkTheme();
        } else if (pastOffset != getDisplayOffset()) {
            applySystemBarStyle(getBarColor(), getDisplayOffset());
        }

        // 웹 다크 모드 설정 적용
        if (oldDarkWeb != MainApp.isDarkWeb) {
            if (!isCustomTheme && nestFrame != null) {
                nestFrame.setDarkMode(isDarkMode2);
            }
            // 웹뷰 다크 모드 설정
            nestView2.setDarkWeb(MainApp.isDarkWeb);

            if (fltView != null) {
                fltView.updateColor();
            }
            // 음성 재생 상태바
            if (ttsView != null) {
                double pastPos = PrefEditor.ttsPos;
                // The TTS bar is drawn at alpha 176 only when its saved position is past 0.9 and
                // the web is dark. Otherwise it is at 255. The drawable is touched only when the
                // alpha changes.
                boolean isBottomTran = pastPos > 0.9 && MainApp.isDarkWeb;
                if (isBottomTran) {
                    if (ttsView.barDrawable != null) {
                        if (ttsView.barAlpha != 176) {
                            ttsView.barAlpha = 176;
                            ttsView.barDrawable.setAlpha(ttsView.barAlpha);
                            ttsView.invalidate();
                        }
                    }
                }
                else {
                    if (ttsView.barDrawable != null) {
                        if (ttsView.barAlpha != 255) {
                            ttsView.barAlpha = 255;
                            ttsView.barDrawable.setAlpha(ttsView.barAlpha);
                            ttsView.invalidate();
                        }
                    }
                }
            }
            if (floatViewMain != null) {
                floatViewMain.updateColor();
            }
            if (findFloat != null) {
                findFloat.updateColor();
            }
            if (bookFloat != null) {
                bookFloat.updateColor();
            }
            if (sideFloat != null) {
                sideFloat.updateColor();
            }
            if (floatView2 != null) {
                floatView2.updateColor();
            }
            if (floatView3 != null) {
                floatView3.updateColor();
            }
            if (pageFloat != null) {
                pageFloat.updateColor();
            }
        }
    }

    public final void dismissPopupDialog() {
        if (allowPopupDialog != null && allowPopupDialog.isShowing()) {
            allowPopupDialog.dismiss();
        }
        allowPopupDialog = null;
    }

    public final void dismissBottomDialog3() {
        if (bottomDialogB != null && bottomDialogB.isShowing()) {
            bottomDialogB.dismiss();
        }
        bottomDialogB = null;
    }

    public final void clearFileCallback() {
        if (fileChooserCallback != null) {
            // Answering with null reports a cancelled choice to the page. The callback is dropped
            // afterwards so it is answered only once.
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }
        fileUri = null;
        isFileChooserOpen = false;
    }
}
