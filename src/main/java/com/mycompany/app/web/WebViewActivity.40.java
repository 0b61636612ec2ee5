package com.mycompany.app.web;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.cast.CastUtil;
import com.mycompany.app.cast.ExpandedControlsActivity;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogWebSelect;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.setting.SettingClean;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.setting.SettingMenu;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

public class WebViewActivity extends MainActivity
{
    public static final int appVersion;

    static
    {
        int n = MainApp.appVersion;
        appVersion = n;
    }

    public Context context;
    public GestureDetector gestureDetector;

    public DialogWebView webDialog;
    public DialogMenuMain menuDialog;
    public DialogMenuList menuListDialog;
    public DialogLoadImg loadImgDialog;

    public AppBarLayout appBar;
    public MyBarFrame barFrame;
    public MyBarView topBarView;
    public MyProgressBar progressBar;
    public MyBarView bottomBarView;
    public MyEditAuto urlEdit;

    public MyWebCoord webCoord;
    public FrameLayout videoLayout;
    public MyScrollBar scrollBar;
    public MyBrightRelative brightLayout;
    public MyFadeFrame fadeFrame;
    public MyIconView iconView3;

    public MyDialogBottom bottomDialog7;
    public MyDialogBottom addressDialog;
    public MyAddrView addrView3;

    public MyBehaviorBot bottomBehavior;
    public MyDialogBottom bottomDialog4;
    public WebTabBarSubView tabBarSubView;

    public int barSize;
    public int barHeight2;
    public int fontSize;
    public String currentUrl;
    public boolean isBusy;
    public boolean adBlockOn;
    public boolean isDarkTheme;
    public boolean isDarkMode;
    public boolean isDarkMode2;
    public boolean isAutoFullscreen;
    public boolean hiddenFlag;
    public int loadState;
    public boolean colorFlag;
    public boolean barVisible;
    public String pageUrl2;
    public boolean addrFocused;

    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public final Object tabLock = new Object();

    public int videoState;
    public WebVideoFrame videoFrame;
    public String downloadUrl;
    public boolean dragFlag;
    public boolean fullscreenLock;
    public boolean fullscreenPending;

    public WebLoadView loadView;
    public ValueCallback<Uri[]> fileChooserCallback;

    public MyDialogBottom bottomDialog;
    public MyFadeFrame fadeFrame3;
    public MyDialogBottom bottomDialog3;
    public MyDialogBottom bottomDialog5;

    public WebNestFrame pendingFrame;
    public int loadState2;
    public boolean isLoading2;

    public DialogOpenType openTypeDialog;
    public DialogSetUseTts ttsDialog;

    public DialogSetDark darkDialog;

    public DialogWebSelect selectDialog;

    public MyDialogBottom bottomDialog6;
    public WebSearchAdapter searchAdapter;

    public boolean castStarted;
    public CastSession castSession;

    public String pageTitle5;

    public MyPopupMenu popupMenu5;

    public boolean menuLocked;
    public boolean isStarted;
    public boolean reloadPending;

    public boolean isMenuShown;

    public int[] menuIconsTop;
    public int[] scrollPosition;

    public WebEmgDialog emgDialog;

    public WebTransControl transControl;

    public boolean isBookEditShown;

    public WebNestView mOldWebView;
    public WebNestView backupWebView;
    public WebNestView popupWebView;
    public WebNestView nestView2;
    public WebNestFrame nestFrame;
    public WebNestFrame nestFrameAlt;

    public int busyCount;
    public int scrollState;
    public View dividerView;
    public boolean isCaptureRunning;
    public boolean albumOpened;
    public boolean albumUpdated;
    
    
    /**
     * Handles tab commands: 1 opens a new page, 2 closes the current tab, 3 reselects the current
     * tab and 4 moves to the neighbour, the previous one when reverse is set. Any other value only
     * runs the reset steps.
     */
    public final void handleTabCommand(int operation, boolean reverse) {
        if (nestFrameAlt != null) {
            nestFrameAlt.clearAnimations();
            nestFrameAlt = null;
        }
        if (webCoord != null) {
            webCoord.resetScroll();
        }

        // Reset state
        busyCount = 0;
        dragFlag = false;
        pendingFrame = null;
        synchronized (tabLock) {
        }

        // Read before isAutoFullscreen is cleared below, so the new-page branch still sees the
        // earlier state; both the field and the preference must be set.
        boolean wasAutoFs = (isAutoFullscreen && PrefWeb.autoFullscreen);
        isAutoFullscreen = false;

        if (operation == 1) {
            openPage(null, null, false, false);
            if (wasAutoFs) {
                isDarkMode2 = "file:///android_asset/shortcut.html".equals(null);
                if (nestView2 != null) {
                    int targetBarColor = getBarColor();
                    // Recolors only when the wanted color differs from the value held in barSize.
                    if (targetBarColor != barSize) {
                        applyBarColor(targetBarColor, getPageBarColor());
                    }
                }
                if (urlEdit != null) {
                    urlEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setAddrExpanded(true);
                        }
                    }, 200);
                }
            }
        }
        else if (operation == 2) {
            // Close current tab
            if (nestView2 == null) {
                return;
            }
            // The item is read before it is removed from the list, because its id drives the
            // database delete and undo needs the item itself.
            WebTabAdapter.WebTabItem backItem = getWebTabItem(tabIndex);
            if (backItem == null) {
                return;
            }
            resetFindBar();
            nestView2.onPause();
            nestFrame.setExternal(false);
            WebNestFrame dismissedFrame = null;
            // With undo enabled the frame and its children stay alive, tied to the closed item, so
            // the snackbar can restore them; otherwise the children are destroyed at once.
            if (PrefWeb.undoClose) {
                nestFrame.setBackItem(backItem);
                dismissedFrame = nestFrame;
            }
            else {
                nestFrame.destroyChildren(null);
            }
            webCoord.removeView(nestFrame);
            // Completes progress so the closed tab's load does not leave the bar partly filled.
            if (!progressBar.isDone) {
                updateProgress(100);
            }
            DbBookTab.queueDelete(context, backItem.id);
            // The removal, the index decrement and both saves happen under tabLock so the list and
            // the stored index change together. Closing index 1 of [A, B, C] leaves A selected at
            // index 0; closing index 0 leaves tabIndex at -1 when loadCurrentTab runs.
            synchronized (tabLock) {
                tabItems.remove(tabIndex);
                tabIndex--;
                saveTabIndex(true);
                saveTabOrder(tabItems);
            }
            // Closing the last tab opens the home page in place of an empty strip; the undo
            // snackbar is still offered.
            if (tabItems == null || tabItems.size() == 0) {
                openPage(null, getHomeUrl(currentUrl), false, false);
                if (dismissedFrame != null) {
                    showUndeleteSnackbar(dismissedFrame);
                }
                return;
            }
            loadCurrentTab();
            updateTabBar(1, true);
            if (dismissedFrame != null) {
                showUndeleteSnackbar(dismissedFrame);
            }
        }
        else if (operation != 3) {
            // Without tabLoop an out-of-range target such as -1 or size goes to selectWebTab
            // unchanged. With it, three tabs at index 2 move forward to 0, and from index 0 move
            // back to 2. A single tab wraps onto itself and returns early.
            if (operation == 4) {
                int targetIndex;
                if (reverse) {
                    targetIndex = tabIndex - 1;
                } else {
                    targetIndex = tabIndex + 1;
                }
                
                if (PrefZtwo.tabLoop) {
                    if (reverse) {
                        if (targetIndex < 0) {
                            if (tabItems == null) {
                                return;
                            }
                            targetIndex = tabItems.size() - 1;
                            if (targetIndex == tabIndex) {
                                return;
                            }
                        }
                    } else {
                        if (tabItems == null) {
                            return;
                        }
                        if (targetIndex >= tabItems.size()) {
                            targetIndex = 0;
                            if (tabIndex == targetIndex) {
                                return;
                            }
                        }
                    }
                }
                selectWebTab(targetIndex, true);
            }
        }
        else {
            // Select the current tab again
            selectWebTab(tabIndex, false);
        }
    }

    /**
     * The field is cleared even when the dialog is not showing, so no stale reference stays
     * behind.
     */
    public final void dismissBottomMenu() {
        if (this.bottomDialog != null && this.bottomDialog.isShowing()) {
            this.bottomDialog.dismiss();
        }
        this.bottomDialog = null;
    }

    public final void dismissSelectDialog() {
        if (this.selectDialog != null && this.selectDialog.isShowing()) {
            this.selectDialog.dismiss();
        }
        this.selectDialog = null;
    }

    /**
     * WebView clients and the download listener are detached before destroy so the old view sends
     * nothing more here. The field is nulled, so a second call does nothing.
     */
    public final void destroyTempWebView() {
        if (this.mOldWebView == null) {
            return;
        }
        this.mOldWebView.setWebViewClient(null);
        this.mOldWebView.setWebChromeClient(null);
        this.mOldWebView.setDownloadListener(null);
        this.mOldWebView.destroy();
        if (this.brightLayout != null) {
            this.brightLayout.removeView(this.mOldWebView);
        }
        this.mOldWebView = null;
    }

    /**
     * Returns true when the key was used and false to let the caller handle it. Scrolling is
     * refused with no web view or while a video frame is shown.
     */
    public final boolean scrollPageBy(boolean up, boolean isVolume) {
        WebNestView targetView = nestView2;
        if (targetView == null || videoFrame != null) {
            return false;
        }
        if (targetView.isQuickMode()) {
            // Quick mode pages only with quickPageScroll and isDarkMode2 both set; otherwise it
            // returns false.
            if (PrefZtwo.quickPageScroll && isDarkMode2) {
                QuickView qv = nestView2.quickView;
                if (qv != null && qv.layoutManager != null && qv.listView != null) {
                    if (isVolume) {
                        int pos = 0;
                        if (!up) {
                            pos = qv.layoutManager.A() - 1;
                        }
                        qv.layoutManager.m0(pos);
                    } else {
                        // Scrolls by the list height less the bar height so part of the last
                        // screen stays in view.
                        int scrollAmount = qv.listView.getHeight() - MainApp.barHeight;
                        if (up) {
                            scrollAmount = -scrollAmount;
                        }
                        if (PrefZtwo.smoothScroll) {
                            qv.listView.e0(0, scrollAmount, false);
                        } else {
                            qv.listView.scrollBy(0, scrollAmount);
                        }
                    }
                }
                // Paging down collapses the app bar; paging up leaves it as it is.
                if (!up && appBar != null) {
                    appBar.setExpanded(false);
                }
                return true;
            }
            return false;
        }
        if (PrefZtwo.smoothScroll) {
            if (up) {
                nestView2.pageUp(isVolume);
            } else {
                nestView2.pageDown(isVolume);
                if (appBar != null) {
                    appBar.setExpanded(false);
                }
            }
            return true;
        }
        // Without smooth scroll a volume key jumps straight to the top or bottom, and moves only
        // when that is past the current position.
        if (isVolume) {
            if (up) {
                if (nestView2.getScrollY() > 0) {
                    nestView2.scrollTo(0, 0);
                }
            } else {
                int pos = nestView2.computeVerticalScrollRange() - getWebHeight();
                if (pos > nestView2.getScrollY()) {
                    nestView2.scrollTo(0, pos);
                }
                if (appBar != null) {
                    appBar.setExpanded(false);
                }
            }
            return true;
        }
        if (up) {
            int currentY = nestView2.getScrollY();
            int step = getWebHeight();
            
            // Leave some overlap between pages
            if (loadState2 == 0 && step > (MainApp.dpUnit * 15)) {
                step -= (MainApp.dpUnit * 15);
            }
            
            int nextY = currentY - step;
            if (nextY < 0) {
                nextY = 0;
            }
            if (nextY < currentY) {
                nestView2.scrollTo(0, nextY);
            }
        } else {
            int currentY = nestView2.getScrollY();
            int step = getWebHeight();
            
            if (loadState2 == 0 && step > (MainApp.dpUnit * 15)) {
                step -= (MainApp.dpUnit * 15);
            }
            
            int nextY = currentY + step;
            // The lower limit subtracts the step, not the view height. With range 5000, step 955
            // and current 4000, the target 4955 is capped to 4045.
            int maxVisibleY = nestView2.computeVerticalScrollRange() - step;
            
            if (nextY > maxVisibleY) {
                nextY = maxVisibleY;
            }
            if (nextY > currentY) {
                nestView2.scrollTo(0, nextY);
            }
            if (appBar != null) {
                appBar.setExpanded(false);
            }
        }
        return true;
    }

    public final void loadPageUrl(String url, boolean isNewTab) {
        if (nestView2 == null || isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        
        dismissLoadImgDialog();

        boolean generateEmg = true;

        if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url) && !"about:blank".equals(url)) {
            // Only one load dialog at a time: loadState stays 1 until the dialog's dismiss
            // listener sets it back to 0, and calls made meanwhile return silently.
            if (loadState == 0) {
                loadState = 1;
                int loadMode = 0;
                String targetUrl = url;

                if (isNewTab) {
                    generateEmg = false;
                    if (loadView == null) {
                        loadView = new WebLoadView(this, webCoord, url);
                    }
                } else {
                    // A view with no file url reuses the shared WebLoadTask bound to the current
                    // view in mode 2; the dialog then gets the given url and no generation step.
                    if (TextUtils.isEmpty(nestView2.getFileUrl())) {
                        WebLoadTask task = WebLoadTask.getInstance();
                        task.webView = nestView2;
                        task.callback = null;
                        task.mode = 0;
                        task.running = false;
                        targetUrl = url;
                        generateEmg = false;
                        loadMode = 2;
                    } else {
                        targetUrl = nestView2.getFileUrl();
                        if ("file:///android_asset/shortcut.html".equals(targetUrl) || "about:blank".equals(targetUrl)) {
                            // loadState is reset before each early return so later calls are not
                            // blocked.
                            loadState = 0;
                            MainUtil.showToast(this.context, R.string.not_supported_page);
                            return;
                        }
                        // Only network urls reach the dialog in this branch.
                        if (!URLUtil.isNetworkUrl(targetUrl)) {
                            loadState = 0;
                            MainUtil.showToast(this.context, R.string.invalid_url);
                            return;
                        }
                        if (loadView == null) {
                            loadView = new WebLoadView(this, webCoord, targetUrl);
                        }
                    }
                }

                loadImgDialog = new DialogLoadImg(this, targetUrl, generateEmg, isNewTab, loadMode, new DialogLoadImg.LoadImgListener() {
                    @Override
                    public void onOpen(String openUrl) {
                        releaseLoadView();
                        dismissLoadImgDialog();
                        openPage(null, openUrl, true, PrefTts.tabBackground);
                    }

                    @Override
                    public void onClose() {
                        releaseLoadView();
                        dismissLoadImgDialog();
                        albumOpened = true;
                        // Ads load only once showAdsCnt has reached 50 and the page is not on the
                        // no-ads list.
                        if (PrefMain.showAdsCnt >= 50 && !MainUtil.isNoAdsUrl(pageUrl2)) {
                            albumUpdated = true;
                            loadAdNative();
                        }
                    }

                    @Override
                    public boolean onCast(String castImg, List<String> imgs) {
                        // Returns false, leaving the dialog open, when castSession is null or its
                        // c() check fails.
                        if (castSession != null && castSession.c()) {
                            if (castSession != null) {
                                if (CastUtil.castImages(context, pageUrl2, imgs, 0, castImg, castSession.k())) {
                                    castStarted = true;
                                    Intent castIntent = new Intent(context, ExpandedControlsActivity.class);
                                    // Below 50 the counter goes up by one and is saved before the
                                    // controls open directly. At 50 it stops counting, so every
                                    // later cast resets the views and opens them with request code
                                    // 17.
                                    if (PrefMain.showAdsCnt < 50) {
                                        PrefMain.showAdsCnt++;
                                        PrefSet.setInt(context, 5, PrefMain.showAdsCnt, "mShowAdsCnt");
                                        startActivity(castIntent);
                                    } else {
                                        resetAllViews();
                                        if (!MainUtil.isNoAdsUrl(pageUrl2)) {
                                            albumUpdated = true;
                                            loadAdNative();
                                        }
                                        startForResult(17, castIntent);
                                    }
                                } else {
                                    MainUtil.showToast(context, R.string.play_error);
                                }
                            }
                            releaseLoadView();
                            dismissLoadImgDialog();
                            albumOpened = true;
                            return true;
                        }
                        return false;
                    }
                });
                loadImgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The only reset of loadState after the dialog has been shown.
                        loadState = 0;
                        releaseLoadView();
                        dismissLoadImgDialog();
                    }
                });
                loadImgDialog.show();
            }
        }
        else {
            MainUtil.showToast(this.context, R.string.not_supported_page);
            return;
        }
    }

    /**
     * Gives the insert position for a new tab. Without tabNearCurrent, or with no list, that is
     * the slot right after the current tab; with respectBooks false it is the end of the list.
     */
    public final int getNextTabIndex(boolean respectBooks) {
        int targetIndex = tabIndex + 1;
        if (!PrefTts.tabNearCurrent) {
            return targetIndex;
        }
        if (tabItems == null) {
            return targetIndex;
        }
        if (!respectBooks) {
            return tabItems.size();
        }
        WebTabAdapter.WebTabItem currentTab = getWebTabItem(tabIndex);
        // Skips past the following tabs that share the current tab's nonzero time value. Current
        // at 1 with tabs 2 and 3 sharing it and tab 4 not gives 4. If every later tab shares it,
        // the last index results, e.g. 3 of 4, not the size.
        if (currentTab != null && currentTab.time != 0 && tabItems != null && targetIndex >= 0 && targetIndex < tabItems.size()) {
            long targetBookId = currentTab.time;
            int finalIndex = targetIndex;
            int size = tabItems.size();
            for (int i = targetIndex; i < size; i++) {
                WebTabAdapter.WebTabItem item = tabItems.get(i);
                // Null entries are passed over without moving finalIndex.
                if (item == null) {
                    continue;
                }
                if (item.time != targetBookId) {
                    finalIndex = i;
                    break;
                }
                finalIndex = i;
            }
            targetIndex = finalIndex;
        }
        return targetIndex;
    }

    public final void dismissTabMenu() {
        if (this.bottomDialog3 != null && this.bottomDialog3.isShowing()) {
            this.bottomDialog3.dismiss();
        }
        this.bottomDialog3 = null;
    }

    public final void dismissWebDialog() {
        if (this.webDialog != null && this.webDialog.isShowing()) {
            this.webDialog.dismiss();
        }
        this.webDialog = null;
    }

    public final void destroySecondWebView() {
        if (this.backupWebView == null) {
            return;
        }
        // Completes the progress bar first so it does not stay partly filled from the view being
        // dropped.
        if (!this.progressBar.isDone) {
            updateProgress(100);
        }
        this.backupWebView.setWebViewClient(null);
        this.backupWebView.setWebChromeClient(null);
        this.backupWebView.setDownloadListener(null);
        this.backupWebView.destroy();
        if (this.brightLayout != null) {
            this.brightLayout.removeView(this.backupWebView);
        }
        this.backupWebView = null;
    }

    public final void applyPlayerScript(boolean removeHeader, boolean forceBlackBg) {
        WebNestView targetView = nestView2;
        // Hiding moves the player container to top 0; restoring puts the header back and the
        // container 48px down. The black background is only added when hiding, and only if the
        // document has a head.
        if (removeHeader) {
            StringBuilder js = new StringBuilder();
            js.append("var ele=document.getElementById('header-bar');");
            js.append("if(ele){ele.style.display='none';}");
            js.append("ele=document.querySelector(\"div[class*='player-container']\");");
            js.append("if(ele){ele.style.top='0';}");
            
            if (forceBlackBg) {
                js.append("if(document.head){var ele=document.createElement('style');");
                js.append("ele.innerText='html,body{background:black;color:black;}';");
                js.append("document.head.appendChild(ele);}");
            }
            MainUtil.runScript(targetView, js.toString(), false);
        } else {
            String js = "var ele=document.getElementById('header-bar');if(ele){ele.style.display='';}ele=document.querySelector(\"div[class*='player-container']\");if(ele){ele.style.top='48px';}";
            MainUtil.runScript(targetView, js, false);
        }
    }

    public final void showDownMenu(View anchorView) {
        if (gestureDetector == null || isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        if (PrefMain.menuType == 0 && fullscreenPending) {
            return;
        }
        
        dismissMenuDialogs();
        if (nestView2 == null) {
            return;
        }

        // Kept so the reopen after edit anchors to the same view.
        dividerView = anchorView;
        // Cleared on every open, so the edit action reopens the menu once: onEditClick sets the
        // flag, the close handler calls back here, and this line ends the cycle.
        hiddenFlag = false;
        fullscreenPending = false;
        isCaptureRunning = false;
        
        boolean showSearchMenu = false;
        // With menuType 0 the search entry shows when the bottom bar is absent or hidden and
        // either the top bar is visible or the menu bar text is empty.
        if (PrefMain.menuType == 0 && (bottomBarView == null || !bottomBarView.visible)
                && (topBarView != null && topBarView.visible || TextUtils.isEmpty(PrefMain.menuBarText))) {
            showSearchMenu = true;
        }
        
        // Both icon lists are parsed from preferences only while null; once filled they are not
        // re-read here.
        if (menuIconsTop == null) {
            menuIconsTop = MainUtil.toIntArray(PrefMain.menuTopList);
        }
        if (scrollPosition == null) {
            scrollPosition = MainUtil.toIntArray(PrefMain.menuBotList);
        }
        
        boolean isTabletGap = MainUtil.isLandscape(this.context);
        int adCount = 0;
        // The blocked count is asked for only while some blocking is on; otherwise the menu gets
        // 0.
        if (PrefWeb.adBlock || PrefWeb.blockLevel != 0) {
            adCount = nestView2.getBlockedCount();
        }
        
        DialogMenuMain.DownMenuListener listener = new DialogMenuMain.DownMenuListener() {
             @Override
             public void onItemClick(View view, int id) {
                 handleAction(view, id);
             }

             @Override
             public void onClosed() {
                 fullscreenPending = false;
                 isCaptureRunning = false;
                 dismissMenuDialogs();
                 if (hiddenFlag) {
                     showDownMenu(dividerView);
                 } else {
                     releaseNativeAd();
                 }
             }

             @Override
             public void onCleanClick() {
                 // Without a web view the menu stays open and nothing starts.
                 if (nestView2 == null) return;
                 dismissMenuDialogs();
                 Intent intent = new Intent(context, SettingClean.class);
                 intent.putExtra("EXTRA_PATH", getValidUrl(false));
                 startForResult(31, intent);
             }

             @Override
             public void onEditClick() {
                 hiddenFlag = true;
                 dismissMenuDialogs();
             }

             @Override
             public void onMenuSetting() {
                 dismissMenuDialogs();
                 startActivity(new Intent(context, SettingMenu.class));
             }

             @Override
             public void onSetting() {
                 if (nestView2 == null) return;
                 dismissMenuDialogs();
                 Intent intent = new Intent(context, SettingMain.class);
                 intent.putExtra("EXTRA_PATH", getValidUrl(false));
                 startForResult(1, intent);
             }

             @Override
             public void onAdClick() {
                 dismissMenuDialogs();
                 showAdDialog(true, false);
             }
         };

        if (PrefMain.menuType == 0) {
            menuListDialog = new DialogMenuList(this, this.context, brightLayout, anchorView, menuIconsTop, scrollPosition, showSearchMenu, isTabletGap, isDarkMode, adCount, listener);
        } else {
            int themeId = 0;
            // In landscape themeId stays 0, which also skips the window styling and status bar
            // hiding below.
            if (!isTabletGap) {
                themeId = R.style.DialogExpandTheme;
            }
            
            menuDialog = new DialogMenuMain(this, themeId, menuIconsTop, scrollPosition, isTabletGap, isDarkMode, adCount, listener);
            menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissMenuDialogs();
                    if (hiddenFlag) {
                        showDownMenu(dividerView);
                    } else {
                        releaseNativeAd();
                    }
                }
            });
            if (themeId != 0) {
                applyWindowStyle(menuDialog.getWindow());
                if (!PrefWeb.showStatusBar) {
                    MainUtil.hideStatusBar(menuDialog.getWindow());
                }
            }
            menuDialog.show();
        }

        // The ad loads 200 ms later and is skipped if ads were removed meanwhile or both menus are
        // already gone.
        if (!PrefMain.adsRemoved && this.webCoord != null) {
            this.webCoord.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PrefMain.adsRemoved) {
                        return;
                    }
                    if (menuDialog == null && menuListDialog == null) {
                        return;
                    }
                    loadAdNative();
                }
            }, 200);
        }
    }

}
