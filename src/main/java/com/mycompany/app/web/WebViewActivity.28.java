package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.barcode.BarcodeActivity;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.dialog.DialogDownPage;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPassInfo;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetCookie;
import com.mycompany.app.dialog.DialogSetDark;
import com.mycompany.app.dialog.DialogSetDesk;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetPrivacy;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogSetVpn;
import com.mycompany.app.dialog.DialogTabEdit;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewSrc;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.editor.EditorActivity;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainTxtView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.main.list.MainListAgent;
import com.mycompany.app.main.list.MainListAlbum;
import com.mycompany.app.main.list.MainListCast;
import com.mycompany.app.main.list.MainListMemo;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingMain;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.vpn.VpnTrans;
import com.mycompany.app.wview.WebDownView;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public PopupMenu mMenuPopup;
    public WebReadTask mReadTask;
    public boolean mOldFullLand;
    public Context mContext;
    public MyScrollBar mScrollBar;
    public DialogViewSrc mViewSrcDialog;
    public MyEditAuto mUrlEdit;
    public DialogSetPrivacy mPrivacyDialog;
    public boolean mAlbumStarted;
    public DialogSetVpn mVpnDialog;
    public DialogSetCookie mCookieDialog;
    public DialogSetScrFil mScrFilDialog;
    public boolean mShareStarted;
    public int mModeValue;
    public MyFadeFrame mFadeFrame;
    public QuickControl mQuickControl;
    public boolean mCheckEnabled;
    public MyDialogBottom mMoveDialog;
    public String mCurrentUrl;
    public View mTopView;
    public boolean mPageStarted;
    public DialogWebBookEdit mBookEditDialog;
    public int mSwipeCount;
    public DialogQuickEdit mQuickEditDialog;
    public DialogWebBookList mBookListDialog;
    public QuickSubView mQuickSubView;
    public DialogPassInfo mPassInfoDialog;
    public MyDialogBottom mEditDialog;
    public MyProgressBar mProgressBar;
    public DialogTabEdit mTabEditDialog;
    public String mSavedTitle;
    public boolean mDialogBusy;
    public WebNestFrame mWebFrame;
    public boolean mQuickShown;
    public boolean mWebPaused;
    public WebNestView mWebView;
    public MyButtonImage mMenuButton;
    public boolean mTabShown;
    public String mCopyUrl;
    public int[] mViewSize;
    public MySwipeRefreshLayout mSwipeRefresh;
    public WebDownView mDownView;
    public List<WebTabAdapter.WebTabItem> mTabList;
    public MyScrollNavi mScrollNaviUp;
    public int mViewState;
    public MyDialogBottom mSetListDialog;
    public int mTabIndex;
    public MyScrollNavi mScrollNaviDown;
    public SettingListAdapter mSetListAdapter;
    public WebNestFrame mNextFrame;
    public MyGesNoti mGesNoti;
    public MyCoverView mCoverView;
    public boolean mTextShown;
    public boolean mFullMode;
    public int mBarState;
    public String mTtsText;
    public int mSwipeState;
    public boolean mTtsShown;
    public int mAddrState;
    public String mLoadUrl;
    public boolean mIsQuick;
    public boolean mIsBottom;
    public String mTtsLang;
    public DialogDownPage mDownPageDialog;
    public boolean mOldFullStatus;
    public DialogPrintPage mPrintDialog;
    public boolean mTabEnabled;
    public RecyclerView mTabListView;
    public boolean mOldFullNavi;
    public boolean mTabLoaded;
    public int mOldDarkMode;
    public boolean mCheckRunning;
    public int mOldTheme;
    public String mCheckUrl;
    public boolean mThemeChanged;
    public String mReadTitle;
    public boolean mIsResumed;
    public WebTabBarSubView mTabBarSub;
    public boolean mTabBarShown;
    public int mItemIndex;
    public boolean mHideBar;
    public ItemTouchHelper mTouchHelper;
    public String mSrcUrl;
    public int mTopInset;
    public MediaRouteButton mRouteButton;
    public MyWebCoord mWebCoordi;
    public AppBarLayout mBarLayout;
    public String mBookPath;
    public DialogPreImage mPreImageDialog;
    public boolean mReadShown;
    public DialogSeekBright mBrightDialog;
    public MyBarFrame mBarFrame;
    public DialogSeekWebText mTextDialog;
    public int mAnimState;
    public View mTabAnchor;
    public DialogSetFull mFullDialog;
    public WebTransControl mTransControl;
    public DialogSetDark mDarkDialog;
    public boolean mIsCreated;
    public DialogSetUseTts mUseTtsDialog;
    public boolean mIsStarted;
    public MyBarView mBarView;
    public DialogSetAdblock mAdblockDialog;
    public PopupMenu mAddrPopup;
    public DialogSetDesk mDeskDialog;
    public DialogSetGesture mGestureDialog;
    public boolean mSkipToggle;
    public View mAddrAnchor;
    public DialogSetUrl mSetUrlDialog;
    public DialogSetJava mJavaDialog;
    public MyAddrView mAddrView;
    public DialogOpenType mOpenTypeDialog;
    public DialogViewRead mViewReadDialog;
    public boolean mOldFullScreen;

    /**
     * Runs the command numbered index. Most branches call commandBegin before acting. An index
     * with no case, such as 68, does nothing. The request codes passed to startForResult tell the
     * results apart: 1 settings, 3 lock, 8 bookmarks, 11 editor, 15 barcode, 34 VPN.
     */
    public final void handleAction(View view, int index) {
        boolean passed = false;
        switch (index) {
            case 1:
                commandBegin();
                if (mWebView == null) {
                    return;
                }
                // mSkipToggle swallows exactly one toggle request. The call that finds it set
                // clears it and leaves the bars alone. Case 1 calls commandBegin before this
                // check, while case 44 calls it only when the toggle really happens.
                if (mSkipToggle) {
                    mSkipToggle = false;
                    return;
                }
                toggleBars(true);
                break;
            case 2:
                showMainMenu(view);
                break;
            case 3:
                commandBegin();
                openHistory();
                break;
            case 4:
                commandBegin();
                startForResult(8, MainUtil.getBookIntent(mContext));
                break;
            case 5:
                commandBegin();
                openUrlItem(makeUrl(null, getUrlHost(mCurrentUrl), true, false));
                break;
            case 6:
                {
                    // Toggle image loading
                    if (mWebView == null) {
                        break;
                    }
                    commandBegin();
                    // XOR with true flips the static flag and gives back the new value. It is
                    // saved under "mShowImage", the menu item is refreshed, and then the WebView
                    // gets the flag before the reload.
                    boolean showImage = PrefZone.mShowImage ^= true;
                    PrefSet.putBoolean(15, mContext, "mShowImage", showImage);
                    updateMenuItem(index);
                    mWebView.setShowImage(PrefZone.mShowImage);
                    reloadWebView();
                    break;
                }
            case 7:
                {
                    WebView webView = mWebView;
                    if (webView == null) {
                        break;
                    }
                    String url = webView.getUrl();
                    // Bookmarks are offered only for real pages. An empty URL, the bundled
                    // shortcut page and about:blank show the not-supported toast instead.
                    if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)
                            && !"about:blank".equals(url)) {
                        commandBegin();
                        // While the frame is moving, a swipe is active or an animation runs, the
                        // request is dropped silently after commandBegin, with no toast.
                        if (!mWebFrame.isMoving() && mSwipeState == 0 && mAnimState == 0) {
                            addBookmark(url, false);
                        }
                        break;
                    }
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.not_supported_page);
                    break;
                }
            case 8:
                {
                    WebView webView = mWebView;
                    if (webView == null) {
                        break;
                    }
                    String url = webView.getUrl();
                    if (!TextUtils.isEmpty(url) && !"file:///android_asset/shortcut.html".equals(url)
                            && !"about:blank".equals(url)) {
                        commandBegin();
                        if (!mWebFrame.isMoving() && mSwipeState == 0 && mAnimState == 0) {
                            addShortcut(url, false);
                        }
                        break;
                    }
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.not_supported_page);
                    break;
                }
            case 9:
                {
                    commandBegin();
                    // Dialog commands share one rule: nothing opens while mDialogBusy is set or
                    // another dialog is shown. Any leftover instance of the same dialog is closed
                    // before a new one is created. Dismissing routes through the same close
                    // method.
                    if (mDialogBusy || isDialogShown()) {
                        break;
                    }
                    closeSetListDialog();
                    View contentView = View.inflate(this, com.mycompany.app.soulbrowser.R.layout.dialog_set_list, null);
                    // The list offers mode ids 0 (normal) and 1 (scroll). Selecting either one
                    // just closes the dialog.
                    ArrayList list = new ArrayList<>();
                    list.add(new SettingListAdapter.SettingItem(0, com.mycompany.app.soulbrowser.R.string.normal_mode,
                            null, 0));
                    list.add(new SettingListAdapter.SettingItem(1, com.mycompany.app.soulbrowser.R.string.scroll_mode,
                            null, 0));
                    LinearLayoutManager manager = new LinearLayoutManager(1);
                    mSetListAdapter = new SettingListAdapter(list, true, manager,
                            (holder, position) -> closeSetListDialog());
                    RecyclerView listView = (RecyclerView) contentView.findViewById(com.mycompany.app.soulbrowser.R.id.list_view);
                    listView.setLayoutManager(manager);
                    listView.setAdapter(mSetListAdapter);
                    (mSetListDialog = new MyDialogBottom(this)).setContentView(contentView);
                    mSetListDialog.setOnDismissListener(dialog -> closeSetListDialog());
                    mSetListDialog.show();
                    break;
                }
            case 10:
                commandBegin();
                startForResult(11, new Intent(mContext, EditorActivity.class));
                break;
            case 11:
                commandBegin();
                openDownload();
                break;
            case 12:
                {
                    WebView webView = mWebView;
                    if (webView == null) {
                        break;
                    }
                    String url = webView.getUrl();
                    if (!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(mWebView.getFileUrl())) {
                        url = mWebView.getFileUrl();
                    }
                    if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
                        commandBegin();
                        // mShareStarted records whether the share sheet was actually launched.
                        mShareStarted = MainUtil.shareText(this, url, mWebView.getTitle());
                        break;
                    }
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.blank_page);
                    break;
                }
            case 13:
                commandBegin();
                showImageList();
                break;
            case 14:
                {
                    WebView webView = mWebView;
                    if (webView == null) {
                        break;
                    }
                    // The find bar is refused only on the bundled shortcut page. Other pages,
                    // including about:blank, are allowed.
                    if ("file:///android_asset/shortcut.html".equals(webView.getUrl())) {
                        MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.not_supported_page);
                        break;
                    }
                    commandBegin();
                    showFindBar();
                    break;
                }
            case 15:
                {
                    commandBegin();
                    if (mWebView == null || mDialogBusy || isDialogShown()) {
                        break;
                    }
                    closeDownDialog();
                    String url = mWebView.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.invalid_url);
                        break;
                    }
                    // The same file URL substitution applies to the download dialog, and the
                    // dialog title is looked up for the substituted URL.
                    String pageUrl = url.startsWith("file:///") && !TextUtils.isEmpty(mWebView.getFileUrl()) ? mWebView.getFileUrl() : url;
                    (mDownPageDialog = new DialogDownPage(this, pageUrl, getPageTitle(mWebView, pageUrl), mWebView.getFavicon(),
                            () -> closeDownDialog()))
                            .setOnDismissListener(dialog -> closeDownDialog());
                    mDownPageDialog.show();
                    break;
                }
            case 16:
                {
                    WebView webView = mWebView;
                    if (webView == null) {
                        break;
                    }
                    if ("file:///android_asset/shortcut.html".equals(webView.getUrl())) {
                        MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.not_supported_page);
                        break;
                    }
                    commandBegin();
                    if (mWebView == null || mDialogBusy || isDialogShown()) {
                        break;
                    }
                    closePrintDialog();
                    (mPrintDialog = new DialogPrintPage(this, getPageTitle(mWebView, mCurrentUrl), mWebView.getFavicon(),
                            () -> closePrintDialog()))
                            .setOnDismissListener(dialog -> closePrintDialog());
                    mPrintDialog.show();
                    break;
                }
            case 17:
                if (mWebView == null) {
                    break;
                }
                commandBegin();
                if (mWebView == null || mDialogBusy || isDialogShown()) {
                    break;
                }
                closeDeskDialog();
                (mDeskDialog = new DialogSetDesk(this, mWebView.mDeskMode, () -> reloadWebView()))
                        .setOnDismissListener(dialog -> closeDeskDialog());
                mDeskDialog.show();
                break;
            case 18:
                commandBegin();
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closeBrightDialog();
                (mBrightDialog = new DialogSeekBright(this, getWindow(), 0, null))
                        .setOnDismissListener(dialog -> closeBrightDialog());
                mBrightDialog.show();
                break;
            case 19:
                commandBegin();
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closeTextDialog();
                // The bars are hidden before the text size dialog opens.
                setBarVisible(false);
                (mTextDialog = new DialogSeekWebText(this, mWebView, () -> closeTextDialog()))
                        .setOnDismissListener(dialog -> closeTextDialog());
                mTextDialog.show();
                break;
            case 20:
                commandBegin();
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closeFullDialog();
                // Remember the full screen settings before they are edited
                mOldFullScreen = PrefWeb.mFullScreen;
                mOldFullLand = PrefWeb.mFullLand;
                mOldFullStatus = PrefWeb.mFullStatusBar;
                mOldFullNavi = PrefWeb.mFullNaviBar;
                (mFullDialog = new DialogSetFull(this, () -> reloadWebView()))
                        .setOnDismissListener(dialog -> closeFullDialog());
                mFullDialog.show();
                break;
            case 21:
                {
                    commandBegin();
                    // Leaving secret mode never asks for an unlock. Entering it goes through the
                    // lock screen first when a lock type is set and the lock is on. That path uses
                    // request code 3 with EXTRA_TYPE 2 and returns without switching here.
                    if (PrefSync.mSecretMode) {
                        if (DbBookTab.isBusy()) {
                            MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.wait_retry);
                            break;
                        }
                        // Both directions refuse to switch while DbBookTab is busy. Each one marks
                        // the tab data changed before flipping the mode and saving, then reloads
                        // the tab list for the new mode.
                        DbBookTab.mChanged = true;
                        PrefSync.mSecretMode = false;
                        PrefSync.save(mContext, PrefSync.mSecretTab);
                        loadTabList(null, true, false);
                        break;
                    }
                    int lockType = PrefSecret.mLockType;
                    if (lockType != 0) {
                        boolean lockOn = PrefSecret.mLockOn;
                        if (lockOn) {
                            if (lockType != 0 ? !lockOn : !passed) {
                                break;
                            }
                            // Unlock first, then switch mode
                            Intent intent = MainUtil.getLockIntent(mContext, lockType);
                            intent.putExtra("EXTRA_TYPE", 2);
                            startForResult(3, intent);
                            break;
                        }
                    }
                    if (DbBookTab.isBusy()) {
                        MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.wait_retry);
                        break;
                    }
                    DbBookTab.mChanged = true;
                    PrefSync.mSecretMode = true;
                    PrefSync.save(mContext, PrefSync.mSecretTab);
                    loadTabList(null, true, false);
                    break;
                }
            case 22:
                {
                    // Switch between light and dark theme
                    if (mWebView == null) {
                        break;
                    }
                    commandBegin();
                    int oldThemeUi = PrefWeb.mThemeUi;
                    int oldThemeWeb = PrefWeb.mThemeWeb;
                    boolean darkUi = MainApp.mDarkUi;
                    boolean darkWeb = MainApp.mDarkWeb;
                    // The filter and the old dark flags are captured before the flags change, so
                    // applyTheme receives the state from before the switch, not the one after it.
                    int filter = getScreenFilter();
                    // The toggle goes to light only when both UI and web are dark. Any mixed state
                    // goes to dark for both. For example, darkUi true and darkWeb false sets both
                    // themes to 1 and both flags to true.
                    if (MainApp.mDarkUi && MainApp.mDarkWeb) {
                        PrefWeb.mThemeUi = 0;
                        PrefWeb.mThemeWeb = 0;
                        MainApp.mDarkUi = false;
                        MainApp.mDarkWeb = false;
                    } else {
                        PrefWeb.mThemeUi = 1;
                        PrefWeb.mThemeWeb = 1;
                        MainApp.mDarkUi = true;
                        MainApp.mDarkWeb = true;
                    }
                    // Theme prefs are written only when a value actually changed. If mContext is
                    // null, the in-memory theme still changes but nothing is saved.
                    if (oldThemeUi != PrefWeb.mThemeUi || oldThemeWeb != PrefWeb.mThemeWeb) {
                        Context context = mContext;
                        if (context != null) {
                            PrefCore core = PrefWeb.getCore(context, false);
                            core.putInt(PrefWeb.mThemeUi, "mThemeUi");
                            core.putInt(PrefWeb.mThemeWeb, "mThemeWeb");
                            core.apply();
                        }
                    }
                    applyTheme(filter, darkUi, darkWeb);
                    break;
                }
            case 23:
                {
                    commandBegin();
                    Intent intent = new Intent(mContext, MainListAlbum.class);
                    // The album opens with the saved album type. mAlbumStarted records that it was
                    // launched from here.
                    intent.putExtra("EXTRA_TYPE", PrefList.mAlbumType);
                    startActivity(intent);
                    mAlbumStarted = true;
                    break;
                }
            case 24:
                commandBegin();
                startActivity(new Intent(mContext, MainListCast.class));
                break;
            case 25:
                commandBegin();
                // Closes this activity.
                finish();
                break;
            case 26:
                if (mWebFrame == null) {
                    break;
                }
                commandBegin();
                if (!mWebFrame.isMoving() && mSwipeState == 0 && mAnimState == 0) {
                    showTabList();
                }
                break;
            case 27:
                if (mWebFrame == null) {
                    break;
                }
                commandBegin();
                if (!mWebFrame.isMoving() && mSwipeState == 0 && mAnimState == 0) {
                    addNewTab();
                }
                break;
            case 28:
                commandBegin();
                // With home-quick on, the quick home page shows instead of loading the home URL.
                if (PrefZone.mHomeQuick) {
                    showHomePage(true);
                    break;
                }
                openUrl(MainUtil.getHomeUrl(PrefWeb.mHomePage), null);
                break;
            case 29:
                {
                    commandBegin();
                    if (mWebView == null || mDialogBusy || isDialogShown()) {
                        break;
                    }
                    closeBookListDialog();
                    // Secret mode browses its own bookmark path, separate from the normal one.
                    String path = PrefSync.mSecretMode ? PrefAlbum.mSecretPath : PrefAlbum.mNormalPath;
                    DialogWebBookList list = new DialogWebBookList(this, path, null, 0, url -> {
                        closeBookListDialog();
                        openUrl(url, null);
                    });
                    mBookListDialog = list;
                    list.mSelectListener = () -> closeBookListDialog();
                    list.setOnDismissListener(dialog -> {
                        closeBookListDialog();
                        // Dismissing the list clears mWebPaused before resuming the WebView. The
                        // null check covers a WebView released while the dialog was open.
                        mWebPaused = false;
                        if (mWebView != null) {
                            mWebView.onResume();
                        }
                    });
                    if (mRouteButton != null) {
                        hideCastButton();
                    }
                    // Media is paused and the WebView is paused while the bookmark list covers it.
                    // The listener that resumes them is registered above, before show.
                    pauseMedia();
                    mWebPaused = true;
                    mWebView.onPause();
                    mBookListDialog.show();
                    break;
                }
            case 30:
                if (mWebFrame == null) {
                    break;
                }
                commandBegin();
                // Tabs open only when tab use is enabled and no frame move, swipe or animation is
                // running. PrefZone.mTabMain chooses the full tab view over the small one.
                if (!mTabEnabled || mWebFrame.isMoving() || mSwipeState != 0 || mAnimState != 0) {
                    break;
                }
                if (PrefZone.mTabMain) {
                    showTabMain();
                    break;
                }
                showTabSmall();
                break;
            case 31:
                {
                    String pageUrl = getPageUrl(false);
                    // An empty page URL or the bundled shortcut page shows the not-supported
                    // toast. A page URL is needed both for background reading and for quick edit.
                    if (!TextUtils.isEmpty(pageUrl) && !"file:///android_asset/shortcut.html".equals(pageUrl)) {
                        commandBegin();
                        if (PrefZtwo.mReadBg) {
                            if (mWebView == null) {
                                break;
                            }
                            // Only one read task may exist at a time. mReadTask is set here and
                            // cleared only by the task's own callback, so a second request while
                            // one is pending just shows the loading toast.
                            if (mReadTask != null) {
                                MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.loading);
                                break;
                            }
                            if (TextUtils.isEmpty(pageUrl)) {
                                MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.not_supported_page);
                                break;
                            }
                            // The callback ignores the text and only clears mReadTask, which frees
                            // the next read request.
                            WebReadTask task = new WebReadTask(mContext, false, false, text -> {
                                mReadTask = null;
                            });
                            mReadTask = task;
                            String title = getPageTitle(mWebView, pageUrl);
                            task.mUrl = pageUrl;
                            task.mTitle = title;
                            task.mText = null;
                            showReadLoading();
                            // The page progress bar is hidden while the read loading view shows.
                            if (mProgressBar.mLoading) {
                                hideProgress(0);
                            }
                            // The read task starts on a later pass of the message loop, and only
                            // if mReadTask is still set then. Clearing mReadTask before that pass,
                            // as the task callback does, means the start never happens.
                            mWebView.post(() -> {
                                if (mReadTask != null) {
                                    mReadTask.start();
                                }
                            });
                            break;
                        }
                        showQuickEdit(pageUrl, null, false);
                        break;
                    }
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.not_supported_page);
                    break;
                }
            case 32:
                {
                    String pageUrl = getPageUrl(false);
                    if (!TextUtils.isEmpty(pageUrl) && !"file:///android_asset/shortcut.html".equals(pageUrl)) {
                        commandBegin();
                        if (mWebView == null || mDialogBusy || isDialogShown()) {
                            break;
                        }
                        closeViewSrcDialog();
                        WebNestView webView;
                        (mViewSrcDialog = new DialogViewSrc(this, webView = mWebView, pageUrl, getPageTitle(webView, pageUrl)))
                                .setOnDismissListener(dialog -> {
                                    closeViewSrcDialog();
                                    // Same pairing as the bookmark list: the WebView is paused
                                    // while the source dialog shows and resumed on dismiss, with
                                    // mWebPaused kept in step.
                                    mWebPaused = false;
                                    if (mWebView != null) {
                                        mWebView.onResume();
                                    }
                                });
                        if (mRouteButton != null) {
                            hideCastButton();
                        }
                        pauseMedia();
                        mWebPaused = true;
                        mWebView.onPause();
                        mViewSrcDialog.show();
                        break;
                    }
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.not_supported_page);
                    break;
                }
            case 33:
                commandBegin();
                startActivity(new Intent(mContext, MainListMemo.class));
                break;
            case 34:
                commandBegin();
                startForResult(15, new Intent(mContext, BarcodeActivity.class));
                break;
            case 35:
                commandBegin();
                reloadWebView();
                break;
            case 36:
                {
                    // Swipe to the previous tab
                    if (mSwipeState != 0 || mWebCoordi == null) {
                        break;
                    }
                    List<WebTabAdapter.WebTabItem> list = mTabList;
                    // Going back needs at least two tabs, and either looping must be on or the
                    // current tab must not be the first. With 3 tabs, index 0 and looping off,
                    // nothing happens. swipeToPrev runs twice: first to offset 0.5 without
                    // finishing, then to 0.0 with the final flag.
                    if (list != null && list.size() >= 2 && (PrefZtwo.mTabLoop || mTabIndex > 0)) {
                        commandBegin();
                        swipeToPrev(0.5F, 4, false);
                        swipeToPrev(0.0F, 4, true);
                    }
                    break;
                }
            case 37:
                {
                    // Swipe to the next tab
                    if (mSwipeState != 0 || mWebCoordi == null) {
                        break;
                    }
                    List<WebTabAdapter.WebTabItem> list = mTabList;
                    // Going forward needs at least two tabs, and either looping or a tab after the
                    // current one. With 3 tabs at index 2 it moves only when looping is on. The
                    // first step stops 0.5 short of getSwipeMax, and the second finishes at 0.0.
                    if (list != null && list.size() >= 2 && (PrefZtwo.mTabLoop || mTabIndex < mTabList.size() - 1)) {
                        commandBegin();
                        swipeToNext(getSwipeMax() - 0.5F, false);
                        swipeToNext(0.0F, true);
                    }
                    break;
                }
            case 38:
                // Nothing happens if a next frame already exists or there are no tabs. The second
                // showNextFrame call uses the Y offset of the frame created by the first call, so
                // it is skipped if that call left mNextFrame null.
                if (mWebView != null && mNextFrame == null) {
                    List<WebTabAdapter.WebTabItem> list = mTabList;
                    if (list != null && list.size() != 0) {
                        commandBegin();
                        showNextFrame(0.0F, false);
                        WebNestFrame frame = mNextFrame;
                        if (frame != null) {
                            showNextFrame(frame.getTabY(), true);
                        }
                    }
                }
                break;
            case 39:
                commandBegin();
                showHomePage(false);
                break;
            case 40:
                commandBegin();
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closePrivacyDialog();
                (mPrivacyDialog = new DialogSetPrivacy(this, false, true, () -> reloadWebView()))
                        .setOnDismissListener(dialog -> closePrivacyDialog());
                mPrivacyDialog.show();
                break;
            case 41:
                commandBegin();
                // With the VPN on, VpnTrans opens for result 34 with the quick, theme and filter
                // extras, and this path needs a WebView. With the VPN off, the settings dialog
                // opens instead, and it needs no WebView.
                if (MainApp.mVpnOn) {
                    if (mWebView == null) {
                        break;
                    }
                    Intent intent = new Intent(mContext, VpnTrans.class);
                    intent.putExtra("quick", mIsQuick);
                    intent.putExtra("theme", getThemeType());
                    intent.putExtra("filter", getScreenFilter());
                    startForResult(34, intent);
                    break;
                }
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closeVpnDialog();
                (mVpnDialog = new DialogSetVpn(this, () -> reloadWebView()))
                        .setOnDismissListener(dialog -> closeVpnDialog());
                mVpnDialog.show();
                break;
            case 42:
                commandBegin();
                startActivity(new Intent(mContext, MainListAgent.class));
                break;
            case 43:
                {
                    WebView webView = mWebView;
                    if (webView == null) {
                        break;
                    }
                    String url = webView.getUrl();
                    if (!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(mWebView.getFileUrl())) {
                        url = mWebView.getFileUrl();
                    }
                    // Copying needs a non-empty URL after substitution. about:blank is not
                    // excluded here, unlike in sharing.
                    if (TextUtils.isEmpty(url)) {
                        MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.blank_page);
                        break;
                    }
                    commandBegin();
                    MainUtil.copyText(mContext, "Copied URL", url);
                    break;
                }
            case 44:
                if (mWebView == null) {
                    break;
                }
                if (mSkipToggle) {
                    mSkipToggle = false;
                    break;
                }
                commandBegin();
                toggleBars(true);
                break;
            case 45:
                commandBegin();
                focusAddr(true);
                break;
            case 46:
                // The TTS command works only in portrait. PrefTts.mTtsFloat chooses the floating
                // player over the bar.
                if (!isPortrait()) {
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.not_support_land);
                    break;
                }
                commandBegin();
                if (PrefTts.mTtsFloat) {
                    showTtsFloat();
                    break;
                }
                showTtsBar();
                break;
            case 47:
                {
                    String pageUrl = getPageUrl(false);
                    if (!TextUtils.isEmpty(pageUrl) && !"file:///android_asset/shortcut.html".equals(pageUrl)) {
                        commandBegin();
                        showPageMenu();
                        break;
                    }
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.not_supported_page);
                    break;
                }
            case 48:
                commandBegin();
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closeCookieDialog();
                (mCookieDialog = new DialogSetCookie(this, () -> reloadWebView()))
                        .setOnDismissListener(dialog -> closeCookieDialog());
                mCookieDialog.show();
                break;
            case 49:
                commandBegin();
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closeJavaDialog();
                (mJavaDialog = new DialogSetJava(this, getPageUrl(false), () -> reloadWebView()))
                        .setOnDismissListener(dialog -> closeJavaDialog());
                mJavaDialog.show();
                break;
            case 50:
                commandBegin();
                startActivity(new Intent(mContext, MainTxtView.class));
                break;
            case 51:
                {
                    commandBegin();
                    View anchor = mAddrAnchor;
                    if (anchor != null) {
                        // A new address popup is built only when none is showing. An existing
                        // popup stays as it is, and the anchor is still cleared below.
                        PopupMenu popup = mAddrPopup;
                        if (popup == null) {
                            if (popup != null) {
                                popup.dismiss();
                                mAddrPopup = null;
                            }
                            mCopyUrl = null;
                            // In dark UI the popup is wrapped in the dark menu theme. Otherwise
                            // the activity theme is used.
                            if (MainApp.mDarkUi) {
                                mAddrPopup = new PopupMenu(new ContextThemeWrapper(this,
                                        com.mycompany.app.soulbrowser.R.style.MenuThemeDark), anchor);
                            } else {
                                mAddrPopup = new PopupMenu(this, anchor);
                            }
                            Menu menu = mAddrPopup.getMenu();
                            menu.add(0, 0, 0, com.mycompany.app.soulbrowser.R.string.copy_url);
                            menu.add(0, 1, 0, com.mycompany.app.soulbrowser.R.string.share_url);
                            menu.add(0, 2, 0, com.mycompany.app.soulbrowser.R.string.paste_url);
                            menu.add(0, 3, 0, com.mycompany.app.soulbrowser.R.string.open_copied_url);
                            menu.add(0, 4, 0, com.mycompany.app.soulbrowser.R.string.open_with);
                            // The certificate item is added only on API 29 and later, and only for
                            // https URLs. The click handler reads the URL again at click time, so
                            // it follows the page shown when the item is tapped, not the one shown
                            // when the menu was built.
                            if (Build.VERSION.SDK_INT >= 29) {
                                WebView webView = mWebView;
                                if (webView != null) {
                                    String url = webView.getUrl();
                                    if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
                                        menu.add(0, 5, 0, com.mycompany.app.soulbrowser.R.string.view_certi);
                                    }
                                }
                            }
                            mAddrPopup.setOnMenuItemClickListener(item -> {
                                String url = mWebView != null ? mWebView.getUrl() : null;
                                switch (item.getItemId()) {
                                    case 0:
                                        if (!TextUtils.isEmpty(url)) {
                                            MainUtil.copyText(mContext, "Copied URL", url);
                                        }
                                        break;
                                    case 1:
                                        if (!TextUtils.isEmpty(url)) {
                                            mShareStarted = MainUtil.shareText(this, url, mWebView.getTitle());
                                        }
                                        break;
                                    case 2:
                                        if (mUrlEdit != null) {
                                            mUrlEdit.setText(MainUtil.getClipText(mContext));
                                        }
                                        break;
                                    case 3:
                                        String clip = MainUtil.getClipText(mContext);
                                        if (!TextUtils.isEmpty(clip)) {
                                            openUrl(clip, null);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                return true;
                            });
                            // Dismissing clears mAddrPopup, so the next request builds a fresh
                            // menu with the current URL and theme.
                            mAddrPopup.setOnDismissListener(menuPopup -> mAddrPopup = null);
                            mAddrPopup.show();
                        }
                        // The anchor serves one request only. With no anchor set, the address bar
                        // gets focus instead of a popup.
                        mAddrAnchor = null;
                        break;
                    }
                    focusAddr(false);
                    break;
                }
            case 52:
                {
                    String clip = MainUtil.getClipText(mContext);
                    if (TextUtils.isEmpty(clip)) {
                        MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.empty);
                        break;
                    }
                    commandBegin();
                    openUrl(clip, null);
                    break;
                }
            case 53:
                commandBegin();
                showWebTools();
                break;
            case 54:
                commandBegin();
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closeScrFilDialog();
                (mScrFilDialog = new DialogSetScrFil(this, () -> reloadWebView()))
                        .setOnDismissListener(dialog -> closeScrFilDialog());
                mScrFilDialog.show();
                break;
            case 55:
                {
                    commandBegin();
                    movePage(true, true);
                    break;
                }
            case 56:
                {
                    commandBegin();
                    movePage(false, true);
                    break;
                }
            case 57:
                {
                    commandBegin();
                    movePage(true, false);
                    break;
                }
            case 58:
                {
                    commandBegin();
                    movePage(false, false);
                    break;
                }
            case 59:
                commandBegin();
                // Closes the tab at the current index.
                closeTab(mTabIndex);
                break;
            case 60:
                commandBegin();
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closeUseTtsDialog();
                (mUseTtsDialog = new DialogSetUseTts(this, () -> reloadWebView()))
                        .setOnDismissListener(dialog -> closeUseTtsDialog());
                mUseTtsDialog.show();
                break;
            case 61:
                commandBegin();
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closeGestureDialog();
                (mGestureDialog = new DialogSetGesture(this, getPageUrl(false), () -> reloadWebView()))
                        .setOnDismissListener(dialog -> closeGestureDialog());
                mGestureDialog.show();
                break;
            case 62:
                if (mWebView == null) {
                    break;
                }
                commandBegin();
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closeAdblockDialog();
                (mAdblockDialog = new DialogSetAdblock(this, getPageUrl(false), () -> reloadWebView()))
                        .setOnDismissListener(dialog -> closeAdblockDialog());
                mAdblockDialog.show();
                break;
            case 63:
                {
                    commandBegin();
                    // mCheckRunning keeps checks from overlapping. It is set before any work
                    // starts and cleared on every exit path: right after the direct check, right
                    // after an empty page URL, and on the UI thread once the background thread
                    // reports.
                    if (mWebView == null || mCheckRunning) {
                        break;
                    }
                    mCheckRunning = true;
                    mCheckUrl = null;
                    // With checking disabled, the direct check runs synchronously, and the flag is
                    // released at once. mCheckUrl stays null in that case.
                    if (!mCheckEnabled) {
                        runCheckDirect();
                        mCheckRunning = false;
                        break;
                    }
                    // An empty page URL reports a failed check right away, without starting a
                    // thread.
                    String pageUrl = getPageUrl(false);
                    if (TextUtils.isEmpty(pageUrl)) {
                        setCheckResult(false);
                        mCheckRunning = false;
                        MainUtil.showResultToast(mContext, false);
                        break;
                    }
                    mCheckUrl = pageUrl;
                    // The result is computed off the UI thread, but setCheckResult, the flag reset
                    // and the toast all run through runOnUiThread. A later request stays blocked
                    // until that posted block has run.
                    new Thread() {
                        @Override
                        public void run() {
                            boolean result = !TextUtils.isEmpty(mCheckUrl);
                            runOnUiThread(() -> {
                                setCheckResult(result);
                                mCheckRunning = false;
                                MainUtil.showResultToast(mContext, result);
                            });
                        }
                    }.start();
                    break;
                }
            case 64:
                commandBegin();
                // PrefRead.mUseDialog chooses the read dialog over full read mode.
                if (PrefRead.mUseDialog) {
                    showReadDialog();
                    break;
                }
                startReadMode();
                break;
            case 65:
                {
                    commandBegin();
                    Intent intent = new Intent(mContext, SettingMain.class);
                    // Settings open for result 1 and receive the current page URL, so per-page
                    // options can target it.
                    intent.putExtra("EXTRA_PATH", getPageUrl(false));
                    startForResult(1, intent);
                    break;
                }
            case 66:
                commandBegin();
                if (mDialogBusy || isDialogShown()) {
                    break;
                }
                closeDarkDialog();
                // The dark level and theme type are saved before DialogSetDark is created, so they
                // hold the values from before the dialog opened.
                mOldDarkMode = PrefWeb.mDarkLevel;
                mOldTheme = getThemeType();
                (mDarkDialog = new DialogSetDark(this, () -> reloadWebView()))
                        .setOnDismissListener(dialog -> closeDarkDialog());
                mDarkDialog.show();
                break;
            case 67:
                {
                    WebView webView = mWebView;
                    if (webView == null) {
                        break;
                    }
                    String url = webView.getUrl();
                    // This uses the same file URL substitution as sharing, but here an empty URL
                    // is passed on unchanged.
                    showUrlInfo(!TextUtils.isEmpty(url) && url.startsWith("file:///") && !TextUtils.isEmpty(mWebView.getFileUrl())
                            ? mWebView.getFileUrl() : url);
                    break;
                }
            case 69:
                {
                    String pageUrl = getPageUrl(false);
                    if (!TextUtils.isEmpty(pageUrl) && !"file:///android_asset/shortcut.html".equals(pageUrl)) {
                        commandBegin();
                        showQuickEdit(pageUrl, null, true);
                        break;
                    }
                    MainUtil.showToast(mContext, com.mycompany.app.soulbrowser.R.string.not_supported_page);
                    break;
                }
            default:
                break;
        }
    }
}
