package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.compress.Compress;
import com.mycompany.app.dialog.DialogLoadHmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.dialog.DialogPopupMenu;
import com.mycompany.app.dialog.DialogPreImage;
import com.mycompany.app.dialog.DialogSeekAudio;
import com.mycompany.app.dialog.DialogSetFull;
import com.mycompany.app.dialog.DialogSetJava;
import com.mycompany.app.dialog.DialogSetScrFil;
import com.mycompany.app.dialog.DialogSetTrans;
import com.mycompany.app.dialog.DialogSetUrl;
import com.mycompany.app.dialog.DialogViewRead;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.quick.QuickSearch;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBehaviorTop;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyPopupMenu;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MySnackbar;
import com.mycompany.app.wview.WebFltView;
import java.lang.ref.WeakReference;

public class WebViewActivity extends MainActivity {

    public static final int BASE_VALUE = MainApp.BASE_VALUE;

    public DialogPopupMenu popupDialog;
    public Context context;
    public WebLoadView loadView;
    public PictureInPictureParams.Builder pipBuilder;
    public DialogSetScrFil scrFilDialog;
    public boolean albumSaved;
    public QuickSearch quickSearch;
    public String pageUrl;
    public String pageUrl2;
    public MyCoverView coverView;
    public boolean isPageLoaded;
    public QuickSubView quickSubView;
    public MyProgressBar progressBar;
    public int barMode;
    public boolean isBusy;
    public WebNestView nestView2;
    public int progressTarget;
    public boolean isMenuShown;
    public int[] viewLocation;
    public DialogMenuMain menuMainDialog;
    public int loadState;
    public String pageTitle;
    public boolean resumed;
    public String lastUrl;
    public boolean isLocalPage;

    /**
     * 용도: 번역 설정 다이얼로그
     */
    public DialogSetTrans transDialog;

    public DialogLoadImg loadImgDialog;
    public boolean isFullMode;
    public DialogLoadHmg loadHmgDialog;
    public boolean cookieEnabled;
    public boolean isAdblockOn;
    public boolean hasLongPressUrl;
    public MyBrightRelative brightLayout;
    public String anchorUrl;
    public String anchorSrc;
    public boolean isStarted;
    public DialogPreImage preImageDialog;
    public String anchorTitle;
    public int scrollPos;
    public WebFltView floatView3;
    public MyBarFrame barFrame;
    public WebNestView subNestView;
    public MyBehaviorTop behaviorTop;
    public boolean isCreated;
    public MySnackbar snackbar2;
    public Handler handler;
    public boolean isBarHidden;
    public DialogSetUrl urlDialog;
    public DialogSetJava javaDialog;
    public MyAddrView addrView;
    public MySnackbar snackbar3;
    public int barColor;
    public MyPopupMenu popupMenu;
    public DialogOpenType openTypeDialog;
    public DialogViewRead viewReadDialog;

    // steps the progress bar toward the latest target value
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public final void run() {
            // Runs on the UI thread through progressBar.post and re-enters updateProgress, which
            // posts it again until the bar reaches the target.
            updateProgress(progressTarget);
        }
    };

    public final void showTranslateDialog() {
        if (nestView2 == null) {
            return;
        }
        if (isBusy)
            return;
        // Once isStarted is true, an already open dialog no longer blocks the translate dialog.
        if (!isStarted && hasOpenDialog())
            return;

        closeOpenMenus();
        transDialog = new DialogSetTrans(this, getValidUrl(false), new DialogSetFull.DialogApplyListener() {
            @Override
            public void onApply() {
                WebView webView = nestView2;
                if (webView == null) {
                    return;
                }
                // Types 0 and 6 translate the current page; every other type opens a translator
                // site.
                if (PrefAlbum.transType == 0 || PrefAlbum.transType == 6) {
                    String webUrl = webView.getUrl();
                    if (PrefAlbum.transType != 0 && !TextUtils.isEmpty(webUrl) && webUrl.startsWith("file:///")
                        && !TextUtils.isEmpty(nestView2.getFileUrl())) {
                        webUrl = nestView2.getFileUrl();
                    }
                    if (TextUtils.isEmpty(webUrl) || "about:blank".equals(webUrl)) {
                        MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.blank_page);
                    }
                    else if (webUrl.startsWith("file:///")) {
                        MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.not_supported_page);
                    }
                    else if (PrefAlbum.transType == 0) {
                        // Type 0 passes transLang to handleLoadRequest; type 6 hands the url to
                        // MainUtil.startTranslate and keeps its result in albumSaved.
                        handleLoadRequest(WebViewActivity.this, PrefAlbum.transLang);
                    }
                    else {
                        closeOpenMenus();
                        albumSaved = MainUtil.startTranslate(WebViewActivity.this, webUrl);
                    }
                    return;
                }

                closeOpenMenus();
                int type = PrefAlbum.transType;
                // Type 1 and any unknown type fall back to the Google address; PrefTts.transNewTab
                // decides whether a new tab is used.
                openPage(null, type == 2 ? "https://fanyi.baidu.com"
                    : type == 3 ? "https://www.bing.com/translator"
                    : type == 4 ? "https://papago.naver.com"
                    : type == 5 ? "https://translate.yandex.com"
                    : "https://translate.google.com", true, PrefTts.transNewTab);
            }
        });
        transDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeOpenMenus();
                // On close, transAuto 0 clears cookieEnabled; otherwise clearPendingLoad runs only
                // while isAdblockOn is false.
                if (PrefAlbum.transAuto == 0) {
                    cookieEnabled = false;
                } else if (!isAdblockOn) {
                    clearPendingLoad();
                }
                updateBottomBars(false);
                if (floatView3 != null) {
                    floatView3.resetView();
                }
            }
        });
        transDialog.show();
    }

    // path of the page url after the host, or null if there is none
    public final String getUrlPath() {
        // Returns null whenever PrefPdf.urlMode is not 0 or the page is local, before pageUrl is
        // parsed.
        int mode = PrefPdf.urlMode;
        String path = null;
        if (mode != 0) {
            return null;
        }
        if (isLocalPage) {
            return null;
        }
        String url = pageUrl;
        if (!TextUtils.isEmpty(url)) {
            int start = url.indexOf("://");
            if (start != -1) {
                int length = url.length();
                start += 3;
                if (start < length) {
                    int end = url.indexOf("/", start);
                    if (end != -1) {
                        if (end == start) {
                            if (++start >= length) {
                                return path;
                            }
                            end = url.indexOf("/", start);
                            if (end == -1) {
                                return path;
                            }
                        }
                        if (end > start && end + 1 < length) {
                            path = url.substring(end);
                        }
                    }
                }
            }
        }
        return path;
    }

    public final void dismissLoadHmgDialog() {
        if (loadHmgDialog != null && loadHmgDialog.isShowing()) {
            loadHmgDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        loadHmgDialog = null;
    }

    public final void clearQuickView() {
        if (quickSubView == null) {
            return;
        }

        // Lists are refreshed only when the sub view reports a change, and before its parts are
        // released.
        if (quickSubView.changed) {
            if (nestView2 != null && nestView2.quickView != null) {
                nestView2.quickView.refreshList();
            }
            if (quickSearch != null) {
                quickSearch.reloadItems();
            }
        }

        quickSubView.visible = false;
        quickSubView.stopTasks();
        if (quickSubView.backButton != null) {
            quickSubView.backButton.release();
            quickSubView.backButton = null;
        }
        if (quickSubView.checkButton != null) {
            quickSubView.checkButton.release();
            quickSubView.checkButton = null;
        }
        if (quickSubView.applyButton != null) {
            quickSubView.applyButton.release();
            quickSubView.applyButton = null;
        }
        if (quickSubView.listView != null) {
            quickSubView.listView.release();
            quickSubView.listView = null;
        }
        if (quickSubView.quickAdapter != null) {
            quickSubView.quickAdapter.release();
            quickSubView.quickAdapter = null;
        }
        if (quickSubView.dragHelper != null) {
            quickSubView.dragHelper.listView = null;
            quickSubView.dragHelper.dragListener = null;
            quickSubView.dragHelper.dragView = null;
            quickSubView.dragHelper = null;
        }
        if (quickSubView.loadView != null) {
            quickSubView.loadView.release();
            quickSubView.loadView = null;
        }
        // References back to the activity and its views are cleared, so the detached sub view
        // holds none of them.
        quickSubView.activity = null;
        quickSubView.context = null;
        quickSubView.listener = null;

        quickSubView.titleView = null;
        quickSubView.editView = null;
        quickSubView.clearView = null;
        quickSubView.iconView = null;
        quickSubView.nameView = null;
        quickSubView.urlView = null;
        quickSubView.addView = null;
        quickSubView.delView = null;
        quickSubView.moveView = null;
        quickSubView.emptyView = null;
        quickSubView.layoutManager = null;
        quickSubView.adapterListener = null;
        // The view is removed last; quickSubView is null afterwards, so repeated calls return
        // early.
        if (brightLayout != null) {
            brightLayout.removeView(quickSubView);
        }
        quickSubView = null;
    }

    public final void removeLoadView() {
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
    }

    /**
     * The target is stored first, so progressRunnable, which replays progressTarget, always chases
     * the latest value even when a step is already posted.
     */
    public final void updateProgress(int progress) {
        progressTarget = progress;
        MyProgressBar bar = progressBar;
        if (bar == null) {
            return;
        }
        // While snackbar2 or popupDialog is present the bar is hidden instead of advanced.
        if (snackbar2 == null && popupDialog == null) {
            int current = Math.round(bar.getProgress());
            // The animation ends only when both the target and the drawn value are 100; a target
            // of 100 with the bar still below keeps stepping.
            if (progress == 100 && current == 100) {
                progressBar.setSkipDraw(true);
                setProgressActive(false);
                if (pipBuilder != null) {
                    showCoverView();
                }
                return;
            }
            setProgressActive(true);
            // in picture-in-picture mode the page is hidden behind a cover while loading
            if (pipBuilder != null && coverView == null && brightLayout != null) {
                coverView = new MyCoverView(context, Math.round(MainApp.iconSize / 8.0F), MainApp.iconSize * 2);
                // -16777216 is opaque black (0xFF000000).
                coverView.setBackgroundColor(-16777216);
                coverView.setOnClickListener(v -> {
                    // swallow clicks so they do not reach the page
                });
                // The cover removes itself and clears the field, so a later load can create a new
                // one.
                coverView.setListener(() -> {
                    if (brightLayout != null && coverView != null) {
                        brightLayout.removeView(coverView);
                    }
                    coverView = null;
                });
                // -1, -1 makes the cover fill brightLayout in both directions.
                brightLayout.addView(coverView, -1, -1);
            }
            MyProgressBar bar1 = progressBar;
            // A bar hidden by a finished load restarts from 0 with the target raised to at least
            // 50; skipDraw is cleared first, so the recursive call does not come back here.
            if (bar1.skipDraw) {
                bar1.setProgress(0.0F);
                progressBar.setSkipDraw(false);
                updateProgress(Math.max(progress, 50));
                return;
            }
            if (current >= progress) {
                return;
            }
            // Each posted step adds 3, so climbing from 0 to 50 takes 17 steps (3, 6, ... 51); the
            // last step may overshoot the target.
            current += 3;
            bar1.setProgress(current);
            Runnable runnable = progressRunnable;
            if (runnable != null) {
                progressBar.post(runnable);
            }
            return;
        }
        bar.setSkipDraw(true);
        setProgressActive(false);
        if (pipBuilder != null) {
            showCoverView();
        }
    }

    public final void showUrlDialog(boolean editMode) {
        if (nestView2 == null) {
            return;
        }
        if (isBusy) {
            return;
        }
        if (hasOpenDialog()) {
            return;
        }
        // Any earlier url dialog is dismissed before a new one replaces the field.
        dismissUrlDialog();
        boolean isHttps = false;
        // isHttps is only checked on API 29 and up and outside edit mode; otherwise it stays
        // false.
        if (Build.VERSION.SDK_INT >= 29 && !editMode) {
            WebView webView = nestView2;
            if (webView != null) {
                String url = webView.getUrl();
                if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
                    isHttps = true;
                }
            }
        }
        urlDialog = new DialogSetUrl(this, editMode, isHttps, new DialogSeekAudio.DialogSeekListener() {
            @Override
            public void onSeek(int index) {
                dismissUrlDialog();
                // Outside edit mode the index goes to doMenuAction; in edit mode 0 to 3 choose
                // book edit, quick edit, short edit or setting the home page.
                if (!editMode) {
                    doMenuAction(WebViewActivity.this, index);
                    return;
                }
                if (index == 0) {
                    showBookEditDialog();
                } else if (index == 1) {
                    showQuickEditDialog(WebViewActivity.this, null);
                } else if (index == 2) {
                    showEditShortDialog();
                } else if (index == 3) {
                    String homeUrl = getValidUrl(true);
                    // An empty url leaves the home page unchanged and shows no toast.
                    if (TextUtils.isEmpty(homeUrl)) {
                        return;
                    }
                    // The preference is written under "mHomePage3" only when it differs; the toast
                    // is shown either way.
                    if (!homeUrl.equals(PrefWeb.homePage)) {
                        PrefWeb.homePage = homeUrl;
                        PrefSet.setString(14, context, "mHomePage3", homeUrl);
                    }
                    MainUtil.showToast(context, com.mycompany.app.soulbrowser.R.string.setted);
                }
            }
        });
        urlDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissUrlDialog();
            }
        });
        urlDialog.show();
    }

    public static class ListTask extends MyAsyncTask {
        /**
         * Held weakly so a running task does not keep the activity alive.
         */
        public final WeakReference<WebViewActivity> jumpRef;

        public ListTask(WebViewActivity jump) {
            jumpRef = new WeakReference<>(jump);
        }

    }

    public static class AnchorHandler extends Handler {
        public String pageTitle;
        public final WeakReference<WebViewActivity> jumpRef;
        public String primaryUrl;
        public String secondaryUrl;

        public AnchorHandler(WebViewActivity jump, String url, String src) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // sends the message.
            super(Looper.getMainLooper());
            jumpRef = new WeakReference<>(jump);
            primaryUrl = url;
            secondaryUrl = src;
        }

        // cuts the first http url out of a quoted text
        public static String extractUrl(String text) {
            if (TextUtils.isEmpty(text)) {
                return text;
            }
            int start = text.indexOf("http");
            if (start > 0 && start + 4 < text.length()) {
                int end = text.indexOf("\"", start + 4);
                if (end > start && end < text.length()) {
                    return text.substring(start, end);
                } else {
                    return text.substring(start);
                }
            }
            return text;
        }

        @Override
        public final void handleMessage(Message msg) {
            // The activity is held weakly, so messages arriving after it is collected are dropped.
            if (jumpRef == null) {
                return;
            }
            WebViewActivity jump = jumpRef.get();
            if (jump == null) {
                return;
            }

            String hrefUrl = null;
            String srcUrl = null;
            if (msg != null) {
                // The bundle carries "url", "src" and "title"; a non-empty title is trimmed.
                BaseBundle bundle = msg.getData();
                if (bundle != null) {
                    hrefUrl = extractUrl((String) bundle.get("url"));
                    srcUrl = extractUrl((String) bundle.get("src"));
                    pageTitle = (String) bundle.get("title");
                    if (!TextUtils.isEmpty(pageTitle)) {
                        pageTitle = pageTitle.trim();
                    }
                }
            }
            // With only one of the two urls known, the other is filled from href, then src, never
            // with a copy of the known one.
            if (TextUtils.isEmpty(primaryUrl) && !TextUtils.isEmpty(secondaryUrl)) {
                if (URLUtil.isNetworkUrl(hrefUrl) && !hrefUrl.equals(secondaryUrl)) {
                    primaryUrl = hrefUrl;
                } else if (URLUtil.isNetworkUrl(srcUrl) && !srcUrl.equals(secondaryUrl)) {
                    primaryUrl = srcUrl;
                }
            } else if (!TextUtils.isEmpty(primaryUrl) && TextUtils.isEmpty(secondaryUrl)) {
                if (URLUtil.isNetworkUrl(hrefUrl) && !hrefUrl.equals(primaryUrl)) {
                    secondaryUrl = hrefUrl;
                } else if (URLUtil.isNetworkUrl(srcUrl) && !srcUrl.equals(primaryUrl)) {
                    secondaryUrl = srcUrl;
                }
            } else {
                // an image-like url becomes the source, the other one the link
                if ((URLUtil.isNetworkUrl(srcUrl)
                    && (Compress.isImageExt(MainUtil.getUrlExt(srcUrl, false)) || MainUtil.isImageUrl(srcUrl)))) {
                    secondaryUrl = srcUrl;
                } else if (URLUtil.isNetworkUrl(hrefUrl)
                    && (Compress.isImageExt(MainUtil.getUrlExt(hrefUrl, false)) || MainUtil.isImageUrl(hrefUrl))) {
                    secondaryUrl = hrefUrl;
                }

                // If neither url looked like an image, secondaryUrl keeps its earlier value and
                // only primaryUrl is replaced.
                if (URLUtil.isNetworkUrl(hrefUrl) && !hrefUrl.equals(secondaryUrl)) {
                    primaryUrl = hrefUrl;
                } else if (URLUtil.isNetworkUrl(srcUrl) && !srcUrl.equals(secondaryUrl)) {
                    primaryUrl = srcUrl;
                }
            }
            // A filtered source is dropped, and moves into primaryUrl only when that is empty.
            if (!TextUtils.isEmpty(secondaryUrl) && WebClean.isFilteredUrl(secondaryUrl)) {
                if (TextUtils.isEmpty(primaryUrl)) {
                    primaryUrl = secondaryUrl;
                }
                secondaryUrl = null;
            }

            // During a long press the urls are only stored on the activity and no dialog is shown.
            if (jump.hasLongPressUrl) {
                jump.anchorUrl = primaryUrl;
                jump.anchorSrc = secondaryUrl;
                jump.anchorTitle = pageTitle;
                return;
            }
            String host = jump.pageUrl2;
            // pageUrl2 is matched by suffix; for these two sites the urls are stored and the
            // dialog is shown 400 ms later through the activity's handler.
            if (!TextUtils.isEmpty(host) && (host.endsWith("facebook.com")
                || host.endsWith("instagram.com"))) {
                jump.anchorUrl = primaryUrl;
                jump.anchorSrc = secondaryUrl;
                jump.anchorTitle = pageTitle;

                Handler handler = jump.handler;
                if (handler == null) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (jumpRef == null) {
                            return;
                        }

                        // The activity is looked up again after the delay; the urls are read from
                        // this handler's fields when the runnable runs.
                        WebViewActivity webViewActivity = jumpRef.get();
                        if (webViewActivity == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(primaryUrl) || !TextUtils.isEmpty(secondaryUrl)) {
                            showUrlLinkDialog(webViewActivity, primaryUrl, secondaryUrl, pageTitle, true);
                        }
                    }
                }, 400L);
                return;
            }

            if (TextUtils.isEmpty(primaryUrl) && TextUtils.isEmpty(secondaryUrl)) {
                return;
            }
            showUrlLinkDialog(jump, primaryUrl, secondaryUrl, pageTitle, true);
        }
    }
}
