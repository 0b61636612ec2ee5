package com.mycompany.app.web;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.internal.cast.zzap;
import com.google.android.gms.internal.cast.zzkx;
import com.google.android.gms.internal.cast.zzr;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogTabMini;
import com.mycompany.app.dialog.DialogVideoList;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public static final int BASE_VALUE = MainApp.BASE_VALUE;
    public int activityState;
    public String homeUrl;
    public boolean autoPassFound;
    public Context context;
    public MyIconView barIcon;
    public int barMode;
    public String savedLoginKey;
    public String loginKey;
    public String savedLoginUser;
    public String loginUser;
    public MyAddrView addrView;
    public boolean pageLoaded;
    public boolean shareStarted;
    public String savedLoginPass;
    public String loginPass;
    public MyIconView iconView;
    public MyDialogBottom bottomDialog;
    public String savedLoginExtra;
    public String loginExtra;
    public MyIconView iconView2;
    public MyIconView findCloseIcon;
    public MyIconView iconView3;
    public EditText addrEdit;
    public String currentUrl;
    public String lastPassUrl;
    public MyTextFast fastText;
    public String pageHost;
    public boolean passChecked;
    public boolean useBarColor;
    public int findColor;
    public PermissionRequest permissionRequest;
    public String pendingGeoOrigin;
    public boolean isBusy;
    public GeolocationPermissions.Callback geoCallback;
    public boolean overlayShown;
    public WebNestView nestView;
    public int pmsType;
    public boolean tabOpened;
    public DialogDownUrl downUrlDialog;
    public int pmsValue;
    public String shareText;
    public int[] barLocation;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int tabIndex;
    public MyDialogBottom settingDialog;
    public DialogMenuMain menuDialog;
    public int tabCount;
    public boolean tabChanged;
    public SettingListAdapter settingAdapter;
    public boolean upShown;
    public boolean menuShown;
    public int scrollPos;
    public DialogCapture captureDialog;
    public boolean darkMode;
    public DialogAdNative adDialog;
    public boolean isLandscape;
    public DialogTabMini tabMiniDialog;
    public boolean isFullscreen;
    public boolean coverShown;
    public WebTabBarAdapter tabBarAdapter;
    public DialogLoadImg loadImgDialog;
    public String actionUrl;
    public boolean isHidden;
    public WebTabBarSubView tabBarSubView;
    public int barColor;
    public DialogLoadBmg loadBmgDialog;
    public MyAdNative adView;
    public ItemTouchHelper touchHelper;
    public int topHeight;
    public boolean isLoading;
    public boolean autoSearch;
    public WebGridDialog gridDialog;
    public boolean adLoaded;
    public boolean tabMoved;
    public int botHeight;
    public int progress;
    public boolean isBlocked;
    public WebEmgDialog emgDialog;
    public boolean appResumed;
    public WebHmgDialog hmgDialog;
    public String pageTitle;
    public DialogVideoList videoListDialog;
    public MediaRouteButton castButton;
    public MyWebCoord webCoord;
    public AppBarLayout appBar;
    public IntroductoryOverlay castOverlay;
    public String pendingPass;
    public MyBarFrame barFrame;
    public boolean isPaused;
    public MyBarView mainBarView;
    public WebVideoFrame videoFrame;
    public MyBarView subBarView;
    public boolean isStopped;
    public Handler handler;
    public MyAddrView barAddrView;
    public MySnackbar snackbar;
    public DialogViewRead viewReadDialog;

    /**
     * Shows the notice that opening an app was blocked. homeUrl is overwritten on every call, even
     * when a snackbar is already up and no new one is built.
     */
    public final void showBlockSnackbar(String url, String openUrl, boolean canReload) {
        MainUtil.hideNotices();
        updateUpButton(false);
        homeUrl = url;
        // Only one snackbar at a time; a repeat call keeps the visible one and its buttons.
        if (this.snackbar == null) {
            // Three layouts. With canReload the second button opens homeUrl; with a non-empty
            // openUrl it opens openUrl; otherwise there is a single open button.
            if (canReload) {
                this.snackbar = MainUtil.showSnackbar(context, webCoord, com.mycompany.app.soulbrowser.R.id.bot_view, barFrame,
                        com.mycompany.app.soulbrowser.R.string.app_block_noti,
                        com.mycompany.app.soulbrowser.R.string.open_app, com.mycompany.app.soulbrowser.R.string.new_url,
                        new MySnackbar.SnackbarListener() {
                    @Override
                    public final void onShown() {}

                    @Override
                    public final void onSubAction() {
                        WebViewActivity activity = WebViewActivity.this;
                        activity.openPage(null, activity.homeUrl, true, PrefTts.openBackground);
                    }

                    @Override
                    public final void onAction() {
                        if (MainUtil.openAppUrl(WebViewActivity.this, url)) {
                            return;
                        }
                        // Tries url first, then homeUrl only when it differs, so the same target
                        // is not tried twice. This branch uses openAppIntent for homeUrl, while
                        // the others use openAppUrl.
                        if (!MainUtil.isSameUrl(url, WebViewActivity.this.homeUrl)) {
                            WebViewActivity activity = WebViewActivity.this;
                            if (MainUtil.openAppIntent(activity, activity.homeUrl)) {
                                return;
                            }
                        }
                        MainUtil.showToast(WebViewActivity.this, com.mycompany.app.soulbrowser.R.string.apps_none);
                    }
                });
            } else if (!TextUtils.isEmpty(openUrl)) {
                this.snackbar = MainUtil.showSnackbar(context, webCoord, com.mycompany.app.soulbrowser.R.id.bot_view, barFrame,
                        com.mycompany.app.soulbrowser.R.string.app_block_noti,
                        com.mycompany.app.soulbrowser.R.string.open_app, com.mycompany.app.soulbrowser.R.string.new_url,
                        new MySnackbar.SnackbarListener() {
                    @Override
                    public final void onShown() {}

                    @Override
                    public final void onAction() {
                        if (MainUtil.openAppUrl(WebViewActivity.this, url)) {
                            return;
                        }
                        if (!MainUtil.isSameUrl(url, WebViewActivity.this.homeUrl)) {
                            WebViewActivity activity = WebViewActivity.this;
                            if (MainUtil.openAppUrl(activity, activity.homeUrl)) {
                                return;
                            }
                        }
                        MainUtil.showToast(WebViewActivity.this, com.mycompany.app.soulbrowser.R.string.apps_none);
                    }

                    @Override
                    public final void onSubAction() {
                        WebViewActivity activity = WebViewActivity.this;
                        String s = openUrl;
                        boolean background = PrefTts.openBackground;
                        activity.openPage(null, s, true, background);
                    }
                });
            } else {
                this.snackbar = MainUtil.showSnackbar(context, webCoord, com.mycompany.app.soulbrowser.R.id.bot_view, barFrame,
                        com.mycompany.app.soulbrowser.R.string.app_block_noti,
                        com.mycompany.app.soulbrowser.R.string.open, 0, new MySnackbar.SnackbarListener() {
                    @Override
                    public final void onShown() {}

                    @Override
                    public final void onSubAction() {}

                    @Override
                    public final void onAction() {
                        if (MainUtil.openAppUrl(WebViewActivity.this, url)) {
                            return;
                        }
                        if (!MainUtil.isSameUrl(url, WebViewActivity.this.homeUrl)) {
                            WebViewActivity activity = WebViewActivity.this;
                            if (MainUtil.openAppUrl(activity, activity.homeUrl)) {
                                return;
                            }
                        }
                        MainUtil.showToast(WebViewActivity.this, com.mycompany.app.soulbrowser.R.string.apps_none);
                    }
                });
            }
        }
        // The hide listener is set again on every call, including when the snackbar already
        // existed.
        MySnackbar snackbar = this.snackbar;
        if (snackbar != null) {
            snackbar.setListener(new MySnackbar.SnackHideListener() {
                @Override
                public final void onHide() {
                    // Clearing snackbar and homeUrl here is what lets the next call build a fresh
                    // snackbar.
                    WebViewActivity activity = WebViewActivity.this;
                    activity.snackbar = null;
                    activity.homeUrl = null;
                    activity.updateLogoVisible(true);
                }
            });
        }
    }

    /**
     * Fills stored logins for the current page. Does nothing unless saving passwords is on and
     * MainUtil.passReady is set.
     */
    public final void autoFillPassword() {
        if (!PrefSecret.savePass) {
            return;
        }
        if (!MainUtil.passReady) {
            return;
        }
        String key = savedLoginKey;
        String user = savedLoginUser;
        String pass = savedLoginPass;
        String extra = savedLoginExtra;
        // The pending credentials are cleared before any check, so they are used at most once,
        // even when the page is skipped below.
        savedLoginKey = null;
        savedLoginUser = null;
        savedLoginPass = null;
        savedLoginExtra = null;
        // Empty URLs, the local shortcut page and about:blank never get autofill.
        if (!TextUtils.isEmpty(currentUrl) && !"file:///android_asset/shortcut.html".equals(currentUrl) && !"about:blank".equals(currentUrl)) {
            // Explicitly handed-over credentials take priority and are filled even when autoLogin
            // is off (flag false).
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)) {
                loginKey = key;
                loginUser = user;
                loginPass = pass;
                loginExtra = extra;
                new Thread() {
                    @Override
                    public final void run() {
                        WebViewActivity.fillSavedLogins(WebViewActivity.this, false);
                    }
                }.start();
                return;
            }
            // autoPassFound is set whenever a login is stored for this URL or host. Filling itself
            // also needs autoLogin.
            if (MainUtil.isLoginSaved(currentUrl, pageHost)) {
                autoPassFound = true;
                if (!PrefZtri.autoLogin) {
                    return;
                }
                new Thread() {
                    @Override
                    public final void run() {
                        WebViewActivity.fillSavedLogins(WebViewActivity.this, true);
                    }
                }.start();
                return;
            }
            // With no stored login, the page is probed for a password field. Without a web view
            // the probe is skipped.
            View view = nestView;
            if (view == null) {
                return;
            }
            // The 400 ms delay gives the page time to build its inputs. The web view may be gone
            // by then, so it is read again inside.
            view.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    WebView webView = WebViewActivity.this.nestView;
                    if (webView == null) {
                        return;
                    }
                    // Returns "1" when the page holds a password input
                    webView.evaluateJavascript("(function(){var ele=document.querySelector(\"input[type='password']\");if(ele){return 1;}else{return 0;}})();",
                            new ValueCallback<String>() {
                        @Override
                        public final void onReceiveValue(String value) {
                            // evaluateJavascript delivers the result JSON-encoded, so the number 1
                            // arrives as the string "1". Any other value, including null, resets
                            // the password-check state.
                            if (!"1".equals(value)) {
                                WebViewActivity activity = WebViewActivity.this;
                                activity.lastPassUrl = null;
                                activity.passChecked = false;
                            } else {
                                WebViewActivity.this.autoPassFound = true;
                                new Thread() {
                                    @Override
                                    public final void run() {
                                        WebViewActivity.fillSavedLogins(WebViewActivity.this, true);
                                    }
                                }.start();
                            }
                        }
                    });
                }
            }, 400L);
        }
    }

    /**
     * The adapter is released before the dialog is dismissed. Both fields end up null, even when
     * the dialog was not showing.
     */
    public final void dismissSettingDialog() {
        SettingListAdapter adapter = settingAdapter;
        if (adapter != null) {
            adapter.release();
            settingAdapter = null;
        }
        Dialog dialog = settingDialog;
        if (dialog != null && dialog.isShowing()) {
            settingDialog.dismiss();
        }
        settingDialog = null;
    }

    public final void dismissVideoDialog() {
        Dialog dialog = this.videoListDialog;
        if (dialog != null && dialog.isShowing()) {
            this.videoListDialog.dismiss();
        }
        // videoListDialog is still checked here before being nulled, so the screen-on flag is only
        // dropped when a video list existed and no download dialog still needs it.
        if (videoFrame != null && this.videoListDialog != null && downUrlDialog == null) {
            coverShown = false;
            MainUtil.setKeepScreenOn(this, false);
        }
        this.videoListDialog = null;
    }

    /**
     * Runs a link action chosen in the URL dialog. Unknown action codes do nothing.
     */
    public final void runUrlAction(int action, String url, String title) {
        switch (action) {
            case 1:
                dismissUrlLinkDialog();
                showWebDialog(0, url);
                break;
            case 2:
                dismissUrlLinkDialog();
                loadPage(url, currentUrl);
                break;
            case 3:
                {
                    dismissUrlLinkDialog();
                    openPage(null, url, true, PrefTts.openBackground);
                    break;
                }
            case 4:
                dismissUrlLinkDialog();
                addTab(url);
                break;
            case 5:
                dismissUrlLinkDialog();
                // The URL goes to the worker thread through this field, which the thread clears
                // right after reading.
                this.actionUrl = url;
                new Thread() {
                    @Override
                    public final void run() {
                        WebViewActivity activity = WebViewActivity.this;
                        String tabUrl = activity.actionUrl;
                        Cursor cursor = null;
                        activity.actionUrl = null;
                        // secret is the mode being switched to, the opposite of the current
                        // PrefSync.secretMode.
                        boolean secret = !PrefSync.secretMode;
                        Context context = activity.context;
                        boolean noLock = false;
                        int newIndex;
                        if (context == null) {
                            newIndex = 0;
                        } else {
                            // The new tab's index is the count of tabs already stored for the
                            // target mode, so it is appended last; with 3 such tabs it gets index
                            // 3.
                            String[] selectArgs = {secret ? "1" : "0"};
                            try {
                                cursor = DbUtil.query(DbBookTab.getInstance(context).getWritableDatabase(), "DbBookTab2_table", null,
                                        "_secret=?", selectArgs, null);
                                if (cursor != null) {
                                    newIndex = cursor.getCount();
                                } else {
                                    newIndex = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed query falls back to index 0, so the tab is still saved.
                                newIndex = 0;
                            }
                            // The cursor is closed on both the success and the exception path.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        WebTabAdapter.WebTabItem item = new WebTabAdapter.WebTabItem();
                        item.time = DbBookTab.nextTimestamp(WebViewActivity.this.tabItems);
                        item.index = newIndex;
                        item.url = tabUrl;
                        item.title = WebViewActivity.getTabTitle(WebViewActivity.this.context, item);
                        item.color = PrefWeb.tabColor;
                        DbBookTab.saveItem(WebViewActivity.this.context, item, secret);
                        // Leaving secret mode: the index is stored for normal tabs, and the page
                        // is reopened on the main thread through the handler.
                        if (PrefSync.secretMode) {
                            PrefSync.normalIndex = newIndex;
                            PrefSync.secretMode = secret;
                            PrefSync.savePrefs(WebViewActivity.this.context, PrefSync.storeSecure);
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    WebViewActivity activity = WebViewActivity.this;
                                    activity.openPage(activity.currentUrl, true, false);
                                }
                            });
                        } else {
                            // Entering secret mode. The index is stored before any lock check, so
                            // it is in place after unlocking.
                            PrefSync.secretIndex = newIndex;
                            // Switching to secret tabs asks for the lock first
                            if (PrefSecret.lockType != 0 && PrefSecret.lockSecret) {
                                // With a lock, only the index is saved. secretMode is not changed
                                // here; the unlock screen (request 3) is started instead.
                                PrefSync.saveSecretIndex(WebViewActivity.this.context, false);
                                WebViewActivity activity1 = WebViewActivity.this;
                                int lockType = PrefSecret.lockType;
                                if (lockType != 0 ? PrefSecret.lockSecret : noLock) {
                                    Intent intent = MainUtil.getPassIntent(activity1.context, lockType);
                                    intent.putExtra("EXTRA_TYPE", 2);
                                    activity1.startPassActivity(3, intent);
                                }
                                return;
                            }
                            PrefSync.secretMode = secret;
                            PrefSync.savePrefs(WebViewActivity.this.context, PrefSync.storeSecure);
                            Handler handler = WebViewActivity.this.handler;
                            if (handler == null) {
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    WebViewActivity activity = WebViewActivity.this;
                                    activity.openPage(activity.currentUrl, true, false);
                                }
                            });
                        }
                    }
                }.start();
                break;
            case 6:
                dismissUrlLinkDialog();
                MainUtil.copyText(context, "Copied URL", url);
                break;
            case 7:
                dismissUrlLinkDialog();
                shareStarted = MainUtil.shareUrl(this, url, title);
                break;
            case 8:
                {
                    dismissUrlLinkDialog();
                    int lockType = PrefSecret.linkLockType;
                    if (lockType == 0) {
                        showBlockLinkDialog(url);
                        break;
                    }
                    // Kept for after the unlock screen returns for request 2. With no link lock
                    // the block dialog opens at once.
                    pendingPass = url;
                    Intent passIntent = MainUtil.getPassIntent(context, lockType);
                    passIntent.putExtra("EXTRA_PASS", 2);
                    passIntent.putExtra("EXTRA_TYPE", 2);
                    startPassActivity(2, passIntent);
                    break;
                }
            case 9:
                // An empty title shows a toast and leaves the link dialog open.
                if (TextUtils.isEmpty(title)) {
                    MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.save_empty);
                    break;
                }
                dismissUrlLinkDialog();
                MainUtil.copyText(context, "Copied Title", title);
                break;
            case 10:
                // Unlike the other actions, this one does not dismiss the link dialog first.
                showOpenAppDialog(url);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the address bar mode and places barAddrView at the top or bottom of webCoord. Skipped
     * until both views exist.
     */
    public final void updateBarLayout() {
        if (barAddrView != null && webCoord != null) {
            int oldMode = barMode;
            MyBarView subBar = this.subBarView;
            // An active sub bar wins, then an active main bar. Otherwise the sub bar is used only
            // when items are configured for it.
            if (subBar != null && subBar.active) {
                barMode = 2;
            } else {
                MyBarView mainBar = this.mainBarView;
                if (mainBar != null && mainBar.active) {
                    barMode = 1;
                } else if (!TextUtils.isEmpty(PrefMain.subBarItems)) {
                    barMode = 2;
                } else {
                    barMode = 1;
                }
            }
            int barHeight;
            int barGravity;
            if (isMainMode()) {
                barHeight = PrefPdf.addrTopHeight;
                // 48 is Gravity.TOP; the bottom branch uses 80, Gravity.BOTTOM.
                barGravity = 48;
            } else {
                barHeight = PrefPdf.addrBotHeight;
                barGravity = 80;
            }
            // Height is never below MainApp.minBarHeight, whichever height is configured.
            int minHeight = MainApp.minBarHeight;
            if (barHeight < minHeight) {
                barHeight = minHeight;
            }
            // oldMode 0 means the bar has not been added yet, so it is added once and never
            // re-added on later calls.
            if (oldMode == 0) {
                // -1 is MATCH_PARENT, so the bar spans the full width.
                CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, barHeight);
                params.height = barHeight;
                params.gravity = barGravity;
                webCoord.addView(barAddrView, params);
                return;
            }
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) barAddrView.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            // A layout pass is requested only when height or gravity actually changed.
            if (layoutParams.height != barHeight || layoutParams.gravity != barGravity) {
                layoutParams.height = barHeight;
                layoutParams.gravity = barGravity;
                barAddrView.requestLayout();
            }
        }
    }

    /**
     * Shows the Cast intro overlay on the cast button. Any overlay already showing is removed
     * first, so only one exists.
     */
    @SuppressLint("ResourceAsColor")
    public final void showCastOverlay() {
        IntroductoryOverlay overlay = this.castOverlay;
        if (overlay != null) {
            overlay.remove();
            this.castOverlay = null;
        }
        View button = this.castButton;
        if (button == null) {
            return;
        }
        // Posted so it runs after the button is laid out; a button with zero width or height gets
        // no overlay.
        button.post(new Runnable() {
            @Override
            public final void run() {
                View castView = WebViewActivity.this.castButton;
                if (castView != null && castView.getWidth() != 0 && WebViewActivity.this.castButton.getHeight() != 0) {
                    try {
                        WebViewActivity activity = WebViewActivity.this;
                        IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(activity, activity.castButton);
                        builder.d = WebViewActivity.this.getString(com.mycompany.app.soulbrowser.R.string.introducing_cast);
                        builder.c = builder.a.getResources()
                                .getColor(com.mycompany.app.soulbrowser.R.color.cast_overlay);
                        builder.f = true;
                        // The field is cleared on dismiss so a later call does not remove an
                        // overlay that is already gone.
                        builder.e = new IntroductoryOverlay.OnOverlayDismissedListener() {
                            @Override
                            public final void onOverlayDismissed() {
                                WebViewActivity.this.castOverlay = null;
                            }
                        };
                        zzr.a(zzkx.INSTRUCTIONS_VIEW);
                        activity.castOverlay = new zzap(builder);
                        WebViewActivity.this.castOverlay.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Applies the user's answer to a pending web permission prompt. The choice is stored for the
     * page host only when granted.
     */
    public final void onPermissionResult(int requestType, boolean isGranted) {
        if (isGranted) {
            // 23 is the geolocation request
            if (requestType == 23) {
                if (geoCallback != null && !TextUtils.isEmpty(pendingGeoOrigin)) {
                    // retain false keeps WebView from remembering the grant; it is stored through
                    // DbBookPms instead.
                    geoCallback.invoke(pendingGeoOrigin, true, false);
                }
            } else {
                PermissionRequest request = permissionRequest;
                if (request != null) {
                    // All resources the page asked for are granted together.
                    request.grant(request.getResources());
                }
            }
            Context context = this.context;
            String host = pageHost;
            DbBookPms.savePermission(context, pmsType, pmsValue, host);
        }
        // All pending state is cleared whether or not access was granted, so a callback is never
        // answered twice.
        permissionRequest = null;
        pendingGeoOrigin = null;
        geoCallback = null;
        pmsType = 0;
        pmsValue = 0;
    }

    public final void dismissCaptureDialog() {
        // overlayShown is cleared even when no capture dialog exists.
        overlayShown = false;
        Dialog dialog = this.captureDialog;
        if (dialog != null && dialog.isShowing()) {
            this.captureDialog.dismiss();
        }
        this.captureDialog = null;
    }

    public final void dismissViewReadDialog() {
        overlayShown = false;
        Dialog dialog = this.viewReadDialog;
        if (dialog != null && dialog.isShowing()) {
            this.viewReadDialog.dismiss();
        }
        this.viewReadDialog = null;
    }

    /**
     * Deferred to the web view's message queue so the bars update after the current work. Skipped
     * without a web view.
     */
    public final void postUpdateBottomBars() {
        View view = nestView;
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public final void run() {
                WebViewActivity activity = WebViewActivity.this;
                activity.updateBottomBars(false);
            }
        });
    }

    /**
     * Restyles the address and find bar for a new bar color. Only when useBarColor is set does
     * color affect the mode; otherwise 0 is passed.
     */
    public final void applyColorTheme(int color, int bgColor) {
        if (addrView == null) {
            return;
        }
        boolean dark = this.darkMode;
        int mode = MainUtil.getIconMode(!useBarColor ? 0 : color, dark);
        // findColor caches the last icon mode, so views are only restyled when the mode changes.
        if (findColor != mode) {
            findColor = mode;
            int textColor = MyIconView.getIconColor(mode, false);
            addrView.setBarColor(mode, bgColor, false, false);
            fastText.setTextColor(textColor);
            addrEdit.setTextColor(textColor);
            addrEdit.setHintTextColor(MyIconView.getIconColor(mode, true));
            // Mode 0 uses the black icon set; any other mode uses the dark set.
            if (mode == 0) {
                iconView.setImageResource(com.mycompany.app.soulbrowser.R.drawable.outline_chevron_left_black_24);
                iconView2.setImageResource(com.mycompany.app.soulbrowser.R.drawable.outline_highlight_off_black_18);
                findCloseIcon.setImageResource(com.mycompany.app.soulbrowser.R.drawable.outline_keyboard_arrow_up_black_24);
                iconView3.setImageResource(com.mycompany.app.soulbrowser.R.drawable.outline_keyboard_arrow_down_black_24);
            } else {
                iconView.setImageResource(com.mycompany.app.soulbrowser.R.drawable.outline_chevron_left_dark_24);
                iconView2.setImageResource(com.mycompany.app.soulbrowser.R.drawable.outline_highlight_off_dark_18);
                findCloseIcon.setImageResource(com.mycompany.app.soulbrowser.R.drawable.outline_keyboard_arrow_up_dark_24);
                iconView3.setImageResource(com.mycompany.app.soulbrowser.R.drawable.outline_keyboard_arrow_down_dark_24);
            }
            float maxAlpha = MyIconView.getIconAlpha(mode);
            iconView.setMaxAlpha(maxAlpha);
            iconView2.setMaxAlpha(maxAlpha);
            findCloseIcon.setMaxAlpha(maxAlpha);
            iconView3.setMaxAlpha(maxAlpha);
            int preColor = MainUtil.getPreColor(mode, bgColor);
            iconView.setBgPreColor(preColor);
            iconView2.setBgPreColor(preColor);
            findCloseIcon.setBgPreColor(preColor);
            iconView3.setBgPreColor(preColor);
        }
    }

    /**
     * Shows the native ad dialog. Skipped while busy or when another dialog is open.
     */
    public final void showAdDialog(boolean isAdAvailable, boolean hasAd) {
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        dismissAdDialog();
        loadAdNative();
        // With isAdAvailable, a missing or failed ad shows a retry toast and the ad object is
        // kept.
        if (isAdAvailable) {
            MyAdNative ad = this.adView;
            if (ad == null || ad.isFailed) {
                MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.ads_retry);
                return;
            }
        } else {
            // Otherwise an ad that has not loaded is released without any message.
            MyAdNative ad = this.adView;
            if (ad == null || !ad.isLoaded()) {
                releaseNativeAd();
                return;
            }
        }
        (adDialog = new DialogAdNative(this, this.adView, hasAd)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                // Closing the dialog also releases the ad, so each showing loads it anew.
                WebViewActivity activity = WebViewActivity.this;
                activity.dismissAdDialog();
                WebViewActivity.this.releaseNativeAd();
            }
        });
        adDialog.show();
    }
}
