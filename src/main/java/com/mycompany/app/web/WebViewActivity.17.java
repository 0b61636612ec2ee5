package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import com.mycompany.app.wview.WebFltView;
import helper.StringUtil;

public class WebViewActivity extends MainActivity {
    public Context appContext;
    public DialogWebView dialogWebView;
    public boolean fullMode;
    public PopupMenu tabPopup;
    public boolean activityLaunched;
    public MyFadeFrame guideFadeFrame;
    public MyFadeFrame hintFadeFrame;
    public MyFadeFrame infoFadeFrame;
    public String currentUrl;
    public String pageTitle;
    public String prevUrl;
    public SearchTask searchTask;
    public MyProgressBar progressBar;
    public WebNestFrame webFrame;
    public WebNestView webView;
    public MyDialogBottom bottomDialog;
    public boolean oldFrameShown;
    public boolean tabMoved;
    public int[] screenLocation;
    public MySwipeRefreshLayout swipeLayout;
    public WebDownView downView;
    public String downloadUrl;
    public DialogSetDown dialogSetDown;
    public DialogWebSelect dialogWebSelect;
    public boolean findMode;
    public boolean forceReload;
    public boolean checkSameUrl;
    public int themeColor;
    public boolean isPaused;
    public int bottomHeight;
    public boolean urlChecked;
    public int pendingTabCmd;
    public int topHeight;
    public boolean isResumed;
    public DialogCapture dialogCapture;
    public boolean isLoading;
    public boolean pendingTabFlag;
    public DialogTabMain dialogTabMain;
    public DialogTabMini dialogTabMini;
    public int tabCount;
    public boolean menuOpened;
    public boolean pageStarted;
    public MyBrightRelative mainLayout;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public ValueCallback<Uri[]> fileCallback;
    public WebFltView floatView;
    public MyBarFrame barFrame;
    public WebNestView popupWebView;
    public FrameLayout zoneFrame;
    public MyBehaviorTop topBehavior;
    public int pendingNestCmd;
    public DialogSetFull dialogSetFull;
    public WebNestView preloadView;
    public MyBehaviorBot botBehavior;
    public int orientation;
    public boolean usedPreload;
    public MyBarView barView;
    public boolean pendingNestFlag;
    public WebVideoFrame videoFrame;
    public boolean preloadPending;
    public boolean viewportSet;
    public MyPopupMenu popupMenu;
    public DialogOpenType dialogOpenType;

    /**
     * Returns false when nothing is loaded here: no coordinator yet, the same URL is already
     * shown, or handleSourceUrl consumed the URL. Otherwise returns true only if a fade was
     * requested and the new frame does not fade in over the old one.
     */
    public final boolean loadWebFrame(WebNestFrame frame, String url, boolean fade, boolean newTab) {
        if (this.webCoord == null) {
            return false;
        }
        if (videoFrame != null) {
            exitVideoFullscreen(false);
        }
        usedPreload = false;
        viewportSet = false;
        // checkSameUrl is one-shot. It is read and cleared here, so it affects only this call,
        // even on the early returns below.
        boolean checkSame = checkSameUrl;
        checkSameUrl = false;
        if (checkSame && !forceReload && !TextUtils.isEmpty(currentUrl) && currentUrl.equals(url)) {
            return false;
        }
        // Only a fresh load (no frame given) is offered to handleSourceUrl; a reused frame already
        // holds its page.
        if (frame == null && handleSourceUrl(url)) {
            return false;
        }
        if (appBar != null) {
            appBar.setExpanded(true);
        }
        resetFindBar();
        if (pendingTabCmd != 0) {
            handleTabCommand(pendingTabCmd, pendingTabFlag);
        }
        if (pendingNestCmd != 0) {
            switchNestPage(pendingNestCmd, pendingNestFlag);
        }
        boolean deskMode;
        int barColor;
        int pageBarColor;
        boolean fadeNeed;
        // Desk mode and bar colors are read from the outgoing view before it is detached, so a
        // newly created view inherits them. With no outgoing view they start as false and 0.
        if (webView != null) {
            deskMode = webView.deskMode;
            barColor = getBarColor();
            pageBarColor = getPageBarColor();
            // Clearing the clients stops the outgoing view from delivering page callbacks into the
            // activity's state once it is replaced.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.onPause();
            webFrame.setExternal(false);
            if (fade && PrefAlbum.keepTabFade) {
                oldFrameShown = true;
                fadeNeed = true;
            } else {
                // Without a fade, an old frame that is still loading is hidden at once; a finished
                // one stays shown until the new frame covers it.
                if (isLoading) {
                    webFrame.setVisibility(View.GONE);
                    oldFrameShown = false;
                } else {
                    oldFrameShown = true;
                }
                fadeNeed = false;
            }
            // Completes the progress bar for the abandoned page so it is not left partly filled.
            if (!progressBar.complete) {
                updateProgress(100);
            }
        } else {
            deskMode = false;
            barColor = 0;
            pageBarColor = 0;
            fadeNeed = false;
        }
        WebNestView frameView;
        if (frame != null) {
            // A view can have only one parent, so the reused frame is detached before it is
            // attached again.
            try {
                ViewParent parent = frame.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(frame);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            frameView = frame.getWebView();
            // A frame without a web view cannot be reused. It is destroyed and the code falls
            // through to building a new view.
            if (frameView == null) {
                frame.destroy(null);
                frame = null;
            }
        } else {
            frameView = null;
        }
        // Whether the given frame is reused and fades in over the old one
        boolean fadeOld;
        if (frame != null && frameView != null) {
            webFrame = frame;
            webView = frameView;
            if (fadeNeed) {
                fadeOld = true;
            } else {
                oldFrameShown = false;
                fadeOld = false;
            }
        } else {
            // A preloaded view is used at most once. It is taken out of mainLayout, and the field
            // is cleared so it is not reused.
            if (preloadView != null) {
                if (mainLayout != null) {
                    mainLayout.removeView(preloadView);
                }
                webView = preloadView;
                preloadView = null;
                usedPreload = true;
                webView.setVisibility(View.VISIBLE);
            } else {
                webView = new WebNestView(this);
            }
            webView.setDeskMode(deskMode);
            webView.setBarColors(barColor, pageBarColor);
            webFrame = new WebNestFrame(appContext);
            webFrame.setShortcut("file:///android_asset/shortcut.html".equals(url));
            attachWebView(webFrame, webView, 0);
            fadeOld = false;
        }
        // Reached only when a given frame was reused, so a leftover preloaded view is discarded.
        if (preloadView != null) {
            clearPreloadView();
        }
        webFrame.setLayoutParams(createFrameParams(webFrame));
        webFrame.setFadeNeed(fadeNeed);
        refreshBars();
        initWebView(webFrame, webView, 0);
        WebTabAdapter.WebTabItem backItem = webFrame.getBackItem();
        themeColor = getThemeColor(backItem != null ? backItem.themeColor : getDefaultColor(newTab), url, webFrame, newTab);
        updateStateList();
        updateTabCount();
        // Only a brand-new, non-preloaded view needs a load. A reused frame or a preload already
        // has its page, so only the URL text is set.
        if (frame == null && !usedPreload) {
            // After a forced same-URL check, page state is reset, so the referrer below becomes
            // null.
            if (checkSame) {
                currentUrl = null;
                isLoading = false;
                pageTitle = null;
                prevUrl = null;
                urlChecked = false;
            }
            // The referrer is the URL shown before this load and is kept as prevUrl.
            String referUrl = currentUrl;
            String loadUrl = webView.getLoadUrl(url, false);
            setUrlText(loadUrl, false, true);
            prevUrl = referUrl;
            webView.loadPage(loadUrl, referUrl);
        } else {
            setUrlText(url, true, true);
            clearPendingLoad();
        }
        if (fadeOld) {
            webFrame.setFadeAnim(isLoading);
        }
        displayView();
        setBarState(1, true);
        pageStarted = false;
        if (usedPreload) {
            if (preloadPending) {
                loadPreloadPage();
            }
            if (MainUtil.needViewportFix(currentUrl)) {
                // Widen the viewport of the preloaded page and report its theme color
                new Thread() {
                    @Override
                    public final void run() {
                        WebViewActivity activity = WebViewActivity.this;
                        if (activity.videoFrame == null) {
                            int color = activity.themeColor;
                            StringBuilder builder = StringUtil.builder("var evp=document.querySelector(\"meta[name=viewport]\");if(evp){evp.setAttribute('content','width=device-width,minimum-scale=0.1');}");
                            // The theme color is reported only in theme mode 1 and only when it is
                            // not -1. With color 255 the script ends in
                            // android.onThemeDet('255','btc');
                            if (PrefWeb.themeMode == 1 && color != -1) {
                                builder.append("android.onThemeDet('");
                                builder.append(color);
                                builder.append("','btc');");
                            }
                            MainUtil.runJavascript(WebViewActivity.this.webView, builder.toString(), true);
                        }
                    }
                }.start();
            }
        }
        // Cleared on every path that reaches here, whether or not a preload was used.
        preloadPending = false;
        return fade && !fadeOld;
    }

    /**
     * Fallback order: the cleaned page title, then a title derived from the URL host, then the
     * no_title string.
     */
    public final String getPageTitle(WebView view, String url) {
        if (view != null) {
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                String text = MainUtil.getTitleText(title, false);
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
            }
        }
        String hostTitle = MainUtil.getHostTitle(MainUtil.getUrlHost(url, true));
        if (!TextUtils.isEmpty(hostTitle)) {
            return hostTitle;
        }
        return getString(com.mycompany.app.soulbrowser.R.string.no_title);
    }

    public final void dismissSetFullDialog() {
        if (dialogSetFull != null && dialogSetFull.isShowing()) {
            dialogSetFull.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        dialogSetFull = null;
    }

    /**
     * True while a sync runs, any fade frame or dialog is open, video is fullscreen, or the layout
     * has not been built.
     */
    public final boolean isInUse() {
        if (PrefSync.isSyncing) {
            return true;
        }
        if (guideFadeFrame != null) {
            return true;
        }
        if (hintFadeFrame != null) {
            return true;
        }
        if (infoFadeFrame != null) {
            return true;
        }
        if (hasOpenDialog()) {
            return true;
        }
        if (videoFrame != null) {
            return true;
        }
        return mainLayout == null;
    }

    /**
     * layout selects whether a height change triggers requestLayout at once.
     */
    public final void resizeBars(boolean layout) {
        if (appBar == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = appBar.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int height = MainUtil.getBarHeight();
        // The bar is only touched when its height actually changed.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            if (layout) {
                appBar.requestLayout();
            }
        }
        if (webFrame == null) {
            return;
        }
        if (PrefWeb.barOverlay) {
            webFrame.setTranslationY(0.0F);
        } else {
            // Without overlay, the page is shifted down by the drag height so the bar does not
            // cover it.
            webFrame.setTranslationY(MainUtil.getBarDragHeight());
        }
    }

    public final void updateFrameGravity() {
        if (zoneFrame == null) {
            return;
        }
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) zoneFrame.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int gravity;
        // Position 3 anchors the zone frame top-left; any other value anchors it top-right.
        if (PrefZone.position == 3) {
            gravity = Gravity.TOP | Gravity.LEFT;
        } else {
            gravity = Gravity.TOP | Gravity.RIGHT;
        }
        // Skips the relayout when both gravities already match.
        if (layoutParams.anchorGravity == gravity && layoutParams.gravity == gravity) {
            return;
        }
        layoutParams.anchorGravity = gravity;
        layoutParams.gravity = gravity;
        zoneFrame.requestLayout();
    }

    public final void updateFltVisibility(boolean visible) {
        if (floatView != null && webView != null && mainLayout != null) {
            if (visible && isAlbumPrefEnabled() && PrefAlbum.showFloat && !hasWebOverlay()) {
                floatView.show(false);
            } else {
                floatView.hide(false);
            }
        }
    }

    @Override
    public final void launchActivity(int requestCode, Intent intent) {
        // Set before launching so the activity can tell that it is being left for a launched
        // activity.
        activityLaunched = true;
        if (MainApp.inPref) {
            intent.putExtra("EXTRA_PREF", true);
        }
        super.launchActivity(requestCode, intent);
    }
}
