package com.mycompany.app.web;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Rational;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadEmg;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyFadeRelative;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.APP_VERSION;
    public PopupMenu popupMenu;
    public DialogPopupMenu popupMenuDialog;
    public Context context;
    public int pageMode;
    public String pendingUrl;
    public boolean isDarkMode;
    public PopupMenu popupMenu3;
    public boolean coverVisible;
    public PopupMenu popupMenu4;
    public PictureInPictureParams.Builder pipParamsBuilder;
    public String passPrevUrl;
    public MyFadeRelative fadeView;
    public PopupMenu contextMenu;
    public String passUrl;
    public ViewPager viewPager;
    public boolean isPageLoaded;
    public DialogAllowPopup allowPopupDialog;
    public boolean isFullScreen;
    public String passTitle;
    public MyButtonImage backButton;
    public WebBmgLoad bmgLoad;
    public PopupMenu bookmarkMenu;
    public MyDialogBottom optionDialog;
    public String passPageUrl;
    public MyButtonImage nextButton;
    public MyIconView iconView;
    public MyFadeFrame fadeFrame;
    public TextView titleView;
    public View contentView;
    public PopupMenu fltPopupMenu;
    public View contentView2;
    public MyDialogBottom confirmDialog;
    public String currentUrl;
    public boolean isVideoPlaying;
    public View contentView3;
    public MyCoverView coverView;
    public View anchorView;
    public DialogWebBookEdit bookEditDialog;
    public TextToSpeech tts;
    public DialogWebBookList bookListDialog;
    public MyDialogBottom infoDialog;
    public boolean ttsActive;
    public DialogListBook listBookDialog;
    public boolean isTtsPaused;
    public MyProgressBar progressBar;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public boolean isListShown;
    public WebNestView nestView2;
    public MyDialogBottom setDialog;
    public String savedText;
    public String defaultLanguage;
    public boolean isPaused;
    public boolean isSheetShown;
    public int[] locations;
    public MySwipeRefreshLayout swipeLayout;
    public DialogSetDown setDownDialog;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public boolean backFlag;
    public boolean isPageDone;
    public int busyCount;
    public WebFltView floatView2;
    public boolean isDarkMode2;
    public boolean isPopupHandled;
    public DialogLoadEmg loadEmgDialog;
    public boolean isFirstLoad2;
    public WebTabBarSubView tabBarSubView;
    public DialogLoadBmg bmgDialog;
    public MyAdNative adView;
    public int menuIndex;
    public boolean isAdShown;
    public MyBrightRelative brightLayout;
    public MyWebCoord webCoord;
    public MyBarFrame topBarFrame;
    public ValueCallback<Uri[]> fileCallback;
    public MyBarFrame bottomBarFrame;
    public WebNestView subWebView;
    public MyBehaviorTop topBehavior;
    public boolean isTopShown;
    public DialogSetFull fullDialog;
    public WebNestView mOldWebView;
    public int scrollPos;
    public WebVideoFrame videoFrame;
    public boolean isFirstRun;
    public MySnackbar snackbar;
    public int barHeight;
    public boolean isMenuShown;
    public PopupMenu contextMenu2;
    public DialogSetAdblock adblockDialog;
    public int lastX;
    public String lastTitle;
    public boolean isLocked;
    public PopupMenu mPageMenu;
    public DialogSetDesk deskDialog;
    public DialogSetGesture gestureDialog;
    public boolean isAutoScroll;
    public int lastY;
    public boolean isEditMode;
    public boolean isBarHidden;
    public View menuAnchor;
    public DialogSetUrl urlDialog;
    public MyPopupMenu myPopupMenu;
    public DialogOpenType openTypeDialog;
    public final Object tabLock = new Object();

    /**
     * Clears the shown flag before dismissing, and always drops the reference, even when the
     * dialog was already hidden.
     */
    public final void dismissListDialog() {
        this.isListShown = false;
        Dialog dialog = this.listBookDialog;
        if (dialog != null && dialog.isShowing()) {
            this.listBookDialog.dismiss();
        }
        this.listBookDialog = null;
    }

    /**
     * Closes every popup menu the page can own and nulls each field, so a later show starts fresh.
     * myPopupMenu is only dropped here, not dismissed.
     */
    public final void dismissPopupMenus() {
        if (this.mPageMenu != null) {
            this.mPageMenu.dismiss();
            this.mPageMenu = null;
        }
        this.myPopupMenu = null;
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
        }
        dismissPopupMenu();
        if (this.popupMenu3 != null) {
            this.popupMenu3.dismiss();
            this.popupMenu3 = null;
        }
        if (this.popupMenu4 != null) {
            this.popupMenu4.dismiss();
            this.popupMenu4 = null;
        }
        dismissBlockedMenu();
        if (this.bookmarkMenu != null) {
            this.bookmarkMenu.dismiss();
            this.bookmarkMenu = null;
        }
        if (this.contextMenu2 != null) {
            this.contextMenu2.dismiss();
            this.contextMenu2 = null;
        }
        if (this.fltPopupMenu != null) {
            this.fltPopupMenu.dismiss();
            this.fltPopupMenu = null;
        }
    }

    /**
     * The fade view is released before it is detached from brightLayout. The buttons are released
     * too, and the other views are only dereferenced.
     */
    public final void releaseViews() {
        if (this.fadeView != null) {
            this.fadeView.release();
            if (this.brightLayout != null) {
                this.brightLayout.removeView(this.fadeView);
            }
            this.fadeView = null;
        }
        if (this.backButton != null) {
            this.backButton.release();
            this.backButton = null;
        }
        if (this.nextButton != null) {
            this.nextButton.release();
            this.nextButton = null;
        }
        this.viewPager = null;
        this.titleView = null;
        this.contentView = null;
        this.contentView2 = null;
        this.contentView3 = null;
        this.anchorView = null;
    }

    /**
     * Builds the three picture-in-picture actions. Passing true enters picture-in-picture mode,
     * and passing false only updates the params of a window already in it. This requires API 26,
     * so callers must check the SDK level first.
     */
    @TargetApi(26)
    public final void updatePictureInPicture(boolean isPaused) {
        if (this.context == null) {
            return;
        }
        boolean isVideoPlaying = this.isVideoPlaying;
        String packageName = this.context.getPackageName();

        // Each action has its own intent action and request code (0, 1, 2), so none of the three
        // pending intents replaces another.
        Intent intent = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_FRWD");
        intent.setPackage(packageName);
        PendingIntent frwdIntent = PendingIntent.getBroadcast(this.context, 0, intent, MainUtil.getPendingFlags());

        Intent intent2 = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_PLAY");
        intent2.setPackage(packageName);
        PendingIntent playIntent = PendingIntent.getBroadcast(this.context, 1, intent2, MainUtil.getPendingFlags());

        Intent intent4 = new Intent("com.mycompany.app.soulbrowser.ACTION_PIP_FFWD");
        intent4.setPackage(packageName);
        PendingIntent ffwdIntent = PendingIntent.getBroadcast(this.context, 2, intent4, MainUtil.getPendingFlags());

        int playIcon;
        String playTitle;
        // The play icon and title are chosen from isVideoPlaying, and both labels are passed to
        // the RemoteAction together.
        if (isVideoPlaying) {
            playIcon = R.drawable.baseline_play_arrow_white_24;
            playTitle = "play";
        } else {
            playIcon = R.drawable.baseline_pause_white_24;
            playTitle = "pause";
        }
        // the seek buttons swap sides depending on the layout direction
        int frwdIcon = R.drawable.baseline_fast_forward_white_24;
        int ffwdIcon = R.drawable.baseline_fast_rewind_white_24;
        // When isDarkMode is false, rewind is the first button and fast forward the last.
        if (!this.isDarkMode) {
            frwdIcon = R.drawable.baseline_fast_rewind_white_24;
            ffwdIcon = R.drawable.baseline_fast_forward_white_24;
        }

        Icon frwdImage = Icon.createWithResource(this.context, frwdIcon);
        Icon playImage = Icon.createWithResource(this.context, playIcon);
        Icon ffwdImage = Icon.createWithResource(this.context, ffwdIcon);
        ArrayList<RemoteAction> arrayList = new ArrayList<>();
        arrayList.add(new RemoteAction(frwdImage, "frwd", "frwd", frwdIntent));
        arrayList.add(new RemoteAction(playImage, playTitle, playTitle, playIntent));
        arrayList.add(new RemoteAction(ffwdImage, "ffwd", "ffwd", ffwdIntent));
        this.pipParamsBuilder = new PictureInPictureParams.Builder();
        this.pipParamsBuilder.setActions(arrayList);
        // 1000:700 reduces to 10:7, about 1.43 wide to 1 high.
        this.pipParamsBuilder.setAspectRatio(new Rational(1000, 700));
        // The enter and update calls can throw, for example when picture-in-picture is not
        // available. The failure is only logged.
        try {
            if (isPaused) {
                enterPictureInPictureMode(this.pipParamsBuilder.build());
            } else {
                setPictureInPictureParams(this.pipParamsBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the link or image menu for a URL. Nothing happens while busy or while another dialog
     * is open, and empty or about:blank URLs are ignored.
     */
    public final void showPopupMenu(String url, boolean isImage, boolean linkFlag) {
        if (this.isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        dismissPopupMenuDialog();
        if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {

            closeOverlays();

            // The listener reads pendingUrl from the field rather than the argument. The dismiss
            // listener clears it.
            this.pendingUrl = url;
            // coverVisible is set true only when action 2 hands the URL to mOldWebView. While it
            // is true, dismissing keeps the temporary web view alive.
            this.coverVisible = false;

            this.popupMenuDialog = new DialogPopupMenu(this, url, isImage, linkFlag, this.adView, new DialogPopupMenu.PopupMenuListener() {
                @Override
                public final void onItemClick(int action) {
                    if (action == 1) {
                        WebViewActivity.this.dismissPopupMenuDialog();
                        WebViewActivity.this.showWebDialog(1, WebViewActivity.this.pendingUrl);
                    } else if (action == 2) {
                        if (WebViewActivity.this.mOldWebView != null) {
                            WebViewActivity.this.mOldWebView.loadPopupUrl(WebViewActivity.this.pendingUrl, WebViewActivity.this.currentUrl);
                            WebViewActivity.this.coverVisible = true;
                        }
                        // If the page could not be opened, the temporary web view is destroyed
                        // right away instead of being left behind.
                        if (!WebViewActivity.this.openPage(null, WebViewActivity.this.pendingUrl, true, PrefTts.openInBack)) {
                            WebViewActivity.this.destroyTempWebView();
                        }
                        WebViewActivity.this.dismissPopupMenuDialog();
                    } else if (action == 3) {
                        WebViewActivity.this.dismissPopupMenuDialog();
                        WebViewActivity.this.loadMediaUrl(WebViewActivity.this.pendingUrl, true);
                    } else if (action == 4) {
                        WebViewActivity.this.dismissPopupMenuDialog();
                        WebViewActivity.this.handleLinkUrl(WebViewActivity.this.pendingUrl, true);
                    } else if (action == 5) {
                        WebViewActivity.this.dismissPopupMenuDialog();
                        // The menu is dismissed before the allow-popup dialog opens.
                        WebViewActivity.showAllowPopupDialog(WebViewActivity.this);
                    }
                }
            });
            this.popupMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    if (!WebViewActivity.this.coverVisible) {
                        WebViewActivity.this.destroyTempWebView();
                    }
                    WebViewActivity.this.pendingUrl = null;
                    WebViewActivity.this.coverVisible = false;
                    WebViewActivity.this.dismissPopupMenuDialog();
                    // The native ad is kept while the allow-popup dialog is open, and released
                    // otherwise.
                    if (WebViewActivity.this.allowPopupDialog == null) {
                        WebViewActivity.this.releaseNativeAd();
                    }
                }
            });
            this.popupMenuDialog.show();
        }
    }

    /**
     * Returns null when isDarkMode2 is set or there is no current URL. titleMode 2 takes the title
     * from nestView2, and any other mode derives it from the URL.
     */
    public final String getPageTitle() {
        String str = this.currentUrl;
        if (this.isDarkMode2 || TextUtils.isEmpty(str)) {
            return null;
        }
        if (PrefPdf.titleMode == 2) {
            return getViewTitle(this.nestView2, str);
        }

        return MainUtil.getUrlTitle(this.isDarkMode2 ? null : str, true);
    }

    public final void dismissBmgDialog() {
        if (this.bmgDialog != null && this.bmgDialog.isShowing()) {
            this.bmgDialog.dismiss();
        }
        this.bmgDialog = null;
    }

    public final void dismissBlockedMenu() {
        if (this.contextMenu != null) {
            this.contextMenu.dismiss();
            this.contextMenu = null;
        }
        WebFltView floatView2 = this.floatView2;
        if (floatView2 != null) {
            floatView2.setHideBlocked(false);
        }
    }

    public final void removeTabBarSubView() {
        WebTabBarSubView subView = this.tabBarSubView;
        if (subView != null) {
            subView.release();
            if (this.brightLayout != null) {
                this.brightLayout.removeView(this.tabBarSubView);
            }
            this.tabBarSubView = null;
        }
    }

    /**
     * Lays out the web frame under the bars. Margins are in pixels and are applied only when they
     * change.
     */
    public final void updateWebLayout(int topMargin, int bottomMargin, boolean hideTop, boolean isNormal) {
        if (this.brightLayout != null && this.nestFrame != null) {
            // From API 30 on this padding is skipped. Below it, the top padding is the status bar
            // height only when the top is shown, the status bar is enabled, full screen is off and
            // no video frame is up. Otherwise it is 0.
            if (Build.VERSION.SDK_INT < 30) {
                int top = (!hideTop && PrefWeb.showStatus && !PrefWeb.fullScreen && this.videoFrame == null) ? MainUtil.getStatusHeight(this.context, getWindow()) : 0;

                // Compares before setting, to avoid a relayout when the padding is unchanged.
                if (this.brightLayout.getPaddingTop() != top) {
                    this.brightLayout.setPadding(0, top, 0, 0);
                }
            }
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.nestFrame.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            // Only the normal, visible-top case attaches the scrolling behavior. In every other
            // case the translation is reset to 0 first, because no behavior is left to move the
            // frame back.
            if (hideTop) {
                this.nestFrame.setTranslationY(0.0f);
                layoutParams.setBehavior(null);
            } else if (isNormal) {
                layoutParams.setBehavior(new MyBehaviorWebTop(this.context, this.nestFrame, this.topBarFrame));
            } else {
                this.nestFrame.setTranslationY(0.0f);
                layoutParams.setBehavior(null);
            }
            if (layoutParams.topMargin != topMargin || layoutParams.bottomMargin != bottomMargin) {
                layoutParams.topMargin = topMargin;
                layoutParams.bottomMargin = bottomMargin;
                // Relayout and loadPrefs run only when a margin actually changed.
                this.nestFrame.requestLayout();
                this.nestFrame.loadPrefs();
            }
        }
    }

    public final void showSetDownDialog(String title, String url, String path) {
        if (!this.isBusy) {
            if (!hasOpenDialog()) {
                dismissDownloadDialog();
                // While a video frame is showing, the popup is marked as handled and the screen is
                // locked.
                if (this.videoFrame != null) {
                    this.isPopupHandled = true;
                    MainUtil.setScreenLock(this, true);
                }
                boolean isStatusDark = MainUtil.isDownReady(this.context);
                int dialogColor = getBarColor();
                this.setDownDialog = new DialogSetDown(this, title, path, isStatusDark, this.isDarkMode2, dialogColor, new DialogSetDown.SetDownListener() {
                    @Override
                    public final void onDownload(String saveDirPath, String saveDirName, String saveFileName) {
                        // The result of startDownload is stored in isFullScreen.
                        WebViewActivity.this.isFullScreen = MainUtil.startDownload(WebViewActivity.this, saveDirName, saveFileName, title, WebViewActivity.this.currentUrl, url, path);
                    }
                });
                this.setDownDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        WebViewActivity.this.dismissDownloadDialog();
                    }
                });
                this.setDownDialog.show();
            }
        }
    }

    /**
     * The type comes from currentUrl: 1 for https, 2 for file, and 0 for anything else. The url
     * argument only has to be non-empty.
     */
    public final int getUrlType(String url) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(this.currentUrl)) {
            return 0;
        }
        if (currentUrl.startsWith("https://")) {
            return 1;
        }
        if (currentUrl.startsWith("file://")) {
            return 2;
        }
        return 0;
    }

    public final void dismissEmgDialog2() {
        if (this.loadEmgDialog != null && this.loadEmgDialog.isShowing()) {
            this.loadEmgDialog.dismiss();
        }
        this.loadEmgDialog = null;
    }

    /**
     * The activated flag makes this run once until the cover is deactivated elsewhere.
     */
    public final void showCoverView() {
        if (this.coverView != null && !this.coverView.isActivated()) {
            this.coverView.setActivated(true);
            this.coverView.showCover(true);
        }
    }

    /**
     * ttsActive stays true until the background thread finishes stop and shutdown. When there is
     * no engine it is cleared at once.
     */
    public final void shutdownTts() {
        this.ttsActive = true;
        this.isTtsPaused = false;
        this.defaultLanguage = null;
        releaseTtsView();
        if (this.tts == null) {
            this.ttsActive = false;
            return;
        }
        new Thread() {
            @Override
            public final void run() {
                // Any failure is caught, so tts is always nulled and ttsActive cleared afterwards.
                try {
                    if (WebViewActivity.this.tts.isSpeaking()) {
                        WebViewActivity.this.tts.stop();
                    }
                    WebViewActivity.this.tts.shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WebViewActivity.this.tts = null;
                WebViewActivity.this.ttsActive = false;
            }
        }.start();
    }

    /**
     * Returns true when the back press was consumed. The order is web history, then the parent
     * frame, then the last-page notice, then closing the tab.
     */
    public final boolean handleBackPressed() {
        this.passPrevUrl = null;
        this.passUrl = null;
        this.passTitle = null;
        this.passPageUrl = null;
        showScrollNavi(true, true);
        if (this.nestView2 == null) {
            return false;
        }
        boolean webCan = this.nestView2.canGoBack();
        // With backToParent set and no web history, back returns to the parent nest page if the
        // frame has one.
        if (PrefZtwo.backToParent && !webCan) {
            if (this.nestFrame.canGoBack()) {
                this.isFirstLoad2 = false;
                switchNestPage(4, true);
                return true;
            }
        } else if (webCan) {
            this.isFirstLoad2 = false;
            this.nestView2.goBack();
            return true;
        }
        // The first press at the last page only shows the notice and sets isFirstLoad2. The next
        // press falls through to close or leave. Any navigation back resets the flag.
        if (PrefMain.lastPageNoti && !this.isFirstLoad2) {
            if (PrefMain.lastPageTab) {
                // An external frame leaves the activity and sets backFlag, and so does the case
                // where no tab item exists.
                if (this.nestFrame.external) {
                    this.backFlag = true;
                    return false;
                } else if (getTabItem(this.tabIndex) == null) {
                    return false;
                }
            }
            this.isFirstLoad2 = true;
            MainUtil.showToast(this.context, R.string.last_page_noti);
            return true;
        } else if (this.nestFrame.external) {
            this.backFlag = true;
            return false;
        } else if (PrefTts.keepHomePage && MainUtil.isSameUrl(this.currentUrl, PrefWeb.homeUrl)) {
            return false;
        } else {
            boolean isTabChange;
            // Auto-scroll turns off the close animation.
            if (this.isAutoScroll) {
                isTabChange = false;
            } else {
                isTabChange = true;
            }
            if (this.nestView2 != null) {
                WebTabAdapter.WebTabItem tabItem = getTabItem(this.tabIndex);
                if (tabItem != null) {
                    resetFindBar();
                    if (isTabChange && PrefAlbum.closeAnim) {
                        // A running animation swallows the press.
                        if (this.busyCount != 0) {
                            return true;
                        }
                        // Drags from 0.5 px inside the left edge, or from width - 0.5 px when
                        // isDarkMode is set, then releases. If that starts an animation (busyCount
                        // nonzero), the animation finishes the close and only window.close runs
                        // here.
                        dragTab(this.isDarkMode ? ((float) this.nestView2.getWidth()) - 0.5f : 0.5f, 2, false);
                        dragTab(0.0f, 2, true);
                        if (this.busyCount != 0) {
                            this.nestView2.isClosing = true;
                            MainUtil.runJavaScript(this.nestView2, "window.close();", false);
                            return true;
                        }
                    }
                    WebNestFrame saveFrame = null;
                    this.nestView2.isClosing = true;
                    MainUtil.runJavaScript(this.nestView2, "window.close();", false);
                    this.nestView2.onPause();
                    this.nestFrame.setExternal(false);
                    // With keepClosedTab on, the frame is kept for the undo snackbar. Otherwise
                    // its children are destroyed now.
                    if (PrefWeb.keepClosedTab) {
                        saveFrame = this.nestFrame;
                        saveFrame.setBackItem(tabItem);
                    } else {
                        this.nestFrame.destroyChildren(null);
                    }
                    this.webCoord.removeView(this.nestFrame);
                    // Finishes any unfinished progress of the removed page.
                    if (!this.progressBar.isDone) {
                        updateProgress(100);
                    }
                    DbBookTab.queueDelete(this.context, tabItem.id);
                    // The removal, index change and saves run under tabLock so they stay
                    // consistent with each other. The previous tab becomes current, and closing
                    // tab 0 leaves the index at -1 for loadCurrentTab.
                    synchronized (this.tabLock) {
                        this.tabItems.remove(this.tabIndex);
                        this.tabIndex--;
                        saveTabIndex(true);
                        saveTabOrder(this.tabItems);
                    }
                    loadCurrentTab();
                    updateTabBar(1, true);
                    if (saveFrame != null) {
                        showUndeleteSnackbar(saveFrame);
                    }
                    return true;
                }
            }
            return false;
        }
    }
}
