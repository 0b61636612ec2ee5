package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.DataAds;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int LAYOUT_MATCH = MainApp.MATCH_SIZE;
    public PopupMenu popupMenu;
    public DialogPopupMenu popupMenuDialog;
    public Context context;
    public MyScrollBar scrollBar;
    public MyEditAuto addrEdit;
    public int scrollBarPos;
    public DialogWebView webViewDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public boolean isVideoMode;
    public DialogSetCookie cookieDialog;
    public int prevTabIndex;
    public DialogNewsSearch newsSearchDialog;
    public MyIconView iconView;
    public QuickSchEdit quickSchEdit;
    public MyDialogBottom menuDialog;
    public String fltUrl;
    public String fltPageUrl;
    public int tabCount;
    public DialogEditAuth editAuthDialog;
    public String authUrl;
    public MyDialogBottom listDialog;
    public ListTask listTask;
    public String loadExtra;
    public SearchTask searchTask;
    public PermissionRequest permissionRequest;
    public boolean isPaused;
    public MyProgressBar progressBar;
    public DialogTabEdit tabEditDialog;
    public int menuType;
    public DialogUrlLink urlLinkDialog;
    public String geoOrigin;
    public boolean geoAllow;
    public boolean isFirstLoad;
    public WebNestFrame webFrame;
    public boolean isSearchShown;
    public int reqCount;
    public MyDialogBottom optionDialog;
    public GeolocationPermissions.Callback geoCallback;
    public String downUrl;
    public boolean isRecreated;
    public WebNestView webView;
    public MyButtonImage tabButton;
    public int tabOffset;
    public MyDialogBottom confirmDialog;
    public int permissionType;
    public boolean prevVisible;
    public DialogDownUrl downUrlDialog;
    public int[] screenSize;
    public MySwipeRefreshLayout swipeLayout;
    public boolean isExternal;
    public List<WebTabAdapter.WebTabItem> tabList;
    public int barState;
    public MyDialogBottom moreDialog;
    public boolean textZoomUp;
    public int tabIndex;
    public boolean textZoomDown;
    public boolean pendingEdit;
    public String pendingUrl;
    public int reqCodeTop;
    public boolean isReloading;
    public WebFltView urlFltView;
    public boolean isDeskMode;
    public int screenMode;
    public boolean isFullMode;
    public boolean reqFlagTop;
    public DialogTabMain tabMainDialog;
    public RecyclerView tabListView;
    public DialogTabMini tabMiniDialog;
    public boolean isTabMoved;
    public boolean isTabClosed;
    public WebTabBarAdapter tabBarAdapter;
    public DialogLoadImg loadImgDialog;
    public DialogLoadEmg loadEmgDialog;
    public boolean pageFinished;
    public boolean isWebReady;
    public WebTabBarSubView tabBarSubView;
    public boolean isTabBarShown;
    public int tabBarHeight;
    public boolean isEditMode;
    public boolean isKeyboardShown;
    public MyBrightRelative brightLayout;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public MyBarFrame topBarFrame;
    public ValueCallback<Uri[]> fileCallback;
    public boolean isCreated;
    public MyBarFrame botBarFrame;
    public DialogSeekWebText seekTextDialog;
    public MyBehaviorTop topBehavior;
    public int reqCodeBot;
    public MyBehaviorBot botBehavior;
    public DialogSetDark darkDialog;
    public boolean isStarted;
    public boolean reqFlagBot;
    public WebVideoFrame videoFrame;
    public int defaultBarColor;
    public DialogSetDesk deskDialog;
    public int defaultTextColor;
    public WebFltView ttsFltView;
    public DialogOpenType openTypeDialog;

    public final void addTtsFloatView() {
        // The TTS floating view is created only once and only after brightLayout exists. It starts
        // hidden, and its click toggles speech, or shows a toast when TTS is unavailable.
        if (this.ttsFltView == null && this.brightLayout != null) {
            try {
                (this.ttsFltView = new WebFltView(context, 0)).initView();
                this.ttsFltView.setVisibility(8);
                this.ttsFltView.setFltListener(new MyBarView.BarListener() {
                    @Override
                    public final void onBarClick(int i, View view, boolean z) {
                        WebViewActivity activity = WebViewActivity.this;
                        if (!activity.isTtsAvailable()) {
                            MainUtil.showToast(WebViewActivity.this.context,
                                    com.mycompany.app.soulbrowser.R.string.not_support_land);
                            return;
                        }
                        if (PrefTts.isPlaying) {
                            WebViewActivity.this.stopTts();
                        } else {
                            WebViewActivity.this.startTts();
                        }
                    }
                });
                ViewGroup brightLayout = this.brightLayout;
                WebFltView fltView = this.ttsFltView;
                int size = MainApp.WRAP_SIZE;
                brightLayout.addView(fltView, size, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final int getCurBarColor() {
        return getBarColor(webView);
    }

    public final void dismissCookieDialog() {
        // The field is cleared even when the dialog is not showing, so a later call always starts
        // from null.
        Dialog dialog = cookieDialog;
        if (dialog != null && dialog.isShowing()) {
            cookieDialog.dismiss();
        }
        cookieDialog = null;
    }

    @SuppressLint("RtlHardcoded")
    public final void initWebLayout() {
        // This runs only once, since swipeLayout is created below. It also needs webCoord to exist
        // before any overlays can be added.
        if (swipeLayout == null && this.webCoord != null) {
            if (PrefWeb.topBarMode != 0) {
                setTopColors(defaultBarColor, defaultTextColor);
                appBar.setExpanded(true);
            }
            (webView = new WebNestView(this)).setDeskMode(isDeskMode);
            (webFrame = new WebNestFrame(context)).setFullMode(isFullMode);
            webFrame.setExternal(isExternal);
            setupWebView(webFrame, webView, 0);
            WebNestFrame frame = webFrame;
            frame.setLayoutParams(getFrameParams(frame));
            attachWebView(webFrame, webView, 0);
            WebTabAdapter.WebTabItem item = getTabItem(tabIndex);
            if (item != null) {
                item.webFrame = webFrame;
            }
            initTabView();
            // insert the overlay views right after the last web frame
            ViewGroup webCoord = this.webCoord;
            int childCount;
            int index;
            // Overlays must sit above every WebNestFrame in the coordinator's child order, because
            // later children draw on top. The scan starts at child 1, and lastFrame starts at 1
            // even if no frame is found, so with two or more children the insert index is always
            // at least 2. With fewer than two children the overlays go in at index 0.
            if (webCoord != null && (childCount = webCoord.getChildCount()) >= 2) {
                int lastFrame = 1;
                for (int pos = 1; pos < childCount; pos++) {
                    View childAt = this.webCoord.getChildAt(pos);
                    if (childAt != null && childAt instanceof WebNestFrame) {
                        lastFrame = Math.max(lastFrame, pos);
                    }
                }
                index = lastFrame + 1;
            } else {
                index = 0;
            }
            (swipeLayout = new MySwipeRefreshLayout(context)).initView();
            swipeLayout.setVisibility(8);
            int size;
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(size = MainApp.MATCH_SIZE, size);
            params.gravity = 1;
            this.webCoord.addView(swipeLayout, index, params);
            // The progress bar and then the scroll bar go directly after the swipe layout. That
            // gives a fixed stacking order of swipe layout, progress bar, scroll bar, all above
            // the web frames.
            int progressIndex = index + 1;
            progressBar = new MyProgressBar(context);
            setProgressColor(defaultBarColor);
            progressBar.setVisibility(8);
            CoordinatorLayout.LayoutParams params1 = new CoordinatorLayout.LayoutParams(-1, MainApp.PROGRESS_SIZE);
            params1.setAnchorId(com.mycompany.app.soulbrowser.R.id.top_view);
            params1.anchorGravity = 80;
            params1.gravity = 80;
            this.webCoord.addView(progressBar, progressIndex, params1);
            int scrollIndex = progressIndex + 1;
            (scrollBar = new MyScrollBar(context)).setPreColor(MainApp.isDarkTheme ? -12632257 : -2434342);
            CoordinatorLayout.LayoutParams params2 = new CoordinatorLayout.LayoutParams(MainApp.MARGIN_SIZE * 2, -1);
            // scrollBarPos keeps the position the bar was built with. Position 1 puts the bar on
            // the left edge; anything else puts it on the right.
            if ((scrollBarPos = PrefZone.scrollPos) == 1) {
                params2.gravity = 3;
            } else {
                params2.gravity = 5;
            }
            this.webCoord.addView(scrollBar, scrollIndex, params2);
            // With a scroll bar position set, the bar is laid out but hidden (INVISIBLE) so it can
            // appear without a relayout. Position 0 removes it from layout entirely (GONE).
            if (PrefZone.scrollPos != 0) {
                scrollBar.setVisibility(4);
            } else {
                scrollBar.setVisibility(8);
            }
            webView.setScrollPos(PrefZone.scrollPos);
            refreshScrollBar();
            swipeLayout.setListener(new MySwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    WebViewActivity activity = WebViewActivity.this;
                    activity.onPullRefresh();
                }
            });
            scrollBar.setListener(new MyScrollBar.ScrollBarListener() {
                @Override
                public final void onScrollTo(int y) {
                    View view = WebViewActivity.this.webView;
                    if (view == null) {
                        return;
                    }
                    view.scrollTo(0, y);
                }

                @Override
                public final int getScrollOffset() {
                    WebNestView view = WebViewActivity.this.webView;
                    if (view == null) {
                        return 0;
                    }
                    return view.computeVerticalScrollOffset();
                }

                @Override
                public final void onScrollEnd() {}

                @Override
                public final int getScrollRange() {
                    WebNestView view = WebViewActivity.this.webView;
                    if (view == null) {
                        return 0;
                    }
                    return view.computeVerticalScrollRange();
                }

                @Override
                public final int getScrollExtent() {
                    WebNestView view = WebViewActivity.this.webView;
                    if (view == null) {
                        return 0;
                    }
                    return view.computeVerticalScrollExtent();
                }
            });
            // Full mode is applied on the next message-loop turn instead of immediately, after the
            // view has been attached above.
            if (isFullMode) {
                webView.post(new Runnable() {
                    @Override
                    public final void run() {
                        WebViewActivity activity = WebViewActivity.this;
                        WebNestView view = activity.webView;
                        if (view != null) {
                            view.applyFullMode(activity.isFullMode);
                        }
                    }
                });
            }
            // The new WebView follows the activity's current lifecycle, so it stays paused if the
            // layout is built while the activity is paused.
            if (isPaused) {
                webView.onPause();
            } else {
                webView.onResume();
            }
            // The ready flag is set before the first load, so code reached from loadFirstUrl sees
            // the web layer as ready.
            this.isWebReady = true;
            loadFirstUrl(getStartUrl());
            // Any earlier list task that is still running is cancelled without interrupting it. A
            // fresh task then replaces it, so only one is ever referenced.
            MyAsyncTask task = listTask;
            if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
                task.cancel(false);
            }
            listTask = null;
            (listTask = new ListTask(this)).execute(new Void[0]);
        }
    }

    public final void openSearchUrl(String s) {
        if (webView == null) {
            return;
        }
        if (!TextUtils.isEmpty(s)) {
            // Open flag bit 4 sends searches to a new tab instead of the current one. An empty
            // query only leaves edit mode, and with no WebView even that is skipped.
            if ((PrefZtwo.openFlags & 4) == 4) {
                openNewTab(null, MainUtil.toLoadUrl(s), true, false);
            } else {
                loadWebUrl(MainUtil.toLoadUrl(s), null);
            }
        }
        setEditMode(false);
    }

    public final void resetTextZoom() {
        WebView view = webView;
        if (view == null) {
            return;
        }
        // Repeated calls alternate between the site zoom and the global zoom. Any zoom other than
        // the site one resets to the site zoom; at the site zoom it switches to the global zoom.
        // If both values are equal, nothing changes. Either change clears the pending zoom-step
        // flags.
        int textZoom = view.getSettings().getTextZoom();
        if (textZoom != PrefZtri.siteTextZoom) {
            textZoomUp = false;
            textZoomDown = false;
            webView.getSettings().setTextZoom(PrefZtri.siteTextZoom);
        } else if (textZoom != PrefZone.textZoom) {
            textZoomUp = false;
            textZoomDown = false;
            webView.getSettings().setTextZoom(PrefZone.textZoom);
        }
    }

    public final void updateFullMode() {
        if (appBar == null) {
            return;
        }
        syncBarBehavior();
        // Ads are loaded only when leaving full mode with ads enabled.
        if (!isFullMode && PrefZtwo.showAds) {
            DataAds.getInstance().loadAds();
        }
        View view = webView;
        if (view != null) {
            // View-level full mode and bar full mode are applied together on a later message-loop
            // turn. The bar colors are recomputed right away because getBarColor returns 0 in full
            // mode.
            view.post(new Runnable() {
                @Override
                public final void run() {
                    WebViewActivity activity = WebViewActivity.this;
                    WebNestView view = activity.webView;
                    if (view != null) {
                        view.applyFullMode(activity.isFullMode);
                    }
                    WebViewActivity activity1 = WebViewActivity.this;
                    activity1.setBarFullMode(activity1.isFullMode);
                }
            });
        }
        updateBarColors(getCurBarColor(), getCurTextColor());
    }

    public final void addUrlFloatView() {
        if (urlFltView == null && this.brightLayout != null) {
            try {
                (urlFltView = new WebFltView(context, 1)).initView();
                urlFltView.setVisibility(8);
                urlFltView.setFltListener(new MyBarView.BarListener() {
                    @Override
                    public final void onBarClick(int i, View view, boolean z) {
                        WebViewActivity activity = WebViewActivity.this;
                        // When the floating URL is the current page URL it loads in the current
                        // tab; any other URL opens in a new tab.
                        if (MainUtil.isSameUrl(activity.fltUrl, activity.fltPageUrl)) {
                            WebViewActivity activity1 = WebViewActivity.this;
                            activity1.loadUrlInTab(activity1.fltUrl, false);
                        } else {
                            WebViewActivity activity1 = WebViewActivity.this;
                            activity1.openUrlInNewTab(activity1.fltUrl, false);
                        }
                    }
                });
                ViewGroup brightLayout = this.brightLayout;
                WebFltView view = urlFltView;
                int size = MainApp.WRAP_SIZE;
                brightLayout.addView(view, size, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final int getBarColor(WebNestView view) {
        // Bar color mode 0 means no bar color and mode 2 means the user's fixed color. A stored
        // fixed color of 0 is treated as unset and initialised once. Any other mode follows the
        // page theme color, which is 0 in full mode or without a view, and the default bar color
        // on the home page.
        int mode = PrefWeb.barColorMode;
        if (mode == 0) {
            return 0;
        }
        if (mode == 2) {
            int color = PrefWeb.barColorValue;
            if (color == 0) {
                MainUtil.initBarColor();
                color = PrefWeb.barColorValue;
            }
            return color;
        }
        if (isFullMode) {
            return 0;
        }
        if (view == null) {
            return 0;
        }
        if (view.isHomePage) {
            return defaultBarColor;
        }
        return view.getThemeColor();
    }

    public final void dismissDarkDialog() {
        Dialog darkDialog = this.darkDialog;
        if (darkDialog != null && darkDialog.isShowing()) {
            this.darkDialog.dismiss();
        }
        this.darkDialog = null;
    }

    public final boolean isBlankPage() {
        WebView view = webView;
        boolean blank = false;
        if (view == null) {
            return false;
        }
        // A page counts as blank only when it has no content height and no back history. With no
        // WebView this returns false.
        return view.getContentHeight() == 0 && !webView.canGoBack() ? true : blank;
    }

    public final void selectTab(int index, boolean z) {
        if (webFrame != null && webView != null) {
            List<WebTabAdapter.WebTabItem> list = tabList;
            // Out-of-range indexes are ignored. Selecting the current index skips the teardown but
            // still re-shows and refreshes the tab bar.
            if (list != null && index >= 0 && index < list.size()) {
                closeSubViews();
                // Leaving a tab saves its state (unless it shows the home page), then unhooks and
                // pauses its view. This keeps the inactive view from delivering callbacks or
                // progress to the activity.
                int oldIndex = tabIndex;
                if (oldIndex != index) {
                    if (!webView.isHomePage) {
                        WebTabAdapter.WebTabItem item = getTabItem(oldIndex);
                        if (item != null) {
                            webView.saveTabState(webFrame, item.url, item.title, null);
                        }
                    }
                    setPageActive(false);
                    webView.setWebViewClient(null);
                    webView.setWebChromeClient(null);
                    webView.setDownloadListener(null);
                    webView.onPause();
                    webFrame.setExternal(false);
                    if (!progressBar.isFinished) {
                        setPageProgress(100);
                    }
                }
                tabIndex = index;
                updateTabCount(true);
                showCurrentTab();
                // z selects scroll type 1 (smooth scroll, except when wrapping) over type 2
                // (instant jump).
                if (z) {
                    updateTabBar(1, false);
                } else {
                    updateTabBar(2, false);
                }
            }
        }
    }

    public final void setTopBarColor(int color) {
        MyBarFrame topBarFrame = this.topBarFrame;
        if (topBarFrame != null) {
            // MainUtil.getBarBackColor returns 0, 1 or 2 as named presets, or any other value as
            // the color itself.
            int mode = MainUtil.getBarBackColor(color, isFullMode);
            int changed = 1;
            int backColor;
            if (mode == 0) {
                backColor = -1;
            } else if (mode == 1) {
                backColor = -16777216;
            } else if (mode == 2) {
                backColor = -2130706432;
            } else {
                backColor = mode;
            }
            int oldColor = topBarFrame.backColor;
            int lineColor = 0;
            int backChanged;
            if (oldColor != backColor) {
                topBarFrame.backColor = backColor;
                backChanged = 1;
            } else {
                backChanged = 0;
            }
            // A divider line color is set only for preset 0; every other case clears it to 0. The
            // frame is redrawn only when the background or the line color actually changed.
            Paint linePaint = topBarFrame.linePaint;
            if (linePaint != null) {
                if (mode == 0) {
                    lineColor = -2115968800;
                }
                if (topBarFrame.lineColor != lineColor) {
                    topBarFrame.lineColor = lineColor;
                    linePaint.setColor(lineColor);
                } else {
                    changed = backChanged;
                }
            } else {
                changed = backChanged;
            }
            if (changed != 0) {
                topBarFrame.invalidate();
            }
        }
        MyBarFrame botBarFrame = this.botBarFrame;
        if (botBarFrame != null) {
            botBarFrame.setBotColor(isFullMode);
        }
    }

    public final void checkPendingEdit() {
        // pendingEdit is one-shot: it is cleared whether or not auto edit is on. The 200 ms delay
        // lets the page settle before edit mode opens.
        int edit = pendingEdit && PrefWeb.autoEdit ? 1 : 0;
        pendingEdit = false;
        if (edit == 0) {
            return;
        }
        View view = addrEdit;
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    WebViewActivity activity = WebViewActivity.this;
                    activity.setEditMode(true);
                }
            }, 200L);
        }
    }

    /**
     * If z is true, s1 is HTML loaded with base URL s. Otherwise s1 is extra data passed with the
     * load of s and kept in loadExtra. Returns false, loading nothing, when there is no frame, or
     * when a non-HTML URL is consumed by handleSpecialUrl.
     */
    public final boolean openPageInFrame(String s, String s1, boolean z) {
        if (webFrame == null) {
            return false;
        }
        if (videoFrame != null) {
            closeVideo(false);
        }
        if (!z && handleSpecialUrl(s)) {
            return false;
        }
        closeSubViews();
        // Pending top or bottom requests are cancelled only when their code is non-zero; 0 means
        // none is pending.
        int codeTop = reqCodeTop;
        if (codeTop != 0) {
            cancelTopRequest(codeTop, reqFlagTop);
        }
        int reqCodeBot = this.reqCodeBot;
        if (reqCodeBot != 0) {
            cancelBotRequest(reqCodeBot, reqFlagBot);
        }
        WebNestView view = webView;
        boolean desk;
        int barColor;
        int textColor;
        // The outgoing view is detached from its clients and paused, but it stays in the frame. It
        // is hidden only in full mode, and prevVisible records whether it was left visible. Its
        // progress is forced to 100 so the bar does not stay mid-load.
        if (view != null) {
            desk = view.isDesk;
            barColor = getCurBarColor();
            textColor = getCurTextColor();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.setDownloadListener(null);
            webView.onPause();
            if (isFullMode) {
                webView.setVisibility(8);
                prevVisible = false;
            } else {
                prevVisible = true;
            }
            if (!progressBar.isFinished) {
                setPageProgress(100);
            }
        } else {
            // With no previous view, the new page starts in mobile mode with colors 0.
            desk = false;
            textColor = 0;
            barColor = 0;
        }
        (webView = new WebNestView(this)).setDeskMode(desk);
        webView.setThemeColors(barColor, textColor);
        WebNestFrame frame = webFrame;
        // The new view is stacked one page index above the frame's current page and inherits the
        // previous view's desk mode and theme colors.
        setupWebView(frame, webView, frame.getPageIndex() + 1);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) webFrame.getLayoutParams();
        if (layoutParams != null) {
            // The frame scrolls with the top bar only when the bar is not fixed and can be hidden.
            // Otherwise its translation is reset so it does not stay offset by an earlier scroll.
            if (!PrefWeb.fixTopBar && MainUtil.canHideBar()) {
                layoutParams.setBehavior(new MyBehaviorWebTop(context, webFrame, topBarFrame));
            } else {
                webFrame.setTranslationY(0.0F);
                layoutParams.setBehavior(null);
            }
        }
        updateWebLayout();
        attachWebView(webFrame, webView, 0);
        String loadUrl = webView.getLoadUrl(s, false);
        setAddressUrl(loadUrl, false, true);
        if (z) {
            webView.loadDataWithBaseURL(s, s1, "text/html; charset=utf-8", "UTF-8", s);
        } else {
            loadExtra = s1;
            webView.loadUrlExtra(loadUrl, s1);
        }
        WebTabBarAdapter tabBarAdapter = this.tabBarAdapter;
        if (tabBarAdapter != null) {
            List<WebTabAdapter.WebTabItem> list = tabList;
            if (list != null) {
                tabBarAdapter.setTabList(list, tabIndex, isFullMode, barColor, textColor, true);
                setTabBarColors(barColor, textColor);
            }
        }
        // Cleared so the new page counts as unfinished until its own load completes.
        pageFinished = false;
        return true;
    }

    public final int getCurTextColor() {
        return getTextColor(webView);
    }

    public final void dismissDeskDialog() {
        Dialog deskDialog = this.deskDialog;
        if (deskDialog != null && deskDialog.isShowing()) {
            this.deskDialog.dismiss();
        }
        this.deskDialog = null;
    }

    /**
     * System bars may be hidden only in full mode, when no sync is running, the page is idle, and
     * no search, edit, download, video or picture-in-picture overlay is active.
     */
    public final boolean canHideSystemBars() {
        if (PrefSync.isSyncing) {
            return false;
        }
        WebNestView view = webView;
        if (view == null) {
            return false;
        }
        if (!isFullMode) {
            return false;
        }
        if (view.isBusy()) {
            return false;
        }
        if (newsSearchDialog != null) {
            return false;
        }
        if (downUrlDialog != null) {
            return false;
        }
        return !isEditMode && !isSearchShown && quickSchEdit == null && videoFrame == null && pipBuilder == null;
    }

    public final void updateTabBar(int scrollType, boolean z) {
        updateTabCount(true);
        if (webView != null && tabListView != null && tabBarAdapter != null && tabList != null) {
            // curIndex is captured now, so the delayed scroll targets the tab that was current
            // when this call was made, even if tabIndex changes in the next 100 ms.
            int curIndex = tabIndex;
            int barColor = getCurBarColor();
            int textColor = getCurTextColor();
            tabBarAdapter.setTabList(tabList, curIndex, isFullMode, barColor, textColor, z);
            setTabBarColors(barColor, textColor);
            int count = 0;
            // Scroll type 0 never scrolls. Otherwise a bar with two or fewer tabs is left
            // unscrolled, because count stays 0 or at most 2.
            if (scrollType != 0) {
                List<WebTabAdapter.WebTabItem> list = tabList;
                if (list != null) {
                    count = list.size();
                }
            }
            if (count > 2) {
                tabListView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        WebTabBarAdapter tabBarAdapter = WebViewActivity.this.tabBarAdapter;
                        if (tabBarAdapter == null) {
                            return;
                        }
                        int position = tabBarAdapter.getPosition(curIndex);
                        // -1 means the adapter has no position for the tab, so nothing is
                        // scrolled.
                        if (position == -1) {
                            return;
                        }
                        if (scrollType == 1) {
                            List<WebTabAdapter.WebTabItem> list1 = WebViewActivity.this.tabList;
                            int size;
                            if (list1 != null) {
                                size = list1.size();
                            } else {
                                size = 0;
                            }
                            WebViewActivity activity = WebViewActivity.this;
                            int prevIndex = activity.prevTabIndex;
                            // jump without animation when wrapping between the first and last tab
                            if (prevIndex == 0 && activity.tabIndex == size - 1 || activity.tabIndex == 0 && prevIndex == size - 1) {
                                activity.tabListView.scrollToPosition(position);
                            } else {
                                activity.tabListView.smoothScrollToPosition(position);
                            }
                        } else {
                            WebViewActivity.this.tabListView.scrollToPosition(position);
                        }
                    }
                }, 100L);
            }
        }
    }

    public final void syncBarBehavior() {
        WebNestView view = webView;
        boolean fixed;
        // With no WebView, both bar behaviors become non-fixed.
        if (view != null && view.isBarFixed) {
            fixed = true;
        } else {
            fixed = false;
        }
        MyBehaviorTop topBehavior = this.topBehavior;
        if (topBehavior != null) {
            topBehavior.isFixed = fixed;
        }
        MyBehaviorBot botBehavior = this.botBehavior;
        if (botBehavior != null) {
            botBehavior.isFixed = fixed;
        }
    }
}
