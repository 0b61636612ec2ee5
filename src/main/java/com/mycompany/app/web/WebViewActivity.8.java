package com.mycompany.app.web;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.gms.security.ProviderInstaller;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.help.PayHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebTtsView;
import java.util.List;

/**
 * Browser screen that wires keyboard, system-bar, content-cleaning, storage-path and secure-window
 * handling around the web view. Most flags below are one-shot guards, so each setup step runs at
 * most once per activity instance.
 */
public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.APP_VERSION;
    public boolean autoPassFound;
    public Context context;
    public DialogWebView webDialog;
    public String pendingUrl2;
    public MyAddrView addrView;
    public boolean isPending;
    public PopupMenu popupMenu;
    public DialogBlockLink blockLinkDialog;
    public MyDialogBottom bottomDialog1;
    public MyIconView iconView;
    public QuickSearch quickSearch;
    public EditText addrEdit;
    public MyDialogBottom bottomDialog3;
    public String currentUrl;
    public boolean hasPendingAnim;
    public boolean isLoading;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public boolean hideFlag;
    public MyDialogBottom bottomDialog2;
    public boolean isLocked;
    public WebTtsView ttsView;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public boolean isExpanded;
    public String lastTitle2;
    public MyButtonImage iconButton;
    public int mSavedBottomMargin;
    public WebTabBarSubView tabBarSubView;
    public DialogLoadHmg loadHmgDialog;
    public boolean dragFlag2;
    public boolean isPaused;
    public MyAdNative adNative;
    public boolean isStopped;
    public KeyHelper keyHelper;
    public MyBrightRelative brightLayout;
    public MyWebCoord webCoord;
    public boolean isHidden;
    public DialogPreImage preImageDialog;
    public boolean isTabSwipeEnabled;
    public MyBarFrame barFrame;
    public boolean mSysBarsInit;
    public WebTransControl transControl;
    public boolean mSysUiListenerSet;
    public boolean appFlagV;
    public boolean isChanged;
    public boolean isMoved;
    public boolean mPrefsChecked;
    public boolean mProviderInstalled;
    public boolean isStarted;
    public PayHelper payHelper;
    public Handler handler;
    public GestureDetector gestureDetector;

    /**
     * Safe to call repeatedly: every block is guarded by a flag or a null check. Nothing runs
     * until webCoord exists, because the keyboard callbacks post to it.
     */
    public final void initWebView() {
        if (this.webCoord == null) {
            return;
        }
        if (!this.mSysBarsInit) {
            this.mSysBarsInit = true;
            updateTabBar(2, true);
        }

        // The visibility listener is only registered below API 30, and only once. On newer
        // versions bar changes come through the keyboard-inset path instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !this.mSysUiListenerSet) {
            this.mSysUiListenerSet = true;
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setOnSystemUiVisibilityChangeListener(
                            new View.OnSystemUiVisibilityChangeListener() {
                                @Override
                                public void onSystemUiVisibilityChange(int visibility) {
                                    // Bar changes during a page load are ignored so the load does
                                    // not keep re-applying bar state.
                                    if (WebViewActivity.this.isLoading) {
                                        return;
                                    }
                                    // Bars are still hidden, nothing to restore
                                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN)
                                            == View.SYSTEM_UI_FLAG_FULLSCREEN
                                            && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                                            == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                                        return;
                                    } else {
                                        refreshWindowBars(true);
                                    }
                                }
                            });
                }
            }
        }

        if (this.keyHelper == null) {
            this.keyHelper = new KeyHelper(this.context, this.webCoord, PrefWeb.keyAdjust, PrefWeb.keyNoInsets,
                    new KeyHelper.KeyHelperListener() {
                        @Override
                        public void onKeyboardShown() {
                            // Set before posting, so the 200 ms collapse queued by
                            // onKeyboardHidden sees it and keeps the address bar expanded if the
                            // keyboard reopens in that window.
                            hideFlag = true;
                            if (webCoord == null) {
                                return;
                            }
                            // Posted so the work runs on the UI thread after the current layout
                            // pass. It is skipped while a dialog is open so the dialog's layout is
                            // not disturbed.
                            webCoord.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (hasOpenDialog()) {
                                        return;
                                    }
                                    if (!PrefWeb.keyNoInsets && Build.VERSION.SDK_INT
                                            >= Build.VERSION_CODES.R) {
                                        MainUtil.setKeyboardInsets(getWindow(), true);
                                    }
                                    if (barFrame != null) {
                                        // The bar is hidden unless dragFlag2 is set or the address
                                        // view is open. Even then it is hidden in main mode.
                                        if (!dragFlag2 && addrView == null) {
                                            barFrame.setVisibility(View.GONE);
                                        } else if (isMainMode()) {
                                            barFrame.setVisibility(View.GONE);
                                        }
                                    }

                                    resetOptions();

                                    if (PrefTts.ttsFloat) {
                                        applyTopMargin(false);
                                    }
                                    // The password autofill is attempted once per activity, on the
                                    // first keyboard show outside a drag.
                                    if (!dragFlag2 && !autoPassFound) {
                                        autoPassFound = true;
                                        autoFillPassword();
                                    }
                                    // Cleared first so a margin left from an earlier show is never
                                    // restored unless it is saved again below.
                                    mSavedBottomMargin = 0;
                                    if (!PrefWeb.keyHideBar) {
                                        return;
                                    }
                                    if (nestFrame == null) {
                                        return;
                                    }
                                    CoordinatorLayout.LayoutParams params =
                                            (CoordinatorLayout.LayoutParams)
                                                    nestFrame.getLayoutParams();
                                    if (params == null) {
                                        return;
                                    }
                                    // A zero margin is not saved, so onKeyboardHidden then has
                                    // nothing to restore.
                                    if (params.bottomMargin == 0) {
                                        return;
                                    }
                                    // Keep the margin to restore it when the keyboard hides
                                    mSavedBottomMargin = params.bottomMargin;
                                    params.bottomMargin = 0;
                                    nestFrame.requestLayout();
                                    nestFrame.updateLayout();
                                }
                            });
                        }

                        @Override
                        public void onKeyboardHidden() {
                            hideFlag = false;
                            if (webCoord == null) {
                                return;
                            }
                            webCoord.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!PrefWeb.keyNoInsets && Build.VERSION.SDK_INT
                                            >= Build.VERSION_CODES.R) {
                                        MainUtil.setKeyboardInsets(getWindow(), false);
                                    }
                                    if (!hasPendingAnim && barFrame != null) {
                                        barFrame.setVisibility(View.VISIBLE);
                                    }
                                    refreshWindowBars(true);
                                    if (addrView != null) {
                                        // The find bar closes only when the address field is
                                        // empty, so typed text survives the keyboard closing.
                                        if (TextUtils.isEmpty(MainUtil.getEditText(addrEdit, false))) {
                                            closeFindBar();
                                        }
                                    }
                                    enableAllOptions();

                                    if (PrefTts.ttsFloat) {
                                        applyTopMargin(true);
                                    }
                                    if (webCoord == null) {
                                        return;
                                    }
                                    // The collapse waits 200 ms and is cancelled by hideFlag, so a
                                    // quick hide-then-show does not make the address bar flicker.
                                    webCoord.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (hideFlag) {
                                                return;
                                            }
                                            setAddrExpanded(false);
                                        }
                                    }, 200L);
                                    // Zero means nothing was saved on show. The saved value is
                                    // read and cleared together, so it is restored at most once.
                                    if (mSavedBottomMargin == 0) {
                                        return;
                                    }
                                    int bottomMargin = mSavedBottomMargin;
                                    mSavedBottomMargin = 0;
                                    if (nestFrame == null) {
                                        return;
                                    }
                                    CoordinatorLayout.LayoutParams params =
                                            (CoordinatorLayout.LayoutParams)
                                                    nestFrame.getLayoutParams();
                                    if (params == null) {
                                        return;
                                    }
                                    // A relayout happens only when the margin actually differs.
                                    // For example, with 56 saved and the current margin at 0, it
                                    // is set back to 56.
                                    if (params.bottomMargin != bottomMargin) {
                                        params.bottomMargin = bottomMargin;
                                        nestFrame.requestLayout();
                                        nestFrame.updateLayout();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onKeyboardStateSame() {
                            // On API 30 and above this callback does nothing. Bars are only
                            // refreshed here on older versions, where keyboard changes can reset
                            // them.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                return;
                            }
                            if (webCoord == null) {
                                return;
                            }
                            webCoord.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshWindowBars(true);
                                }
                            });
                        }
                    });
        }

        this.lastTitle2 = MainUtil.getLastTitle();
        WebClean clean = WebClean.getInstance();
        WebClean.WebCleanListener listener = this.cleanListener;
        boolean mode = PrefTts.cleanMode;
        // A changed mode invalidates the cached data
        if (clean.cleanMode != mode) {
            clean.cleanHosts = null;
            clean.cleanPaths = null;
            clean.cleanRules = null;
            clean.cleanScripts = null;
        }
        clean.listener = listener;
        clean.cleanMode = mode;
        clean.appState = MainUtil.getAppState();
        clean.isReady = false;
        // The load thread starts at most once per WebClean instance, and only when a listener is
        // set to receive the result.
        if (clean.listener != null && !clean.loadStarted) {
            clean.loadStarted = true;
            clean.isLoading = true;
            new WebClean.LoadThread(clean, this.context).start();
        }

        // Stored path preferences are checked once per activity instance.
        if (!this.mPrefsChecked) {
            this.mPrefsChecked = true;
            boolean revise = false;
            // lastSdk only ever moves upward. Raising it marks the preferences for saving.
            if (PrefPath.lastSdk < Build.VERSION.SDK_INT) {
                PrefPath.lastSdk = Build.VERSION.SDK_INT;
                revise = true;
            }
            boolean save;
            // resetPaths is a one-shot request and is cleared before anything else.
            if (PrefPath.resetPaths) {
                PrefPath.resetPaths = false;
                save = false;
                String folder2 = PrefPath.folderPath;
                String list2 = PrefPath.listPath;
                String filter2 = PrefPath.filterPath;
                // If any path is set, all three are emptied and saved right away. save stays false
                // because the save has already happened here.
                if (!TextUtils.isEmpty(folder2)
                        || !TextUtils.isEmpty(list2)
                        || !TextUtils.isEmpty(filter2)) {
                    PrefPath.folderPath = "";
                    PrefPath.listPath = "";
                    PrefPath.filterPath = "";
                    PrefPath.save(this.context);
                    // The storage notice is skipped when the screen is busy or another dialog is
                    // showing. The paths are still cleared.
                    if (!this.isBusy && !hasOpenDialog()) {
                        dismissTabMenu();
                        View bottomView = View.inflate(this, R.layout.dialog_confirm, null);
                        FrameLayout iconFrame = bottomView.findViewById(R.id.icon_frame);
                        ImageView iconView = bottomView.findViewById(R.id.icon_view);
                        TextView nameView = bottomView.findViewById(R.id.name_view);
                        View roundView1 = bottomView.findViewById(R.id.round_view_1);
                        View roundView2 = bottomView.findViewById(R.id.round_view_2);
                        TextView guide1Title = bottomView.findViewById(R.id.guide_1_title);
                        TextView guide1Text = bottomView.findViewById(R.id.guide_1_text);
                        TextView guide2Text = bottomView.findViewById(R.id.guide_2_text);
                        TextView guide3Text = bottomView.findViewById(R.id.guide_3_text);
                        TextView guide4Text = bottomView.findViewById(R.id.guide_4_text);
                        TextView applyView = bottomView.findViewById(R.id.apply_view);
                        MyLineText settingView = bottomView.findViewById(R.id.setting_view);
                        guide1Title.setText(R.string.storage);
                        guide1Text.setText(R.string.storage_guide_1);
                        guide2Text.setText(R.string.storage_guide_2);
                        guide3Text.setText(R.string.storage_guide_3);
                        guide4Text.setText(R.string.storage_guide_4);
                        iconFrame.setVisibility(View.VISIBLE);
                        roundView1.setVisibility(View.VISIBLE);
                        roundView2.setVisibility(View.VISIBLE);
                        guide2Text.setVisibility(View.VISIBLE);
                        guide3Text.setVisibility(View.VISIBLE);
                        guide4Text.setVisibility(View.VISIBLE);
                        // Dark and light themes get matching backgrounds, icons and text colours.
                        // Only the light theme colours the two buttons differently from the body
                        // text.
                        if (MainApp.isDarkTheme) {
                            iconFrame.setBackgroundColor(0xFF181818);
                            iconView.setImageResource(
                                    R.drawable.outline_wb_incandescent_rvs_dark_24);
                            nameView.setTextColor(0xFFFAFAFA);
                            roundView1.setBackgroundResource(R.drawable.round_top_left_d);
                            roundView2.setBackgroundResource(R.drawable.round_top_right_d);
                            guide1Title.setTextColor(0xFFFAFAFA);
                            guide1Text.setTextColor(0xFFFAFAFA);
                            guide2Text.setTextColor(0xFFFAFAFA);
                            guide3Text.setTextColor(0xFFFAFAFA);
                            guide4Text.setTextColor(0xFFFAFAFA);
                            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
                            settingView.setBackgroundResource(R.drawable.selector_normal_dark);
                            applyView.setTextColor(0xFFFAFAFA);
                            settingView.setTextColor(0xFFFAFAFA);
                        } else {
                            iconFrame.setBackgroundColor(0xFFF2F2F2);
                            iconView.setImageResource(
                                    R.drawable.outline_wb_incandescent_rvs_black_24);
                            nameView.setTextColor(0xFF000000);
                            roundView1.setBackgroundResource(R.drawable.round_top_left_g);
                            roundView2.setBackgroundResource(R.drawable.round_top_right_g);
                            guide1Title.setTextColor(0xFF000000);
                            guide1Text.setTextColor(0xFF000000);
                            guide2Text.setTextColor(0xFF000000);
                            guide3Text.setTextColor(0xFF000000);
                            guide4Text.setTextColor(0xFF000000);
                            applyView.setBackgroundResource(R.drawable.selector_normal);
                            settingView.setBackgroundResource(R.drawable.selector_normal);
                            applyView.setTextColor(0xFF1E66C8);
                            settingView.setTextColor(0xFF1E66C8);
                        }
                        // Both buttons only dismiss the notice.
                        applyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bottomDialog3 != null) {
                                    bottomDialog3.dismiss();
                                }
                            }
                        });
                        settingView.setVisibility(View.VISIBLE);
                        settingView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (bottomDialog3 == null) {
                                    return;
                                }
                                bottomDialog3.dismiss();
                            }
                        });
                        this.bottomDialog3 = new MyDialogBottom(this);
                        this.bottomDialog3.setContentView(bottomView);
                        this.bottomDialog3.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clearing the field on dismiss lets hasOpenDialog and the button
                                // handlers tell that no notice is showing.
                                bottomDialog3 = null;
                            }
                        });
                        this.bottomDialog3.show();
                    }
                } else {
                    save = true;
                }
            } else {
                // Without a reset request, a save happens only if lastSdk was raised.
                save = revise;
            }
            if (save) {
                PrefPath.save(this.context);
            }
        }

        if (!this.mProviderInstalled) {
            this.mProviderInstalled = true;
            // Asks Google Play services to update the security provider in the background. Both
            // outcomes are ignored, and the request is made once per activity instance.
            ProviderInstaller.installIfNeededAsync(this.context, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                }
            });
        }

        if (this.gestureDetector == null) {
            this.gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            });
        }

        if (this.payHelper == null) {
            new Thread() {
                @Override
                public void run() {
                }
            }.start();
        }
    }

    /**
     * The release is posted to the handler, so it runs on the UI thread and ttsView must be
     * checked again when it runs.
     */
    public final void releaseTtsView() {
        if (this.ttsView == null) {
            return;
        }
        if (this.handler == null) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (ttsView == null) {
                    return;
                }
                // Playback is stopped before its views and listener are dropped, so no callback
                // reaches a half-cleared view. Clearing the context and view references lets them
                // be collected after removal.
                ttsView.isActive = false;
                ttsView.stop();
                ttsView.context = null;
                ttsView.listener = null;
                ttsView.speech = null;
                ttsView.playView = null;
                ttsView.stopView = null;
                ttsView.prevView = null;
                ttsView.nextView = null;
                ttsView.textList = null;
                if (brightLayout != null) {
                    brightLayout.removeView(ttsView);
                }
                ttsView = null;
            }
        });
    }

    /**
     * screenSecure 0 forces the flag off. With secureInSecret it is also off outside secret mode.
     * screenSecure 1 forces it on, and any other value keeps the caller's choice.
     */
    public final void setSecureFlag(boolean secure) {
        if (PrefSecret.screenSecure == 0) {
            secure = false;
        } else if (PrefSecret.secureInSecret && !PrefSync.isSecretMode) {
            secure = false;
        } else if (PrefSecret.screenSecure == 1) {
            secure = true;
        }
        // isTabSwipeEnabled holds the last applied state, so repeated calls with the same result
        // leave the window untouched.
        if (this.isTabSwipeEnabled == secure) {
            return;
        }
        this.isTabSwipeEnabled = secure;
        if (secure) {
            // FLAG_SECURE blocks screenshots and showing the window on non-secure displays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Only one web dialog at a time: calls are ignored while busy or while one is already showing.
     */
    public final void showWebDialog(int type, String url) {
        if (this.isBusy) {
            return;
        }
        if (this.webDialog != null) {
            return;
        }
        dismissWebDialog();
        this.pendingUrl2 = url;
        this.webDialog = new DialogWebView(WebViewActivity.this,
                url, this.currentUrl, type, new DialogWebView.DialogWebListener() {
            @Override
            public void onInput(String input, String deskJs, String desk, String mobile) {
            }

            @Override
            public void onSearch(String address, String title) {
            }
        });
        this.webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference on dismiss is what allows the next showWebDialog call
                // through.
                webDialog = null;
            }
        });
        this.webDialog.show();
    }

    /**
     * Returns null when there are fewer than two tabs, and for position 0 or any index past the
     * end. With three tabs, only positions 1 and 2 return an item.
     */
    public final WebTabAdapter.WebTabItem getTabItem(int position) {
        if (this.tabItems == null || this.tabItems.size() < 2) {
            return null;
        }
        if (position <= 0 || position >= this.tabItems.size()) {
            return null;
        }
        return this.tabItems.get(position);
    }

    public final void dismissPreImageDialog() {
        if (this.preImageDialog != null && this.preImageDialog.isShowing()) {
            this.preImageDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so a stale instance is
        // never reused.
        this.preImageDialog = null;
    }
}
