package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogNewsSearch;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import java.util.List;

public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.appVersion;

    public View bottomArrowView;
    public Context context;
    public MyScrollBar scrollBar;
    public DialogViewSrc viewSourceDialog;
    public TextView bottomLabel;
    public boolean isDarkMode;
    public MyEditAuto addrEdit;
    public int pendingStart;
    public int topBarHeight;
    public PopupMenu popupMenu;
    public boolean isFullMode;
    public DialogSetPrivacy privacyDialog;
    public int statusHeight;
    public WebLoadView loadView;
    public int botBarHeight;
    public PopupMenu popupMenu2;
    public DialogWebView webViewDialog;
    public DialogSetVpn vpnDialog;
    public int navHeight;
    public DialogNewsSearch newsSearchDialog;
    public boolean albumSaved;
    public int statusBarColor;
    public View overlayView;
    public boolean isPageLoaded;
    public JsResult jsResult;
    public MyDialogBottom moreSheet;
    public String currentUrl;
    public String pageUrl2;
    public View mainView;
    public boolean isEditMode;
    public DialogWebBookList bookListDialog;
    public int loadProgress;
    public DialogListBook listBookDialog;
    public DialogPassInfo passInfoDialog;
    public PermissionRequest permissionRequest;
    public MyProgressBar progressBar;
    public boolean isBusy;
    public MyDialogBottom optionSheet;
    public boolean isPaused;
    public WebNestView nestView2;
    public MyDialogBottom confirmSheet;
    public boolean isBarHidden;
    public int[] locationArray;
    public boolean isStarted;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public float[] startXs;
    public String titleText;
    public boolean isDarkMode2;
    public DialogTabMain tabMainDialog;
    public int cleanMode;
    public RecyclerView tabBarList;
    public DialogTabMini tabMiniDialog;
    public boolean isLandscape;
    public boolean isClosing;
    public int pageScrollY;
    public MyDialogBottom bottomDialogB;
    public boolean fullscreenEnabled;
    public WebTabBarAdapter tabBarAdapter;
    public int tabCount;
    public DialogLoadImg loadImgDialog;
    public int colorTop;
    public String searchText;
    public boolean isAddrFocus;
    public WebTabBarSubView tabBarSubView;
    public boolean isCastMiniShown;
    public WebGridDialog gridDialog;
    public int castState;
    public int colorBot;
    public WebEmgDialog emgDialog;
    public boolean castUseMiniBar;
    public WebHmgDialog hmgDialog;
    public WebCastView castView;
    public MyBrightRelative brightLayout;
    public MediaRouteButton castButton;
    public MyWebCoord webCoord;
    public FrameLayout castFrame;
    public View castController;
    public WebNestFrame backFrame;
    public int barOffset;
    public MySnackbar snackbar;
    public int zoomValue;
    public WebTransControl transControl;
    public boolean isInitDone;
    public WebVideoFrame videoFrame;
    public MyBarView barView;
    public int addrHeight;
    public GestureDetector gestureDetector;
    public MyAddrView addrView;
    public DialogOpenType openTypeDialog;
    public DialogViewRead viewReadDialog;
    public RelativeLayout brightLayout2;

    /**
     * Opens the full tab list dialog. It does nothing before the gesture detector and web view
     * exist, while busy, or while another dialog is open.
     */
    public final void showTabMain() {
        if (gestureDetector == null) {
            return;
        }
        if (nestView2 == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        dismissTabMainDialog();
        clearOverlays();
        // Snapshot of the tab mode and full-screen type, compared in the dismiss listener to see
        // whether they changed while the dialog was open.
        isClosing = PrefZone.tabMiniMode;
        fullscreenEnabled = isClosing && PrefZone.tabMiniType == 0;
        // In tab-list mode the page is paused behind the dialog. The dismiss listener resumes it.
        if (!isClosing) {
            closeActionMode();
            isPaused = true;
            nestView2.onPause();
        }
        saveThumbnail(true);
        tabMainDialog = new DialogTabMain(WebViewActivity.this, tabItems, isDarkMode,
                new DialogTabMain.ListTabListener() {
                    @Override
                    public void onListChanged(int position, List<WebTabAdapter.WebTabItem> list) {
                        // An empty or null list means every tab was closed, so all tabs are
                        // removed instead of loading one.
                        if (list == null || list.isEmpty()) {
                            removeAllTabs(false);
                            return;
                        }
                        tabItems = list;
                        tabIndex = position;
                        loadCurrentTab();
                        updateTabBar(2, true);
                    }

                    @Override
                    public void onSelectTab(int position, boolean isSelect) {
                        dismissTabMainDialog();
                        // The tab belongs to the list already shown, so it is simply selected.
                        // Otherwise the index is stored for the other list, the mode is flipped
                        // and saved, and the page is reopened.
                        if (PrefSync.altMode == isSelect) {
                            selectWebTab(position, false);
                            return;
                        }
                        if (isSelect) {
                            PrefSync.altIndex = position;
                        } else {
                            PrefSync.mainIndex = position;
                        }
                        PrefSync.altMode = isSelect;
                        PrefSync.saveSettings(context, PrefSync.syncEnabled);
                        openPage(null, true, false);
                    }

                    @Override
                    public void onAddTab(boolean isSelect) {
                        dismissTabMainDialog();
                        // In the same list, the home page is loaded into the current frame. In the
                        // other list, switching the mode is enough, because openPage loads that
                        // list.
                        if (PrefSync.altMode == isSelect) {
                            boolean isHome = loadFrameUrl(null, getHomeUrl(currentUrl), true, false);
                            updateAutoFullscreen(isHome);
                            return;
                        }
                        PrefSync.altMode = isSelect;
                        PrefSync.saveSettings(context, PrefSync.syncEnabled);
                        openPage(null, true, false);
                    }

                    @Override
                    public void onTabChanged() {
                        if (tabBarAdapter != null) {
                            tabBarAdapter.notifyDataSetChanged();
                        }
                    }
                });
        tabMainDialog.setOnDismissListener(dialog -> {
            if (nestView2 != null) {
                nestView2.onResume();
            }
            dismissTabMainDialog();
            boolean tabMini = PrefZone.tabMiniMode;
            boolean fullscreenNow = tabMini && PrefZone.tabMiniType == 0;
            // The mode and type were captured when the dialog opened. If the user changed them
            // inside the dialog, the dialog matching the new settings is opened instead of
            // restyling the bars.
            if (tabMini == isClosing && fullscreenNow == fullscreenEnabled) {
                if (brightLayout != null) {
                    // Posted so the bar style is applied on a later pass of the UI thread, after
                    // this dismiss has finished.
                    brightLayout.post(() ->
                            applySystemBarStyle(getBarColor(), getDisplayOffset()));
                }
            } else if (tabMini) {
                showTabMini();
            } else {
                showTabMain();
            }
            if (castButton != null) {
                updateCastView();
            }
        });
        // The cast view is refreshed before showing and again after dismiss, so it follows the
        // dialog state.
        if (castButton != null) {
            updateCastView();
        }
        tabMainDialog.show();
    }

    /**
     * Returns 0 while a video frame is shown, so the bar colors are not blended during video.
     */
    public final int getDisplayOffset() {
        if (videoFrame != null) {
            return 0;
        }
        return MainUtil.getDisplayOffset();
    }

    /**
     * The dialog is dismissed only if it is showing, but the reference is always cleared.
     */
    public final void dismissNewsSearch() {
        if (newsSearchDialog != null && newsSearchDialog.isShowing()) {
            newsSearchDialog.dismiss();
        }
        newsSearchDialog = null;
    }

    /**
     * Removes the snackbar and the back frame's children before another dialog covers the page.
     */
    public final void clearOverlays() {
        if (snackbar != null) {
            snackbar.hide();
            snackbar = null;
        }
        if (backFrame != null) {
            backFrame.destroyChildren(null);
            backFrame = null;
        }
    }

    public final void clearCastState() {
        // Only the first non-null dialog in this chain is reset. For example, when bookListDialog
        // is set, an open tabMainDialog keeps its cast views.
        if (bookListDialog != null) {
            if (bookListDialog.listView != null) {
                bookListDialog.listView.clearCastViews();
            }
        } else if (listBookDialog != null) {
            if (listBookDialog.listView != null) {
                listBookDialog.listView.clearCastViews();
            }
        } else if (tabMainDialog != null) {
            tabMainDialog.resetCast();
        } else if (gridDialog != null) {
            gridDialog.resetCast();
        } else if (emgDialog != null) {
            emgDialog.resetCast();
        } else if (hmgDialog != null) {
            hmgDialog.resetCast();
        } else if (viewReadDialog != null) {
            viewReadDialog.resetCast();
        } else if (viewSourceDialog != null) {
            viewSourceDialog.resetCast();
        }
        // The cast flags are reset even when no dialog was found above.
        isCastMiniShown = false;
        castState = 0;
        castUseMiniBar = false;
        // Detaching from any ViewGroup parent is attempted before the reference is dropped. Errors
        // are only logged.
        if (castView != null) {
            try {
                ViewParent parent = castView.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(castView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            castView = null;
        }
        if (castFrame != null) {
            try {
                castFrame.removeAllViewsInLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            castFrame.setVisibility(View.GONE);
            castFrame = null;
        }
        castButton = null;
        castController = null;
        // The cast mini controller fragment is looked up by id and passed to a transaction. A
        // failure is only logged, so the cast teardown above still stands.
        try {
            Fragment fragment =
                    getSupportFragmentManager().findFragmentById(R.id.cast_mini_controller);
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.h(fragment);
                fragmentTransaction.e();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateOverlayColor() {
        if (overlayView == null) {
            return;
        }
        // 553648128 is 0x21000000, black at alpha 0x21 (about 13%). -2130706432 is 0x81000000,
        // black at alpha 0x81 (about 50%). Only night mode without a darkened page gets the darker
        // overlay.
        if (PrefWeb.darkPage && isDarkMode2) {
            overlayView.setBackgroundColor(553648128);
        } else if (MainApp.nightMode) {
            overlayView.setBackgroundColor(-2130706432);
        } else {
            overlayView.setBackgroundColor(553648128);
        }
    }

    /**
     * Same flow as showTabMain, but for the compact tab dialog, which also adjusts the system bars
     * through miniListener.
     */
    public final void showTabMini() {
        if (gestureDetector == null) {
            return;
        }
        if (nestView2 == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        dismissTabMiniDialog();
        clearOverlays();
        isClosing = PrefZone.tabMiniMode;
        fullscreenEnabled = isClosing && PrefZone.tabMiniType == 0;
        if (!isClosing) {
            closeActionMode();
            isPaused = true;
            nestView2.onPause();
        }
        saveThumbnail(true);
        // In wide mode the dialog uses theme 0, so the expand theme, the window style and
        // full-screen below are all skipped.
        boolean isLight = MainUtil.isWideMode(context);
        int dialogTheme = 0;
        if (!isLight) {
            dialogTheme = R.style.DialogExpandTheme;
        }
        tabMiniDialog = new DialogTabMini(WebViewActivity.this, dialogTheme,
                tabItems, isLight, isDarkMode, new DialogTabMain.ListTabListener() {
            @Override
            public void onListChanged(int position, List<WebTabAdapter.WebTabItem> list) {
                if (list == null || list.isEmpty()) {
                    removeAllTabs(false);
                    return;
                }
                tabItems = list;
                tabIndex = position;
                loadCurrentTab();
                updateTabBar(2, true);
            }

            @Override
            public void onSelectTab(int position, boolean isSelect) {
                dismissTabMiniDialog();
                if (PrefSync.altMode == isSelect) {
                    selectWebTab(position, false);
                    return;
                }
                if (isSelect) {
                    PrefSync.altIndex = position;
                } else {
                    PrefSync.mainIndex = position;
                }
                PrefSync.altMode = isSelect;
                PrefSync.saveSettings(context, PrefSync.syncEnabled);
                openPage(null, true, false);
            }

            @Override
            public void onAddTab(boolean isSelect) {
                dismissTabMiniDialog();
                if (PrefSync.altMode == isSelect) {
                    boolean isHome = loadFrameUrl(null, getHomeUrl(currentUrl), true, false);
                    updateAutoFullscreen(isHome);
                    return;
                }
                PrefSync.altMode = isSelect;
                PrefSync.saveSettings(context, PrefSync.syncEnabled);
                openPage(null, true, false);
            }

            @Override
            public void onTabChanged() {
                if (tabBarAdapter != null) {
                    tabBarAdapter.notifyDataSetChanged();
                }
            }
        });
        tabMiniDialog.setOnDismissListener(dialog -> {
            if (nestView2 != null) {
                nestView2.onResume();
            }
            dismissTabMiniDialog();
            boolean tabMini = PrefZone.tabMiniMode;
            boolean fullscreenNow = tabMini && PrefZone.tabMiniType == 0;
            if (tabMini == isClosing && fullscreenNow == fullscreenEnabled) {
                if (brightLayout != null) {
                    brightLayout.post(() ->
                            applySystemBarStyle(getBarColor(), getDisplayOffset()));
                }
            } else if (tabMini) {
                showTabMini();
            } else {
                showTabMain();
            }
            if (castButton != null) {
                updateCastView();
            }
        });
        // outCancel true applies the dialog's own bar colors. false restores the page's style and
        // the saved status color.
        tabMiniDialog.miniListener = outCancel -> {
            if (tabMiniDialog == null) {
                return;
            }
            Window window = tabMiniDialog.getWindow();
            // Changing the status bar icon style needs API 23 (M). The navigation bar call below
            // also needs API 30 (R).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && window != null) {
                boolean isDarkLight;
                if (outCancel) {
                    isDarkLight = MainApp.nightMode;
                } else {
                    isDarkLight = MainApp.nightMode || (PrefWeb.darkPage && isDarkMode2);
                }
                if (outCancel) {
                    MainUtil.setStatusBarStyle(window, isDarkLight, isDarkLight);
                } else {
                    int barColor = getBarColor();
                    MainUtil.setStatusBarStyle(window,
                            isDarkLight || (PrefWeb.statusMode != 0 && barColor != 0), MainApp.nightMode);
                }
                int statusColor;
                if (outCancel) {
                    // The window's current status bar color is saved before it is overwritten, so
                    // the later call with outCancel false can restore it. Reversing these steps
                    // would save the replacement color instead.
                    statusBarColor = window.getStatusBarColor();
                    // -855310 is 0xFFF2F2F2, an opaque light grey. Black is used in night mode.
                    statusColor = isDarkLight ? Color.BLACK : -855310;
                    int offset = getDisplayOffset();
                    if (offset != 0) {
                        statusColor = MainUtil.blendColor(statusColor, offset);
                    }
                } else {
                    statusColor = statusBarColor;
                }
                // Setting the color is skipped when it already matches.
                if (window.getStatusBarColor() != statusColor) {
                    window.setStatusBarColor(statusColor);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    MainUtil.setNavigationBar(window, PrefPdf.naviMode, PrefPdf.naviColor);
                }
            }
        };
        if (castButton != null) {
            updateCastView();
        }
        // Only the expand theme gets the activity window style, plus full-screen when the status
        // bar is hidden.
        if (dialogTheme != 0) {
            applyWindowStyle(tabMiniDialog.getWindow());
            if (!PrefWeb.showStatusBar) {
                MainUtil.applyFullScreen(tabMiniDialog.getWindow());
            }
        }
        tabMiniDialog.show();
    }

    /**
     * 0 when there is no bright layout.
     */
    public final int getBrightValue() {
        if (brightLayout == null) {
            return 0;
        }
        return brightLayout.calcBottomOffset(this);
    }

    /**
     * Same rule as dismissNewsSearch: the reference is cleared even when nothing was showing.
     */
    public final void dismissOpenType() {
        if (openTypeDialog != null && openTypeDialog.isShowing()) {
            openTypeDialog.dismiss();
        }
        openTypeDialog = null;
    }

    public final void hideTransControl() {
        if (transControl != null) {
            transControl.setShown(false);
        }
    }

    /**
     * Turns off the brightness drawing and drops the bottom views tied to brightLayout2. Redraws
     * only when a drawable was actually set.
     */
    public final void clearBrightOverlay() {
        if (brightLayout == null) {
            return;
        }
        brightLayout.brightType = 0;
        if (brightLayout.brightDraw != null) {
            brightLayout.brightDraw = null;
            brightLayout.invalidate();
        }
        if (brightLayout2 != null) {
            brightLayout.removeView(brightLayout2);
            brightLayout2 = null;
        }
        bottomArrowView = null;
        bottomLabel = null;
    }

    @SuppressLint("RtlHardcoded")
    public final void updateScrollBar() {
        if (scrollBar == null) {
            return;
        }
        // Position 0 hides the bar with GONE. Any other position keeps its layout space with
        // INVISIBLE.
        if (PrefZone.scrollPos != 0) {
            scrollBar.setVisibility(View.INVISIBLE);
        } else {
            scrollBar.setVisibility(View.GONE);
        }
        if (nestView2 != null) {
            nestView2.setScrollPos(PrefZone.scrollPos);
        }
        // pendingStart holds the last position applied, so the layout params are touched only when
        // scrollPos changes. Position 0 needs no gravity.
        if (pendingStart == PrefZone.scrollPos) {
            return;
        }
        pendingStart = PrefZone.scrollPos;
        if (pendingStart == 0) {
            return;
        }
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) scrollBar.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Position 1 puts the bar on the left. Any other nonzero value puts it on the right.
        if (pendingStart == 1) {
            layoutParams.c = Gravity.LEFT;
            scrollBar.setPosLeft(true);
        } else {
            layoutParams.c = Gravity.RIGHT;
            scrollBar.setPosLeft(false);
        }
    }

    /**
     * Offers two actions when a translation was blocked. It does not open while busy or over
     * another dialog.
     */
    public final void showMessageDialog() {
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        dismissBottomDialog3();
        View dialogView =
                View.inflate(WebViewActivity.this, R.layout.dialog_msg_list, null);
        TextView textMsg = dialogView.findViewById(R.id.message_view);
        MyLineText textView1 = dialogView.findViewById(R.id.text_view_1);
        MyLineText textView2 = dialogView.findViewById(R.id.text_view_2);
        if (MainApp.nightMode) {
            textMsg.setTextColor(-328966);
            textView1.setTextColor(-328966);
            textView2.setTextColor(-328966);
            textView1.setBackgroundResource(R.drawable.selector_normal_dark);
            textView2.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            textMsg.setTextColor(Color.BLACK);
            textView1.setTextColor(Color.BLACK);
            textView2.setTextColor(Color.BLACK);
            textView1.setBackgroundResource(R.drawable.selector_normal);
            textView2.setBackgroundResource(R.drawable.selector_normal);
        }
        textMsg.setText(R.string.trans_blocked);
        textView1.setText(R.string.trans_allowed);
        textView2.setText(R.string.open_chrome);
        textView1.setOnClickListener(view -> {
            dismissBottomDialog3();
            if (nestView2 == null) {
                return;
            }
            // barOffset and cleanMode are 1 for pages ending in reddit.com, 2 for github.com, and
            // 0 otherwise.
            barOffset = 0;
            // The match is on the end of the text, so any pageUrl2 ending in "reddit.com", such as
            // "old.reddit.com", gives 1.
            if (!TextUtils.isEmpty(pageUrl2)) {
                if (pageUrl2.endsWith("reddit.com")) {
                    barOffset = 1;
                } else if (pageUrl2.endsWith("github.com")) {
                    barOffset = 2;
                }
            }
            // A nonzero cleanMode reloads the page. Otherwise the current document HTML is passed
            // back through the android.onDocHtml JavaScript bridge.
            cleanMode = barOffset;
            if (cleanMode != 0) {
                resetState();
                nestView2.reloadPage();
                stopSpeech();
                return;
            }
            MainUtil.evaluateJs(nestView2, "android.onDocHtml(document.documentElement.innerHTML);", false);
        });
        textView2.setOnClickListener(view -> {
            dismissBottomDialog3();
            String url = getValidUrl(false);
            // Only http and https URLs, as accepted by URLUtil.isNetworkUrl, are handed to Chrome.
            if (!URLUtil.isNetworkUrl(url)) {
                MainUtil.showToast(context, R.string.not_supported_page);
                return;
            }
            albumSaved = MainUtil.openInChrome(WebViewActivity.this, url);
        });
        bottomDialogB = new MyDialogBottom(WebViewActivity.this);
        bottomDialogB.setContentView(dialogView);
        // Cancel and dismiss both go through dismissBottomDialog3, so back, outside touch and the
        // buttons all take the same path.
        bottomDialogB.setOnCancelListener(dialog -> dismissBottomDialog3());
        bottomDialogB.setOnDismissListener(dialog -> dismissBottomDialog3());
        bottomDialogB.show();
    }

    /**
     * Returns how far the first pointer has moved horizontally since startXs was recorded, but
     * only for a gesture with two or more pointers. Without a recorded start it returns 0.
     */
    public final float getScrollDeltaX(MotionEvent event) {
        if (startXs == null) {
            return 0.0f;
        }
        float delta;
        try {
            if (event.getPointerCount() < 2) {
                return 0.0f;
            }
            delta = event.getX(0) - startXs[0];
            // both pointers must move in the same horizontal direction
            if (delta * (event.getX(1) - startXs[1]) < 0.0f) {
                return 0.0f;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
        return delta;
    }
}
