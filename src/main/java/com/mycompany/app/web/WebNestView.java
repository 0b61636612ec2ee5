package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.db.book.DbBookBlock;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.quick.QuickAdapter;
import com.mycompany.app.quick.QuickControl;
import com.mycompany.app.quick.QuickView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The browser's page view: a WebView that keeps its tab's state (desktop mode, theme colours,
 * found videos and downloads, error and lazy URLs) and moves sideways for page and tab swipes.
 */
public class WebNestView extends WebView {
    public interface WebAnimListener {
        void onWebAnim(int type, boolean checked);
    }

    public interface WebBundleListener {
        void onBundleDone();
    }

    public interface WebViewListener {
        boolean onTouchSwipe(float startX, float startY, int dx);

        void onNotiClick();

        void onPageScrolled(int position);

        void onPageFinished();

        void onBehaviorChanged();
    }

    public interface WebQuickListener {
        void onItemClick(QuickAdapter.QuickItem item, boolean longPress);

        void onFooterClick(boolean reload);

        void onItemMenu(QuickAdapter.QuickItem item);

        void onSearchToggle(boolean show);

        void onPayClick();

        void onItemEdit(QuickAdapter.QuickItem item);

        void onItemAction(QuickAdapter.QuickItem item, int index);

        void onTabAction(int index, int actionType, int posY, String str, int mode);

        void onMenuShow(View anchor);

        void onFloatToggle(boolean autoShow);

        // type 0: open the url, 1: add a quick item
        void onAddAction(int type, String url);

        void onQuickRefresh();

        void onSearchOpen();
    }

    public WebAnimListener animListener;
    public WebViewListener listener;
    public WebQuickListener quickListener;
    public QuickView quickView;
    public QuickControl quickControl;
    public WebSslView sslView;

    public long tabId;
    public boolean secret;
    public boolean deskMode;
    public boolean agentLocked;
    public boolean jsAdded;
    public boolean isLazy;
    public String lazyUrl;
    public String initUrl;
    public String nextUrl;
    public String nextData;
    public String extraUrl;
    public String extraData;
    public String linkUrl;
    public String fileUrl;
    public String originUrl;
    public String loadedUrl;
    public String mhtPageUrl;
    public String mhtFileUrl;
    public String errorUrl;
    public String pageUrl;
    public String bookUrl;
    public String popupUrl;
    public String popupTitle;
    public String pageTheme;
    public String snapshotPath;
    public String thumbTag;

    public boolean isHomePage;
    public boolean isClosing;
    public boolean isClosed;
    public boolean released;
    public boolean isSaving;
    public boolean isQuickEdit;
    public boolean quickSearch;
    public boolean hasIcon;
    public boolean iconSaved;
    public boolean colorPending;
    public boolean needColorUpdate;
    public boolean needsResize;
    public boolean isBarFixed;
    public boolean useAltColor;
    public boolean hasWideContent;
    public boolean isZoomFit;
    public boolean backPlay;
    public boolean addPage;
    public boolean swipeMode;
    public boolean scrolling;
    public boolean fullMode;
    public boolean fullStatus;
    public boolean fullNavi;
    public boolean fullSync;

    public boolean adsChecked;
    public boolean adsChanged;
    public boolean adsRunning;
    public int adBlockCount;
    public int popBlockCount;

    public int themeColor;
    public int themeLight;
    public int scrollPos;
    public String pageInfo;
    public int pageCount;
    public int pageIndex;

    public float swipeOffset;
    public ValueAnimator swipeAnimator;
    public ValueAnimator slideAnimator;
    public float downX;
    public float downY;

    // the video found by the page scripts and its alternatives
    public String vidUrl;
    public String vidMime;
    public String vidTitle;
    public String vidThumb;
    public String vidPage;
    public String vidInfo;

    // download candidates of the page: URLs with their page and poster, done and failed ones
    public String downUrl;
    public String downVideo;
    public String downType;
    public String downTitle;
    public String downReferer;
    public String downAgent;
    public ArrayList<String> downList;
    public ArrayList<String> downPages;
    public ArrayList<String> downPoster;
    public ArrayList<String> downloaded;
    public ArrayList<String> downFail;
    public ArrayList<String> mediaList;
    public List<WebViewActivity.FaceItem> pubList;
    public List<WebViewActivity.FaceItem> watchList;

    public WebNestView(Context context) {
        super(context);
    }

    public WebNestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setAnimListener(WebAnimListener l) {
        animListener = l;
    }

    public final void setListener(WebViewListener l) {
        listener = l;
    }

    public final void setQuickListener(WebQuickListener l) {
        quickListener = l;
    }

    public final void setQuickControl(QuickControl control) {
        quickControl = control;
    }

    public final void setQuickSearch(boolean enabled) {
        // No-op when unchanged, so the listener is not told twice.
        if (quickSearch == enabled) {
            return;
        }
        quickSearch = enabled;
        if (quickListener != null) {
            quickListener.onSearchToggle(enabled);
            // the opened search lists the quick links as stored now
            if (enabled) {
                quickListener.onSearchOpen();
            }
        }
    }

    public final boolean isQuickMode() {
        return quickView != null && quickView.getVisibility() == View.VISIBLE;
    }

    public final void closeQuickEdit() {
        isQuickEdit = false;
        setQuickSearch(false);
    }

    public final void setJsAdded(boolean added) {
        jsAdded = added;
    }

    public final void setDeskMode(boolean desk) {
        deskMode = desk;
        applyDeskMode();
    }

    /** Desktop mode: desktop agent and a wide layout viewport; otherwise the chosen agent. */
    public final void applyDeskMode() {
        WebSettings settings = getSettings();
        // Desktop mode always sets the desktop agent; otherwise the chosen agent applies only when
        // the agent is not locked.
        if (deskMode) {
            settings.setUserAgentString(MainUtil.getDeskAgent(getContext()));
        } else if (!agentLocked) {
            setUserAgent(PrefZtwo.userAgentType, getContext());
        }
        // Overview mode is switched on by desktop mode but never switched off here.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(deskMode || settings.getLoadWithOverviewMode());
    }

    /** Agent by type: 0 the system's, 1 desktop, anything else the stored custom agent. */
    public final void setUserAgent(int type, Context context) {
        String agent;
        // Type 1 is desktop; above 1 the custom text if set; 0, negatives and an empty custom text
        // give the default.
        if (type == 1) {
            agent = MainUtil.getDeskAgent(context);
        } else if (type > 1 && !TextUtils.isEmpty(PrefZtwo.userAgentText)) {
            agent = PrefZtwo.userAgentText;
        } else {
            agent = MainUtil.defaultUserAgent(context);
        }
        setUserAgent(agent, context);
    }

    public final void setUserAgent(String agent, Context context) {
        if (TextUtils.isEmpty(agent)) {
            agent = MainUtil.defaultUserAgent(context);
        }
        getSettings().setUserAgentString(agent);
    }

    public final void setEnableJs(boolean enabled) {
        getSettings().setJavaScriptEnabled(enabled);
    }

    @SuppressWarnings("deprecation")
    public final void setCookiePolicy(boolean allow, boolean third, boolean dark) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(allow);
        // CookieManager is process-wide, so allow affects every web view; third-party cookies are
        // per view and need allow too.
        manager.setAcceptThirdPartyCookies(this, allow && third);
        WebSettings settings = getSettings();
        // API 33+ uses algorithmic darkening, 29 to 32 force dark; below 29 nothing changes.
        if (Build.VERSION.SDK_INT >= 33) {
            settings.setAlgorithmicDarkeningAllowed(dark);
        } else if (Build.VERSION.SDK_INT >= 29) {
            settings.setForceDark(dark ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
    }

    public final void setShowImage(boolean show) {
        WebSettings settings = getSettings();
        // Both are set so hidden images are neither shown nor fetched.
        settings.setLoadsImagesAutomatically(show);
        settings.setBlockNetworkImage(!show);
    }

    public final void applyTextWrap() {
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    }

    public final void setAddPage(boolean add) {
        addPage = add;
    }

    public final void setBackPlay(boolean play) {
        backPlay = play;
    }

    /** Pausing is skipped while background play keeps the media running. */
    @Override
    public void onPause() {
        // With background play on, the page is never paused, so its media keeps running.
        if (backPlay) {
            return;
        }
        super.onPause();
    }

    public final void setScrollPos(int pos) {
        scrollPos = pos;
        // 1 puts the bar on the left, 2 hides it, anything else keeps the default side.
        setVerticalScrollbarPosition(pos == 1 ? View.SCROLLBAR_POSITION_LEFT : View.SCROLLBAR_POSITION_DEFAULT);
        setVerticalScrollBarEnabled(pos != 2);
    }

    public final void setFullScreen(boolean status, boolean navi, boolean sync) {
        fullStatus = status;
        fullNavi = navi;
        fullSync = sync;
        // New settings take effect at once only when full mode is already on.
        if (fullMode) {
            applyFullMode(true);
        }
    }

    /** In full mode the page draws under the bars that the full-screen settings hide. */
    public final void applyFullMode(boolean full) {
        fullMode = full;
        // The page stops fitting system windows only when both status and navigation bars are
        // hidden; requestApplyInsets makes the change apply.
        setFitsSystemWindows(!(full && fullStatus && fullNavi));
        requestApplyInsets();
        if (listener != null) {
            listener.onBehaviorChanged();
        }
    }

    public final boolean isFullView() {
        return sslView != null || isQuickEdit;
    }

    public final void initValues(int color, int textZoom) {
        themeColor = color;
        // A zoom of 0 or less keeps the current text zoom.
        if (textZoom > 0) {
            getSettings().setTextZoom(textZoom);
        }
    }

    public final int getThemeColor() {
        return themeColor;
    }

    public final int getThemeLight() {
        return themeLight;
    }

    public final void setThemeColors(int color, int light) {
        themeColor = color;
        themeLight = light;
        colorPending = false;
    }

    // URLs

    /** The text typed or given as a URL made loadable; a non-URL text becomes a search. */
    public final String getLoadUrl(String url, boolean search) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        // Local and script schemes pass through untrimmed of their scheme.
        if (url.startsWith("file:") || url.startsWith("about:") || url.startsWith("javascript:")
                || url.startsWith("data:") || url.startsWith("blob:") || url.startsWith("content:")) {
            return url;
        }
        // Search when forced, when it has a space, or with neither a dot nor "://" and no
        // localhost start: "cats" searches, "example.com" and "localhost:8080" load.
        if (search || url.contains(" ") || (!url.contains(".") && !url.contains("://")
                && !url.startsWith("localhost"))) {
            return MainUtil.getSearchUrl(url);
        }
        return MainUtil.fixUrl(url);
    }

    /** The page URL, or the stored URL of a lazy tab that has not loaded yet. */
    public final String getWebUrl() {
        // Falls back to initUrl while the view reports no URL yet.
        if (isLazy && !TextUtils.isEmpty(lazyUrl)) {
            return lazyUrl;
        }
        String url = getUrl();
        return TextUtils.isEmpty(url) ? initUrl : url;
    }

    public final String getFileUrl() {
        return fileUrl;
    }

    public final void setBlankPage(String url) {
        isLazy = true;
        lazyUrl = url;
    }

    public final void setPageUrl(String url) {
        pageUrl = url;
    }

    /** A new page: what was found on the previous one is dropped. */
    public final void setUrlChanged(String url) {
        pageUrl = url;
        isLazy = false;
        lazyUrl = null;
        adsChecked = false;
        adBlockCount = 0;
        popBlockCount = 0;
        hasIcon = false;
        vidUrl = null;
        watchList = null;
        pubList = null;
        mediaList = null;
    }

    public final String getErrorUrl() {
        return errorUrl;
    }

    public final void setErrorUrl(String url) {
        errorUrl = url;
    }

    public final String getBookUrl() {
        return bookUrl;
    }

    public final void setBookUrl(String url) {
        bookUrl = url;
    }

    public final void setPopupSource(String url, String title) {
        popupUrl = url;
        popupTitle = title;
    }

    /** The referer for a loaded resource: the page it was found on, else the current page. */
    public final String getReferer(String url) {
        String page = getPageUrl(url);
        if (!TextUtils.isEmpty(page)) {
            return page;
        }
        // When url is the popup's own address that address is used, otherwise the current page.
        return TextUtils.isEmpty(popupUrl) || !popupUrl.equals(url) ? getUrl() : popupUrl;
    }

    /** The page a found video URL was seen on, or null. */
    public final String getPageUrl(String url) {
        if (downList == null || downPages == null || url == null) {
            return null;
        }
        int index = downList.indexOf(url);
        // downPages runs parallel to downList by index; a shorter downPages gives null.
        return index >= 0 && index < downPages.size() ? downPages.get(index) : null;
    }

    public final void loadUrlRef(String url, String referer) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Any load ends the lazy state, and initUrl no longer stands in for the page URL.
        isLazy = false;
        initUrl = null;
        // The Referer header is only sent for http(s) URLs with a referer.
        if (TextUtils.isEmpty(referer) || !URLUtil.isNetworkUrl(url)) {
            loadUrl(url);
            return;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", referer);
        loadUrl(url, headers);
    }

    /** Loads the URL, posting the extra data as a form body when there is any. */
    public final void loadUrlExtra(String url, String data) {
        if (TextUtils.isEmpty(data) || !URLUtil.isNetworkUrl(url)) {
            loadUrlRef(url, null);
            return;
        }
        isLazy = false;
        // The body is encoded in the platform charset, UTF-8 on Android.
        postUrl(url, data.getBytes());
    }

    /** Loads extraUrl with extraData; safe to call off the UI thread. */
    public final void loadExtraUrl() {
        // Read and cleared before posting, so a value set afterwards is neither lost nor loaded
        // twice.
        final String url = extraUrl;
        final String data = extraData;
        extraUrl = null;
        extraData = null;
        post(() -> loadUrlExtra(url, data));
    }

    /** Loads linkUrl with the current page as referer; safe to call off the UI thread. */
    public final void loadLinkUrl() {
        post(() -> {
            // linkUrl is read when the runnable runs, so the last value set before then wins.
            String url = linkUrl;
            linkUrl = null;
            loadUrlRef(url, getUrl());
        });
    }

    public final void openPage(String referer, String url) {
        loadUrlRef(url, referer);
    }

    public final void reloadPage() {
        // A lazy tab gets its first real load instead of a reload.
        if (isLazy && !TextUtils.isEmpty(lazyUrl)) {
            loadUrlRef(lazyUrl, null);
            return;
        }
        MainUtil.reloadUrl(this, getUrl());
    }

    public final void updateSite(String url, String title, boolean isNew) {
        // Secret tabs and bundled asset pages are never written to history.
        if (secret || TextUtils.isEmpty(url) || url.startsWith("file:///android_asset/")) {
            return;
        }
        DbBookHistory.addHistory(getContext(), url, title, null, isNew);
    }

    public final void loadSsl(SslErrorHandler handler, SslError error) {
        // The previous SSL view is released before it is replaced.
        if (sslView != null) {
            sslView.release();
        }
        sslView = new WebSslView(this, handler, error);
    }

    // Scripts

    /** Hides the ads of a page once; a site in the allowed list is left alone. */
    public final void checkAds(String url, String host, boolean finished) {
        // Runs once per page unless adsChanged is set; a released view never runs it.
        if (released || (adsChecked && !adsChanged)) {
            return;
        }
        // A site in the allowed list keeps its ads and stops the running state.
        if (DataBookAds.getInstance().containsAnyOf(url, host)) {
            adsRunning = false;
            return;
        }
        // Marked before the clean is posted, so repeated calls during a load do not queue it
        // again.
        adsChecked = true;
        post(() -> {
            // The view may be released before this runs.
            if (!released) {
                WebClean.getInstance().cleanPage(this, url, host);
            }
        });
        if (finished) {
            adsRunning = false;
        }
    }

    public final void applyAds(String url, String host, boolean finished) {
        // Clearing the mark forces a new check.
        adsChecked = false;
        checkAds(url, host, finished);
    }

    public final void setAdsChanged(boolean changed) {
        adsChanged = changed;
    }

    public final void setAdsRunning(boolean running) {
        adsRunning = running;
    }

    public final int getBlockedCount() {
        return adBlockCount + popBlockCount;
    }

    /** Applies the per-site script setting: a listed site gets the opposite of the default. */
    public final void runScript(String url, String host, boolean finished) {
        boolean listed = DataBookJava.getInstance().containsAnyOf(url, host);
        // The list flips the default: default on and listed gives off, default off and listed
        // gives on.
        boolean enable = listed != PrefWeb.enableJs;
        // Only posted when the setting actually changes.
        if (getSettings().getJavaScriptEnabled() != enable) {
            post(() -> setEnableJs(enable));
        }
    }

    public final void runPageScript(String script, String baseUrl, boolean wrap) {
        if (TextUtils.isEmpty(script) || released) {
            return;
        }
        post(() -> {
            String url = getUrl();
            // Runs only with no base, no current URL, or the same domain as baseUrl, so a script
            // meant for one site is not run after navigating elsewhere.
            if (baseUrl == null || url == null || MainUtil.getDomain(url).equals(MainUtil.getDomain(baseUrl))) {
                MainUtil.runJavascript(this, script, wrap);
            }
        });
    }

    /** Remembers a blocked element of the page and hides it; false when nothing was stored. */
    public final boolean addBlockItem(String url, String itemUrl, String page, String title) {
        if (TextUtils.isEmpty(itemUrl)) {
            return false;
        }
        // The page address is preferred over url as the stored key.
        String path = TextUtils.isEmpty(page) ? url : page;
        // A null insert means nothing stored; the counter stays unchanged.
        if (DbBookBlock.insertItem(getContext(), path, itemUrl) == null) {
            return false;
        }
        adBlockCount++;
        // Backslashes are escaped before quotes so the added escapes are not doubled; e.g. a'b
        // becomes a\'b inside the single-quoted script string.
        String src = itemUrl.replace("\\", "\\\\").replace("'", "\\'");
        post(() -> MainUtil.runJavascript(this, "(function(){var es=document.querySelectorAll('[src=\"'+'" + src
                + "'+'\"],[href=\"'+'" + src + "'+'\"]');for(var i=0;i<es.length;i++){es[i].style.display='none';}})();", true));
        return true;
    }

    // Videos and downloads

    public final String getDownUrl() {
        return downUrl;
    }

    public final String getDownVideo() {
        return downVideo;
    }

    public final List<String> getDownList() {
        return downList;
    }

    public final List<String> getDownPoster() {
        return downPoster;
    }

    public final List<String> getDownloaded() {
        return downloaded;
    }

    public final List<String> getDownFail() {
        return downFail;
    }

    public final List<WebViewActivity.FaceItem> getPubList() {
        return pubList;
    }

    public final List<WebViewActivity.FaceItem> getWatchList() {
        return watchList;
    }

    public final void setWatchList(List<WebViewActivity.FaceItem> list) {
        watchList = list;
    }

    public final synchronized void addDownUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (downloaded == null) {
            downloaded = new ArrayList<>();
        }
        // Repeats are ignored; a finished download leaves the failed list.
        if (!downloaded.contains(url)) {
            downloaded.add(url);
        }
        if (downFail != null) {
            downFail.remove(url);
        }
    }

    public final synchronized void onDownloadError(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (downFail == null) {
            downFail = new ArrayList<>();
        }
        // Repeats are ignored; a URL stays failed until addDownUrl takes it out.
        if (!downFail.contains(url)) {
            downFail.add(url);
        }
    }

    /** A post found by the page script: its video and poster go to the page's list. */
    public final synchronized void setPostData(String srcUrl, String faceUrl, String etcUrl) {
        if (TextUtils.isEmpty(srcUrl)) {
            return;
        }
        if (pubList == null) {
            pubList = new ArrayList<>();
        }
        // One entry per srcUrl; the first one found is kept, with etcUrl as its title.
        for (WebViewActivity.FaceItem item : pubList) {
            if (srcUrl.equals(item.url)) {
                return;
            }
        }
        WebViewActivity.FaceItem item = new WebViewActivity.FaceItem(srcUrl, faceUrl, 0, true);
        item.title = etcUrl;
        pubList.add(item);
    }

    public final void clearAlbum() {
        downList = null;
        downPages = null;
        downPoster = null;
        downloaded = null;
        downFail = null;
        pubList = null;
        watchList = null;
    }

    // State

    public final Bundle getWebBundle() {
        // Released and lazy tabs give no state; a failed saveState gives null too.
        if (released || isLazy) {
            return null;
        }
        Bundle bundle = new Bundle();
        return saveState(bundle) == null ? null : bundle;
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // The parcel is always recycled; any failure gives null instead of a partial string.
        Parcel parcel = Parcel.obtain();
        try {
            bundle.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }

    /** Writes the tab's history and pages to the tab table off the UI thread. */
    public final void saveTabState(WebNestFrame frame, String url, String title, WebBundleListener l) {
        // The listener is still told, so a caller waiting on it goes on.
        if (released || tabId <= 0) {
            if (l != null) {
                l.onBundleDone();
            }
            return;
        }
        isSaving = true;
        // Bundle and page list are taken on the calling thread; only the encoding and the database
        // write run on the new thread, which also calls the listener.
        final Bundle bundle = getWebBundle();
        final List<View> pages = frame != null ? frame.getPageList() : null;
        final Context context = getContext();
        new Thread() {
            @Override
            public void run() {
                DbBookTab.saveExitTab(context, tabId, url, bundleToString(bundle), WebNestFrame.joinTabUrls(pages));
                isSaving = false;
                if (l != null) {
                    l.onBundleDone();
                }
            }
        }.start();
    }

    // Touch and movement

    public final boolean isScrolling() {
        return scrolling;
    }

    public final boolean isBusy() {
        return isSaving || isClosing || (slideAnimator != null && slideAnimator.isRunning());
    }

    public final boolean isTouchBlocked() {
        return isClosing || isClosed || (slideAnimator != null && slideAnimator.isRunning());
    }

    public final boolean canScrollHor() {
        return canScrollHorizontally(1) || canScrollHorizontally(-1);
    }

    public final void setSwipeMode(boolean swipe) {
        swipeMode = swipe;
    }

    public final void moveScroll(int x, int y) {
        scrollTo(x, y);
    }

    public final float getPageX() {
        return getTranslationX();
    }

    public final void setPageX(float x) {
        setTranslationX(x);
    }

    /** Slides the page out to one side; the listener hears the end. False when it cannot move. */
    public final boolean slideHorizontal(int type, boolean forward) {
        int width = getWidth();
        // A view not laid out (width 0) or blocked neither moves nor calls the listener.
        if (width == 0 || isTouchBlocked()) {
            return false;
        }
        // Forward slides left by a full width, back slides right.
        return slideTo(forward ? -width : width, type, forward);
    }

    public final boolean slidePage(int type, boolean forward) {
        return slideHorizontal(type, forward);
    }

    /** Returns a moved page to its place. */
    public final boolean endMove(int type, boolean forward) {
        // A page already in place does not animate.
        if (Float.compare(getTranslationX(), 0.0f) == 0 || isTouchBlocked()) {
            return false;
        }
        return slideTo(0.0f, type, forward);
    }

    private boolean slideTo(float target, int type, boolean forward) {
        // Starts from the current offset, so a partly dragged page continues from there, over 200
        // ms.
        slideAnimator = ValueAnimator.ofFloat(getTranslationX(), target);
        slideAnimator.setDuration(200);
        slideAnimator.addUpdateListener(a -> setTranslationX((Float) a.getAnimatedValue()));
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the listener runs, so isBusy and isTouchBlocked are already false
                // inside it.
                slideAnimator = null;
                if (animListener != null) {
                    animListener.onWebAnim(type, forward);
                }
            }
        });
        slideAnimator.start();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move counts as scrolling until up or cancel.
                scrolling = true;
                if (swipeMode && listener != null
                        && listener.onTouchSwipe(downX, downY, (int) (event.getX() - downX))) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // One pixel of slack for rounding: a range of 1081 at width 1080 is not wide.
        hasWideContent = computeHorizontalScrollRange() > getWidth() + 1;
        isZoomFit = !hasWideContent;
        if (listener != null) {
            listener.onPageScrolled(t);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifts only the drawing, not the layout or touch positions.
        if (Float.compare(swipeOffset, 0.0f) != 0) {
            canvas.translate(0, swipeOffset);
        }
        super.onDraw(canvas);
    }

    @Override
    public void destroy() {
        // Flags are set first, so posted runnables that check them skip their work.
        released = true;
        isClosed = true;
        if (swipeAnimator != null) {
            swipeAnimator.cancel();
            swipeAnimator = null;
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (sslView != null) {
            sslView.release();
            sslView = null;
        }
        animListener = null;
        listener = null;
        quickListener = null;
        super.destroy();
    }

    // public for the activity's scroll bar and capture
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }


    // bar colours of the activity, kept for the page's own views (quick view, ssl view)
    public int barColor;
    public int pageColor;

    public final void setBarColor(int bar, int page) {
        barColor = bar;
        pageColor = page;
        colorPending = false;
        needColorUpdate = false;
        invalidate();
    }

    // a page not laid out while hidden takes the size of the web area before it is shown
    public final void resizeView(int width, int height) {
        // Cleared even when the size given is not usable.
        needsResize = false;
        if (width <= 0 || height <= 0) {
            return;
        }
        // Measured and laid out at exactly the given size, keeping the current left and top.
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getLeft() + width, getTop() + height);
    }

    // the colour behind the page before it draws follows the app theme
    public final void setDarkUi(boolean dark) {
        setBackgroundColor(dark ? 0xFF101010 : 0xFFFFFFFF);
    }

    // the page itself drawn dark (force dark)
    public final void setDarkWeb(boolean dark) {
        MainUtil.setForceDark(getSettings(), dark);
    }

}
