package com.mycompany.app.web;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintJob;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.material.appbar.AppBarLayout;
import com.mycompany.app.R;
import com.mycompany.app.data.DataAds;
import com.mycompany.app.data.DataTrans;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.TabDragHelper;
import com.mycompany.app.swipe.MySwipeRefreshLayout;
import com.mycompany.app.view.MyAdNative;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBehaviorBot;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyGLView;
import com.mycompany.app.view.MyGesNoti;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyScrollNavi;
import com.mycompany.app.view.MyWebCoord;
import com.mycompany.app.wview.WebCastView;
import com.mycompany.app.wview.WebDownView;
import java.util.List;

public class WebViewActivity extends MainActivity {
    public MyIconView addrIcon;
    public Context appContext;
    public MyIconView backIcon;
    public MyScrollBar scrollBar;
    public boolean isDarkMode;
    public MyEditAuto urlEdit;
    public boolean isBarHidden;
    public boolean isBackPressed;
    public boolean dialogShown;
    public int downType;
    public String currentUrl;
    public View rootView;
    public String pageUrl2;
    public String pendingUrl3;
    public EventReceiver eventReceiver;
    public MyGLView glView;
    public List<String> mHistoryList;
    public String lastUrl;
    public boolean isIntentPending;
    public String lastPageUrl;
    public MyProgressBar progressBar;
    public int barHeight;
    public boolean isBusy;
    public WebNestFrame nestFrame;
    public String lastFileName;
    public WebNestView nestView2;
    public MyButtonImage backButton;
    public int[] menuIconsTop;
    public int[] scrollPosition;
    public MySwipeRefreshLayout swipeLayout;
    public WebDownView downView;
    public boolean isExternal;
    public List<WebTabAdapter.WebTabItem> tabList;
    public MyScrollNavi leftNavi;
    public boolean initialized;
    public boolean isInternalLoad;
    public MyScrollNavi bottomNavi;
    public boolean hideFlag2;
    public WebNestFrame pendingFrame;
    public MyGesNoti gestureNoti;
    public String lastPageTitle;
    public boolean isLaunchLock;
    public WebNestFrame nestFrameAlt;
    public String lastTitle2;
    public boolean isVideoLocked;
    public FrameLayout bottomFrame;
    public boolean isAnimating;
    public RecyclerView tabRecycler;
    public boolean isCastReady;
    public String pendingUrl4;
    public MyButtonImage menuButton2;
    public int fontSize;
    public CastContext castContext;
    public WebTabBarAdapter adapterFav;
    public CastSession castSession;
    public String homeUrl;
    public int colorIcon;
    public TabDragHelper touchCallback;
    public MyAdNative adNative;
    public ItemTouchHelper itemTouchHelper;
    public boolean albumUpdated;
    public KeyHelper keyHelper;
    public WebCastView castView;
    public MyBrightRelative brightLayout;
    public boolean addPageFlag;
    public String pendingUrl6;
    public MediaRouteButton castButton;
    public MyWebCoord webCoord;
    public String pendingUrl7;
    public FrameLayout castFrame;
    public AppBarLayout appBar;
    public boolean isCheckedFlag;
    public View castGuideView;
    public View appBarSubView;
    public IntroductoryOverlay castOverlay;
    public MyBarFrame topBarFrame;
    public ValueCallback<Uri[]> fileCallback;
    public DialogSeekBright brightDialog;
    public MyBarFrame barFrame;
    public Uri captureUri;
    public boolean isFirstIntent;
    public boolean isNewTab;
    public MyBehaviorTop topBehavior;
    public boolean isAppFinishing;
    public MyBehaviorBot bottomBehavior;
    public WebTransControl transControl;
    public MyBarView topBarView;
    public WebVideoFrame videoFrame;
    public boolean exitProcess;
    public MyBarView bottomBarView;
    public int editorOption;
    public boolean isFullScreen;
    public Handler handler;
    public View anchorView;
    public PrintJob printJob;
    public GestureDetector gestureDetector;
    public Context context;
    public MyAddrView addrView3;
    public MyPopupMenu popupMenu;
    public final Object tabLock = new Object();

    @Override
    public final void onDestroy() {
        // The receiver is unregistered first and then set to null, so a later pass through
        // onDestroy cannot unregister it twice.
        if (eventReceiver != null) {
            unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        // 종료 중이면 뷰 해제 생략
        if (MainConst.FAST_EXIT && isAppFinishing) {
            super.onDestroy();
            if (exitProcess) {
                // System.exit can throw, for example a SecurityException. The exception is printed
                // and onDestroy returns normally.
                try {
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        DataTrans.getInstance().listener = null;
        if (PrefZtwo.showAds) {
            DataAds.getInstance().release();
        }
        if (adNative != null) {
            adNative.release();
            adNative = null;
        }
        // isBusy is set here and not cleared, so these three resets run at most once. A second
        // pass skips them.
        if (!isBusy) {
            isBusy = true;
            resetAllViews();
            dismissPopupMenus();
            shutdownTts();
        }
        // 웹 전체화면 해제
        exitVideoFullscreen(false);
        super.onDestroy();
        clearSearch();
        releaseLoadView();
        stopEmgLoad();
        releaseHmgLoad();
        releaseBmgLoad();
        releaseViews();
        resetFindBar();
        onPermissionResult(0, false);
        if (glView != null) {
            glView.listener = null;
            glView = null;
        }
        if (keyHelper != null) {
            keyHelper.longListener = null;
            keyHelper.rootView = null;
            keyHelper.targetView = null;
            keyHelper = null;
        }
        if (brightLayout != null) {
            brightLayout.touchListener = null;
            brightLayout = null;
        }
        // 리스너 해제
        if (webCoord != null) {
            webCoord.barListener = null;
            webCoord.appBar = null;
            ValueAnimator animator = webCoord.scrollAnimator;
            // The animator is cancelled before the reference is dropped, so it stops driving the
            // coordinator once the views are released.
            if (animator != null) {
                animator.cancel();
                webCoord.scrollAnimator = null;
            }
            webCoord.syncListener = null;
            webCoord.layoutListener = null;
            webCoord.topView = null;
            webCoord.botView = null;
            webCoord = null;
        }
        if (topBarFrame != null) {
            topBarFrame.paintListener = null;
            topBarFrame = null;
        }
        if (barFrame != null) {
            barFrame.paintListener = null;
            barFrame = null;
        }
        if (topBarView != null) {
            topBarView.release();
            topBarView = null;
        }
        if (bottomBarView != null) {
            bottomBarView.release();
            bottomBarView = null;
        }
        if (addrView3 != null) {
            addrView3.release();
            addrView3 = null;
        }
        if (addrIcon != null) {
            addrIcon.release();
            addrIcon = null;
        }
        if (backIcon != null) {
            backIcon.release();
            backIcon = null;
        }
        if (urlEdit != null) {
            urlEdit.editListener = null;
            urlEdit.keyListener = null;
            urlEdit.focusListener = null;
            urlEdit.textWatcher = null;
            urlEdit.selectListener = null;
            urlEdit.backListener = null;
            urlEdit = null;
        }
        if (progressBar != null) {
            progressBar.release();
            progressBar = null;
        }
        if (nestFrame != null) {
            nestFrame.setFrameListener(null);
            nestFrame = null;
        }
        nestView2 = null;
        if (swipeLayout != null) {
            swipeLayout.refreshListener = null;
            swipeLayout.startAnim = null;
            swipeLayout.scaleAnim = null;
            swipeLayout.scaleDownAnim = null;
            swipeLayout.alphaStartAnim = null;
            swipeLayout.alphaMaxAnim = null;
            swipeLayout = null;
        }
        if (pendingFrame != null) {
            pendingFrame.setFrameListener(null);
            pendingFrame = null;
        }
        if (nestFrameAlt != null) {
            nestFrameAlt.setFrameListener(null);
            nestFrameAlt = null;
        }
        if (menuButton2 != null) {
            menuButton2.release();
            menuButton2 = null;
        }
        if (adapterFav != null) {
            adapterFav.release();
            adapterFav = null;
        }
        if (touchCallback != null) {
            touchCallback.release();
            touchCallback = null;
        }
        if (scrollBar != null) {
            scrollBar.release();
            scrollBar = null;
        }
        if (backButton != null) {
            backButton.release();
            backButton = null;
        }
        if (downView != null) {
            downView.isActive = false;
            MyButtonImage downButton = downView.downButton;
            if (downButton != null) {
                downButton.release();
                downView.downButton = null;
            }
            MyButtonImage stopButton = downView.stopButton;
            if (stopButton != null) {
                stopButton.release();
                downView.stopButton = null;
            }
            downView.listener = null;
            downView.listView = null;
            downView.downItem = null;
            downView = null;
        }
        if (leftNavi != null) {
            leftNavi.release();
            leftNavi = null;
        }
        if (bottomNavi != null) {
            bottomNavi.release();
            bottomNavi = null;
        }
        if (gestureNoti != null) {
            gestureNoti.isActive = false;
            ValueAnimator showAnim = gestureNoti.showAnim;
            if (showAnim != null) {
                // Both animations are cancelled before their references are dropped, so neither
                // keeps running against a released view.
                showAnim.cancel();
                gestureNoti.showAnim = null;
            }
            ValueAnimator hideAnim = gestureNoti.hideAnim;
            if (hideAnim != null) {
                hideAnim.cancel();
                gestureNoti.hideAnim = null;
            }
            gestureNoti.listener = null;
            gestureNoti.textView = null;
            gestureNoti.notiText = null;
            gestureNoti = null;
        }
        handler = null;
        context = null;
        menuIconsTop = null;
        scrollPosition = null;
        appBar = null;
        appBarSubView = null;
        topBehavior = null;
        bottomBehavior = null;
        bottomFrame = null;
        tabRecycler = null;
        itemTouchHelper = null;
        homeUrl = null;
        pendingUrl6 = null;
        pendingUrl7 = null;
        currentUrl = null;
        pageUrl2 = null;
        pendingUrl3 = null;
        mHistoryList = null;
        lastUrl = null;
        lastPageUrl = null;
        lastFileName = null;
        lastPageTitle = null;
        lastTitle2 = null;
        printJob = null;
        gestureDetector = null;
        if (tabList != null && !tabList.isEmpty()) {
            // The emptiness check runs outside the lock, but the walk and the clearing run under
            // tabLock, so anything else holding that lock never sees the list half-processed. An
            // empty list skips this block and stays non-null.
            synchronized (tabLock) {
                for (WebTabAdapter.WebTabItem tabItem : tabList) {
                    if (tabItem != null && tabItem.nestFrame != null) {
                        tabItem.nestFrame.setFrameListener(null);
                    }
                }
                tabList = null;
            }
        }
        castContext = null;
        castSession = null;
        castView = null;
        castButton = null;
        castFrame = null;
        castGuideView = null;
        castOverlay = null;
        // The process exits only after every reference above has been cleared.
        if (exitProcess) {
            try {
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 볼륨 스크롤
                if (PrefZone.volumeScroll && !isVideoLocked) {
                    // The volume key is consumed only when the page actually scrolled. Otherwise
                    // it falls through to the normal volume change. Scrolling is also skipped
                    // while video is locked.
                    if (scrollPageBy(true, false)) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // 볼륨 스크롤
                if (PrefZone.volumeScroll && !isVideoLocked) {
                    if (scrollPageBy(false, false)) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_ALT_LEFT:
                // These shortcuts trigger an action but do not consume the key, so it still
                // reaches super.onKeyDown.
                handleAction(null, 26);
                break;
            case KeyEvent.KEYCODE_ALT_RIGHT:
            case KeyEvent.KEYCODE_FORWARD:
                handleAction(null, 27);
                break;
            case KeyEvent.KEYCODE_F5:
                handleAction(null, 35);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on Back opens the history and consumes the event, so regular back handling
        // does not follow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showHistoryDialog();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 변수 초기화
        if (appContext == null) {
            appContext = getApplicationContext();
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        isDarkMode = MainUtil.isDarkMode(appContext);
        String path;
        // The data URI takes precedence. EXTRA_PATH is read only when the intent has no data.
        Uri uri = intent.getData();
        if (uri != null) {
            path = uri.toString();
        } else {
            path = intent.getStringExtra("EXTRA_PATH");
        }
        // An intent with no path opens nothing. It only clears the per-intent flags, and may first
        // queue the spoken guide.
        if (TextUtils.isEmpty(path)) {
            if (PrefTts.ttsLaunch && !isNewTab) {
                View view = urlEdit;
                if (view != null) {
                    // The speech runs 200 ms later through the address field's message queue. It
                    // is skipped when that field has not been created.
                    view.postDelayed(() -> MainUtil.speakTts(WebViewActivity.this,
                            getString(R.string.guide_finish), false, false), 200L);
                }
            }
            initialized = false;
            hideFlag2 = false;
            isNewTab = false;
            return;
        }
        isCastReady = true;
        WebView view = nestView2;
        if (view != null) {
            // WebView.resumeTimers resumes the process-wide timers shared by all WebViews.
            view.resumeTimers();
        }
        // 웹 전체화면 해제
        if (videoFrame != null) {
            exitVideoFullscreen(false);
        }
        resetAllViews();
        dismissPopupMenus();
        MainUtil.clearForegroundServices();
        // Layout, WebView and cast setup run once, on the first intent that carries a path. The
        // flag is set even when webCoord is null, and in that case the setup is skipped and later
        // intents do not retry it.
        if (!isFirstIntent) {
            isFirstIntent = true;
            if (webCoord != null) {
                setupAddrView(null);
                initWebLayout();
                initDeferredViews();
                initWebView();
                initCast();
            }
        }
        isExternal = false;
        boolean isAdUrl = false;
        String find = MainUtil.getHost(path, true);
        if (!TextUtils.isEmpty(find)) {
            isAdUrl = find.contains("google") || find.contains("adclick")
                    || find.contains("doubleclick");
        }
        // 외부 링크 오픈 (광고 링크는 예외)
        boolean isExtLink = false;
        if (!isAdUrl) {
            isExtLink = intent.getBooleanExtra("EXTRA_EXT", false);
            if (isIntentPending && isExtLink) {
                isExternal = true;
            }
        }
        isLaunchLock = intent.getBooleanExtra("EXTRA_LAUNCH_LOCK", false);
        // When the popup setting is non-zero and the link is external, the load is deferred: the
        // path goes into pendingUrl4 and the thread below picks it up. If currentUrl or pageUrl2
        // is listed in DataBookPop, the page loads directly instead.
        if (isExtLink && PrefWeb.linkPopup != 0
                && !DataBookPop.getInstance().containsAnyOf(currentUrl, pageUrl2)) {
            if (!TextUtils.isEmpty(path)) {
                pendingUrl4 = path;
                new WebViewActivity$123(this).start();
            }
        } else {
            // isInternalLoad is true only while openPage runs, so code reached from it can tell
            // that this load came from an intent.
            isInternalLoad = true;
            openPage(null, path, false, PrefTts.ttsLoad);
            isInternalLoad = false;
            // This runs after openPage, so it marks whichever frame openPage left in nestFrame.
            if (isExternal) {
                if (nestFrame != null) {
                    nestFrame.setExternal(true);
                }
            }
        }
        // These per-intent flags are cleared after every intent that carries a path, whichever
        // load branch ran.
        isIntentPending = false;
        initialized = false;
        hideFlag2 = false;
        isNewTab = false;
    }
}
