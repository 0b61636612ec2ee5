package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.mycompany.app.dialog.DialogAllowPopup;
import com.mycompany.app.dialog.DialogBlockImage;
import com.mycompany.app.dialog.DialogBlockLink;
import com.mycompany.app.dialog.DialogCreateAlbum;
import com.mycompany.app.dialog.DialogEditShort;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogQuickEdit;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogSetGesture;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetTts;
import com.mycompany.app.dialog.DialogSetUseTts;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.dialog.DialogViewTrans;
import com.mycompany.app.dialog.DialogWebBookList;
import com.mycompany.app.dialog.DialogWebView;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainReadAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefFloat;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyProgressBar;

public class WebViewActivity extends MainActivity {
    public int scrollState;
    public Context context;
    public int editorOptionA;
    public PopupMenu popupMenu;
    public MyEditAuto editAuto;
    public int barGravity;
    public int scrollOffset;
    public DialogWebView webDialog;
    public PictureInPictureParams.Builder pipParamsBuilder;
    public boolean addPageFlag;
    public String extraText;
    public boolean isAdLoadPending;
    public DialogAllowPopup allowPopupDialog;
    public boolean isCheckedFlag;
    public DialogBlockLink blockLinkDialog;
    public boolean backPlayFlag;
    public boolean isNightMode;
    public DialogBlockImage blockImageDialog;
    public View extraView;
    public int barHeight;
    public boolean castStarted;
    public MyIconView iconView;
    public QuickControl quickControl;
    public boolean isMenuShown;
    public MyFadeFrame fadeFrame3;
    public int editorOptionR;
    public String currentUrl;
    public int lastHeight;
    public String pageUrl2;
    public int lastState;
    public DialogQuickEdit quickEditDialog;
    public int savedTabCount;
    public DialogWebBookList bookListDialog;
    public int loadStep;
    public DialogListBook listBookDialog;
    public boolean isTtsInit;
    public DialogEditShort editShortDialog;
    public boolean isLoading;
    public MyProgressBar progressBar;
    public int downType;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public int albumOptionT;
    public WebNestView nestView2;
    public int albumOptionU;
    public boolean isLoading2;
    public MySwipeRefreshLayout swipeLayout;
    public String albumPathU;
    public int tabCount;
    public int tabIndex;
    public boolean isLandscape;
    public int adCount;
    public MyCoverView coverView2;
    public int lastTabIndex;
    public int displayMode;
    public String lastMainValue;
    public int floatIconL;
    public String lastEditorValue;
    public int barMode2;
    public String savedText;
    public boolean isDarkMode2;
    public String lastHome;
    public int barColor;
    public FrameLayout bottomFrame;
    public boolean isBackEnabled;
    public int floatIconX;
    public Runnable pendingRunnable;
    public RecyclerView recyclerView;
    public boolean isFullScreen;
    public int dragPosition;
    public DialogSetTrans transDialog;
    public int lastFontFlag;
    public int savedWebTheme;
    public int savedIndex;
    public int dialogCount;
    public int lastOrientation;
    public int colorBar;
    public boolean isImageBlocked;
    public DialogViewTrans viewTransDialog;
    public int statusHeight;
    public String lastClickUrl;
    public boolean isReady;
    public boolean barVisible;
    public int barHeight2;
    public int downloadCount;
    public boolean appFlagJ;
    public int currentTabId;
    public boolean isFullscreen;
    public WebGridDialog gridDialog;
    public boolean isStarted;
    public int initialY;
    public int editorOptionK;
    public WebEmgDialog emgDialog;
    public String homeUrl2;
    public boolean isBookEditShown;
    public WebHmgDialog hmgDialog;
    public MyBrightRelative brightLayout;
    public String lastTitle3;
    public boolean isBarHidden;
    public int bookEditCount;
    public boolean bottomVisible;
    public DialogPreview previewDialog;
    public String lastPath;
    public boolean isBackPressed;
    public String defaultTitle;
    public int barHeight3;
    public boolean finishRequested;
    public boolean backupFlag;
    public Uri fileUri;
    public boolean isFirstIntent;
    public WebNestView backupWebView;
    public boolean blockFlagT;
    public boolean isFileChooserOpen;
    public boolean isAppFinishing;
    public boolean appFlagU;
    public boolean isCreated;
    public boolean appFlagV;
    public WebVideoFrame videoFrame;
    public DialogSetUseTts ttsDialog;
    public boolean isAttached;
    public int lastOptionW;
    public DialogSetAdblock adblockDialog;
    public boolean isDesktopMode;
    public boolean isHideBlockedUi;
    public DialogSetGesture gestureDialog;
    public boolean isCoverShown;
    public View quickSearchView;
    public DialogSetJava javaDialog;
    public Context appContext;
    public int editorOptionZ;
    public DialogViewRead viewReadDialog;

    @Override
    public final void onPause() {
        updateCaptureLock(false);
        // The pending runnable is removed from brightLayout so it cannot fire while paused.
        // Nothing happens if either one is null.
        Runnable runnable = this.pendingRunnable;
        if (!(runnable == null || this.brightLayout == null)) {
            this.brightLayout.removeCallbacks(runnable);
        }
        // When isAppFinishing is set, the early return skips everything below, including the
        // settings snapshot, the tab save and the dialog pauses. After finishRequested, finish()
        // is called but the rest of the method still runs.
        if (MainConst.lockMode) {
            if (this.isAppFinishing) {
                super.onPause();
                return;
            } else if (this.finishRequested) {
                super.finish();
            } else if (MainApp.lockActive) {
                // mLockSkip is written only when it changes, and written at once with
                // setBooleanNow, so repeated pauses cause no extra writes.
                this.isDesktopMode = true;
                if (!PrefSync.mLockSkip) {
                    PrefSync.mLockSkip = true;
                    PrefSet.setBooleanNow(11, this.context, "mLockSkip", true);
                }
            }
        }
        // The window's secure state is updated only for these two combinations: lock mode 0 with
        // mHideBlockedUi, or pass mode 0 with mCoverShown.
        if ((PrefMain.mLockMode == 0 && PrefWeb.mHideBlockedUi) || (PrefMain.mPassMode == 0 && PrefWeb.mCoverShown)) {
            MainUtil.updateWindowSecure(this.context, getWindow());
        }
        // isBusy captures isFinishing() before anything else. It decides between a full teardown
        // and a light pause below, and it is passed to each dialog as z.
        this.isBusy = isFinishing();
        removeCastListeners();
        super.onPause();
        this.isLoading = true;
        this.isFirstIntent = false;
        if (!MainApp.resLoaded) {
            MainApp.loadResources(this.context, getResources());
        }
        // Snapshot of the current settings
        this.lastTabIndex = PrefZtwo.mTabIndex;
        this.lastMainValue = PrefMain.mMainValue;
        this.lastEditorValue = PrefMain.mEditorValue;
        this.lastHome = PrefMain.mHome;
        this.isBackEnabled = PrefWeb.mBackEnabled;
        this.isFullScreen = PrefWeb.mFullScreen;
        this.lastFontFlag = MainUtil.getFontFlag();
        this.dialogCount = MainUtil.getDialogCount();
        this.colorBar = PrefWeb.mColorBar;
        // statusHeight is 0 when the status setting is off, whatever PrefEditor.mStatusHeight
        // holds.
        this.statusHeight = PrefWeb.mUseStatus ? PrefEditor.mStatusHeight : 0;
        this.barVisible = PrefPdf.mBarVisible;
        this.downloadCount = PrefPdf.mDownloadCount;
        this.currentTabId = MainUtil.getCurrentTabId();
        this.initialY = MainUtil.getInitialY();
        this.homeUrl2 = PrefMain.mHomeUrl;
        this.lastTitle3 = PrefMain.mLastTitle;
        this.bookEditCount = PrefZtwo.mBookEditCount;
        this.lastPath = PrefMain.mPath;
        this.defaultTitle = PrefMain.mDefaultTitle;
        this.barHeight3 = PrefMain.mBarHeight;
        this.backupFlag = isZoneUnset();
        this.blockFlagT = hasZoneSet();
        this.appFlagU = MainApp.appFlagU;
        this.appFlagV = MainApp.appFlagV;
        this.lastOptionW = getDisplayOffset();
        this.isHideBlockedUi = PrefWeb.mHideBlockedUi;
        this.isCoverShown = PrefWeb.mCoverShown;
        this.editorOptionZ = PrefPdf.mPdfMode;
        this.scrollState = PrefZone.mScrollState;
        this.editorOptionA = PrefEditor.mEditorMode;
        this.barGravity = PrefEditor.mBarGravity;
        this.scrollOffset = PrefZone.mScrollOffset;
        this.addPageFlag = PrefZtwo.mAddPage;
        this.isAdLoadPending = PrefZone.mAdLoadPending;
        this.isCheckedFlag = PrefZone.mCheckedFlag;
        this.isNightMode = PrefZone.mNightMode;
        this.barHeight = PrefEditor.mBarHeight;
        this.isMenuShown = PrefPdf.mMenuShown;
        this.editorOptionR = PrefEditor.mEditorType;
        this.lastHeight = PrefZone.mHeight;
        this.lastState = PrefTts.mState;
        this.savedTabCount = PrefTts.mSavedCount;
        this.loadStep = PrefTts.mLoadStep;
        this.isTtsInit = PrefZtri.mTtsInit;
        this.downType = PrefEditor.mDownType;
        this.albumOptionT = PrefAlbum.mAlbumOption;
        this.albumOptionU = PrefAlbum.mAlbumSort;
        this.isLoading2 = PrefAlbum.mAlbumLoading;
        this.albumPathU = PrefAlbum.mAlbumPath;
        this.tabCount = PrefEditor.mTabCount;
        this.isLandscape = PrefZtri.mLandscape;
        this.adCount = PrefEditor.mAdCount;
        this.displayMode = PrefFloat.mDisplayMode;
        this.floatIconL = PrefFloat.mFloatIcon;
        this.barMode2 = PrefFloat.mBarMode;
        this.barColor = PrefFloat.mBarColor;
        this.floatIconX = PrefFloat.mFloatIconSize;
        this.dragPosition = PrefFloat.mDragPosition;
        this.savedWebTheme = PrefWeb.mWebTheme;
        this.lastOrientation = getBarColor();
        this.isImageBlocked = PrefZtwo.mImageBlocked;
        this.lastClickUrl = PrefZtwo.mClickUrl;
        this.barHeight2 = PrefZtwo.mBarHeight;
        this.appFlagJ = MainApp.isFlagJ();
        this.isFullscreen = PrefZtri.mFullscreen;
        this.editorOptionK = PrefEditor.mEditorLevel;
        this.isBookEditShown = PrefZtwo.mBookEditShown;
        this.isBarHidden = MainUtil.isBarHidden();
        this.bottomVisible = PrefSecret.mBottomVisible;
        this.isBackPressed = PrefZtwo.mBackPressed;
        if (this.nestFrame != null) {
            this.nestFrame.setExternal(false);
        }
        if (this.nestView2 != null) {
            this.nestView2.clearFocus();
            // The tab state is saved only on a plain pause, and not while a save is already in
            // progress. A missing tab item at tabIndex skips the save.
            if (!this.isBusy && !this.nestView2.isSaving) {
                WebTabAdapter.WebTabItem webTabItem = getWebTabItem(this.tabIndex);
                if (webTabItem != null) {
                    this.nestView2.saveState(this.nestFrame, webTabItem.url, webTabItem.info, null);
                }
            }
            // While a video is in fullscreen, or pipParamsBuilder is set, the WebView is not
            // paused at all, so playback continues.
            if ((this.videoFrame == null || !this.videoFrame.isVideoFullScreen()) && this.pipParamsBuilder == null) {
                // Background play is allowed only when the setting is on, the activity is not
                // finishing, no cast has started, isDarkMode2 is off, the URLs pass both checks
                // and MainUtil allows it. Otherwise the page is paused. pauseTimers stops
                // JavaScript timers for every WebView in the process, not just this one.
                if (!PrefZone.mBackPlay || this.isBusy || this.castStarted || this.isDarkMode2 || MainUtil.isSpecialUrl(this.currentUrl) || MainUtil.isExcludedUrl(this.pageUrl2) || !MainUtil.isBackPlayAllowed(this.context)) {
                    this.nestView2.onPause();
                    this.nestView2.pauseTimers();
                } else {
                    // Keep the playing video alive and follow its play/pause events
                    this.backPlayFlag = true;
                    this.nestView2.setBackPlay(true);
                    // The script runs on a worker thread, so nestView2 is read again inside run();
                    // it may have become null by then. The script expects a variable named ele to
                    // be defined before these parts. If ele is playing, it reports ele.src and
                    // hooks "playing" and "pause" to onVideoPaused with false and true. Otherwise
                    // it reports null.
                    new Thread() {
                        @Override
                        public final void run() {
                            WebNestView webNestView = WebViewActivity.this.nestView2;
                            if (webNestView != null) {
                                MainUtil.loadJavascript(webNestView, MainUtil.newScriptBuilder(null).append("if(ele&&!ele.paused){android.onVideoAddListener(ele.src,false,true);").append("function myVideoPlaying(evt){var src=null;var ele=evt.target||evt.srcElement;if(ele){src=ele.src;}android.onVideoPaused(src,false);}").append("function myVideoPaused(evt){var src=null;var ele=evt.target||evt.srcElement;if(ele){src=ele.src;}android.onVideoPaused(src,true);}").append("ele.addEventListener(\"playing\",myVideoPlaying);").append("ele.addEventListener(\"pause\",myVideoPaused);}").append("else{android.onVideoAddListener(null,false,false);}").toString(), true);
                            }
                        }
                    }.start();
                }
            }
        }
        if (this.swipeLayout != null) {
            this.swipeLayout.stopRefresh();
        }
        closeActionMode();
        // A finishing activity releases views, popups and TTS for good. A plain pause only drops
        // the cover, the second WebView and current speech.
        if (this.isBusy) {
            resetAllViews();
            dismissPopupMenus();
            shutdownTts();
        } else {
            if (this.coverView2 != null) {
                removeCoverView();
            }
            if (this.backupWebView != null) {
                destroySecondWebView();
            }
            stopSpeech();
            setSecureFlag(true);
        }
        // Each open dialog below is told through z whether the activity is finishing. Dialogs or
        // inner lists that are null are skipped one by one.
        boolean z = this.isBusy;
        DialogWebBookList dialogWebBookList = this.bookListDialog;
        if (dialogWebBookList != null) {
            MainListView2 listView = dialogWebBookList.listView;
            if (listView != null) {
                listView.onListPause(z);
            }
            MainUtil.setBookListShown(this.context, false);
        }
        DialogListBook dialogListBook = this.listBookDialog;
        if (dialogListBook != null) {
            dialogListBook.setListEnabled(z);
        }
        DialogSetTrans dialogSetTrans = this.transDialog;
        if (!(dialogSetTrans == null || dialogSetTrans.listDialog == null)) {
            dialogSetTrans.listDialog.setListEnabled(z);
        }
        DialogWebView dialogWebView = this.webDialog;
        if (!(dialogWebView == null || dialogWebView.webView == null)) {
            // The dialog's own WebView is separate from nestView2 and has to be paused on its own.
            dialogWebView.webView.onPause();
        }
        DialogAllowPopup dialogAllowPopup = this.allowPopupDialog;
        if (!(dialogAllowPopup == null || dialogAllowPopup.listDialog == null)) {
            dialogAllowPopup.listDialog.setListEnabled(z);
        }
        DialogBlockLink dialogBlockLink = this.blockLinkDialog;
        if (!(dialogBlockLink == null || dialogBlockLink.listDialog == null)) {
            dialogBlockLink.listDialog.setListEnabled(z);
        }
        DialogBlockImage dialogBlockImage = this.blockImageDialog;
        if (!(dialogBlockImage == null || dialogBlockImage.listDialog == null)) {
            dialogBlockImage.listDialog.setListEnabled(z);
        }
        WebGridDialog webGridDialog = this.gridDialog;
        if (webGridDialog != null) {
            webGridDialog.resetState(z);
        }
        WebEmgDialog webEmgDialog = this.emgDialog;
        if (webEmgDialog != null) {
            webEmgDialog.release(z);
        }
        WebHmgDialog webHmgDialog = this.hmgDialog;
        if (webHmgDialog != null) {
            webHmgDialog.releaseResources(z);
        }
        DialogPreview dialogPreview = this.previewDialog;
        if (dialogPreview != null) {
            dialogPreview.pauseMedia();
        }
        DialogSetUseTts dialogSetUseTts = this.ttsDialog;
        if (dialogSetUseTts != null) {
            DialogSetTts setTtsDialog = dialogSetUseTts.setTtsDialog;
            if (setTtsDialog != null) {
                setTtsDialog.stopSpeaking();
            }
        }
        DialogSetAdblock dialogSetAdblock = this.adblockDialog;
        if (!(dialogSetAdblock == null || dialogSetAdblock.listDialog == null)) {
            dialogSetAdblock.listDialog.setListEnabled(z);
        }
        DialogSetGesture dialogSetGesture = this.gestureDialog;
        if (!(dialogSetGesture == null || dialogSetGesture.listDialog == null)) {
            dialogSetGesture.listDialog.setListEnabled(z);
        }
        DialogSetJava dialogSetJava = this.javaDialog;
        if (!(dialogSetJava == null || dialogSetJava.listDialog == null)) {
            dialogSetJava.listDialog.setListEnabled(z);
        }
        DialogViewRead dialogViewRead = this.viewReadDialog;
        if (dialogViewRead != null) {
            if (dialogViewRead.setTtsDialog != null) {
                dialogViewRead.setTtsDialog.stopSpeaking();
            }
            MainReadAdapter readAdapter = dialogViewRead.readAdapter;
            if (readAdapter != null) {
                ActionMode actionMode = readAdapter.actionMode;
                // The field is cleared after finish() so the same ActionMode is not finished again
                // on the next pause.
                if (actionMode != null) {
                    actionMode.finish();
                    readAdapter.actionMode = null;
                }
            }
        }
        // Pending settings are saved with the finishing flag. This runs after the dialogs have
        // been paused.
        PrefSync.saveOnPause(this.context, this.isBusy);
        boolean lastQuick = this.isDarkMode2;
        // mLastQuick is stored only when it differs from isDarkMode2. When finishing it is written
        // at once, because the activity is going away. Otherwise it goes through the ordinary
        // setBoolean path.
        if (PrefSecret.mLastQuick != lastQuick) {
            PrefSecret.mLastQuick = lastQuick;
            if (this.isBusy) {
                PrefSet.setBooleanNow(9, this.context, "mLastQuick", lastQuick);
            } else {
                PrefSet.setBoolean(9, this.context, "mLastQuick", lastQuick);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        DialogQuickEdit dialogQuickEdit = this.quickEditDialog;
        // Request code 29 is shared by the quick-edit and short-edit dialogs. The quick-edit
        // dialog takes it first when open. Both return even on denial, so the code never reaches
        // the handlers below.
        if (dialogQuickEdit != null && i == 29) {
            if (iArr != null && iArr.length > 0 && iArr[0] == 0) {
                dialogQuickEdit.captureUri = MainUtil.launchCapture(dialogQuickEdit.activity, false, 9);
            }
            return;
        }
        DialogEditShort dialogEditShort = this.editShortDialog;
        if (dialogEditShort != null && i == 29) {
            if (iArr != null && iArr.length > 0 && iArr[0] == 0) {
                dialogEditShort.captureUri = MainUtil.launchCapture(dialogEditShort.activity, false, 9);
            }
            return;
        }
        // Album dialogs are asked in the order grid, emg, hmg. The first whose onPermissionResult
        // returns true consumes the result.
        if (this.gridDialog != null) {
            DialogCreateAlbum album = this.gridDialog.createAlbumDialog;
            if (album != null && album.onPermissionResult(i, iArr)) {
                return;
            }
        }
        if (this.emgDialog != null) {
            DialogCreateAlbum album = this.emgDialog.createAlbumDialog;
            if (album != null && album.onPermissionResult(i, iArr)) {
                return;
            }
        }
        if (this.hmgDialog != null) {
            DialogCreateAlbum album = this.hmgDialog.createAlbumDialog;
            if (album != null && album.onPermissionResult(i, iArr)) {
                return;
            }
        }
        switch (i) {
            case 20:
                // Code 20 asks for two permissions and succeeds only when both of the first two
                // results are granted. A single-entry array is treated as denied.
                if (iArr != null && iArr.length > 1 && iArr[0] == 0 && iArr[1] == 0) {
                    onPermissionResult(i, true);
                    MainUtil.showToast(this.context, com.mycompany.app.soulbrowser.R.string.permission_granted);
                    return;
                }
                onPermissionResult(i, false);
                MainUtil.showToast(this.context, com.mycompany.app.soulbrowser.R.string.permission_denied);
                return;
            // Codes 21 to 23 check only the first result and share the same toast handling.
            case 21:
            case 22:
            case 23:
                if (iArr != null && iArr.length > 0 && iArr[0] == 0) {
                    onPermissionResult(i, true);
                    MainUtil.showToast(this.context, com.mycompany.app.soulbrowser.R.string.permission_granted);
                    return;
                }
                onPermissionResult(i, false);
                MainUtil.showToast(this.context, com.mycompany.app.soulbrowser.R.string.permission_denied);
                return;
            // Codes 27 and 28 differ only in the boolean passed to launchCapture.
            // isFileChooserOpen is set only when a capture URI came back. On denial or a null URI,
            // clearFileCallback runs.
            case 27:
                if (iArr != null && iArr.length > 0 && iArr[0] == 0) {
                    this.fileUri = MainUtil.launchCapture(this, false, 9);
                    if (this.fileUri != null) {
                        this.isFileChooserOpen = true;
                    } else {
                        clearFileCallback();
                    }
                } else {
                    clearFileCallback();
                }
                break;
            case 28:
                if (iArr != null && iArr.length > 0 && iArr[0] == 0) {
                    this.fileUri = MainUtil.launchCapture(this, true, 9);
                    if (this.fileUri != null) {
                        this.isFileChooserOpen = true;
                    } else {
                        clearFileCallback();
                    }
                } else {
                    clearFileCallback();
                }
                break;
            // Code 30 launches with 12 instead of 9. Unlike 27 and 28, it does not call
            // clearFileCallback on denial or a null URI.
            case 30:
                if (iArr != null && iArr.length > 0 && iArr[0] == 0) {
                    this.fileUri = MainUtil.launchCapture(this, false, 12);
                    if (this.fileUri != null) {
                        this.isFileChooserOpen = true;
                    }
                }
                break;
            default:
                break;
        }
    }
}
