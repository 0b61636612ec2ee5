package com.mycompany.app.web;

import util.StringUtil;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.RelativeLayout;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.setting.SettingPrivacy;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;
import java.util.List;
import java.util.Locale;

public class WebViewActivity extends MainActivity {
    public static final int BASE_VALUE = MainApp.BASE_VALUE;
    public DialogPopupMenu popupMenuDialog;
    public boolean immersiveMode;
    public Context context;
    public DialogViewSrc viewSrcDialog;
    public PictureInPictureParams.Builder pipBuilder;
    public WebBmgLoad bmgLoad;
    public DialogBlockLink blockLinkDialog;
    public MyButtonImage buttonImage;
    public int orientState;
    public MyDialogBottom jsDialog;
    public MyIconView iconView;
    public JsResult jsResult;
    public String currentUrl;
    public DialogWebBookEdit bookEditDialog;
    public MyDialogBottom bottomDialog;
    public MyProgressBar progressBar;
    public boolean isStopped;
    public WebNestFrame webFrame;
    public boolean viewSrcOpened;
    public WebNestView webView;
    public boolean tabMoving;
    public DialogDownUrl downUrlDialog;
    public int[] locationArray;
    public MySwipeRefreshLayout swipeLayout;
    public List<WebTabAdapter.WebTabItem> tabList;
    public int lastScroll;
    public DialogMenuMain menuMainDialog;
    public int tabIndex;
    public DialogMenuList menuListDialog;
    public WebFltView fltView;
    public MyCoverView coverView;
    public WebFltView fltViewSecond;
    public boolean skipSave;
    public WebFltView fltViewThird;
    public long exitTabId;
    public int savedScrollY;
    public boolean zoomMode;
    public String exitTabUrl;
    public WebNestFrame nextFrame;
    public DialogCapture captureDialog;
    public Bundle exitBundle;
    public boolean lastQuick;
    public DialogDownPage downPageDialog;
    public DialogAdNative adNativeDialog;
    public List<View> exitPageList;
    public boolean screenOn;
    public boolean findMode;
    public DialogViewTrans viewTransDialog;
    public DialogLoadImg loadImgDialog;
    public boolean faceChecked;
    public boolean isLoaded;
    public List<FaceItem> faceList;
    public TabDragHelper tabDragHelper;
    public MyAdNative adNative;
    public boolean adNativeShown;
    public KeyHelper keyHelper;
    public int tabStart;
    public String pageTitle;
    public boolean menuShown;
    public boolean downShown;
    public WebHmgDialog hmgDialog;
    public MyBrightRelative mainLayout;
    public int tabEnd;
    public String pageHost;
    public boolean barHidden;
    public boolean addrHidden;
    public String downUrl;
    public String downName;
    public DialogVideoList videoListDialog;
    public MyWebCoord webCoord;
    public boolean tabChanged;
    public int themeColor;
    public DialogPreview previewDialog;
    public boolean pipMode;
    public ValueCallback<Uri[]> fileCallback;
    public MyBarFrame barFrame;
    public WebNestView popupWebView;
    public boolean isExiting;
    public WebVideoFrame videoFrame;
    public boolean needKill;
    public MyBarView barView;
    public boolean isResumed;
    public PayHelper payHelper;
    public Handler handler;
    public MyAddrView addrView;
    public MySnackbar snackbar;
    public int barColor;
    public MyPopupMenu popupMenu;
    public DialogOpenType openTypeDialog;
    public DialogViewRead viewReadDialog;
    public boolean fullScreen;
    public RelativeLayout handLayout;
    public final Object tabLock = new Object();

    /**
     * Does nothing on API 30 and above. While a capture dialog is open, that dialog refreshes its
     * own view instead. Immersive full screen with no video frame is also left as it is.
     */
    public final void updateSystemBars(boolean delayed) {
        if (Build.VERSION.SDK_INT >= 30) {
            return;
        }
        DialogCapture captureDialog = this.captureDialog;
        if (captureDialog != null) {
            captureDialog.refreshView();
            return;
        }
        if (fullScreen && immersiveMode && videoFrame == null) {
            return;
        }
        // An immediate call applies the bars now. A delayed call applies them 300 ms later, and
        // only if a handler exists; with no handler nothing happens at all.
        if (!delayed) {
            setSystemUi(getWindow(), fullScreen, immersiveMode);
            updateNaviBar(getNaviColor());
            return;
        }
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                WebViewActivity activity = WebViewActivity.this;
                // The full-screen state can change during the 300 ms delay, so the same check runs
                // again before the bars are touched.
                if (activity.fullScreen && activity.immersiveMode && activity.videoFrame == null) {
                    return;
                }
                Window window = activity.getWindow();
                WebViewActivity activity1 = WebViewActivity.this;
                activity.setSystemUi(window, activity1.fullScreen, activity1.immersiveMode);
                WebViewActivity activity2 = WebViewActivity.this;
                activity2.updateNaviBar(activity2.getNaviColor());
            }
        }, 300L);
    }

    public final void dismissJsDialog() {
        // The pending JsResult is cancelled before the dialog goes away. Otherwise the page's
        // alert or confirm call would never get an answer. The result and the dialog field are
        // cleared even when the dialog was not showing.
        JsResult result = jsResult;
        if (result != null) {
            result.cancel();
            jsResult = null;
        }
        Dialog dialog = jsDialog;
        if (dialog != null && dialog.isShowing()) {
            jsDialog.dismiss();
        }
        jsDialog = null;
    }

    public final void dismissViewSrcDialog() {
        viewSrcOpened = false;
        Dialog dialog = viewSrcDialog;
        if (dialog != null && dialog.isShowing()) {
            viewSrcDialog.dismiss();
        }
        viewSrcDialog = null;
    }

    /**
     * The native ad is destroyed only when it is not shown and none of these dialogs is open. Any
     * one of them being non-null keeps the ad alive.
     */
    public final void releaseAdNative() {
        if (adNativeShown) {
            return;
        }
        if (menuMainDialog != null) {
            return;
        }
        if (menuListDialog != null) {
            return;
        }
        if (adNativeDialog != null) {
            return;
        }
        if (downUrlDialog != null) {
            return;
        }
        if (popupMenuDialog != null) {
            return;
        }
        if (videoListDialog != null) {
            return;
        }
        if (viewReadDialog != null) {
            return;
        }
        MyAdNative adNative = this.adNative;
        if (adNative != null) {
            adNative.destroy();
            this.adNative = null;
        }
    }

    /**
     * Set first so other code can tell that exit is in progress. Bits of PrefWeb.exitClean as used
     * here: 2 history and form data, 4 web storage, auth and cookies, 8 cache, 0x10 normal tabs,
     * 0x20 secret tabs.
     */
    public final void clearOnExit() {
        isExiting = true;
        if (PrefWeb.exitNotice) {
            String cleanText = SettingPrivacy.getExitCleanText(context);
            if (!TextUtils.isEmpty(cleanText)) {
                int clean = PrefWeb.exitClean;
                int resId = com.mycompany.app.soulbrowser.R.string.exit_noti_2;
                // 62 means every clean flag is set
                if (clean != 62) {
                    // Uses exit_noti_1 when bit 4 or bit 8 is set. For example, clean = 6 (2|4)
                    // gives exit_noti_1, and clean = 2 keeps exit_noti_2.
                    int partId = (clean & 4) != 4 && (clean & 8) != 8 ? com.mycompany.app.soulbrowser.R.string.exit_noti_2
                            : com.mycompany.app.soulbrowser.R.string.exit_noti_1;
                    // If either tab bit is set, the message stays exit_noti_2 no matter what the
                    // other bits are. For example, clean = 18 (2|16) gives exit_noti_2.
                    if ((clean & 0x10) != 16 && (clean & 0x20) != 32) {
                        resId = partId;
                    }
                }
                // The cleaning text is the single format argument. Locale.US keeps the formatting
                // the same on every device locale.
                String message = String.format(Locale.US, getString(resId), cleanText);
                MainUtil.showToast(0, context, message);
            }
        }
        // Form data is cleared here only below API 26. History for bit 2 is removed later on the
        // background thread.
        if ((PrefWeb.exitClean & 2) == 2 && Build.VERSION.SDK_INT < 26) {
            WebViewDatabase.getInstance(context).clearFormData();
        }
        // Storage and auth data are cleared on the UI thread. Cookies for the same bit are deleted
        // later on the background thread.
        if ((PrefWeb.exitClean & 4) == 4) {
            WebStorage.getInstance().deleteAllData();
            WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
            MainUtil.clearWebData(context);
        }
        // Each WebNestView in every tab frame loses its cache and back history, with tabList held
        // under tabLock. The cache files on disk are deleted later on the background thread.
        if ((PrefWeb.exitClean & 8) == 8) {
            List<WebTabAdapter.WebTabItem> list = tabList;
            if (list != null && !list.isEmpty()) {
                synchronized (tabLock) {
                    for (WebTabAdapter.WebTabItem item : tabList) {
                        if (item != null) {
                            ViewGroup frame = item.frame;
                            if (frame == null) {
                                continue;
                            }
                            int childCount = frame.getChildCount();
                            if (childCount == 0) {
                                continue;
                            }
                            for (int i = 0; i < childCount; i++) {
                                View childAt = frame.getChildAt(i);
                                if (childAt != null && childAt instanceof WebNestView) {
                                    WebView view = (WebNestView) childAt;
                                    view.clearCache(true);
                                    view.clearHistory();
                                }
                            }
                        }
                    }
                }
            }
        }
        // The exit tab is captured only when skipSave is off and the current view has not been
        // released.
        if (!skipSave) {
            WebNestView view = webView;
            if (view != null && !view.released) {
                int clean = PrefWeb.exitClean;
                // Keep the current tab's state unless its tab group is cleared on exit
                if (clean != 62 && (PrefSync.secretMode ? (clean & 0x20) != 32 : (clean & 0x10) != 16)) {
                    WebTabAdapter.WebTabItem item = getTabItem(tabIndex);
                    if (item != null) {
                        Bundle webBundle = webView.getWebBundle();
                        // Capture happens only if pages are kept or the view has a saved bundle.
                        // When nothing is captured, the exit fields keep whatever they held
                        // before, normally 0 and null.
                        if (PrefZtwo.keepPages || webBundle != null) {
                            WebNestFrame frame = webFrame;
                            List list = frame != null ? frame.getPageList() : null;
                            exitTabId = item.id;
                            exitTabUrl = item.url;
                            exitBundle = webBundle;
                            exitPageList = list;
                        }
                    }
                }
            }
        }
        // Saving and cleaning run off the UI thread, and finishExit is always the last step. The
        // exit fields are read once and reset right away, so a later exit cannot reuse them.
        new Thread() {
            @Override
            public final void run() {
                WebViewActivity activity = WebViewActivity.this;
                long tabId = activity.exitTabId;
                String tabUrl = activity.exitTabUrl;
                Bundle bundle = activity.exitBundle;
                List<View> pageList = activity.exitPageList;
                activity.exitTabId = 0L;
                activity.exitTabUrl = null;
                activity.exitBundle = null;
                activity.exitPageList = null;
                String bundleText = WebNestView.bundleToString(bundle);
                String pageText = WebNestFrame.pagesToString(pageList);
                // Called even when nothing was captured. In that case tabId is 0 and the url,
                // bundle and pages are whatever the fields held.
                DbBookTab.saveExitTab(WebViewActivity.this.context, tabId, tabUrl, bundleText, pageText);
                WebClean.getInstance().release();
                WebViewActivity activity1 = WebViewActivity.this;
                PayHelper payHelper = activity1.payHelper;
                if (payHelper != null) {
                    payHelper.release();
                    activity1.payHelper = null;
                }
                WebViewActivity activity2 = WebViewActivity.this;
                // Bit 2 deletes all history. Without it, history is only trimmed.
                if ((PrefWeb.exitClean & 2) == 2) {
                    DbBookHistory.deleteAll(activity2.context, false);
                } else {
                    DbBookHistory.trimHistory(activity2.context);
                }
                if ((PrefWeb.exitClean & 4) == 4) {
                    MainUtil.deleteCookies(activity2.context);
                }
                if ((PrefWeb.exitClean & 8) == 8) {
                    MainUtil.deleteCache(activity2.context);
                }
                // Clearing the normal tabs also resets their saved tab index to 0.
                if ((PrefWeb.exitClean & 0x10) == 16) {
                    DbBookTab.clearTabs(activity2.context, false);
                    PrefSync.tabIndexNormal = 0;
                }
                // Secret tabs are also cleared when sync is enabled, secretClear is on and there
                // is no secret lock.
                if ((PrefWeb.exitClean & 0x20) == 32 || MainConst.SYNC_ENABLED && PrefSync.secretClear && !PrefSecret.hasSecretLock) {
                    DbBookTab.clearTabs(activity2.context, true);
                    PrefSync.tabIndexSecret = 0;
                }
                // Runs after the tab indexes are reset, so the reset values are the ones saved.
                PrefSync.save(activity2.context, true);
                boolean savedQuick = PrefSecret.lastQuick;
                boolean lastQuick = activity2.lastQuick;
                // Writes the preference only when the value actually changed.
                if (savedQuick != lastQuick) {
                    PrefSecret.lastQuick = lastQuick;
                    PrefSet.commitBoolean(9, activity2.context, "mLastQuick", lastQuick);
                }
                MainUtil.sharedCache = null;
                MainApp app = MainApp.get(WebViewActivity.this.getApplicationContext());
                if (PrefTts.ttsEnabled && app != null) {
                    app.stopTts();
                }
                if (PrefSync.secretMode) {
                    MainUtil.clearSecretData(WebViewActivity.this.context);
                }
                // The process is marked to be killed unless the app object exists and asks to keep
                // alive.
                if (app == null || !app.keepAlive) {
                    WebViewActivity.this.needKill = true;
                }
                WebViewActivity.finishExit(WebViewActivity.this);
            }
        }.start();
    }

    /**
     * Nothing opens without a web view, while stopped, or while the page is busy. Any previous
     * block-link dialog is closed before a new one is made.
     */
    public final void showBlockLinkDialog(String url) {
        if (webView == null) {
            return;
        }
        if (isStopped) {
            return;
        }
        if (isPageBusy()) {
            return;
        }
        dismissBlockLinkDialog();
        // Empty URLs, the shortcut asset page and about:blank cannot be blocked, so these show a
        // "not supported" toast instead.
        if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url) && !"about:blank".equals(url)) {
            (blockLinkDialog = new DialogBlockLink(this, currentUrl, url, new DialogSetAdblock.DialogAdsListener() {
                @Override
                public final void onAdsSet(boolean changed, boolean listChanged, boolean pageChanged, boolean tabChanged, boolean otherChanged) {
                    WebViewActivity.onAdsChanged(WebViewActivity.this, listChanged, pageChanged, tabChanged, otherChanged);
                }
            })).setOnDismissListener(new DialogInterface.OnDismissListener() {
                // Dismissing by any route clears the field through dismissBlockLinkDialog.
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    WebViewActivity activity = WebViewActivity.this;
                    int value = WebViewActivity.BASE_VALUE;
                    activity.dismissBlockLinkDialog();
                }
            });
            blockLinkDialog.show();
            return;
        }
        MainUtil.showToastId(context, com.mycompany.app.soulbrowser.R.string.not_supported_page);
    }

    /**
     * Returns true only when the URL was handed to downloadText. A URL with no host returns false.
     */
    public final boolean openTextFile(String url) {
        String host = MainUtil.getHost(url, true);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        int i;
        // i = 1 marks a language file on the repository page, which gets rewritten to its raw URL.
        // Raw GitHub hosts and hosts containing "easylist" are downloaded as they are.
        if (url.startsWith("https://github.com/example-org/example-app/blob/master/Language/values")) {
            i = 1;
        } else {
            if (!host.equals("raw.githubusercontent.com") && !host.contains("easylist")) {
                return false;
            }
            i = 0;
        }
        String mime = MainUtil.getMimeType(url);
        // Only MIME types starting with "text" are taken. Anything else returns false, even from a
        // matching host.
        if (!TextUtils.isEmpty(mime) && mime.startsWith("text")) {
            if (i != 0) {
                // Load the raw file instead of the repository page
                int indexOf = url.indexOf("/master");
                if (indexOf != -1) {
                    url = StringUtil.newBuilder("https://raw.githubusercontent.com/example-org/example-app").append(url.substring(indexOf))
                            .toString();
                }
            }
            downloadText(url, getDownName(webView, url));
            return true;
        }
        return false;
    }

    public final void dismissDownPageDialog() {
        Dialog downPageDialog = this.downPageDialog;
        if (downPageDialog != null && downPageDialog.isShowing()) {
            this.downPageDialog.dismiss();
        }
        this.downPageDialog = null;
    }

    public final void dismissViewTransDialog() {
        Dialog viewTransDialog = this.viewTransDialog;
        if (viewTransDialog != null && viewTransDialog.isShowing()) {
            this.viewTransDialog.dismiss();
        }
        this.viewTransDialog = null;
    }

    public final void releaseBmgLoad() {
        WebBmgLoad load = bmgLoad;
        if (load != null) {
            load.release();
            bmgLoad = null;
        }
    }

    /**
     * Type 7 uses the second floating view and fltAction2, and type 8 uses the third and
     * fltAction3. Any other type uses the main view and fltAction.
     */
    public final void updateFltView(int type) {
        int action;
        if (type == 7) {
            action = PrefFloat.fltAction2;
        } else if (type == 8) {
            action = PrefFloat.fltAction3;
        } else {
            action = PrefFloat.fltAction;
        }
        // An action from 1 to 69 creates the view if it is missing and the layout exists. Zero,
        // negative values or 70 and above remove and release it.
        if (action >= 0 && action < 70 && action != 0) {
            if ((type == 7 ? fltViewSecond : type == 8 ? fltViewThird : fltView) == null && this.mainLayout != null) {
                try {
                    WebFltView view = new WebFltView(context, type);
                    view.setup();
                    view.setFltListener(new WebFltView.FltListener() {
                    });
                    ViewGroup layout = this.mainLayout;
                    int size = MainApp.FLT_SIZE;
                    layout.addView(view, size, size);
                    if (type == 7) {
                        fltViewSecond = view;
                    } else if (type == 8) {
                        fltViewThird = view;
                    } else {
                        fltView = view;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 7) {
            WebFltView view = fltViewSecond;
            if (view != null) {
                view.release();
                ViewGroup layout = this.mainLayout;
                if (layout != null) {
                    layout.removeView(fltViewSecond);
                }
                fltViewSecond = null;
            }
        } else if (type == 8) {
            WebFltView view = fltViewThird;
            if (view != null) {
                view.release();
                ViewGroup layout = this.mainLayout;
                if (layout != null) {
                    layout.removeView(fltViewThird);
                }
                fltViewThird = null;
            }
        } else {
            WebFltView view = fltView;
            if (view != null) {
                view.release();
                ViewGroup layout = this.mainLayout;
                if (layout != null) {
                    layout.removeView(fltView);
                }
                fltView = null;
            }
        }
    }

    public final void openMediaUrl(String url) {
        if (webView == null) {
            return;
        }
        if (isStopped) {
            return;
        }
        String fileName = MainUtil.getFileName(url, false);
        String mime = MainUtil.getMimeTypeByName(fileName);
        if (!TextUtils.isEmpty(mime)) {
            if (mime.startsWith("video")) {
                showDownDialog(url, null, mime, 0L, 5, url, true);
                return;
            }
            if (mime.startsWith("audio")) {
                showDownDialog(url, null, mime, 0L, 6, url, true);
                return;
            }
            if (mime.startsWith("image")) {
                showDownDialog(url, null, mime, 0L, 4, url, true);
                return;
            }
        }
        if (Compress.isCompressFile(fileName)) {
            showDownDialog(url, null, mime, 0L, 7, url, true);
            return;
        }
        showDownDialog(url, null, "video/*", 0L, 5, url, true);
    }

    /**
     * Does nothing without a web view or with an empty tab list. Afterwards exactly one new tab
     * exists, either the home page or a page derived from currentUrl.
     */
    public final void closeAllTabs(boolean goHome) {
        if (webView != null) {
            List<WebTabAdapter.WebTabItem> list = tabList;
            if (list != null && list.size() != 0) {
                resetPageState();
                // Any unfinished progress is driven to 100 before the views are destroyed.
                if (!progressBar.finished) {
                    updateProgress(100);
                }
                synchronized (tabLock) {
                    for (WebTabAdapter.WebTabItem item : tabList) {
                        if (item == null) {
                            continue;
                        }
                        WebNestFrame frame = item.frame;
                        if (frame != null) {
                            // A true result means the current webView was destroyed with this
                            // frame, so the field is cleared to stop later use.
                            if (frame.destroyViews(webView)) {
                                webView = null;
                            }
                            webCoord.removeView(item.frame);
                        }
                    }
                }
                // Only the tabs of the current mode, secret or normal, are deleted from the
                // database.
                DbBookTab.deleteTabs(context, PrefSync.secretMode);
                tabList = null;
                tabIndex = 0;
                updateTabCount(true);
                if (goHome) {
                    addNewTab(null, MainUtil.getHomeUrl(PrefWeb.homePage), false, false);
                } else {
                    addNewTab(null, getNewTabUrl(currentUrl), false, false);
                }
                return;
            }
        }
    }

    public final void dismissDownUrlDialog() {
        faceChecked = false;
        faceList = null;
        Dialog dialog = downUrlDialog;
        if (dialog != null && dialog.isShowing()) {
            downUrlDialog.dismiss();
        }
        // Checked before the field is cleared: the screen-on flag is dropped only when a dialog
        // existed while a video frame was showing.
        if (videoFrame != null && downUrlDialog != null) {
            screenOn = false;
            MainUtil.setScreenOn(this, false);
        }
        downUrlDialog = null;
    }

    public final void dismissBookEditDialog() {
        Dialog dialog = bookEditDialog;
        if (dialog != null && dialog.isShowing()) {
            bookEditDialog.dismiss();
        }
        bookEditDialog = null;
    }

    public final void removeCoverView() {
        View view = coverView;
        if (view != null) {
            view.setBackground(null);
            coverView.release();
            ViewGroup layout = this.mainLayout;
            if (layout != null) {
                layout.removeView(coverView);
            }
            coverView = null;
        }
        MyWebCoord webCoord = this.webCoord;
        if (webCoord == null) {
            return;
        }
        webCoord.setCover(null, null);
        // Restore the scroll position saved while the cover was shown
        this.webCoord.postDelayed(new Runnable() {
            @Override
            public final void run() {
                WebViewActivity activity = WebViewActivity.this;
                View view = activity.webView;
                if (view == null) {
                    return;
                }
                if (activity.savedScrollY != view.getScrollY()) {
                    WebViewActivity activity1 = WebViewActivity.this;
                    activity1.webView.scrollTo(0, activity1.savedScrollY);
                    WebViewActivity.this.savedScrollY = 0;
                }
            }
        }, 300L);
    }

    public final void updateBodyListener() {
        MyBrightRelative mainLayout = this.mainLayout;
        if (mainLayout == null) {
            return;
        }
        // With hand mode off, the listener is removed so touches and changes do nothing.
        if (!PrefTts.handMode) {
            mainLayout.setListener(null);
            return;
        }
        mainLayout.setListener(new MyBrightRelative.BodyListener() {
            @Override
            public final void onTouched() {
                WebViewActivity activity = WebViewActivity.this;
                int value = WebViewActivity.BASE_VALUE;
                if (!activity.canShowHand()) {
                    return;
                }
                // The hand notice flag is turned off once on the first allowed touch, and that
                // value is saved.
                if (PrefTts.handNoti) {
                    PrefTts.handNoti = false;
                    PrefSet.setBoolean(12, WebViewActivity.this.context, "mHandNoti", false);
                }
                if (PrefTts.handMode) {
                    WebViewActivity.this.onHandClick();
                }
            }

            @Override
            public final void onChanged() {
                if (!PrefTts.handMode) {
                    return;
                }
                View webCoord = WebViewActivity.this.webCoord;
                if (webCoord == null) {
                    return;
                }
                // Posted so it runs after the current layout pass. Hand mode is checked again
                // because it may have been turned off in between.
                webCoord.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!PrefTts.handMode) {
                            return;
                        }
                        WebViewActivity activity = WebViewActivity.this;
                        // During video or picture-in-picture, the hand view is left untouched.
                        // Visibility 0 is VISIBLE and 8 is GONE.
                        if (activity.videoFrame == null && activity.pipBuilder == null) {
                            if (activity.mainLayout == null) {
                                return;
                            }
                            boolean show = activity.canShowHand();
                            WebViewActivity.this.updateHandView(show);
                            View handLayout = WebViewActivity.this.handLayout;
                            if (handLayout != null) {
                                handLayout.setVisibility(show ? 0 : 8);
                            }
                        }
                    }
                });
            }
        });
    }
}
