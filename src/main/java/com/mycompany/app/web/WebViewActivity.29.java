package com.mycompany.app.web;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogUrlLink;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.image.MainImageWallpaper;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebFltView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int MAIN_VALUE = MainApp.MAIN_VALUE;
    public MyIconView addrIcon;
    public PopupMenu popupMenu;
    public Context context;
    public MyIconView backIcon;
    public MyEditAuto urlEdit;
    public int addrColorMode;
    public MyAddrView addrView;
    public DialogAllowPopup allowPopupDialog;
    public boolean albumSaved;
    public DialogBlockLink blockLinkDialog;
    public QuickSearch quickSearch;
    public DialogBlockImage blockImageDialog;
    public DialogWebCerti certiDialog;
    public boolean isExternal;
    public WebFltView fltView;
    public boolean barsLoading;
    public View contentView;
    public QuickSchEdit quickSchEdit;
    public String currentUrl;
    public boolean hasPendingAnim;
    public String lastPageUrl;
    public String lastPageTitle;
    public int floatIconL;
    public String pageUrl;
    public MyProgressBar progressBar;
    public DialogUrlLink urlLinkDialog;
    public boolean isBusy;
    public WebNestView nestFrame2;
    public MyDialogBottom bottomDialog;
    public int busyCount;
    public boolean hideFlag2;
    public DialogDownUrl downUrlDialog;
    public String autoText;
    public int[] viewLocation;
    public boolean imageBlockOn;
    public boolean dimmed;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public boolean isCaptureRunning;
    public SettingListAdapter settingAdapter;
    public boolean addrFocused;
    public boolean fullscreenPending;
    public boolean isAutoFullscreen;
    public boolean isClosing;
    public int lastTabIndex;
    public int blockState;
    public String lastMainValue;
    public int floatFromInner;
    public int floatToInner;
    public boolean dialogShown;
    public String lastEditorValue;
    public DialogCapture captureDialog;
    public boolean coverShown;
    public boolean isDarkMode2;
    public String lastHome;
    public FrameLayout bottomFrame;
    public boolean isBackEnabled;
    public DialogPrintPage printDialog;
    public DialogTabMain tabMainDialog;
    public boolean externalTab;
    public RecyclerView tabRecycler;
    public boolean isFullScreen;
    public MyButtonImage menuButton;
    public int lastFontFlag;
    public boolean isLandscape;
    public int dialogCount;
    public WebTabBarAdapter tabBarAdapter;
    public int colorBar;
    public int statusHeight;
    public WebTabBarSubView tabBarSubView;
    public boolean barVisible;
    public int floatFromR;
    public DialogLoadHmg loadHmgDialog;
    public boolean dragFlag2;
    public boolean pageLoaded;
    public TabDragHelper tabDragHelper;
    public int downloadCount;
    public boolean tabMoved;
    public boolean barHidden;
    public boolean isBlankPage;
    public ItemTouchHelper itemTouchHelper;
    public int currentTabId;
    public boolean menuShown;
    public boolean hasClipboardText;
    public int initialY;
    public boolean castUseMiniBar;
    public String homeUrl2;
    public WebCastView castView;
    public MyBrightRelative brightLayout;
    public String lastTitle3;
    public MyWebCoord webCoord;
    public DialogPreview previewDialog;
    public AppBarLayout appBar;
    public DialogPreImage preImageDialog;
    public MyBarFrame topBarFrame;
    public ValueCallback<Uri[]> fileChooserCallback;
    public MyBarFrame barFrame;
    public WebNestView subWebView;
    public boolean linkChecked;
    public MyBarView topBarView;
    public MyBarView bottomBarView;
    public int lastBarColor;
    public Handler handler;
    public int colorMode2;
    public MyAddrView addrView3;
    public MyPopupMenu popupMenu5;

    // applies the given url (or each url of the list) to the current page, then reports on the main thread
    public final void postUrlCheckResult(final String url,
                                    final String pageUrl,
                                    final String pageTitle,
                                    final ArrayList<String> urlList) {
        // viewFlag becomes true if at least one addBlockItem call succeeds, so an empty list ends
        // in the failure toast.
        boolean viewFlag = false;
        // When a list is given, url is ignored and each entry is added on its own.
        if (urlList != null) {
            for (String checkUrl : urlList) {
                // If the frame goes away mid-loop the method returns with no toast and no
                // dismissal, even if earlier entries were added.
                if (nestFrame2 == null) {
                    return;
                }
                if (nestFrame2.addBlockItem(currentUrl, checkUrl, pageUrl, pageTitle)) {
                    viewFlag = true;
                }
            }
        } else {
            if (url == null || nestFrame2 == null) {
                return;
            }
            if (nestFrame2.addBlockItem(currentUrl, url, pageUrl, pageTitle)) {
                viewFlag = true;
            }
        }
        // Both outcomes need a handler. Without one nothing is reported and the block dialog stays
        // open.
        if (!viewFlag) {
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MainUtil.showToast(context, R.string.fail);
                }
            });
            return;
        }
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissBlockImageDialog();
            }
        });
    }

    /**
     * Turns every floating and auxiliary control back on, as the address bar does when it
     * collapses.
     */
    public final void enableAllOptions() {
        updateLogoVisible(true);
        updateUpButton(true);
        updateFloatButton(true);
        updateDownButtons(true);
        setFloatViewsShown(true);
        setBottomFltShown(true);
        updateFltView(true);
        updateFltVisibility(true);
        updateFltView2(true);
    }

    /**
     * Compares the preferences with the values this activity last applied and rebuilds only what
     * changed: bar views, cast view, icon lists, tab bar, margins and the web view.
     */
    public final void applyPrefChanges(int changedType, int sectionType) {
        if (webCoord == null) {
            return;
        }
        int prevTabType = lastTabIndex;
        boolean updated;
        // lastTabIndex tracks the applied PrefZtwo.barType. Views are rebuilt only if the type
        // changed and isLayoutChanged() agrees, and updated later forces a full tab-bar refresh.
        if (prevTabType != PrefZtwo.barType) {
            lastTabIndex = PrefZtwo.barType;
            updated = isLayoutChanged();
            if (updated) {
                reloadBarViews();
                resetBarLayout();
            }
        } else {
            updated = false;
        }
        boolean mainChanged = MainUtil.isSameStr(lastMainValue, PrefMain.topBarList) ? false : true;
        boolean editorChanged = !(MainUtil.isSameStr(lastEditorValue, PrefMain.botBarList)
                && MainUtil.isSameStr(lastHome, PrefMain.botBarList2));
        // These snapshots are consumed by the comparisons above and cleared at once. A later call
        // compares against null unless they are stored again first.
        lastMainValue = null;
        lastEditorValue = null;
        lastHome = null;
        boolean nestedUpdated = false;
        if (mainChanged || editorChanged) {
            // the cast view is detached while the bars are rebuilt and added again afterwards
            boolean needReload = false;
            if (PrefMain.showCast) {
                if (MainUtil.useCastBar()) {
                    if (brightLayout != null && brightLayout.indexOfChild(castView) != -1) {
                        brightLayout.removeView(castView);
                        needReload = true;
                    }
                } else {
                    if (topBarView != null) {
                        WebCastView cast = topBarView.getCastView();
                        if (cast != null) {
                            topBarView.removeView(cast);
                            needReload = true;
                        }
                    }
                }
            }

            String title = getPageTitle();
            String url = getUrlPath();
            int uType = getUrlType(title);
            // A null tabItems counts as zero tabs.
            int tabCount;
            if (tabItems != null) {
                tabCount = tabItems.size();
            } else {
                tabCount = 0;
            }
            int frame = getFrameWidth();
            if (mainChanged) {
                showBarView2(uType, tabCount, frame, title, url);
            }
            if (editorChanged) {
                showBarView(uType, tabCount, frame, title, url);
            }
            setBarsLoading(barsLoading);
            releaseLoadView();

            // castUseMiniBar ends true only when the cast view is added back to brightLayout. It
            // is reset even when nothing was removed.
            castUseMiniBar = false;
            if (needReload) {
                ViewGroup parent = null;
                if (MainUtil.useCastBar()) {
                    parent = topBarView;
                } else {
                    parent = brightLayout;
                    castUseMiniBar = true;
                }
                if (parent != null) {
                    addCastView(parent);
                }
            }
            nestedUpdated = true;
        }

        if (!MainUtil.isSameStr(homeUrl2, PrefMain.botIconList) && bottomBarView != null) {
            bottomBarView.iconList = MainUtil.parseIconList(PrefMain.botIconList);
        }
        // This is cleared after one comparison, like the snapshots above.
        homeUrl2 = null;

        if (!MainUtil.isSameStr(lastTitle3, PrefMain.addrIconList) && addrView3 != null) {
            // Outside main mode the address bar ignores changedType and starts from mode 0 before
            // the dark-mode adjustment.
            int colorMode = isMainMode() ? changedType : 0;
            colorMode = MainUtil.getBarColorMode(colorMode, isDarkMode2);
            int color = MainUtil.getBarBgColor(colorMode, sectionType);
            addrView3.setIconList(MainUtil.parseIconList(PrefMain.addrIconList));
            addrView3.setBarColor(colorMode, color);
        }
        lastTitle3 = null;

        int fontFlag = MainUtil.getTopBarHeight();
        int scrollY = MainUtil.getBotBarHeight();
        int defaultValue = MainUtil.getTopIconSize();
        int scrollPos = MainUtil.getBotIconSize();
        // With the status bar preference off the stored height is 0, so turning it on or off
        // registers as a change.
        int statusBarH = PrefWeb.statusBar ? PrefEditor.statusHeight : 0;
        // This is the fast path. When none of the cached bar, tab-bar and status values differ
        // from the preferences, only the tab bar and bar layout are refreshed as needed, and
        // nothing else is rebuilt.
        if (isBackEnabled == PrefWeb.backEnabled &&
            isFullScreen == PrefWeb.fullScreen &&
            lastFontFlag == fontFlag &&
            dialogCount == scrollY &&
            colorBar == PrefWeb.tabBarMode &&
            statusHeight == statusBarH &&
            barVisible == PrefPdf.tabBarIcon &&
            downloadCount == PrefPdf.tabBarWidth &&
            currentTabId == defaultValue &&
            initialY == scrollPos) {
            if (updated) {
                resetFindBar();
                refreshTabBar(2, true);
            }
            if (nestedUpdated) {
                updateBarLayout();
                relayoutQuickViews();
            }
            return;
        }
        resetFindBar();
        boolean recreated = false;
        // A tab-bar mode change tears down the bottom frame with its recycler, drag helper, menu
        // button and adapter. Mode 0 leaves it absent; any other mode builds a new one and marks
        // it recreated.
        if (colorBar != PrefWeb.tabBarMode) {
            if (bottomFrame != null) {
                ViewParent parent = bottomFrame.getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(bottomFrame);
                }
                bottomFrame = null;
                tabRecycler = null;
                itemTouchHelper = null;
                if (menuButton != null) {
                    menuButton.release();
                    menuButton = null;
                }
                if (tabBarAdapter != null) {
                    tabBarAdapter.release();
                    tabBarAdapter = null;
                }
                if (tabDragHelper != null) {
                    tabDragHelper.release();
                    tabDragHelper = null;
                }
            }
            if (PrefWeb.tabBarMode != 0) {
                recreated = true;
                createTabBar(changedType, sectionType);
            }
        }

        if (lastFontFlag != fontFlag || dialogCount != scrollY ||
            currentTabId != defaultValue || initialY != scrollPos) {
            nestedUpdated = true;
            if (!mainChanged && topBarView != null) {
                topBarView.refreshLayout();
            }
            if (!editorChanged && bottomBarView != null) {
                bottomBarView.refreshLayout();
            }
            // A frame that was just recreated is skipped. Otherwise only the height is pushed, and
            // layout is requested only when it differs.
            if (!recreated && bottomFrame != null) {
                ViewGroup.LayoutParams params = bottomFrame.getLayoutParams();
                if (params != null && params.height != PrefPdf.tabBarHeight) {
                    params.height = PrefPdf.tabBarHeight;
                    bottomFrame.requestLayout();
                }
            }
            int barMargin = getBarMargin();
            refreshState(changedType, sectionType, barMargin);
        }

        if (nestedUpdated) {
            updateBarLayout();
            relayoutQuickViews();
        }
        updateWebMargins();
        updateBehaviorState();
        // A layout change or a recreated tab bar needs the full refresh. Status-height, icon or
        // size changes alone only notify the existing adapter.
        if (updated || recreated) {
            refreshTabBar(2, true);
        } else if (statusHeight != statusBarH || barVisible != PrefPdf.tabBarIcon ||
                downloadCount != PrefPdf.tabBarWidth || currentTabId != defaultValue
            || initialY != scrollPos) {
            if (tabBarAdapter != null) {
                tabBarAdapter.e();
            }
        }

        // The web view is refreshed only for back, fullscreen or bar and icon size changes.
        // Tab-bar mode, status height and tab-bar icon or width changes do not reach it.
        if (isBackEnabled != PrefWeb.backEnabled || isFullScreen != PrefWeb.fullScreen ||
                lastFontFlag != fontFlag ||
                dialogCount != scrollY ||
                currentTabId != defaultValue ||
                initialY != scrollPos) {
            WebNestView curView = nestFrame2;
            MainUtil.refreshWebView(context, curView, currentUrl);
        }
        // Store the applied values only after every comparison above has run. The tab-bar, layout
        // and web view checks read the old values, so writing these earlier would hide each
        // change.
        isBackEnabled = PrefWeb.backEnabled;
        isFullScreen = PrefWeb.fullScreen;
        lastFontFlag = fontFlag;
        dialogCount = scrollY;
        colorBar = PrefWeb.tabBarMode;
        statusHeight = statusBarH;
        barVisible = PrefPdf.tabBarIcon;
        downloadCount = PrefPdf.tabBarWidth;
        currentTabId = defaultValue;
        initialY = scrollPos;
    }

    /**
     * The field is cleared even if the dialog was not showing, so no stale reference remains.
     */
    public final void dismissBlockLinkDialog() {
        if (blockLinkDialog != null && blockLinkDialog.isShowing()) {
            blockLinkDialog.dismiss();
        }
        blockLinkDialog = null;
    }

    /**
     * The field is cleared even when the dialog is not showing, as in the block-link case.
     */
    public final void dismissUrlLinkDialog() {
        if (urlLinkDialog != null && urlLinkDialog.isShowing()) {
            urlLinkDialog.dismiss();
        }
        urlLinkDialog = null;
    }

    public final void handleMenuAction(final int action,
                                  final String linkText,
                                  final String extra1,
                                  final String extra2) {
        // Action codes run from 1 to 11 with 5 absent, and any other value does nothing. Most link
        // actions close the link dialog first.
        switch (action) {
            case 1: {
                // Ignored while busy or while a preview is already shown. The dismiss listener
                // clears the field so the next request can open one.
                if (isBusy || preImageDialog != null) {
                    return;
                }
                dismissPreImageDialog();
                if (TextUtils.isEmpty(linkText)) {
                    MainUtil.showToast(context, R.string.invalid_url);
                    return;
                }
                preImageDialog = new DialogPreImage(this, linkText, currentUrl, new DialogPreImage.PreImageListener() {
                    @Override
                    public void onCancel(String imageUrl) {
                        dismissPreImageDialog();
                    }

                    @Override
                    public void openWebView(String imageUrl) {
                        dismissPreImageDialog();
                        WebViewActivity.this.openPage(null, imageUrl, true, PrefTts.openBackground);
                    }

                    @Override
                    public void saveUrl(String imageUrl) {
                        dismissPreImageDialog();
                        startDownload(imageUrl, extra1, currentUrl, 0L, 4, null, false);
                    }
                });
                preImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        preImageDialog = null;
                    }
                });
                preImageDialog.show();
                break;
            }
            case 2: {
                dismissUrlLinkDialog();
                loadUrl(linkText, false);
                break;
            }
            case 3: {
                dismissUrlLinkDialog();
                openPage(null, linkText, true, PrefTts.openBackground);
                break;
            }
            case 4: {
                startDownload(linkText, null, extra2, 0L, 4, null, false);
                break;
            }
            case 6: {
                // Refused when isDarkMode2 is set; action 11 follows the same rule.
                if (isDarkMode2) {
                    MainUtil.showToast(context, R.string.not_supported_page);
                    return;
                }
                dismissUrlLinkDialog();
                // Blocking needs a loaded, idle page. The dialog result goes through
                // postUrlCheckResult, with linkText as the single-url fallback.
                if (nestFrame2 == null || isBusy || isPageLoading()) {
                    return;
                }
                dismissBlockImageDialog();
                if (TextUtils.isEmpty(linkText)) {
                    MainUtil.showToast(context, R.string.invalid_url);
                    return;
                }
                blockImageDialog = new DialogBlockImage(this, currentUrl, linkText,
                        new DialogBlockImage.BlockImageListener() {
                    @Override
                    public void onBlock(String pageUrl, String pageTitle, ArrayList<String> urlList) {
                        postUrlCheckResult(linkText, pageUrl, pageTitle, urlList);
                    }
                });
                blockImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        blockImageDialog = null;
                    }
                });
                blockImageDialog.show();
                break;
            }
            case 7: {
                dismissUrlLinkDialog();
                String newUrl = MainUtil.convertUrl(linkText);
                if (TextUtils.isEmpty(newUrl)) {
                    MainUtil.showToast(context, R.string.fail);
                    return;
                }
                WebViewActivity.this.openPage(null, newUrl, true, PrefTts.openBackground);
                break;
            }
            case 8: {
                dismissUrlLinkDialog();
                MainUtil.copyText(context, "Copied URL", linkText);
                break;
            }
            case 9: {
                dismissUrlLinkDialog();
                // albumSaved keeps the return value of openExternal.
                albumSaved = MainUtil.openExternal(this, linkText, extra1);
                break;
            }
            case 10: {
                dismissUrlLinkDialog();
                Intent intent = new Intent(context, MainImageWallpaper.class);
                intent.putExtra("EXTRA_PATH", linkText);
                intent.putExtra("EXTRA_REFERER", currentUrl);
                startActivity(intent);
                break;
            }
            case 11: {
                if (isDarkMode2) {
                    MainUtil.showToast(context, R.string.not_supported_page);
                    return;
                }
                dismissUrlLinkDialog();
                if (nestFrame2 == null) {
                    return;
                }
                // Reloads whatever URL the web view currently reports, not linkText.
                openUrl(nestFrame2.getUrl(), false);
                break;
            }
            default:
                break;
        }
    }

    public final void setAddrExpanded(final boolean expand) {
        if (isBlankPage || urlEdit == null) {
            return;
        }
        // Repeated calls with the current state are no-ops.
        if (dragFlag2 == expand) {
            return;
        }
        dragFlag2 = expand;
        isBlankPage = expand;
        int barColor = getBarColor();
        int frameColor = getPageBarColor();

        // App-bar scrolling follows the expanded state only when no quick search editor is open.
        if (quickSchEdit == null) {
            setAppBarScroll(expand);
        }

        if (expand) {
            appBar.setExpanded(true);
            if (topBarFrame != null && isMainMode()) {
                // With barInvisible and isDarkMode2 set, the top bar is hidden through
                // setInvisible instead of being removed with GONE.
                if (PrefWeb.barInvisible && isDarkMode2) {
                    topBarFrame.setInvisible(true);
                } else {
                    topBarFrame.setVisibility(View.GONE);
                }
            }
            if (barFrame != null) {
                barFrame.setVisibility(View.GONE);
            }

            // A preset autoText wins. Otherwise the field shows the current URL, or starts empty
            // when isDarkMode2 is set.
            String url = autoText;
            if (url == null) {
                url = isDarkMode2 ? null : currentUrl;
            }

            boolean clipFlag = false;
            if (context != null) {
                // Any exception from the clipboard lookup leaves hasClipboardText false.
                try {
                    ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null && clipboard.hasPrimaryClip()) {
                        clipFlag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            hasClipboardText = clipFlag;
            urlEdit.setAutoText(url);
            boolean emptyText = TextUtils.isEmpty(url);
            if (addrView3 != null) {
                addrView3.setEditState(emptyText, hasClipboardText);
                // backIcon is hidden when the field starts empty.
                backIcon.setVisibility(emptyText ? View.GONE : View.VISIBLE);
            }

            if (addrView3 != null) {
                boolean isMain = isMainMode();
                int colorMode = MainUtil.getBarColorMode(isMain ? barColor : 0, isDarkMode2);
                // Mode 2 is reduced to 1 outside main mode.
                if (colorMode == 2 && !isMain) {
                    colorMode = 1;
                }

                // addrColorMode remembers the applied mode, so colors and drawables are reset only
                // when it changes. Otherwise icons are redrawn only if main mode flipped.
                if (addrColorMode != colorMode) {
                    addrColorMode = colorMode;
                    int keepBg = MainUtil.getBarBgColor(colorMode, frameColor);
                    addrView3.setBarColor(colorMode, keepBg);
                    addrView3.updateIcons(colorMode, frameColor, true, isMain);
                    urlEdit.setTextColor(MyIconView.getTextColor(colorMode, false));
                    urlEdit.setHintTextColor(MyIconView.getTextColor(colorMode, true));
                    if (colorMode == 0) {
                        backIcon.setImageResource(R.drawable.outline_highlight_off_black_18);
                    } else {
                        backIcon.setImageResource(R.drawable.outline_highlight_off_dark_18);
                    }
                    backIcon.setMaxAlpha(MyIconView.getMaxAlpha(colorMode));
                    addrIcon.setBgPreColor(keepBg);
                    backIcon.setBgPreColor(keepBg);
                } else if (isMain != addrView3.mainMode) {
                    addrView3.updateIcons(colorMode, frameColor, true, isMain);
                }
                addrIcon.updateView();
            }

            addrView3.setVisibility(View.VISIBLE);
            resetOptions();
            if (fltView != null) {
                fltView.setVisibility(View.GONE);
            }
            setSearchMode(true);
        } else {
            // Collapsing drops the popup menus before the normal bars and floating views come
            // back.
            popupMenu5 = null;
            if (popupMenu != null) {
                popupMenu.dismiss();
                popupMenu = null;
            }
            updateBehaviorState();
            if (topBarFrame != null) {
                topBarFrame.setVisibility(View.VISIBLE);
            }
            if (fltView != null) {
                fltView.setVisibility(View.VISIBLE);
            }
            addrView3.setVisibility(View.GONE);
            switchTab(barColor, frameColor);
            enableAllOptions();
            setSearchMode(false);
            clearSearch();
            if (barFrame != null) {
                webCoord.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked after the 200 ms delay, because the address bar may have been
                        // expanded again, another address view shown, or an animation started in
                        // the meantime.
                        if (dragFlag2 || addrView != null || hasPendingAnim) {
                            return;
                        }
                        if (barFrame != null) {
                            barFrame.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200L);
            }
        }

        // With preset text, focus is requested 200 ms later. In every other case focus follows
        // expand at once.
        if (autoText != null && expand) {
            urlEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setAddressFocus(true);
                }
            }, 200L);
        } else {
            setAddressFocus(expand);
        }
    }

}
