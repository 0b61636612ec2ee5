package com.mycompany.app.web;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.BaseAdapter;
import android.widget.EditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.mycompany.app.data.DataNews;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogTabMain;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSchEdit;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.quick.QuickView;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBehaviorWebTop;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebDownView;
import java.util.List;

public class WebViewActivity extends MainActivity {
  public String pageTitle;
  public Context context;
  public MyScrollBar scrollBar;
  public MyEditAuto addrEdit;
  public int loadProgress;
  public int tabCount;
  public boolean isRestored;
  public WebLoadView loadView;
  public WebEmgLoad emgLoad;
  public boolean isFullVideo;
  public WebHmgLoad hmgLoad;
  public WebBmgLoad bmgLoad;
  public DialogBlockLink blockLinkDialog;
  public boolean backPlayOn;
  public QuickSearch quickSearch;
  public DialogWebCerti webCertiDialog;
  public boolean backPlayNoti;
  public View quickView;
  public boolean allowCamera;
  public MyIconView iconView;
  public QuickControl quickControl;
  public boolean allowMic;
  public String backPlayTitle;
  public EditText findEdit;
  public QuickSchEdit quickSchEdit;
  public boolean isTabMoving;
  public String pageAgent;
  public String pendingModeUrl;
  public MyDialogBottom menuDialog;
  public String pageAgentAlt;
  public boolean pendingModeNotify;
  public DialogQuickEdit quickEditDialog;
  public boolean pendingModeFinish;
  public WebSearchAdapter searchAdapter;
  public QuickSubView quickSubView;
  public String modeUrl;
  public MyDialogBottom optionDialog;
  public int webTopMargin;
  public boolean isPaused;
  public MyProgressBar progressBar;
  public DialogTabEdit tabEditDialog;
  public int webBotMargin;
  public WebNestFrame webFrame;
  public boolean isTabEdit;
  public boolean webTopBehavior;
  public boolean isTabMainShowing;
  public WebNestView webView;
  public MyButtonImage tabButton;
  public boolean tabBarShown;
  public int barColor;
  public String pageReferer;
  public WebDownView downView;
  public boolean allowGeo;
  public List<WebTabAdapter.WebTabItem> tabList;
  public MyScrollNavi leftNavi;
  public int tabIndex;
  public MyScrollNavi rightNavi;
  public boolean allowMidi;
  public MyGesNoti gesNoti;
  public MyCoverView coverView;
  public boolean desktopMode;
  public int gesState;
  public int pendingActionId;
  public String gesUrl;
  public boolean coverShown;
  public String gesTitle;
  public boolean isSecret;
  public boolean pendingActionFlag;
  public String gesIcon;
  public boolean isGesture;
  public DialogTabMain tabMainDialog;
  public boolean isGesDone;
  public boolean isCreated;
  public MyButtonImage backButton;
  public int scrollState;
  public int findCount;
  public DialogTransLang transLangDialog;
  public boolean isTranslated;
  public boolean isStarted;
  public int barHeight;
  public int scrollPos;
  public int findIndex;
  public MyDialogBottom transDialog;
  public WebTabBarAdapter tabBarAdapter;
  public int scrollTop;
  public boolean tabBarMoving;
  public int scrollBot;
  public WebTabBarSubView tabBarSubView;
  public boolean isScrolling;
  public TabDragHelper tabDragHelper;
  public int scrollRange;
  public boolean albumMode;
  public MyAdNative adNative;
  public ItemTouchHelper touchHelper;
  public int scrollExtent;
  public boolean albumSubMode;
  public boolean tabDragging;
  public int scrollOffset;
  public int dragFrom;
  public String loadingUrl;
  public int dragTo;
  public String loadTitle;
  public MyWebCoord webCoord;
  public boolean dragDone;
  public int loadState;
  public int dragState;
  public String loadIcon;
  public WebNestFrame subFrame;
  public String loadReferer;
  public MyBarFrame topBar;
  public MySnackbar tabSnackbar;
  public int loadFlag;
  public ValueCallback<Uri[]> fileCallback;
  public boolean isRestarting;
  public MyBarFrame botBar;
  public WebNestView subWebView;
  public boolean loadDone;
  public MyBehaviorTop topBehavior;
  public int pendingTaskId;
  public boolean loadError;
  public MyBehaviorBot botBehavior;
  public WebNestView prevWebView;
  public boolean loadBlocked;
  public boolean isForeground;
  public boolean pendingTaskFlag;
  public boolean loadRedirect;
  public WebVideoFrame videoFrame;
  public MySnackbar closeSnackbar;
  public boolean isReleased;
  public String closeUrl;
  public boolean closeUndo;
  public MySnackbar downSnackbar;
  public int loadCount;
  public DialogOpenType openTypeDialog;
  /**
   * Guards tabList while its frames are released and removed in applyModeChange.
   */
  public final Object tabLock = new Object();

  /**
   * Switches between secret and normal mode. When the current tab has to be kept, its state is
   * saved first and the switch runs only after the save completes. Otherwise the switch is applied
   * at once. Does nothing if webCoord is null.
   */
  public final void changeMode(String url, boolean notify, boolean finish) {
    if (webCoord == null) {
      return;
    }
    hideInputs();
    stopMediaPlay();
    // A full-screen video is closed and the screen leaves full-screen mode. With no video frame,
    // only the media flag and screen state are reset.
    WebVideoFrame videoFrame = this.videoFrame;
    if (videoFrame != null) {
      videoFrame.exitVideo();
      setVideoFullscreen(false);
    } else {
      MainApp app = MainApp.getApp(getApplicationContext());
      if (app != null) {
        app.setMediaOn(false);
      }
      restoreScreen();
    }
    WebTabAdapter.WebTabItem item = null;
    // When tabs are neither kept by preference nor part of secret mode, they are wiped and the
    // saved position goes back to 0. No tab state is saved, so item stays null and the switch
    // applies at once.
    if (!PrefSync.mSecretMode && !PrefSecret.mKeepTab) {
      DbBookTab.clearTabs(context, true);
      if (PrefSync.mTabPos != 0) {
        PrefSync.mTabPos = 0;
        PrefSync.saveTabPos(context, true);
      }
    } else {
      WebNestView view = webView;
      // A destroyed view has no state worth saving, so it falls through to the immediate path.
      if (view != null && !view.mDestroyed) {
        item = getTabItem(tabIndex);
      }
    }
    if (item == null) {
      applyModeChange(url, notify, finish);
      DbBookTab.isLocked = MainConst.LOCK && PrefSync.mSecretLock;
      return;
    }
    // keep the request until the current tab state has been saved
    pendingModeUrl = url;
    pendingModeNotify = notify;
    pendingModeFinish = finish;
    // If changeMode is called again before this save finishes, the pending fields are overwritten.
    // Only the latest request's url and flags are applied.
    webView.saveBundle(webFrame, item.stateId, item.stateTag, new WebNestView.WebBundleListener() {
      @Override
      public final void onSaved() {
        View coord = WebViewActivity.this.webCoord;
        if (coord == null) {
          return;
        }
        // Posting through the view runs the switch on the UI thread after the save callback
        // returns. If webCoord was cleared by then, the switch is dropped.
        coord.post(new Runnable() {
          @Override
          public final void run() {
            WebViewActivity activity = WebViewActivity.this;
            String url = activity.pendingModeUrl;
            boolean notify = activity.pendingModeNotify;
            boolean finish = activity.pendingModeFinish;
            activity.pendingModeUrl = url;
            activity.pendingModeNotify = notify;
            activity.pendingModeFinish = finish;
            activity.applyModeChange(url, notify, finish);
            // The lock flag is set after the switch in both paths, so it reflects the lock
            // preference only once the mode has changed.
            DbBookTab.isLocked = MainConst.LOCK && PrefSync.mSecretLock;
          }
        });
      }
    });
  }

  public final void closeAllBars() {
    showFindBar(false);
    showReaderBar(false);
    showZoomBar(false);
    showCertBar(false);
    showTransBar(false);
    showAutoBar(false);
    showCaptureBar(false);
    showMediaBar(false);
    showQuickBar(false);
  }

  /**
   * The field is cleared even when the dialog was not showing, so later checks see no dialog.
   */
  public final void dismissTabEditDialog() {
    Dialog dialog = tabEditDialog;
    if (dialog != null && dialog.isShowing()) {
      tabEditDialog.dismiss();
    }
    tabEditDialog = null;
  }

  /**
   * Swiping additionally requires that album skipping is off.
   */
  public final boolean canAlbumSwipe() {
    if (!canShowAlbum()) {
      return false;
    }
    return !PrefAlbum.mAlbumSkip;
  }

  /**
   * Reapplies theme colors to the web view, bars, search, quick views and adapters. Does nothing
   * until webView exists.
   */
  public final void applyDarkColors() {
    if (webView == null) {
      return;
    }
    int statusColor = getStatusColor();
    int bottomColor = getBottomColor();
    webView.setDarkUi(MainApp.mDarkMode);
    applyBarColors(statusColor, bottomColor, getNaviColor());
    updateBarTheme();
    QuickSearch search = quickSearch;
    if (search != null) {
      search.updateTheme(isSecret, true);
    }
    if (quickView != null) {
      updateQuickViewColor();
    }
    QuickControl control = quickControl;
    if (control != null) {
      control.setColor(isSecret);
    }
    BaseAdapter adapter = searchAdapter;
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    MyAdNative adNative = this.adNative;
    if (adNative != null) {
      adNative.setDarkMode(true);
    }
  }

  /**
   * Fixed bars reserve space through margins. A scrolling top bar instead attaches a behavior that
   * moves the frame. Layout is touched only when a margin or the behavior choice changed.
   */
  public final void updateWebMargin() {
    int topHeight = MainUtil.getTopBarHeight();
    int topMargin;
    if (PrefWeb.mFixTop) {
      topMargin = topHeight;
    } else {
      topMargin = 0;
    }
    int botMargin;
    if (PrefWeb.mFixBot) {
      botMargin = MainUtil.getBotBarHeight();
    } else {
      botMargin = 0;
    }
    boolean scrollTop;
    if (!PrefWeb.mFixTop && MainUtil.isTopBarScroll()) {
      scrollTop = true;
    } else {
      scrollTop = false;
    }
    View frame = webFrame;
    // The cached values are updated only when the frame exists, so a call made before the frame is
    // created still takes effect on a later call.
    if (frame != null && (webTopMargin != topMargin || webBotMargin != botMargin || webTopBehavior != scrollTop)) {
      webTopMargin = topMargin;
      webBotMargin = botMargin;
      webTopBehavior = scrollTop;
      CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) frame.getLayoutParams();
      if (layoutParams != null) {
        if (scrollTop) {
          layoutParams.setBehavior(new MyBehaviorWebTop(context, webFrame, topBar));
        } else {
          // Without the behavior nothing resets the offset, so it is cleared here to avoid leaving
          // the page shifted from an earlier scroll.
          webFrame.setTranslationY(0.0F);
          layoutParams.setBehavior(null);
        }
        layoutParams.topMargin = topMargin;
        layoutParams.bottomMargin = botMargin;
        webFrame.requestLayout();
        webFrame.refreshFrame();
      }
    }
    WebNestView view = webView;
    if (view != null) {
      QuickView quick = view.quickView;
      if (quick != null) {
        quick.setQuickBottom(false);
      }
      WebSslView sslView = view.sslView;
      if (sslView != null) {
        sslView.updatePosition();
      }
    }
    MyScrollBar bar = scrollBar;
    if (bar != null) {
      // The top pad always uses the full bar height. The bottom pad is 0 unless the bottom bar is
      // fixed.
      bar.mTopPad = topHeight;
      bar.mBotPad = botMargin;
    }
  }

  /**
   * Performs the actual mode switch. It ends background play, clears normal-mode browsing data,
   * then either restarts through the lock screen or tears down all tabs and rebuilds them on
   * ModeChangeThread.
   */
  public final void applyModeChange(String url, boolean notify, boolean finish) {
    if (webCoord == null) {
      return;
    }
    if (backPlayOn) {
      backPlayOn = false;
      backPlayNoti = false;
      backPlayTitle = null;
      MainUtil.cancelBackPlayNoti(context);
      // While paused, the view was kept running only for background play, so it is paused now that
      // play is off.
      if (isPaused) {
        WebNestView view = webView;
        if (view != null) {
          view.setBackPlay(false);
          webView.onPause();
        }
      }
    }
    if (!PrefSync.mSecretMode) {
      if (Build.VERSION.SDK_INT < 26) {
        WebViewDatabase.getInstance(context).clearFormData();
      }
      // Web storage, HTTP auth and cookies are wiped unless the keep-storage preference is set.
      // Form data is cleared separately, only below API 26.
      if (!PrefSecret.mKeepStorage) {
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
        MainUtil.clearCookies(context);
      }
      // Topic 9 is not kept outside secret mode: it is reset to 0, the search text is emptied and
      // the cached news list dropped.
      if (PrefZtwo.mNewsTopic == 9) {
        PrefZtwo.mNewsTopic = 0;
        PrefZtwo.mNewsSearch = "";
        Context context = this.context;
        if (context != null) {
          PrefCore core = PrefZtwo.getPref(context, false);
          core.putInt(PrefZtwo.mNewsTopic, "mNewsTopic");
          core.putString("mNewsSearch", PrefZtwo.mNewsSearch);
          core.apply();
        }
        DataNews.getInstance().setList(null);
      }
    }
    if (PrefSync.mSecretMode) {
      // The secret notification is hidden while the lock applies.
      if (!MainConst.LOCK || !PrefSync.mSecretLock) {
        MainUtil.showSecretNoti(context);
      }
    } else {
      MainUtil.hideSecretNoti(context);
    }
    boolean lock = MainConst.LOCK;
    if (lock && PrefSync.mSecretLock) {
      // mLockSkip is written to prefs only on its first change.
      if (!PrefSync.mLockSkip) {
        PrefSync.mLockSkip = true;
        PrefSet.putBoolean(11, context, "mLockSkip", true);
      }
      if (lock && MainApp.mCleanOn) {
        WebClean.getInstance().cancelAll();
      }
      // With the lock on, the tab teardown below never runs. The activity either finishes or
      // restarts through the main screen.
      if (finish) {
        super.finish();
        return;
      }
      // restart through the main screen so that the lock is shown
      isRestarting = true;
      Intent intent = MainUtil.getMainIntent(context);
      if (notify) {
        // EXTRA_START is 1 when a toast should follow the restart, otherwise 2.
        intent.putExtra("EXTRA_START", 1);
      } else {
        intent.putExtra("EXTRA_START", 2);
      }
      startActivity(intent);
      overridePendingTransition(com.mycompany.app.soulbrowser.R.anim.fade_in,
          com.mycompany.app.soulbrowser.R.anim.no_anim);
      return;
    }
    notifyState(21);
    QuickSearch search = quickSearch;
    if (search != null) {
      search.hide();
    }
    if (webCoord != null) {
      stopMediaPlay();
      int actionId = pendingActionId;
      if (actionId != 0) {
        cancelPendingAction(actionId, pendingActionFlag);
      }
      int taskId = this.pendingTaskId;
      if (taskId != 0) {
        cancelPendingTask(taskId, pendingTaskFlag);
      }
      WebView view = webView;
      if (view != null) {
        // Clients and listeners are detached before pausing, so the old page's callbacks do not
        // reach the activity during teardown.
        view.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.setDownloadListener(null);
        webView.onPause();
        webFrame.setExternal(false);
        webFrame.setVisibility(8);
        // Completes a running progress bar so it does not stay stuck after the view is hidden.
        if (!progressBar.mDone) {
          setWebProgress(100);
        }
      }
      List<WebTabAdapter.WebTabItem> list = tabList;
      if (list != null && !list.isEmpty()) {
        // Frames are released and removed while holding tabLock. Entries with no frame are
        // skipped.
        synchronized (tabLock) {
          for (WebTabAdapter.WebTabItem item : tabList) {
            if (item != null) {
              WebNestFrame frame = item.frame;
              if (frame == null) {
                continue;
              }
              frame.release(null);
              webCoord.removeView(item.frame);
            }
          }
        }
      }
      modeUrl = url;
      // modeUrl must be set before the thread starts, because it is handed over through this
      // field.
      new ModeChangeThread(this).start();
    }
    if (notify) {
      MainUtil.showToast(context,
          PrefSync.mSecretMode ? com.mycompany.app.soulbrowser.R.string.secret_mode
          : com.mycompany.app.soulbrowser.R.string.normal_mode);
    }
    MainUtil.hideKeyboard(addrEdit);
    MainUtil.hideKeyboard(findEdit);
    showCoverView(false);
  }

  public final void dismissAllDialogs() {
    dismissMenuDialog();
    dismissOptionDialog();
    dismissQuickDialog();
    dismissSearchDialog();
    dismissTabEditDialog();
    dismissAddressDialog();
    dismissBookmarkDialog();
    dismissHistoryDialog();
    dismissDownloadDialog();
    dismissShareDialog();
    dismissCopyDialog();
    dismissSaveDialog();
    dismissPrintDialog();
    dismissZoomDialog();
    dismissFontDialog();
    dismissThemeDialog();
    dismissAgentDialog();
    dismissCookieDialog();
    dismissCacheDialog();
    dismissPermissionDialog();
    dismissLocationDialog();
    dismissCameraDialog();
    dismissMicDialog();
    dismissTranslateDialog();
    dismissLanguageDialog();
    dismissReaderDialog();
    dismissImageDialog();
    dismissVideoDialog();
    dismissAudioDialog();
    dismissLinkDialog();
    dismissOpenTypeDialog();
    dismissBlockDialog();
    dismissCertDialog();
    dismissPasswordDialog();
    dismissLoginDialog();
    dismissFormDialog();
    dismissFindDialog();
    dismissUrlDialog();
    dismissTitleDialog();
    dismissIconDialog();
    dismissTabMainDialog();
    dismissTabListDialog();
    dismissTabCloseDialog();
    dismissTabGroupDialog();
    dismissTabSortDialog();
    dismissGestureDialog();
    dismissScrollDialog();
    dismissBarDialog();
    dismissLayoutDialog();
    dismissSecretDialog();
    dismissLockDialog();
    dismissSyncDialog();
    dismissBackupDialog();
    dismissRestoreDialog();
    dismissNewsDialog();
    dismissAlbumDialog();
    dismissPdfDialog();
    dismissFileDialog();
    dismissEditDialog();
    dismissNoteDialog();
    dismissCaptureDialog();
    dismissQrDialog();
    dismissRateDialog();
    dismissHelpDialog();
    dismissInfoDialog();
    dismissExitDialog();
    dismissAdDialog();
    dismissGuideDialog();
  }

  public final void dismissTabMainDialog() {
    // The showing flag is cleared before dismissing, even if no dialog exists.
    isTabMainShowing = false;
    Dialog dialog = this.tabMainDialog;
    if (dialog != null && dialog.isShowing()) {
      this.tabMainDialog.dismiss();
    }
    this.tabMainDialog = null;
  }

  /**
   * Album display needs either album flag, is never allowed in secret mode, and only when
   * PrefAlbum.mAlbumMode is 0.
   */
  public final boolean canShowAlbum() {
    if (!albumMode && !albumSubMode) {
      return false;
    }
    if (isSecret) {
      return false;
    }
    return PrefAlbum.mAlbumMode == 0;
  }

  /**
   * Styles the system bars for the current theme. Does nothing below API 23 or without a window.
   */
  public final void updateSystemBars(Window window) {
    int sdk = Build.VERSION.SDK_INT;
    if (sdk < 23) {
      return;
    }
    if (window == null) {
      return;
    }
    int statusColor = getStatusColor();
    int naviColor = getNaviColor();
    boolean darkMode = MainApp.mDarkMode;
    // Bar contents are drawn as on a dark background in dark mode, in secret mode with
    // mDarkSecret, or when a custom status color is set and nonzero.
    MainUtil.setSystemBarDark(window, (darkMode || (PrefWeb.mDarkSecret && isSecret))
        || PrefWeb.mStatusColor != 0 && statusColor != 0, darkMode);
    // The navigation bar is opaque black, except light gray (0xFFF2F2F2) on API 26+ outside dark
    // mode. A nonzero navi color is mixed into it.
    int navColor = -16777216;
    if (sdk >= 26 && !MainApp.mDarkMode) {
      navColor = -855310;
    }
    if (naviColor != 0) {
      navColor = MainUtil.mixColors(navColor, naviColor);
    }
    // The color is written only when it differs, to avoid redundant window updates.
    if (window.getNavigationBarColor() != navColor) {
      window.setNavigationBarColor(navColor);
    }
    if (sdk >= 30) {
      // Hiding the bars through this call happens only on API 30+, and it follows the PDF viewer
      // preferences.
      MainUtil.setSystemBarsHidden(window, PrefPdf.mHideStatus, PrefPdf.mHideNavi);
    }
  }
}
