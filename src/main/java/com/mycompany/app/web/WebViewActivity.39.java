package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.data.DataUrl;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;
import java.util.List;
import java.util.Set;

public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.APP_VERSION;
    public Context context;
    public MyScrollBar scrollBar;
    public int loadState;
    public boolean isNestSwipe;
    public boolean albumOpened;
    public DialogWebView webDialog;
    public PictureInPictureParams.Builder pipParamsBuilder;
    public WebEmgLoad emgLoad;
    public boolean intentFromBrowser;
    public WebHmgLoad hmgLoad;
    public boolean isPageLoading;
    public boolean albumSaved;
    public WebBmgLoad bmgLoad;
    public MyIconView iconView;
    public MyFadeFrame fadeFrame;
    public String currentFaviconUrl;
    public String pageUrl2;
    public MyCoverView coverView;
    public View mainView;
    public DialogWebBookList bookListDialog;
    public DialogListBook listBookDialog;
    public int topMargin;
    public MyProgressBar progressBar;
    public int bottomMargin;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public MyDialogBottom addressDialog;
    public boolean isBarHidden;
    public boolean isPaused;
    public WebNestView nestView;
    public MyDialogBottom bottomDialog7;
    public boolean pageFinished;
    public String titleText;
    public int[] locationArray;
    public MySwipeRefreshLayout swipeLayout;
    public int tabIndex;
    public DialogMenuList menuListDialog;
    public int viewState;
    public boolean isCaptureRunning;
    public boolean isStopped;
    public RecyclerView tabListView;
    public DialogTabMini tabMiniDialog;
    public boolean coverShown3;
    public boolean isFullShown;
    public DialogLoadImg loadImgDialog;
    public DialogLoadEmg loadEmgDialog;
    public boolean isSwipeNavi;
    public boolean isSearching;
    public DialogLoadHmg loadHmgDialog;
    public DialogLoadBmg bmgDialog;
    public boolean isAppStarted;
    public WebGridDialog gridDialog;
    public boolean albumUpdated;
    public WebHmgDialog hmgDialog;
    public MyBrightRelative brightLayout;
    public boolean isMenuShown;
    public MediaRouteButton castButton;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public MyBarFrame topBarFrame;
    public ValueCallback<Uri[]> fileChooserCallback;
    public WebFltView fltView;
    public DialogSeekBright brightDialog;
    public MyBarFrame barFrame;
    public WebNestView subWebView;
    public boolean isSwiping;
    public Uri fileUri;
    public FrameLayout fullLayout;
    public DialogSeekWebText seekTextDialog;
    public MyBehaviorTop topBehavior;
    public int swipeState;
    public boolean isSwipeStart;
    public boolean isFileChooserOpen;
    public View customView;
    public DialogSetFull fullDialog;
    public WebNestView prevWebView;
    public DialogSetDark darkDialog;
    public boolean isSwipeMoved;
    public WebVideoFrame videoFrame;
    public FrameLayout videoLayout;
    public MySnackbar snackbar;
    public String popupUrl;
    public DialogSetDesk deskDialog;
    public boolean isPopupHandled;
    public MyAddrView addrView;
    public MySnackbar closeSnackbar;
    public DialogOpenType openTypeDialog;

    public final void showHistoryDialog() {
        if (nestView == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        // Opens only when a page exists, nothing is busy and no other dialog is open.
        if (hasOpenDialog()) {
            return;
        }
        dismissListDialog();
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 18;
        config.titleRes = R.string.history;
        listBookDialog = new DialogListBook(this, config, null, new DialogListBook.ListBookListener() {
            @Override
            public void onClosed() {
            }

            @Override
            public void onItemAction(int group, MainItem.ChildItem item, int action) {
                if (item == null) {
                    return;
                }
                // Action 3 opens the entry and closes the list. Action 4 adds a tab and keeps the
                // list open for more picks.
                if (action == 3) {
                    openPage(null, item.url, true, false);
                    dismissListDialog();
                    return;
                }
                if (action == 4) {
                    addTab(item.url);
                    return;
                }
                // For other actions, bit 0x20 of PrefZtwo.openFlags chooses openPage over
                // loadPage.
                if ((PrefZtwo.openFlags & 0x20) == 32) {
                    openPage(null, item.url, true, false);
                } else {
                    loadPage(item.url, null);
                }
                dismissListDialog();
            }
        });
        listBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The page paused below is resumed here when the list closes.
                if (nestView != null) {
                    nestView.onResume();
                }
                dismissListDialog();
                if (castButton != null) {
                    updateCastView();
                }
            }
        });
        if (castButton != null) {
            updateCastView();
        }
        closeActionMode();
        // The page is paused while the list is open, and the dismiss listener resumes it.
        isPaused = true;
        nestView.onPause();
        listBookDialog.show();
    }

    public final void exitPip() {
        // Below API 26 the app object ends PiP. From API 26, a non-null pipParamsBuilder marks PiP
        // as active, and clearing it first makes a repeated call return early.
        if (Build.VERSION.SDK_INT < 26) {
            MainApp mainApp = MainApp.getApp(getApplicationContext());
            if (mainApp != null) {
                mainApp.stopPip();
            }
            return;
        }
        if (pipParamsBuilder == null) {
            return;
        }
        pipParamsBuilder = null;
        currentFaviconUrl = null;
        if (coverView != null && brightLayout != null) {
            coverView.release();
            brightLayout.removeView(coverView);
            coverView = null;
        }
        // Bars, scroll bar, logo and layout margins are restored in the state they had before PiP.
        // TTS margins are put back only while TTS is active and a TTS bar position is set.
        setPipView(webCoord, false);
        updateWebLayout(topMargin, bottomMargin, false, isBarHidden);
        applyPlayerScript(false, false);
        appBar.setVisibility(View.VISIBLE);
        topBarFrame.setVisibility(View.VISIBLE);
        barFrame.setVisibility(View.VISIBLE);
        updateScrollBar();
        updateLogoVisible(true);
        if ((PrefTts.ttsTopType != 0 || PrefTts.ttsBotType != 0)
                && MainUtil.isTtsActive(context)) {
            setTtsMargins(true);
        }
        // With skipPipRestore, the media gesture setting and host script are not restored.
        if (MainApp.skipPipRestore) {
            return;
        }
        // useSettingsRestore decides whether the WebView settings or the youtube.com host script
        // are restored.
        if (MainApp.useSettingsRestore) {
            MainUtil.setMediaGesture(nestView.getSettings(), false);
        } else {
            MainUtil.setHostScript(nestView, "youtube.com", "youtube.com", false);
        }
    }

    public final void dismissMenuSheet() {
        if (addressDialog != null && addressDialog.isShowing()) {
            addressDialog.dismiss();
        }
        addressDialog = null;
    }

    public final void dismissGridDialog() {
        // isPaused is cleared even when no grid dialog is showing.
        isPaused = false;
        WebGridDialog dialog = gridDialog;
        if (dialog != null && dialog.isShowing()) {
            gridDialog.dismiss();
        }
        gridDialog = null;
    }

    public final void releaseHmgLoad() {
        if (hmgLoad != null) {
            hmgLoad.release();
            hmgLoad = null;
        }
    }

    // Passes the event on only while it falls inside the open menu list.
    public final boolean filterTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean result = false;
                if (menuListDialog.menuFrame != null) {
                    menuListDialog.isScrolled = false;
                    if (menuListDialog.isSingle) {
                        result = MainUtil.isTouchInView(menuListDialog.menuFrame, (int) event.getRawX(),
                                (int) event.getRawY(), MainApp.touchSlop);
                    } else if (MainUtil.isTouchInView(menuListDialog.listFrame, (int) event.getRawX(),
                            (int) event.getRawY(), MainApp.touchSlop)) {
                        result = true;
                    } else {
                        result = MainUtil.isTouchInView(menuListDialog.subFrame, (int) event.getRawX(),
                                (int) event.getRawY(), MainApp.touchSlop);
                    }
                }
                isCaptureRunning = result;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!isCaptureRunning) {
                    dismissMenuDialogs();
                }
                break;
        }
        if (isCaptureRunning) {
            return super.dispatchTouchEvent(event);
        }
        return true;
    }

    public final void showBmgLoadDialog(final String url, final boolean isShow) {
        if (nestView == null || isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        dismissBmgDialog();
        if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url) || "about:blank".equals(url)) {
            MainUtil.showToast(context, R.string.not_supported_page);
            return;
        }
        // Only one load dialog can run at a time. 7 marks the Bmg load, and it is set back to 0 on
        // rejection or when the dialog is dismissed.
        if (loadState != 0) {
            return;
        }
        loadState = 7;
        String checkUrl = url;
        boolean isFile = false;
        // With isShow, a separate WebBmgLoad is built for the given URL. Without it, a page file
        // URL, when present, takes the URL's place and must be a network URL.
        if (isShow) {
            if (bmgLoad == null) {
                bmgLoad = new WebBmgLoad(this, webCoord, checkUrl);
            }
        } else if (!TextUtils.isEmpty(nestView.getFileUrl())) {
            checkUrl = nestView.getFileUrl();
            if ("file:///android_asset/shortcut.html".equals(checkUrl) || "about:blank".equals(checkUrl)) {
                loadState = 0;
                MainUtil.showToast(context, R.string.not_supported_page);
                return;
            }
            if (!URLUtil.isNetworkUrl(checkUrl)) {
                loadState = 0;
                MainUtil.showToast(context, R.string.invalid_url);
                return;
            }
            isFile = true;
            if (bmgLoad == null) {
                bmgLoad = new WebBmgLoad(this, webCoord, checkUrl);
            }
        }
        WebView webView = bmgLoad != null ? bmgLoad.webView : nestView;
        if (webView == null) {
            return;
        }
        bmgDialog = new DialogLoadBmg(this, webView, checkUrl, isFile, isShow, new DialogLoadImg.LoadImgListener() {
            @Override
            public boolean onImageList(String url, List<String> fileList) {
                return false;
            }

            @Override
            public void onOpenUrl(String url) {
                releaseBmgLoad();
                dismissBmgDialog();
                openPage(null, url, true, PrefTts.openBack);
            }

            @Override
            public void onOpenViewer() {
                releaseBmgLoad();
                dismissBmgDialog();
                albumOpened = true;
                // The native ad loads only after 50 uses and only for pages not excluded.
                if (PrefMain.useCount < 50) {
                    return;
                }
                if (!MainUtil.isExcludedUrl(pageUrl2)) {
                    albumUpdated = true;
                    loadAdNative();
                }
            }
        });
        bmgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadState = 0;
                releaseBmgLoad();
                dismissBmgDialog();
            }
        });
        bmgDialog.show();
    }

    @Override
    public final void startActivity(Intent intent) {
        if (intent == null) {
            return;
        }
        // Links meant for a browser stay in this activity unless allowed.
        if (!intentFromBrowser) {
            Set<String> categories = intent.getCategories();
            if (categories != null) {
                for(String category : categories) {
                    if (Intent.CATEGORY_BROWSABLE.equals(category)) {
                        return;
                    }
                }
            }
        }
        // albumSaved is set for every activity start that gets past the browsable check.
        albumSaved = true;
        // While preferences are open, the started activity gets EXTRA_PREF.
        if (MainApp.isPrefOpen) {
            intent.putExtra("EXTRA_PREF", true);
        }
        super.startActivity(intent);
    }

    /**
     * Only keyCode 4 moves between pages; any other value just resets the swipe. isHome steps to
     * the previous page index, otherwise to the next one. Any running swipe animation and swipe
     * offset are cleared first, so the page being left is never drawn shifted.
     */
    public final void switchNestPage(int keyCode, boolean isHome) {
        if (nestFrame == null || nestView == null) {
            return;
        }
        if (prevWebView != null) {
            if (prevWebView.swipeAnimator != null) {
                prevWebView.swipeAnimator.cancel();
                prevWebView.swipeAnimator = null;
            }
            prevWebView = null;
        }
        swipeState = 0;
        isSwipeMoved = false;
        subWebView = null;
        final WebNestView prevView = nestView;
        if (prevView == null) {
            return;
        }
        if (Float.compare(prevView.swipeOffset, 0.0f) != 0) {
            prevView.swipeOffset = 0.0f;
            prevView.invalidate();
        }
        if (keyCode == 4) {
            int pageIndex;
            if (isHome) {
                // Example: at page index 2, isHome targets index 1 and the other direction targets
                // index 3.
                pageIndex = nestFrame.getPageIndex() - 1;
            } else {
                pageIndex = nestFrame.getPageIndex() + 1;
            }
            WebNestView nextView = nestFrame.getPageView(pageIndex);
            // With no page at that index, the move falls back to the current WebView's own back or
            // forward history.
            if (nextView == null) {
                nestFrame.resetSwipe();
                isSwipeNavi = false;
                if (isHome) {
                    prevView.goBack();
                } else {
                    prevView.goForward();
                }
                return;
            }
            resetFindBar();
            boolean isDesk = prevView.isDesk;
            // The clients and download listener are cleared so the hidden page stops calling into
            // this activity's handlers, which go to the page that becomes nestView.
            prevView.setWebViewClient(null);
            prevView.setWebChromeClient(null);
            prevView.setDownloadListener(null);
            prevView.onPause();
            prevView.setVisibility(View.GONE);
            // The bar is finished at 100 so partial progress from the page being left is not shown
            // over the new page.
            if (!progressBar.isDone) {
                updateProgress(100);
            }
            nestFrame.setPageIndex(pageIndex);
            nestView = nextView;
            if (isNestSwipe && Float.compare(nestView.swipeOffset, 0.0f) != 0) {
                nestView.swipeOffset = 0.0f;
                nestView.invalidate();
            }
            // A page that still has an initUrl gets full initialization. Otherwise only the
            // clients and download listener are attached again.
            if (!TextUtils.isEmpty(nestView.initUrl)) {
                initWebView(nestFrame, nestView, 0);
            } else {
                nestView.setWebViewClient(new LocalWebViewClient());
                nestView.setWebChromeClient(new LocalChromeClient());
                nestView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent,
                                                String contentDisposition, String mimetype, long contentLength) {
                        openUrl(WebViewActivity.this, url, contentDisposition, mimetype, contentLength, true);
                    }
                });
            }
            nestView.onResume();
            nestView.setVisibility(View.VISIBLE);
            // Desktop mode follows the page being left. Turning it on needs the desktop agent and
            // a reload of the current URL. Turning it off only restores the configured agent.
            if (nestView.isDesk != isDesk) {
                nestView.isDesk = isDesk;
                if (isDesk) {
                    String currentUrl = nestView.getUrl();
                    nestView.getSettings().setUserAgentString(MainUtil.getDeskAgent(nestView.getContext()));
                    MainUtil.reloadUrl(nestView, currentUrl);
                } else {
                    nestView.setUserAgent(PrefZtwo.agentType, nestView.getContext());
                }
                nestView.applyDeskMode();
            }
            // If the new page has no URL yet, the tab's stored URL is loaded and the tab record is
            // left as it is. Otherwise the tab record and its database row take the new page's
            // URL, title and desktop flag.
            String url = nestView.getUrl();
            if (TextUtils.isEmpty(url)) {
                WebTabAdapter.WebTabItem item = getWebTabItem(tabIndex);
                if (item != null) {
                    url = item.url;
                }
            } else {
                WebTabAdapter.WebTabItem item = getWebTabItem(tabIndex);
                if (item != null) {
                    item.url = url;
                    item.title = getPageTitle(nestView, item.url);
                    item.isDesk = isDesk;
                    DbBookTab.updateTab(context, item.tabId, item.url, item.title, isDesk, null, PrefSync.syncTab);
                }
            }
            loadPageUrl(url, true, true);
            clearPendingLoad();
            isSwipeNavi = false;
        } else {
            nestFrame.resetSwipe();
        }
    }

    public final void dismissVideoSheet() {
        if (bottomDialog7 != null && bottomDialog7.isShowing()) {
            bottomDialog7.dismiss();
        }
        // Full screen is turned off only when a video frame exists and the sheet existed. This
        // must be checked before bottomDialog7 is cleared below.
        if (videoFrame != null && bottomDialog7 != null) {
            coverShown3 = false;
            MainUtil.setFullScreen(this, false);
        }
        bottomDialog7 = null;
    }

    public final void dismissHmgOptionDialog() {
        isPaused = false;
        if (hmgDialog != null && hmgDialog.isShowing()) {
            hmgDialog.dismiss();
        }
        hmgDialog = null;
    }

    public final void clearLoadData() {
        if (loadState != 0 || albumOpened) {
            // Runs only while a load is in progress or an album was opened. It resets the shared
            // album, PDF, comparison and URL singletons, so the next load does not start from
            // stale data.
            loadState = 0;
            albumOpened = false;
            DataAlbum.getInstance().clear();
            DataPdf.getInstance().clear();
            DataCmp.getInstance().clear();
            DataUrl webUrl = DataUrl.getInstance();
            webUrl.mainUrl = null;
            webUrl.subUrl = null;
            webUrl.extraUrl = null;
        }
    }

    /**
     * History comes first. With swipeNavi on and no forward history, the next nest page is used.
     * Without swipeNavi and no forward history, this returns false.
     */
    public final boolean navigateForward() {
        showScrollNavi(true, false);
        if (nestView == null) {
            return false;
        }
        boolean canFore = nestView.canGoForward();
        if (PrefZtwo.swipeNavi && !canFore) {
            boolean canNext = nestFrame.canSwipeForward();
            if (canNext) {
                isSwipeNavi = false;
                switchNestPage(4, false);
                return true;
            }
        } else if (canFore) {
            isSwipeNavi = false;
            nestView.goForward();
            return true;
        }
        return false;
    }

    public final void loadMediaUrl(final String url, final boolean isShow) {
        if (isBusy) {
            return;
        }
        // Checks run in order: Emg, then Hmg, then Bmg, and any other URL goes to the image
        // dialog. The Emg check uses the URL rewritten by getEmgUrl, not the raw URL.
        if (MainUtil.isEmgUrl(url)) {
            String checkUrl = MainUtil.getEmgUrl(url);
            if (nestView == null || isBusy) {
                return;
            }
            if (hasOpenDialog()) {
                return;
            }
            dismissEmgDialog2();
            if (TextUtils.isEmpty(checkUrl) || "file:///android_asset/shortcut.html".equals(checkUrl) || "about:blank".equals(checkUrl)) {
                MainUtil.showToast(context, R.string.not_supported_page);
                return;
            }
            // loadState stays 0 while no load runs, so only one load dialog can be active. This
            // branch marks its load with 3, the Hmg branch uses 5 and the Bmg dialog uses 7. Each
            // rejection after this point puts it back to 0, and so does the dialog's dismiss
            // listener.
            if (loadState != 0) {
                return;
            }
            loadState = 3;
            boolean isFile = false;
            // With isShow, a separate WebEmgLoad is built for the URL. Without it, a page file URL
            // is used in its place and must be a network URL. With neither, the dialog runs on the
            // current nestView.
            if (isShow) {
                if (emgLoad == null) {
                    emgLoad = new WebEmgLoad(this, webCoord, checkUrl);
                }
            } else if (!TextUtils.isEmpty(nestView.getFileUrl())) {
                checkUrl = nestView.getFileUrl();
                if ("file:///android_asset/shortcut.html".equals(checkUrl) || "about:blank".equals(checkUrl)) {
                    loadState = 0;
                    MainUtil.showToast(context, R.string.not_supported_page);
                    return;
                }
                if (!URLUtil.isNetworkUrl(checkUrl)) {
                    loadState = 0;
                    MainUtil.showToast(context, R.string.invalid_url);
                    return;
                }
                isFile = true;
                if (emgLoad == null) {
                    emgLoad = new WebEmgLoad(this, webCoord, checkUrl);
                }
            }
            WebView webView = emgLoad != null ? emgLoad.webView : nestView;
            if (webView == null) {
                return;
            }
            loadEmgDialog = new DialogLoadEmg(this, webView, checkUrl, isFile, isShow, new DialogLoadImg.LoadImgListener() {
                @Override
                public boolean onImageList(String url, List<String> fileList) {
                    return false;
                }

                @Override
                public void onOpenUrl(String url) {
                    // The loader is released here and again by the dismiss listener. Both releases
                    // are null-guarded, so the second one does nothing.
                    if (emgLoad != null) {
                        emgLoad.release();
                        emgLoad = null;
                    }
                    dismissEmgDialog2();
                    openPage(null, url, true, PrefTts.openBack);
                }

                @Override
                public void onOpenViewer() {
                    if (emgLoad != null) {
                        emgLoad.release();
                        emgLoad = null;
                    }
                    dismissEmgDialog2();
                    albumOpened = true;
                    // The native ad loads only from the 50th use on and only for pages not
                    // excluded. Example: with useCount 49, opening the viewer shows no ad.
                    if (PrefMain.useCount < 50) {
                        return;
                    }
                    if (!MainUtil.isExcludedUrl(pageUrl2)) {
                        albumUpdated = true;
                        loadAdNative();
                    }
                }
            });
            loadEmgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadState = 0;
                    if (emgLoad != null) {
                        emgLoad.release();
                        emgLoad = null;
                    }
                    dismissEmgDialog2();
                }
            });
            loadEmgDialog.show();
            return;
        }
        if (MainUtil.isHmgUrl(url, MainUtil.getUrlHost(url, true))) {
            if (nestView == null || isBusy) {
                return;
            }
            if (hasOpenDialog()) {
                return;
            }
            dismissHmgDialog();
            if (TextUtils.isEmpty(url) || "file:///android_asset/shortcut.html".equals(url) || "about:blank".equals(url)) {
                MainUtil.showToast(context, R.string.not_supported_page);
                return;
            }
            if (loadState != 0) {
                return;
            }
            // Set before any loader is created, so a second call that arrives while this one runs
            // stops at the loadState check.
            loadState = 5;
            String checkUrl = url;
            boolean isFile = false;
            if (isShow) {
                if (hmgLoad == null) {
                    hmgLoad = new WebHmgLoad(this, webCoord, checkUrl);
                }
            } else if (!TextUtils.isEmpty(nestView.getFileUrl())) {
                checkUrl = nestView.getFileUrl();
                if ("file:///android_asset/shortcut.html".equals(checkUrl) || "about:blank".equals(checkUrl)) {
                    loadState = 0;
                    MainUtil.showToast(context, R.string.not_supported_page);
                    return;
                }
                if (!URLUtil.isNetworkUrl(checkUrl)) {
                    loadState = 0;
                    MainUtil.showToast(context, R.string.invalid_url);
                    return;
                }
                isFile = true;
                if (hmgLoad == null) {
                    hmgLoad = new WebHmgLoad(this, webCoord, checkUrl);
                }
            }
            WebView webView = hmgLoad != null ? hmgLoad.webView : nestView;
            if (webView == null) {
                return;
            }
            loadHmgDialog = new DialogLoadHmg(this, webView, checkUrl, isFile, isShow, new DialogLoadImg.LoadImgListener() {
                @Override
                public boolean onImageList(String url, List<String> fileList) {
                    return false;
                }

                @Override
                public void onOpenUrl(String url) {
                    releaseHmgLoad();
                    dismissHmgDialog();
                    openPage(null, url, true, PrefTts.openBack);
                }

                @Override
                public void onOpenViewer() {
                    releaseHmgLoad();
                    dismissHmgDialog();
                    albumOpened = true;
                    if (PrefMain.useCount < 50) {
                        return;
                    }
                    if (!MainUtil.isExcludedUrl(pageUrl2)) {
                        albumUpdated = true;
                        loadAdNative();
                    }
                }
            });
            loadHmgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadState = 0;
                    releaseHmgLoad();
                    dismissHmgDialog();
                }
            });
            loadHmgDialog.show();
            return;
        }
        if (MainUtil.isBmgUrl(url, MainUtil.getUrlHost(url, true))) {
            showBmgLoadDialog(url, isShow);
            return;
        }
        showImgLoadDialog(url, isShow);
    }
}
