package com.mycompany.app.web;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.cast.CastLocal;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebFltView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity
{
    public static final int appVersion = MainApp.appVersion;

    public Context context;

    public DialogTabMain tabMainDialog;
    public int currentTabId;
    public int tabIndex;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public WebNestFrame nestFrame;
    public WebNestFrame nestFrameAlt;
    public WebNestView nestView2;
    public boolean isFirstLoad2;
    public boolean isBlankPage;
    public boolean hasPendingAnim;

    public WebNestFrame pendingFrame;
    public WebNestView subWebView;
    public WebNestView prevWebView;
    public boolean dragFlag;

    public final Object tabLock = new Object();

    public boolean isCastMiniShown;
    public boolean castUseMiniBar;
    public int castState;

    public String pageUrl2;

    public WebGridDialog gridDialog;
    public WebEmgDialog emgDialog;
    public WebHmgDialog hmgDialog;
    public DialogListBook listBookDialog;
    public DialogWebBookList bookListDialog;
    public DialogViewRead viewReadDialog;
    public DialogViewSrc viewSourceDialog;

    public PopupMenu popupMenu;
    public PopupMenu popupMenu2;

    public MyDialogBottom bottomDialog4;
    public MyDialogBottom bottomDialog5;
    public MyDialogBottom optionDialog;


    public boolean addrFocused;

    public String currentUrl;

    public MyEditAuto urlEdit;
    public MyAddrView addrView;
    public MyIconView addrIconView;
    public MyIconView addrActionView;


    public int barGravity;

    public boolean fullscreenLock;


    public boolean hasDarkBack;
    public boolean colorFlag;

    public ValueCallback<Uri[]> fileChooserCallback;

    public boolean isDarkMode;
    public boolean isDarkMode2;

    public int dialogCount2;
    public int busyCount;
    public int savedState;
    public int actionMode;

    public String pendingUrl2;

    public View quickSearchView;
    public View topView;
    public View bottomView;

    public DialogEditText editTextDialog;
    public JsPromptResult jsPromptResult;
    public DialogEditAuth editAuthDialog;
    public DialogQuickEdit quickEditDialog;
    public DialogCapture captureDialog;
    public DialogDownPage downPageDialog;
    public DialogPrintPage printPageDialog;

    public SearchTask searchTask;
    public MyProgressBar progressBar;
    public WebFltView floatView;

    public FrameLayout bottomFrame;
    public WebTabBarAdapter tabBarAdapter;
    public WebTabBarSubView tabBarSubView;

    public CastContext castContext;
    public CastSession castSession;
    public MyStateListener castStateListener;
    public MySessionListener sessionListener;
    public WebCastView castView;
    public MediaRouteButton castButton;
    public FrameLayout castFrame;
    public View castMiniControl;

    public boolean initDone;
    public boolean quickShown;
    public boolean tabChanged;
    public boolean barLocked;

    public KeyHelper keyHelper;
    public MyBrightRelative brightLayout;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public MyBarView topBarView;
    public MySnackbar snackbar;

    /**
     * Readies the next tab's frame beside the current one while a horizontal drag is under way.
     * With isCancel set it ends the drag instead. If slideHorizontal(4, false) returns true, the
     * current view is paused and the frame is kept in nestFrameAlt with busyCount 4. pendingFrame
     * is cleared on every cancel.
     */
    public final void showNextTab(float pageX, boolean isCancel) {
        if (isCancel) {
            if (pendingFrame != null) {
                if (pendingFrame.slideHorizontal(4, false)) {
                    if (nestView2 != null) {
                        nestView2.onPause();
                    }
                    busyCount = 4;
                    nestFrameAlt = pendingFrame;
                    dragFlag = false;
                }
                pendingFrame = null;
            }
            return;
        }

        int targetIdx = tabIndex + 1;

        // wrap around to the first tab
        if (PrefZtwo.tabLoop) {
            if (tabItems == null) {
                return;
            }
            // With tabLoop on, the index past the last tab wraps to 0. The exception is when the
            // current tab is already index 0, which here means there is at most one tab. Example:
            // size 1, tabIndex 0, targetIdx 1: wrapping would slide the tab onto itself, so it
            // returns.
            if (targetIdx >= tabItems.size()) {
                if (tabIndex == 0) {
                    return;
                }
                targetIdx = 0;
            }
        }

        if (nestFrame == null || tabItems == null || targetIdx < 0 || targetIdx >= tabItems.size()) {
            return;
        }

        // The tab list and its frames are read and changed under tabLock, the same lock
        // loadCurrentTab holds while renumbering and hiding frames.
        synchronized (tabLock) {
            WebTabAdapter.WebTabItem item = tabItems.get(targetIdx);
            if (item == null) {
                return;
            }

            // A tab's frame is created lazily, the first time it is needed.
            if (item.nestFrame == null) {
                item.nestFrame = createNestFrame(item.id, item.url, item.isPrivate);
            }

            WebNestView view = item.nestFrame.getWebView();
            if (view != null && view.needColorUpdate) {
                view.updateBarColor(getBarColor(), getPageBarColor());
            }

            // In dark mode a newly shown frame gets tabX 0 instead of pageX, and the flag stops
            // pageX overwriting it below.
            boolean tabXZeroed = false;
            if (item.nestFrame.getVisibility() != View.VISIBLE) {
                if (isDarkMode) {
                    item.nestFrame.setTabX(0.0f);
                    tabXZeroed = true;
                }
                item.nestFrame.refreshPage(false);
                item.nestFrame.setVisibility(View.VISIBLE);

                // The next frame must sit just above the current one in child order so it draws
                // over it during the slide. If it is not attached, it is inserted at curIdx + 1.
                // If it is below the current frame, it is removed and re-added at curIdx. Example:
                // newIdx 1, curIdx 3; after the removal the current frame is at 2, so adding at 3
                // puts the new frame right after it. A frame already above the current one stays
                // where it is.
                int newIdx = webCoord.indexOfChild(item.nestFrame);
                int curIdx = webCoord.indexOfChild(nestFrame);
                if (newIdx == -1) {
                    if (item.nestFrame.isPrefChanged()) {
                        item.nestFrame.setLayoutParams(createTabLayoutParams(item.nestFrame));
                    }
                    webCoord.addView(item.nestFrame, curIdx + 1);
                } else if (newIdx < curIdx) {
                    webCoord.removeViewAt(newIdx);
                    if (item.nestFrame.isPrefChanged()) {
                        item.nestFrame.setLayoutParams(createTabLayoutParams(item.nestFrame));
                    }
                    webCoord.addView(item.nestFrame, curIdx);
                }
            }

            pendingFrame = item.nestFrame;
            if (!tabXZeroed) {
                pendingFrame.setTabX(pageX);
            }
        }
    }

    /**
     * Makes the tab at tabIndex the shown one. It clears any drag state, pauses and hides every
     * other visible frame, then wires clients to the current web view and loads its URL. Nothing
     * happens unless nestView2 is set and tabIndex is in range.
     */
    public final void loadCurrentTab() {
        if (nestView2 == null || tabItems == null || tabIndex < 0 || tabIndex >= tabItems.size()) {
            return;
        }

        clearOverlays();

        if (webCoord != null) {
            webCoord.resetLayout();
        }

        // Swipe state is reset so a drag begun before the switch cannot finish against the new
        // tab.
        busyCount = 0;
        nestFrameAlt = null;
        dragFlag = false;
        pendingFrame = null;
        resetFindBar();

        synchronized (tabLock) {
            List<WebTabAdapter.WebTabItem> resortList = null;

            // flatIndex is renumbered counting only non-null items. Each tab whose number changed
            // is copied, with only its id and new flatIndex, into resortList. The stored order is
            // then updated in one queued call, and only if something moved.
            int idx = 0;
            for (WebTabAdapter.WebTabItem item : tabItems) {
                if (item == null) {
                    continue;
                }

                boolean moved = (item.flatIndex != idx);
                item.flatIndex = idx;
                idx++;

                if (moved) {
                    if (resortList == null) {
                        resortList = new ArrayList<>();
                    }
                    WebTabAdapter.WebTabItem resortItem = new WebTabAdapter.WebTabItem();
                    resortItem.id = item.id;
                    resortItem.flatIndex = item.flatIndex;
                    resortList.add(resortItem);
                }

                // Frames never created, already GONE, or belonging to the current tab are left
                // alone.
                if (item.nestFrame == null || item.flatIndex == tabIndex
                        || item.nestFrame.getVisibility() == View.GONE) {
                    continue;
                }

                WebNestView view = item.nestFrame.getWebView();
                if (view != null) {
                    view.onPause();
                }
                item.nestFrame.setExternal(false);
                item.nestFrame.setVisibility(View.GONE);
            }

            if (resortList != null && !resortList.isEmpty()) {
                DbBookTab.queueIndexUpdate(context, resortList);
            }

            WebTabAdapter.WebTabItem curItem = getWebTabItem(tabIndex);
            // If the current item or its web view is missing, it returns here with nestFrame and
            // nestView2 unchanged.
            if (curItem == null) {
                return;
            }
            if (curItem.nestFrame == null) {
                curItem.nestFrame = createNestFrame(curItem.id, curItem.url, curItem.isPrivate);
            }

            WebNestView nestView = curItem.nestFrame.getWebView();
            if (nestView == null) {
                return;
            }

            nestFrame = curItem.nestFrame;
            nestView2 = nestView;
        }

        updateTabFrames();

        if (nestFrame.isPrefChanged()) {
            nestFrame.setLayoutParams(createTabLayoutParams(nestFrame));
        }
        if (Float.compare(nestFrame.tabOffset, 0.0f) != 0) {
            nestFrame.tabOffset = 0.0f;
            nestFrame.invalidate();
        }

        // Fresh clients and a download listener are attached each time a tab becomes current, so
        // callbacks go to this activity for the shown view.
        nestView2.setWebViewClient(new WebViewActivity.LocalWebViewClient());
        nestView2.setWebChromeClient(new WebViewActivity.LocalChromeClient());
        nestView2.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                WebViewActivity.openUrl(WebViewActivity.this, url, contentDisposition, mimetype, contentLength, true);
            }
        });

        nestFrame.refreshPage(true);
        nestFrame.setVisibility(View.VISIBLE);

        // A view that has never loaded reports an empty URL, so the tab's stored url is used
        // instead.
        String url = nestView2.getUrl();
        if (TextUtils.isEmpty(url)) {
            WebTabAdapter.WebTabItem curItem = getWebTabItem(tabIndex);
            if (curItem != null) {
                url = curItem.url;
            }
        }

        loadPageUrl(url, false, true);
        clearPendingLoad();

        updateIcons();
        isFirstLoad2 = false;
    }

    /**
     * Expanding focuses and selects the address text and opens the keyboard after 200 ms.
     * isBlankPage is cleared 600 ms after that, 800 ms from the call. The delayed task re-checks
     * urlEdit because the field may be cleared meanwhile.
     */
    public final void setAddrExpanded(boolean expand) {
        if (urlEdit == null) {
            return;
        }

        if (expand) {
            urlEdit.requestFocus();
            urlEdit.selectAll();

            urlEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (urlEdit == null) {
                        return;
                    }

                    try {
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(urlEdit, InputMethodManager.SHOW_IMPLICIT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    urlEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isBlankPage = false;
                        }
                    }, 600);
                }
            }, 200);
        } else {
            // If hiding the keyboard throws, refreshWindowBars is skipped.
            try {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(urlEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                refreshWindowBars(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Does nothing until webCoord exists, and with the cast setting off it removes listeners and
     * clears cast state. The cast context is fetched once and reused. A listener whose
     * registration throws is reset to null so the next call tries again.
     */
    public final void initCast() {
        if (webCoord == null) {
            return;
        }

        if (!PrefMain.useCast) {
            removeCastListeners();
            clearCastState();
            return;
        }

        if (castContext == null) {
            try {
                castContext = CastContext.getSharedInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (castContext == null) {
            return;
        }

        if (castStateListener == null) {
            try {
                castStateListener = new MyStateListener();
                castContext.a(castStateListener);
            } catch (Exception e) {
                e.printStackTrace();
                castStateListener = null;
            }
        }

        if (sessionListener == null) {
            try {
                sessionListener = new MySessionListener();
                castContext.e().a(sessionListener);
            } catch (Exception e) {
                e.printStackTrace();
                sessionListener = null;
            }
        }

        try {
            castSession = castContext.e().c();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In the NO_DEVICES_AVAILABLE state the cast view is refreshed only with a non-null
        // castSession for which c() is true. In every other state it is always refreshed.
        if (castContext.c() == CastState.NO_DEVICES_AVAILABLE) {
            if (castSession != null && castSession.c()) {
                updateCastView();
            }
        } else {
            updateCastView();
        }

        if (isCastMiniShown && castButton != null) {
            try {
                CastButtonFactory.setUpMediaRouteButton(context, castButton);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Layout is requested from a posted task that runs after this call returns, and it
            // re-checks castButton since it may be cleared by then.
            castButton.post(new Runnable() {
                @Override
                public void run() {
                    if (castButton != null) {
                        castButton.requestLayout();
                    }
                }
            });
        }
    }

    public final void dismissSheetDialog() {
        if (bottomDialog5 != null && bottomDialog5.isShowing()) {
            bottomDialog5.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        bottomDialog5 = null;
    }

    /**
     * Adds the overlay once. It is full size (-1 is MATCH_PARENT) and hidden at first, and a tap
     * on it closes quick search.
     */
    public final void addOverlayView() {
        if (quickSearchView != null || webCoord == null) {
            return;
        }

        quickSearchView = new View(context);
        quickSearchView.setVisibility(View.GONE);
        quickSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuickSearch(false);
            }
        });

        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(-1, -1);
        applyBarMargins(lp);
        webCoord.addView(quickSearchView, lp);
    }

    /**
     * Slides back through the current tab's page stack during a drag. The cancel branch mirrors
     * showNextTab. On a successful slidePage(4, true) it pauses the view, sets dialogCount2 to 4,
     * keeps the view in prevWebView and sets fullscreenLock.
     */
    public final void showPrevTab(float pageX, boolean isCancel) {
        if (isCancel) {
            if (subWebView != null) {
                if (subWebView.slidePage(4, true)) {
                    if (nestView2 != null) {
                        nestView2.onPause();
                    }
                    dialogCount2 = 4;
                    prevWebView = subWebView;
                    fullscreenLock = true;
                }
                subWebView = null;
            }
            return;
        }

        if (nestFrame == null || nestView2 == null) {
            return;
        }
        int prevIdx = nestFrame.getPageIndex() - 1;
        synchronized (tabLock) {
            // If there is no view at prevIdx, there is nothing to slide to.
            WebNestView prevView = nestFrame.getWebViewAt(prevIdx);
            if (prevView == null) {
                return;
            }

            subWebView = nestView2;
            subWebView.setPageX(pageX);

            if (prevView.getVisibility() != View.VISIBLE) {
                prevView.setVisibility(View.VISIBLE);
                // With a saved snapshot the previous view starts transparent and turns black on
                // its first animation draw. The onAnimDraw parameter shadows the outer prevView.
                if (!TextUtils.isEmpty(prevView.snapshotPath)) {
                    prevView.setBackgroundColor(Color.TRANSPARENT);
                    prevView.setAnimListener(new MyWebView.ImageListener() {
                        @Override
                        public void onRequest(boolean show) {}
                        @Override
                        public int onResponse(long time) {
                            return 2;
                        }
                        @Override
                        public Bitmap onHtmlLoad() {
                            return null;
                        }
                        @Override
                        public void onAnimDraw(View prevView) {
                            if (prevView == null) {
                                return;
                            }
                            prevView.setBackgroundColor(Color.BLACK);
                        }
                    });
                }
            }
        }
    }

    /**
     * The add button is updated on every call; the tab list is refreshed only when refreshData is
     * set.
     */
    public final void updateTabBar(int bgColor, int textColor, boolean refreshData) {
        if (bottomFrame == null || tabBarAdapter == null) {
            return;
        }

        updateAddButton(bgColor, textColor);

        if (!refreshData) {
            return;
        }

        final WebTabBarAdapter adapter = tabBarAdapter;
        int mode = bgColor;
        int textFlag = textColor;
        boolean darkBar = isDarkMode2;
        if (WebTabBarAdapter.isCompact(darkBar)) {
            mode = 0;
            textFlag = 0;
        }

        if (adapter.tabItems == null || tabIndex < 0 || tabIndex >= adapter.tabItems.size()) {
            return;
        }
        // The refresh is skipped when the tab, night mode, colour-tab setting and mode all match
        // the adapter's last values. A change in textColor alone does not pass this check.
        if (adapter.currentId == tabIndex &&
                adapter.darkMode == MainApp.nightMode &&
                adapter.prefWebFlag == (PrefWeb.colorTab && darkBar) &&
                adapter.mode == mode) {
            return;
        }

        adapter.currentPos = adapter.findPosition(tabIndex);
        adapter.currentId = tabIndex;
        adapter.darkMode = MainApp.nightMode;
        adapter.prefWebFlag = PrefWeb.colorTab && darkBar;
        adapter.mode = mode;
        // bgColor takes textFlag only when mode is non-zero. In compact mode both mode and
        // textFlag are forced to 0, so it is 0 there too.
        adapter.bgColor = mode != 0 ? textFlag : 0;
        adapter.theme = MainUtil.getBarTheme(mode, darkBar);
        adapter.refreshVisible();

        if (bottomFrame != null) {
            // scroll runs from a posted task, after this call and refreshVisible have returned.
            bottomFrame.post(new Runnable() {
                @Override
                public void run() {
                    adapter.scroll();
                }
            });
        }
    }

    public final void updateFloatButton(boolean forceVisible) {
        if (floatView == null || nestView2 == null || brightLayout == null) {
            return;
        }

        // The float button shows only with forceVisible and no overlay, when scrollY is at most 4
        // × baseSize, and when the URL matches pageUrl2 or contains "/comic/" or "/origin/".
        // Example: with baseSize 48, a scrollY of 193 hides it.
        if (forceVisible && !hasWebOverlay()) {
            if (nestView2.getScrollY() > MainApp.baseSize * 4) {
                floatView.hideFloat(false);
                return;
            }

            if (TextUtils.isEmpty(currentUrl)) {
                floatView.hideFloat(false);
            } else if (MainUtil.isSameUrl(currentUrl, pageUrl2) || currentUrl.contains("/comic/")
                    || currentUrl.contains("/origin/")) {
                floatView.showFloat(false);
            } else {
                floatView.hideFloat(false);
            }
        } else {
            floatView.hideFloat(false);
        }
    }

    /**
     * The cast icon goes in the top bar when there is one, otherwise in brightLayout, and then
     * castUseMiniBar is true. The views are inflated only while castView is null.
     */
    public final void updateCastView() {
        if (!PrefMain.useCast) {
            clearCastState();
            return;
        }
        castUseMiniBar = false;
        ViewGroup parentView;
        if (MainUtil.hasTopBar()) {
            parentView = topBarView;
        } else {
            parentView = brightLayout;
            castUseMiniBar = true;
        }

        if (castView == null && parentView != null) {
            try {
                Fragment fragment = N().B(R.id.cast_mini_controller);
                if (fragment != null) {
                    FragmentTransaction ft = N().d();
                    ft.h(fragment);
                    ft.e();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                LayoutInflater inflater = getLayoutInflater();
                castView = (WebCastView) inflater.inflate(R.layout.cast_icon_layout, parentView, false);
                castButton = castView.findViewById(R.id.media_route_button);
                castFrame = findViewById(R.id.cast_frame_ctrl);
                castMiniControl = getLayoutInflater().inflate(R.layout.cast_mini_control,
                        castFrame, false);
            } catch (Exception e) {
                e.printStackTrace();
                clearCastState();
                return;
            }
        }

        if (castView == null || castButton == null || castMiniControl == null) {
            clearCastState();
            return;
        }

        // Open dialogs take the cast views in a fixed priority order, and the first non-null one
        // wins. Setting isCastMiniShown false means a later call with no dialog open attaches the
        // views to the main bar again instead of returning early.
        if (bookListDialog != null) {
            isCastMiniShown = false;
            castState = 0;
            if (bookListDialog.listView != null) {
                bookListDialog.listView.attachCast(castView, castButton, castMiniControl);
            }
            showCastOverlay();
            return;
        }
        if (listBookDialog != null) {
            isCastMiniShown = false;
            castState = 0;
            if (listBookDialog.listView != null) {
                listBookDialog.listView.attachCast(castView, castButton, castMiniControl);
            }
            showCastOverlay();
            return;
        }

        if (tabMainDialog != null && !PrefZone.tabSimple) {
            isCastMiniShown = false;
            castState = 0;
            tabMainDialog.attachCast(castView, castButton, castMiniControl);
            showCastOverlay();
            return;
        }
        if (gridDialog != null) {
            isCastMiniShown = false;
            castState = 0;
            gridDialog.attachCast(castView, castButton, castMiniControl);
            showCastOverlay();
            return;
        }
        if (emgDialog != null) {
            isCastMiniShown = false;
            castState = 0;
            emgDialog.attachCast(castView, castButton, castMiniControl);
            showCastOverlay();
            return;
        }
        if (hmgDialog != null) {
            isCastMiniShown = false;
            castState = 0;
            hmgDialog.attachCast(castView, castButton, castMiniControl);
            showCastOverlay();
            return;
        }
        if (viewReadDialog != null) {
            isCastMiniShown = false;
            castState = 0;
            viewReadDialog.attachCast(castView, castButton, castMiniControl);
            showCastOverlay();
            return;
        }
        if (viewSourceDialog != null) {
            isCastMiniShown = false;
            castState = 0;
            viewSourceDialog.attachCast(castView, castButton, castMiniControl);
            showCastOverlay();
            return;
        }

        // The views are already on the main bar, so nothing more to do. The flag is set before
        // attaching, so a call made during the work below returns here.
        if (isCastMiniShown) {
            return;
        }
        isCastMiniShown = true;

        try {
            // A view can have only one parent, and addView throws IllegalStateException otherwise.
            // So the cast icon and mini control are detached from whichever dialog held them
            // before being re-added here.
            ViewParent castParent = castView.getParent();
            if (castParent != null && castParent instanceof ViewGroup) {
                ((ViewGroup) castParent).removeView(castView);
            }
            addCastView(parentView);

            ViewParent ctrlParent = castMiniControl.getParent();
            if (ctrlParent != null && ctrlParent instanceof ViewGroup) {
                ((ViewGroup) ctrlParent).removeView(castMiniControl);
            }
            castFrame.removeAllViewsInLayout();
            castFrame.addView(castMiniControl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            castFrame.setVisibility(View.VISIBLE);

            if (appBar != null) {
                appBar.setExpanded(true);
            }
            updateNightIcon(getBarColor());
            if (castButton != null) {
                try {
                    CastButtonFactory.setUpMediaRouteButton(context, castButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                castButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (castButton != null) {
                            castButton.requestLayout();
                        }
                    }
                });
            }

            // Once the controls sit on the main bar, these popups are dismissed.
            dismissDownUrlDialog();
            dismissVideoDialog();
            dismissPreview();
            showCastOverlay();
        } catch (Exception e) {
            e.printStackTrace();
            clearCastState();
        }
    }

    public final String getValidUrl(boolean notifyError) {
        if (nestView2 == null) {
            return null;
        }

        String url = nestView2.getUrl();
        if (TextUtils.isEmpty(url)) {
            if (notifyError) {
                MainUtil.showToast(context, R.string.empty);
            }
            return null;
        }

        if (url.startsWith("file:///") && !("file:///android_asset/shortcut.html".equals(url))) {
            url = nestView2.getFileUrl();
            if (TextUtils.isEmpty(url)) {
                if (notifyError) {
                    MainUtil.showToast(context, R.string.invalid_url);
                }
                return null;
            }
        }
        return url;
    }

    public final void dismissQuickEdit() {
        if (quickEditDialog != null && quickEditDialog.isShowing()) {
            quickEditDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing.
        quickEditDialog = null;
    }

    public class MyStateListener implements CastStateListener {

        @Override
        public final void onCastStateChanged(int state) {
            // Any state other than NO_DEVICES_AVAILABLE refreshes the cast view. Losing all
            // devices clears cast state and stops the local cast server.
            if (state != CastState.NO_DEVICES_AVAILABLE) {
                updateCastView();
            } else {
                clearCastState();
                CastLocal.getInstance().stopServer();
            }
        }
    }
}
