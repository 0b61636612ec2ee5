package com.mycompany.app.web;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogAdNative;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogCapture;
import com.mycompany.app.dialog.DialogEditAuth;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebFltView;
import java.util.ArrayList;
import java.util.List;

/**
 * Browser screen. Tabs, bars, dialogs and view state live in public fields shared with helper
 * classes. tabItems changes happen under tabLock.
 */
public class WebViewActivity extends MainActivity {

    public static final int appVersion = MainApp.APP_VERSION;

    public boolean isFullBottom;
    public View bottomArrowView;
    public Context context;
    public MyIconView backIcon;
    public MyScrollBar scrollBar;
    public TextView bottomLabel;
    public ValueAnimator topAnimator;
    public int barHeight;
    public PopupMenu mainPopup;
    public PictureInPictureParams.Builder pipParamsBuilder;
    public ValueAnimator bottomAnimator;
    public WebEmgLoad emgLoad;
    public MyAddrView addrView;
    public DialogAllowPopup allowPopupDialog;
    public boolean albumSaved;
    public MyIconView iconView;
    public MyIconView iconView2;
    public MyFadeFrame fadeFrame;
    public DialogWebCerti certiDialog;
    public MyIconView findCloseIcon;
    public MyDialogBottom bottomDialog;
    public MyIconView iconView3;
    public MyFadeFrame fadeFrame3;
    public EditText addrEdit;
    public MyDialogBottom bottomDialog2;
    public String currentUrl;
    public MyTextFast fastText;
    public DialogEditText editTextDialog;
    public boolean colorFlag;
    public DialogEditAuth authDialog;
    public DialogWebBookList bookListDialog;
    public MyDialogBottom bottomDialog3;
    public String lastUrl;
    public boolean isStarted;
    public DialogEditShort editShortDialog;
    public MyProgressBar progressBar;
    public boolean isBusy;
    public boolean hideFlag;
    public boolean isPaused;
    public WebNestView nestView2;
    public MyDialogBottom bottomDialog7;
    public String lastTitle;
    public boolean isTabMode;
    public int[] scrollPosition;
    public MySwipeRefreshLayout swipeLayout;
    public DialogSetDown setDownDialog;
    public List<WebTabAdapter.WebTabItem> tabItems;
    public int pageHeight;
    public int tabIndex;
    public DialogCapture captureDialog;
    public String pendingUrl7;
    public boolean isDarkMode2;
    public DialogAdNative adDialog;
    public boolean adBlockOn;
    public FrameLayout bottomFrame;
    public RecyclerView tabRecycler;
    public MyButtonImage menuButton;
    public boolean coverShown3;
    public int barMode;
    public WebTabBarAdapter tabBarAdapter;
    public boolean isClosing2;
    public String downUrl;
    public boolean isLoaded;
    public boolean dragFlag2;
    public WebEmgDialog emgDialog;
    public KeyHelper keyHelper;
    public MyBrightRelative brightLayout;
    public MyWebCoord webCoord;
    public String reloadUrl;
    public AppBarLayout appBar;
    public int tabPos;
    public String loadUrl;
    public boolean isFinished;
    public boolean isResumed;
    public DialogPreImage preImageDialog;
    public View dimView;
    public WebNestFrame backFrame;
    public String refererUrl;
    public boolean isDownMode;
    public int progressValue;
    public boolean isCaptured;
    public MyBarFrame topBarFrame;
    public MySnackbar snackbar;
    public int loadState;
    public ValueCallback<Uri[]> fileCallback;
    public WebFltView fltView;
    public MyBarFrame barFrame;
    public int tabBarWidth;
    public boolean isCreated;
    public MyBarView topBarView;
    public WebVideoFrame videoFrame;
    public FrameLayout videoLayout;
    public MyBarView bottomBarView;
    public int findCount;
    public PopupMenu subPopup;
    public DialogSetDesk setDeskDialog;
    public DialogOpenType openTypeDialog;
    public boolean isStatusBarLight;
    public final Object tabLock = new Object();

    @Override
    public final void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Set by the shortcut dialog when it opens the album picker, so leaving for the picker
        // neither floats the page nor enters picture-in-picture. The flag is consumed once.
        if (albumSaved) {
            albumSaved = false;
            return;
        }

        if (videoFrame != null) {
            videoFrame.setFullScreen(false);
        } else {
            if (fadeFrame3 != null && brightLayout != null) {
                fadeFrame3.release();
                brightLayout.removeView(fadeFrame3);
                fadeFrame3 = null;
                if (PrefZone.mGuideYoutube) {
                    PrefZone.mGuideYoutube = false;
                    PrefSet.putBoolean(15, context, "mGuideYoutube", false);
                }
            }
            // Leaving the app only floats or shrinks a YouTube page, only with auto
            // picture-in-picture on, and not while a dialog has set isPaused.
            if (!PrefWeb.mAutoPip || isPaused || nestView2 == null || !MainUtil.isYoutubeUrl(nestView2.getUrl())) {
                return;
            }

            // PIP mode
            MainApp mainApp = MainApp.get(getApplicationContext());
            // If the app already holds a floating web or video view, nothing is floated and no
            // picture-in-picture is entered.
            boolean isHold = mainApp != null && (mainApp.floatWebView != null || mainApp.floatVideoView != null);

            if (!isHold) {
                // PictureInPictureParams needs API 26. Older devices show the page in a floating
                // web view instead, and only when permission check 5 is not denied.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (!MainUtil.isDenied(context, 5) && mainApp != null) {
                        mainApp.showFloatWeb(replaceWebView(null, true));
                    }
                } else {
                    if (MainUtil.isDenied(context, 6)) {
                        return;
                    }
                    // setTtsMargins does nothing while pipParamsBuilder is non-null, so the side
                    // margins are cleared here, before updatePictureInPicture.
                    if ((PrefTts.mLeftMargin != 0) || (PrefTts.mRightMargin != 0)) {
                        if (MainUtil.isLandscape(context)) {
                            setTtsMargins(false);
                        }
                    }
                    if (PrefTts.mHandMode) {
                        PrefTts.mHandMode = false;
                        PrefSet.putBoolean(12, context, "mHandMode", false);

                        initBodyListener();
                        applyTopMargin(false);
                        clearBrightOverlay();
                    }
                    stopSpeech();
                    resetAllViews();
                    dismissPopupMenus();
                    resetFindBar();
                    toggleQuickSchEdit(-1, false);

                    // Hide every bar and the scrollbar, and reset the scroll, so the small window
                    // shows only page content.
                    setFullView(webCoord, true);
                    nestView2.scrollTo(0, 0);
                    updateWebLayout(0, 0, true, false);
                    applyPlayerScript(true, false);
                    appBar.setVisibility(View.GONE);
                    topBarFrame.setVisibility(View.GONE);
                    barFrame.setVisibility(View.GONE);
                    scrollBar.setVisibility(View.GONE);
                    nestView2.setVerticalScrollBarEnabled(false);

                    // Unless desktop mode is already on for all sites, switch it on for the whole
                    // settings object or for youtube.com only.
                    if (!MainApp.deskAll) {
                        if (MainApp.deskSettings) {
                            MainUtil.setDesktopMode(nestView2.getSettings(), true);
                        } else {
                            MainUtil.setSiteDesktop(nestView2, "youtube.com", "youtube.com", true);
                        }
                    }

                    // The worker thread only posts back to the UI thread, so requestLayout runs on
                    // a later loop pass, after the view changes above have been applied.
                    new Thread() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (webCoord != null) {
                                        webCoord.requestLayout();
                                    }
                                }
                            });
                        }
                    }.start();

                    updatePictureInPicture(true);
                    resetOptions();
                }
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus hides the scroll navigation.
        if (!hasFocus) {
            showScrollNavi(false, false);
        }

        // From API 30 the window flags and bar colors are applied directly, except while the
        // capture dialog is open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (captureDialog != null) {
                return;
            }
            applyWindowFlags(getWindow(), isStatusBarLight, isFullBottom);
            updateSystemBars(getBarColor());
            return;
        }
        refreshWindowBars(false);
    }

    /**
     * Keeps only the tab at prtTabIndex. An index out of range, a null item or no web view leaves
     * everything unchanged.
     */
    public final void closeOtherTabs(int prtTabIndex) {
        if (nestView2 == null || tabItems == null || prtTabIndex < 0 || prtTabIndex >= tabItems.size()) {
            return;
        }

        WebTabAdapter.WebTabItem prtTabItem = tabItems.get(prtTabIndex);
        if (prtTabItem == null) {
            return;
        }

        resetFindBar();
        // A load still in progress is forced to 100 so the progress bar does not stay up after its
        // tab goes.
        if (!progressBar.isFinished) {
            updateProgress(100);
        }

        synchronized (tabLock) {
            WebNestFrame nestFrame;
            for (WebTabAdapter.WebTabItem tabItem : tabItems) {
                if (tabItem == null) {
                    continue;
                }

                // Tabs are matched by id, so every other tab's frame is destroyed and removed from
                // the coordinator.
                if (tabItem.id != prtTabItem.id) {

                    nestFrame = tabItem.nestFrame;
                    if (nestFrame != null) {
                        nestFrame.destroy(null);
                        webCoord.removeView(tabItem.nestFrame);
                    }

                }

            }
        }

        DbBookTab.queueDeleteSecret(context, PrefSync.mSecretMode);
        // The kept tab gets a fresh id and loses its link and scroll state before it is queued for
        // saving, after queueDeleteSecret for the current secret mode.
        prtTabItem.id = DbBookTab.nextTimestamp(tabItems);
        prtTabItem.linkId = 0L;
        prtTabItem.linkUrl = null;
        prtTabItem.scrollX = 0;
        prtTabItem.scrollY = 0;
        DbBookTab.queueSave(context, prtTabItem, PrefSync.mSecretMode);
        // A new list replaces the old one rather than clearing it. Holders of the old list keep
        // its contents.
        tabItems = new ArrayList<>();
        tabItems.add(prtTabItem);
        tabIndex = 0;
        saveTabIndex(true);
        loadCurrentTab();
        updateTabBar(2, true);
    }

    public final void dismissEditAuthDialog() {
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
        }
        authDialog = null;
    }

    public final void dismissBookListDialog() {
        // Clears the pause flag that blocks picture-in-picture in onUserLeaveHint.
        isPaused = false;
        if (bookListDialog != null && bookListDialog.isShowing()) {
            bookListDialog.dismiss();
        }
        bookListDialog = null;
    }

    public final void stopEmgLoad() {
        if (emgLoad != null) {
            emgLoad.stop();
            emgLoad = null;
        }
    }

    public final void applyTopMargin(boolean applyAnim) {
        if (webCoord == null) {
            return;
        }

        // Running bar animators are cancelled first so they don't overwrite the margin set here.
        if (topAnimator != null) {
            topAnimator.cancel();
        }
        if (bottomAnimator != null) {
            bottomAnimator.cancel();
        }

        int topMargin = 0;
        // The top margin is only applied when animating in portrait, not dragging, not hidden, and
        // with no video or picture-in-picture. Every other case resets it to 0 and clears the
        // theme color.
        if (applyAnim && !dragFlag2 && !hideFlag
                && videoFrame == null && pipParamsBuilder == null && isPortrait()) {
            topMargin = getBrightValue();
            brightLayout.setThemeColor(getBarColor());
        } else {
            brightLayout.setThemeColor(0);
        }

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
        if (param == null) {
            return;
        }
        // Layout is only requested when the margin actually changes.
        if (param.topMargin != topMargin) {
            param.topMargin = topMargin;
            webCoord.requestLayout();
        }
    }

    public final void showEditShortDialog() {
        if (nestView2 == null) {
            return;
        }

        if (isBusy) {
            return;
        }

        if (hasOpenDialog()) {
            return;
        }

        dismissEditShortDialog();
        String title = getValidUrl(true);
        if (TextUtils.isEmpty(title)) {
            return;
        }

        editShortDialog = new DialogEditShort(this, title, getPageTitle(nestView2, title), 0, new DialogEditShort.EditShortListener() {
            @Override
            public void onOpenAlbum() {
                albumSaved = true;
            }

            @Override
            public Bitmap getIcon() {
                // Reads nestView2 once into a local so a tab switch between the null check and the
                // call can't hand over a different view.
                WebNestView view = nestView2;
                if (view == null) {
                    return null;
                }
                return view.getFavicon();
            }
        });

        editShortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissEditShortDialog();
            }
        });
        editShortDialog.show();
    }

    public final void removeTab(int curTabIndex) {
        final WebTabAdapter.WebTabItem tabItem = getWebTabItem(curTabIndex);
        if (tabItem == null) {
            isClosing2 = false;
            return;
        }

        resetFindBar();
        if (!progressBar.isFinished) {
            updateProgress(100);
        }

        WebNestFrame nestFrame;
        synchronized (tabLock) {
            nestFrame = tabItem.nestFrame;
            if (nestFrame != null) {
                if (PrefWeb.mTabUndo) {
                    nestFrame.setBackItem(tabItem);
                } else {
                    nestFrame.destroy(null);
                    nestFrame = null;
                }

                // Uses tabItem.nestFrame because the local may have been nulled after destroy.
                webCoord.removeView(tabItem.nestFrame);
            }
            // With undo on, a tab that never built a frame gets one here only to carry its item
            // for the undo snackbar.
            if (PrefWeb.mTabUndo && nestFrame == null) {
                nestFrame = createNestFrame(tabItem.id, tabItem.url, tabItem.isPrivate);
                nestFrame.setBackItem(tabItem);
            }
            DbBookTab.queueDelete(context, tabItem.id);
            tabItems.remove(curTabIndex);
            // Keeps tabIndex pointing at the same tab, or at the one before a removed current tab.
            // With four tabs and current 2, removing 1 or 2 leaves current 1, and removing 3
            // leaves it at 2.
            if (curTabIndex <= tabIndex) {
                tabIndex--;
            }
            saveTabIndex(true);
            saveTabOrder(tabItems);
        }

        // Closing the last tab opens the home page instead of loading a tab.
        if (tabItems.size() == 0) {
            openPage(null, getHomeUrl(currentUrl), false, false);
        } else {
            loadCurrentTab();
        }

        if (nestFrame != null) {
            showUndeleteSnackbar(nestFrame);
        }
        // Marks the tab bar as animating a removal. refreshTabBar clears it after its 300 ms
        // update, or at once when the bar views are missing.
        isClosing2 = true;
        refreshTabBar(curTabIndex);
    }

    public final void dismissEditShortDialog() {
        if (editShortDialog != null && editShortDialog.isShowing()) {
            editShortDialog.dismiss();
        }
        editShortDialog = null;
    }

    public final void dismissCertiDialog() {
        if (certiDialog != null && certiDialog.isShowing()) {
            certiDialog.dismiss();
        }
        certiDialog = null;
    }

    public final void closeFindBar() {
        if (addrView == null) {
            return;
        }

        // Detaching the listener before clearing matches stops further find results from reaching
        // a closed bar.
        if (nestView2 != null) {
            nestView2.setFindListener(null);
            nestView2.clearMatches();
        }

        // The find bar sits in the top bar frame or in the bottom one
        if (colorFlag) {
            addrView.release();
            topBarFrame.removeView(addrView);
            addrView = null;
            // A bar view is made visible again only if it has items.
            if (topBarView != null && MainUtil.getCount(topBarView.barItems) != 0 && topBarView.getVisibility() != View.VISIBLE) {
                topBarView.setVisibility(View.VISIBLE);
            }
            if (MainUtil.isTabBarTop()) {
                if (bottomFrame != null) {
                    bottomFrame.setVisibility(View.VISIBLE);
                }
            }
            topBarFrame.setVisibility(View.VISIBLE);
            barFrame.setVisibility(View.VISIBLE);
            resizeBars(true);
        } else {
            addrView.release();
            barFrame.removeView(addrView);
            addrView = null;
            if (bottomBarView != null && MainUtil.getCount(bottomBarView.barItems) != 0 && bottomBarView.getVisibility() != View.VISIBLE) {
                bottomBarView.setVisibility(View.VISIBLE);
            }
            if (MainUtil.isTabBarBottom() && bottomFrame != null) {
                bottomFrame.setVisibility(View.VISIBLE);
            }
            topBarFrame.setVisibility(View.VISIBLE);
            barFrame.setVisibility(View.VISIBLE);
        }

        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        if (iconView2 != null) {
            iconView2.release();
            iconView2 = null;
        }
        if (findCloseIcon != null) {
            findCloseIcon.release();
            findCloseIcon = null;
        }
        if (iconView3 != null) {
            iconView3.release();
            iconView3 = null;
        }

        addrEdit = null;
        fastText = null;

        if (appBar != null) {
            appBar.setExpanded(true);
        }
    }

    public final void applyThemeColor(int color) {
        if (brightLayout == null) {
            return;
        }

        if (brightLayout.handNotiIcon != null) {
            brightLayout.updateHandNotiIcon(this, isDarkMode2, color);
        }

        if (bottomArrowView != null && bottomLabel != null) {
            color = MainUtil.fixBarColor(color, isDarkMode2);
            int textColor = MyIconView.getIconColor(color, false);
            // A zero color after fixBarColor takes the black arrow; any other color takes the dark
            // variant.
            if (color == 0) {
                bottomArrowView.setBackgroundResource(R.drawable.outline_keyboard_arrow_up_black_24);
            } else {
                bottomArrowView.setBackgroundResource(R.drawable.outline_keyboard_arrow_up_dark_24);
            }
            bottomLabel.setTextColor(textColor);
        }
    }

    public final void showCopyrightDialog() {
        if (!PrefRead.mGuideDown) {
            return;
        }

        if (isBusy) {
            return;
        }

        if (hasOpenDialog()) {
            return;
        }

        dismissVideoSheet();
        // Over a full-screen video, the system UI is shown and coverShown3 records that the sheet
        // covers the video.
        if (videoFrame != null) {
            coverShown3 = true;
            MainUtil.setSystemUi(this, true);
        }

        View dialogView = View.inflate(this, R.layout.dialog_confirm, null);
        TextView titleText = dialogView.findViewById(R.id.guide_1_title);
        TextView guideText = dialogView.findViewById(R.id.guide_1_text);
        TextView warningText = dialogView.findViewById(R.id.important_text);
        MyLineFrame confirmView = dialogView.findViewById(R.id.confirm_view);
        MyButtonCheck checkView = dialogView.findViewById(R.id.confirm_check);
        TextView confirmText = dialogView.findViewById(R.id.confirm_text);
        TextView applyView = dialogView.findViewById(R.id.apply_view);

        titleText.setText(R.string.right_title);
        guideText.setText(getString(R.string.guide_right_1) + " " + getString(R.string.guide_right_2) + " " + getString(R.string.guide_right_3));
        warningText.setText(R.string.important_copyright);
        warningText.setVisibility(View.VISIBLE);

        if (MainApp.isDarkMode) {
            // Opaque ARGB text colors: near-white on the dark theme, black on the light one.
            titleText.setTextColor(-328966);
            guideText.setTextColor(-328966);
            warningText.setTextColor(-328966);
            confirmText.setTextColor(-328966);
            confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            titleText.setTextColor(-16777216);
            guideText.setTextColor(-16777216);
            warningText.setTextColor(-16777216);
            confirmText.setTextColor(-16777216);
            confirmView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setBackgroundResource(R.drawable.selector_normal);
        }
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkView.setChecked(!checkView.checked);
                applyView.setEnabled(checkView.checked);
            }
        });
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkView.setChecked(!checkView.checked);
                applyView.setEnabled(checkView.checked);
            }
        });
        // Apply stays disabled until the box is checked. Both the row and the box toggle it.
        applyView.setEnabled(false);
        applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applying with the box checked persists mGuideDown as false, so this dialog
                // returns early from then on.
                if (checkView.checked) {
                    PrefRead.mGuideDown = false;
                    PrefSet.putBoolean(8, context, "mGuideDown", false);
                }
                dismissVideoSheet();
            }
        });

        bottomDialog7 = new MyDialogBottom(this);
        bottomDialog7.setContentView(dialogView);
        bottomDialog7.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismissVideoSheet();
                // Every dismissal, whether applied or cancelled, continues with the video
                // download.
                downloadVideo();
            }
        });
        bottomDialog7.show();
    }

    public final void refreshTabBar(int remove) {
        if (tabRecycler == null || tabBarAdapter == null || tabItems == null) {
            isClosing2 = false;
            return;
        }
        tabBarAdapter.updateItems(tabIndex, remove, tabItems);
        // The 300 ms delay lets the adapter update settle before the tab bar is redrawn.
        tabRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTabBar(0, true);
                isClosing2 = false;
            }
        }, 300L);
    }

    public final void dismissEditTextDialog() {
        if (editTextDialog != null && editTextDialog.isShowing()) {
            editTextDialog.dismiss();
        }
        editTextDialog = null;
    }

    public final void dismissEmgDialog() {
        // Clears the pause flag that blocks picture-in-picture in onUserLeaveHint.
        isPaused = false;
        Dialog dialog = emgDialog;
        if (dialog != null && dialog.isShowing()) {
            emgDialog.dismiss();
        }
        emgDialog = null;
    }

    public final void resetFindBar() {
        if (addrView == null) {
            return;
        }
        closeFindBar();
        // Address focus is dropped only when a find bar was actually open.
        setAddressFocus(false);
    }

    public final void setTtsMargins(boolean apply) {
        // Ignored while in picture-in-picture. Only the layout params change here, and no layout
        // is requested.
        if (pipParamsBuilder != null) {
            return;
        }
        if (webCoord == null) {
            return;
        }

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) webCoord.getLayoutParams();
        if (param == null) {
            return;
        }

        if (apply) {
            param.leftMargin = PrefTts.mLeftMargin;
            param.rightMargin = PrefTts.mRightMargin;
        } else {
            param.leftMargin = 0;
            param.rightMargin = 0;
        }
    }

}
