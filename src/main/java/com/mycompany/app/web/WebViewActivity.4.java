package com.mycompany.app.web;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.dialog.DialogLoadBmg;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSetAdblock;
import com.mycompany.app.dialog.DialogWebCerti;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyBrightRelative;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyFadeFrame;
import com.mycompany.app.view.MyLineText;
import java.net.URLDecoder;
import java.util.List;

/**
 * Browser activity. The static helpers below take the activity as an explicit argument and act
 * only on its public fields and methods.
 */
public class WebViewActivity extends MainActivity {
    public boolean mPopupRequested;
    public Context context;
    public int mPermissionCount;
    public int mPermissionState;
    public PopupMenu contextMenu;
    public WebHmgLoad hmgLoad;
    public boolean shareStarted;
    public DialogWebCerti certiDialog;
    public View coverView;
    public MyDialogBottom alertDialog;
    public MyFadeFrame fadeFrame;
    public JsResult jsResult;
    public View baseView;
    public MyDialogBottom bottomDialog;
    public String currentUrl;
    public String currentHost;
    public TextToSpeech tts;
    public MyDialogBottom permissionDialog;
    public List<String> mHistoryList;
    public boolean isMainReload;
    public float ttsRate;
    public boolean finishRequested;
    public int videoState;
    public float ttsPitch;
    public boolean isNewFrame;
    public WebNestView webView;
    public String ttsPendingText;
    public boolean isBookmarkSynced;
    public String pasteText;
    public boolean ttsSettingChanged;
    public int[] viewLocation;
    public String defaultTitle;
    public int barMode;
    public int cleanMode;
    public boolean isLoading;
    public int initialY;
    public int dragStartIndex;
    public String popupUrl;
    public int floatIconLeft;
    public DialogLoadImg loadImgDialog;
    public boolean isPaused;
    public boolean isDarkTheme;
    public DialogLoadBmg loadBmgDialog;
    public boolean backupFlag;
    public boolean adBlockOn;
    public int tabIndex;
    public KeyHelper keyHelper;
    public int tabCount;
    public MyBrightRelative brightLayout;
    public String defaultLanguage;
    public DialogPreview previewDialog;
    public String autoText;
    public boolean previewNewTab;
    public boolean isBusy;
    public MyBarFrame barFrame;
    public WebNestView subWebView;
    public boolean addrFocused;
    public Uri fileUri;
    public FrameLayout contentFrame;
    public WebNestView pendingPopupView;
    public boolean mVideoCaptureRequested;
    public WebNestView popupView;
    public boolean mAudioCaptureRequested;
    public boolean isPendingClear;
    public int scaleTextRes;
    public boolean isExternalLoad;
    public boolean mGeoRequested;
    public boolean hiddenFlag;
    public WebVideoFrame videoFrame;
    public boolean marketHandled;
    public boolean mCameraRequested;
    public MyBarView barView;
    public DialogSetAdblock adblockDialog;
    public boolean mProtectedRequested;
    public PopupMenu pageMenu;
    public boolean mSensorRequested;
    public boolean mMidiRequested;
    public boolean mPermissionDenied;
    public final Object mTabLock = new Object();

    /**
     * Decides how a navigation is handled. It returns false only when the web view should load the
     * url itself (action 0) and true when the activity has taken it over. Urls ending in the
     * listed suffix, special urls and a null webView return true with nothing done.
     */
    public static boolean overrideUrlLoading(WebViewActivity activity, String url) {
        String target = url;
        if (activity.webView != null && (TextUtils.isEmpty(url) || !url.endsWith("aionet.meb.gov.tr/sahte.aspx"))
                && !activity.checkSpecialUrl(url)) {
            WebNestView view = activity.webView;
            String pageUrl = activity.currentUrl;
            // 0 lets the web view load the url, every other value picks how the activity handles it
            int action = 2;
            resolve: {
                if (view != null && !TextUtils.isEmpty(url)) {
                    if (url.startsWith("http")) {
                        if (!url.startsWith("://", 4) && !url.startsWith("s://", 4)) {
                            try {
                                target = URLDecoder.decode(url, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (MainUtil.isPdfUrl(target)) {
                            action = 5;
                            break resolve;
                        }
                    } else {
                        // Phone, mail and sms links never load in the page. If no app takes them,
                        // the navigation is swallowed (action 1).
                        if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:")) {
                            if (MainUtil.openExternalApp(activity, url)) {
                                action = 12;
                                break resolve;
                            }
                            action = 1;
                            break resolve;
                        }
                        if (url.startsWith("data:text/html")) {
                            action = 15;
                            break resolve;
                        }
                    }
                    if (DataBookLink.getInstance().containsUrl(target)) {
                        action = 16;
                    } else {
                        String host = MainUtil.getUrlHost(target, false);
                        if (!TextUtils.isEmpty(host)) {
                            if (!host.endsWith("tsyndicate.com")) {
                                int isSubscribe;
                                subscribe: {
                                    if (!TextUtils.isEmpty(target)
                                            && target.startsWith("https://subscribe.adblockplus.org/?location=http")) {
                                        int indexOf = target.indexOf(".txt", 44);
                                        if (indexOf > 44) {
                                            indexOf += 4;
                                            if (indexOf <= target.length()) {
                                                isSubscribe = 1;
                                                break subscribe;
                                            }
                                        }
                                        int titleIndex = target.indexOf("&title=", 44);
                                        if (titleIndex <= 44 || titleIndex > target.length()) {
                                            isSubscribe = 0;
                                        } else {
                                            isSubscribe = 1;
                                        }
                                    } else {
                                        isSubscribe = 0;
                                    }
                                }
                                if (isSubscribe != 0) {
                                    action = 7;
                                } else {
                                    // Pop-up and redirect rules compare the target host with the
                                    // domain of the page that is showing now.
                                    String pageHost = MainUtil.getDomain(pageUrl, true);
                                    if (target.contains(".googlevideo.com/videoplayback?")) {
                                        action = 6;
                                    } else {
                                        // The checks in this block run only while popup blocking
                                        // is on. Their order sets precedence: a popup url, then
                                        // leaving a redirect site, then leaving a Google page for
                                        // a non-Google host, then a new-window url.
                                        if (PrefWeb.mPopupBlock != 0) {
                                            boolean empty = TextUtils.isEmpty(pageHost);
                                            if (MainUtil.isPopupUrl(target, host)
                                                    && (empty || !DataBookPop.getInstance().isAllowed(pageUrl, pageHost))) {
                                                action = 8;
                                                break resolve;
                                            }
                                            if (MainUtil.isRedirectSite(pageHost) && !MainUtil.isRedirectSite(host)) {
                                                action = 9;
                                                break resolve;
                                            }
                                            // Links from a Google page to any other host load in a
                                            // frame (action 3). Google accounts and youtu.be links
                                            // are kept out of this rule.
                                            if (!empty && MainUtil.isGoogleHost(pageHost) && (TextUtils.isEmpty(host)
                                                    || !MainUtil.isGoogleHost(host) && !host.endsWith("accounts.google.com"))
                                                    && !host.endsWith("youtu.be")) {
                                                action = 3;
                                                break resolve;
                                            }
                                            if (MainUtil.isNewWindowUrl(target, host) && !MainUtil.isExcludedPage(pageUrl)
                                                    && (empty || !DataBookPop.getInstance().isAllowed(pageUrl, pageHost))) {
                                                action = 4;
                                                break resolve;
                                            }
                                        }
                                        if (MainUtil.isNetworkUrl(target)) {
                                            // Play store detail links are handled only when the
                                            // current page is not itself on the Play store. Mode 2
                                            // asks the user; mode 0 tries the store app first; any
                                            // other case falls through to normal link handling.
                                            if (target.startsWith("https://play.google.com/store/apps/details")) {
                                                if (TextUtils.isEmpty(pageUrl) || !pageUrl.startsWith("https://play.google.com")) {
                                                    int appLinkMode = PrefPdf.mAppLinkMode;
                                                    if (appLinkMode == 2) {
                                                        action = 13;
                                                        break resolve;
                                                    }
                                                    if (appLinkMode == 0 && MainUtil.openInApp(activity, target)) {
                                                        action = 12;
                                                        break resolve;
                                                    }
                                                }
                                            } else if (PrefAlbum.mOpenAppLink && MainUtil.openInApp(activity, target)) {
                                                action = 12;
                                                break resolve;
                                            }
                                            // Bit 2 of mLinkFlags sends cross-site links to a
                                            // frame, but only once the current page has rendered
                                            // content (getContentHeight() > 0).
                                            if ((PrefZtwo.mLinkFlags & 2) == 2 && !MainUtil.isSameSite(pageUrl, target)
                                                    && view.getContentHeight() > 0) {
                                                action = 3;
                                            } else if (PrefZtwo.mLinkNewTab && !MainUtil.isSameSite(pageUrl, target)
                                                    && ("file:///android_asset/shortcut.html".equals(pageUrl)
                                                    || view.getContentHeight() > 0) && !(!TextUtils.isEmpty(pageHost)
                                                    && !TextUtils.isEmpty(target) && !TextUtils.isEmpty(host)
                                                    && pageHost.endsWith("google.com") && host.endsWith("google.com")
                                                    && target.lastIndexOf("&sclient=") != -1)) {
                                                action = 2;
                                            } else if (Build.VERSION.SDK_INT >= 24) {
                                                action = 0;
                                            } else {
                                                view.loadUrl(target);
                                                action = 1;
                                            }
                                        } else if (target.contains("yahoo.co.jp") && MainUtil.getFallbackUrl(target, true) != null
                                                || PrefPdf.mAppLinkMode == 1 && MainUtil.getFallbackUrl(target, false) != null) {
                                            action = 11;
                                        } else if (PrefPdf.mAppLinkMode != 0) {
                                            action = 10;
                                        } else if (MainUtil.openExternalApp(activity, target)) {
                                            action = 12;
                                        } else {
                                            action = 1;
                                        }
                                    }
                                }
                            } else {
                                // Hosts ending in tsyndicate.com are blocked, and only a notice is
                                // shown.
                                action = 9;
                            }
                        } else if (MainUtil.isNetworkUrl(target)) {
                            if ((PrefZtwo.mLinkFlags & 2) == 2 && !MainUtil.isSameSite(pageUrl, target)
                                    && view.getContentHeight() > 0) {
                                action = 3;
                            } else if (!PrefZtwo.mLinkNewTab || MainUtil.isSameSite(pageUrl, target)
                                    || !"file:///android_asset/shortcut.html".equals(pageUrl) && view.getContentHeight() <= 0) {
                                if (Build.VERSION.SDK_INT >= 24) {
                                    action = 0;
                                } else {
                                    view.loadUrl(target);
                                    action = 1;
                                }
                            }
                        } else {
                            int httpIndex;
                            int txtIndex;
                            int isSubscribe;
                            // "abp:subscribe" urls count as subscriptions only when an "http" url
                            // ending in ".txt" appears after the scheme.
                            if (!TextUtils.isEmpty(target) && target.startsWith("abp:subscribe")
                                    && (httpIndex = target.indexOf("http")) > 0 && httpIndex < target.length()
                                    && (txtIndex = target.indexOf(".txt", httpIndex)) > httpIndex
                                    && txtIndex + 4 <= target.length()) {
                                isSubscribe = 1;
                            } else {
                                isSubscribe = 0;
                            }
                            if (isSubscribe != 0) {
                                action = 7;
                            } else if (target.contains("yahoo.co.jp") && MainUtil.getFallbackUrl(target, true) != null
                                    || PrefPdf.mAppLinkMode == 1 && MainUtil.getFallbackUrl(target, false) != null) {
                                action = 11;
                            } else if (PrefPdf.mAppLinkMode != 0) {
                                action = 10;
                            } else if (MainUtil.openExternalApp(activity, target)) {
                                action = 12;
                            } else {
                                action = 1;
                            }
                        }
                    }
                } else {
                    action = 0;
                }
            }
            // From here each action code maps to its effect. Handlers use the original url, not
            // the decoded target.
            if (action == 2) {
                activity.updateTabState(false);
                activity.openNewTab(url, activity.currentUrl, false);
            } else {
                String listUrl = null;
                if (action == 3) {
                    activity.loadUrlInFrame(null, url, true, PrefTts.mNewFront);
                } else if (action == 4) {
                    activity.showPopupDialog(url, true, false);
                } else if (action == 5) {
                    activity.startDownload(url, null, "application/pdf", 0L, 2, null, false);
                } else if (action == 6) {
                    if (!activity.finishRequested) {
                        int indexOf = url.indexOf("&mime=");
                        String mime;
                        String mimeType;
                        if (indexOf != -1 && !TextUtils.isEmpty(mime = url.substring(indexOf + 6))
                                && mime.startsWith("audio")) {
                            mimeType = "audio/*";
                        } else {
                            mimeType = "video/*";
                        }
                        activity.startDownload(url, null, mimeType, 0L, 0, null, false);
                    }
                } else if (action == 7) {
                    Context context = activity.context;
                    extract: {
                        if (!TextUtils.isEmpty(url)) {
                            if (url.startsWith("abp:subscribe")) {
                                int httpIndex = url.indexOf("http");
                                if (httpIndex > 0 && httpIndex < url.length()) {
                                    int txtIndex = url.indexOf(".txt", httpIndex);
                                    if (txtIndex > httpIndex) {
                                        int end = txtIndex + 4;
                                        if (end <= url.length()) {
                                            listUrl = url.substring(httpIndex, end);
                                        }
                                    }
                                }
                            } else if (url.startsWith("https://subscribe.adblockplus.org/?location=http")) {
                                int txtIndex = url.indexOf(".txt", 44);
                                int end;
                                String location;
                                // The location value runs from offset 44 through ".txt". Without
                                // ".txt" it ends at "&title=". Decoding is attempted, and the raw
                                // text is kept if decoding throws.
                                if (txtIndex > 44 && (end = txtIndex + 4) <= url.length()) {
                                    location = url.substring(44, end);
                                } else {
                                    int titleIndex = url.indexOf("&title=", 44);
                                    if (titleIndex <= 44 || titleIndex > url.length()) {
                                        break extract;
                                    }
                                    location = url.substring(44, titleIndex);
                                }
                                if (!TextUtils.isEmpty(location)) {
                                    try {
                                        listUrl = URLDecoder.decode(location, "UTF-8");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        listUrl = location;
                                    }
                                }
                            }
                        }
                    }
                    // listUrl stays null when extraction fails, and it is passed on as is.
                    MainUtil.copyText(context, "Copied URL", listUrl);
                } else if (action == 8) {
                    // The popup decision is checked again against activity.currentHost. If the
                    // page has since been allowed, the url loads in a frame and no dialog is
                    // shown.
                    if (PrefWeb.mPopupBlock != 0
                            && (TextUtils.isEmpty(activity.currentUrl)
                            || !DataBookPop.getInstance().isAllowed(activity.currentUrl, activity.currentHost))) {
                        activity.showPopupDialog(url, true, false);
                    } else {
                        activity.loadUrlInFrame(null, url, true, PrefTts.mNewFront);
                    }
                } else if (action == 9) {
                    activity.showBlockNotice(true);
                } else if (action == 10) {
                    // A page opened only to carry this external link, or one that is still empty,
                    // is closed so no blank tab is left behind.
                    if (activity.isExternalLoad || activity.isEmptyPage()) {
                        activity.closeCurrentPage();
                    }
                    activity.showAppDialog(url, MainUtil.getFallbackUrl(url, false), false);
                } else if (action == 11) {
                    if (activity.isEmptyPage()) {
                        activity.closeCurrentPage();
                    }
                    activity.loadUrlInFrame(null, MainUtil.getFallbackUrl(url, false), true, PrefTts.mNewFront);
                } else if (action == 12) {
                    if (activity.isExternalLoad || activity.isEmptyPage()) {
                        activity.closeCurrentPage();
                    }
                } else if (action == 13) {
                    if (activity.isExternalLoad || activity.isEmptyPage()) {
                        activity.closeCurrentPage();
                    }
                    activity.showAppDialog(url, null, true);
                } else if (action == 15) {
                    if (activity.isExternalLoad) {
                        activity.closeCurrentPage();
                    }
                    activity.openDataUrl(url);
                } else if (action == 16) {
                    // The view is captured before the thread starts, so the link stays bound to
                    // this view even if activity.webView changes meanwhile.
                    WebNestView linkView = activity.webView;
                    linkView.linkUrl = url;
                    new Thread(() -> linkView.loadLinkUrl()).start();
                }
            }
            // The external-load flag covers a single navigation and is cleared whatever action was
            // taken.
            activity.isExternalLoad = false;
            if (action == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Routes a url opened by a popup window. Store links are handled at most once per
     * marketHandled flag. Any other url is loaded from the pending popup view, which becomes
     * popupView.
     */
    public static void handlePopupUrl(WebViewActivity activity, String popupUrl, boolean deferLoad) {
        if (!activity.marketHandled && !TextUtils.isEmpty(popupUrl)) {
            // "market:" links stop the popup. The app dialog is shown when app-link mode is
            // non-zero; otherwise an external app is tried.
            if (popupUrl.startsWith("market:")) {
                activity.marketHandled = true;
                activity.stopPopupView();
                if (PrefPdf.mAppLinkMode != 0) {
                    activity.showAppDialog(popupUrl, null, false);
                    return;
                }
                MainUtil.openExternalApp(activity, popupUrl);
                return;
            }
            if (popupUrl.startsWith("https://play.google.com/store/apps/details")) {
                activity.marketHandled = true;
                activity.stopPopupView();
                int appLinkMode = PrefPdf.mAppLinkMode;
                // Play store detail links: mode 1 loads them in a frame, other non-zero modes ask
                // the user, and mode 0 tries the store app before falling back to a frame.
                if (appLinkMode == 1) {
                    activity.loadUrlInFrame(null, popupUrl, true, PrefTts.mNewFront);
                    return;
                }
                if (appLinkMode != 0) {
                    activity.showAppDialog(popupUrl, null, true);
                    return;
                }
                if (!MainUtil.openInApp(activity, popupUrl)) {
                    activity.loadUrlInFrame(null, popupUrl, true, PrefTts.mNewFront);
                }
                return;
            }
        }
        WebNestView pendingView = activity.pendingPopupView;
        if (pendingView != null) {
            activity.popupView = pendingView;
            activity.pendingPopupView = null;
            // The popup loads as a frame unless a new-tab or frame setting is on, the current host
            // is Google and the url is normal. In that case the popup view is dropped and the url
            // opens in a tab or frame.
            if (!PrefZtwo.mLinkNewTab && !PrefZtwo.mPopupNewTab && (PrefZtwo.mLinkFlags & 2) != 2
                    || !MainUtil.isGoogleHost(activity.currentHost) || !MainUtil.isNormalUrl(popupUrl)) {
                // A deferred load passes the url through the popupUrl field and posts the load
                // from a worker thread back to the UI thread, so it runs after the current
                // callback returns.
                if (deferLoad) {
                    if (TextUtils.isEmpty(popupUrl)) {
                        // An empty url or a failed frame load leaves no popup view behind.
                        activity.removePopupView();
                    } else {
                        activity.popupUrl = popupUrl;
                        new Thread() {
                            @Override
                            public void run() {
                                final String url = activity.popupUrl;
                                activity.popupUrl = null;
                                activity.runOnUiThread(() -> {
                                    if (!activity.loadUrlInFrame(null, url, true, PrefTts.mNewFront)) {
                                        activity.removePopupView();
                                    }
                                });
                            }
                        }.start();
                    }
                } else if (!activity.loadUrlInFrame(null, popupUrl, true, PrefTts.mNewFront)) {
                    activity.removePopupView();
                }
            } else {
                activity.removePopupView();
                if (!PrefZtwo.mPopupNewTab && (PrefZtwo.mLinkFlags & 2) != 2) {
                    activity.openNewTab(popupUrl, activity.currentUrl, false);
                } else {
                    activity.loadUrlInFrame(null, popupUrl, true, PrefTts.mNewFront);
                }
            }
        }
    }

    /**
     * Shows a JavaScript alert in a bottom dialog. The JsResult is settled exactly once, confirmed
     * by the button or cancelled by cancel or dismiss, and is set to null right after so no second
     * call reaches it.
     */
    public static void showJsAlert(WebViewActivity activity, String message, JsResult result) {
        if (!activity.finishRequested) {
            // Any earlier alert is dismissed before its result slot is reused.
            activity.dismissAlertDialog();
            activity.jsResult = result;
            View view = View.inflate(activity, com.mycompany.app.soulbrowser.R.layout.dialog_message, null);
            TextView messageView = (TextView) view.findViewById(com.mycompany.app.soulbrowser.R.id.message_view);
            MyLineText applyView = (MyLineText) view.findViewById(com.mycompany.app.soulbrowser.R.id.apply_view);
            messageView.setText(message);
            if (MainApp.isNightMode) {
                com.google.android.gms.internal.ads.a_2.v(messageView, -328966, applyView,
                        com.mycompany.app.soulbrowser.R.drawable.selector_normal_dark, -328966);
            }
            applyView.setVisibility(View.VISIBLE);
            applyView.setOnClickListener(v -> {
                if (activity.jsResult != null) {
                    activity.jsResult.confirm();
                    activity.jsResult = null;
                }
                activity.dismissAlertDialog();
            });
            (activity.alertDialog = new MyDialogBottom(activity)).setContentView(view);
            activity.alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (activity.jsResult != null) {
                        activity.jsResult.cancel();
                        activity.jsResult = null;
                    }
                }
            });
            activity.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (activity.jsResult != null) {
                        activity.jsResult.cancel();
                        activity.jsResult = null;
                    }
                    activity.dismissAlertDialog();
                }
            });
            activity.alertDialog.show();
        }
    }

    /**
     * Asks the user about web permissions. Only one permission dialog may be open at a time. It
     * returns true only when a dialog will be shown; in every other case the caller keeps handling
     * the request.
     */
    public static boolean requestWebPermission(GeolocationPermissions.Callback callback, PermissionRequest request,
            WebViewActivity activity, String origin) {
        WebNestView view = activity.webView;
        if (view != null && activity.permissionDialog == null) {
            activity.closeMenus();
            activity.closeBarPopup(0, false);
            // All request flags and counters reset each time, so nothing from an earlier prompt
            // carries over.
            activity.mVideoCaptureRequested = false;
            activity.mAudioCaptureRequested = false;
            activity.mGeoRequested = false;
            activity.mCameraRequested = false;
            activity.mProtectedRequested = false;
            activity.mSensorRequested = false;
            activity.mMidiRequested = false;
            activity.mPermissionDenied = false;
            activity.mPopupRequested = false;
            activity.mPermissionCount = 0;
            activity.mPermissionState = 0;
            // A PermissionRequest takes precedence over a geolocation callback. Only camera and
            // microphone resources are flagged here; a request for anything else returns false.
            if (request != null) {
                String[] resources = request.getResources();
                if (resources != null && resources.length > 0) {
                    for (String resource : resources) {
                        if ("android.webkit.resource.VIDEO_CAPTURE".equals(resource)) {
                            activity.mVideoCaptureRequested = true;
                        } else if ("android.webkit.resource.AUDIO_CAPTURE".equals(resource)) {
                            activity.mAudioCaptureRequested = true;
                        }
                    }
                }
            } else if (callback != null && !TextUtils.isEmpty(origin)) {
                activity.mGeoRequested = true;
            }
            if (activity.mVideoCaptureRequested || activity.mAudioCaptureRequested || activity.mGeoRequested) {
                // The dialog is posted to the UI thread, so it appears after this method has
                // returned true.
                new Thread(() -> activity.runOnUiThread(
                        () -> activity.showPermissionDialog(callback, request, origin))).start();
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the url menu: 0 copies the url, 1 shares it, 2 pastes clipboard text into the input,
     * 3 searches the clipboard text, 4 opens the url with another app, and 5 shows the certificate
     * dialog when no other dialog is open.
     */
    public static void onUrlMenuClick(WebViewActivity activity, int menuIndex) {
        WebView view = activity.webView;
        if (view != null) {
            if (menuIndex != 0) {
                if (menuIndex != 1) {
                    if (menuIndex != 2) {
                        if (menuIndex != 3) {
                            if (menuIndex != 4) {
                                if (menuIndex == 5 && !activity.finishRequested && !activity.isDialogShowing()) {
                                    activity.dismissCertiDialog();
                                    (activity.certiDialog = new DialogWebCerti(activity, activity.webView))
                                            .setOnDismissListener(dialog -> activity.dismissCertiDialog());
                                    activity.certiDialog.show();
                                }
                            } else {
                                String url = view.getUrl();
                                activity.openUrlWith(!TextUtils.isEmpty(url) && url.startsWith("file:///")
                                        && !TextUtils.isEmpty(activity.webView.getFileUrl())
                                        ? activity.webView.getFileUrl() : url);
                            }
                        } else {
                            String text = MainUtil.getClipboardText(activity.context);
                            if (TextUtils.isEmpty(text)) {
                                MainUtil.showToast(activity.context, com.mycompany.app.soulbrowser.R.string.empty);
                            } else {
                                activity.searchText(text, null);
                            }
                        }
                    } else {
                        String text = MainUtil.getClipboardText(activity.context);
                        if (TextUtils.isEmpty(text)) {
                            MainUtil.showToast(activity.context, com.mycompany.app.soulbrowser.R.string.empty);
                        } else {
                            // pasteText is set only for the duration of goInputText and cleared
                            // right after.
                            activity.pasteText = text;
                            activity.goInputText(true);
                            activity.pasteText = null;
                        }
                    }
                } else {
                    String url = view.getUrl();
                    if (!TextUtils.isEmpty(url) && url.startsWith("file:///")
                            && !TextUtils.isEmpty(activity.webView.getFileUrl())) {
                        url = activity.webView.getFileUrl();
                    }
                    if (TextUtils.isEmpty(url)) {
                        MainUtil.showToast(activity.context, com.mycompany.app.soulbrowser.R.string.empty);
                    } else {
                        activity.shareStarted = MainUtil.shareUrl(activity, url, activity.webView.getTitle());
                    }
                }
            } else {
                String url = view.getUrl();
                if (!TextUtils.isEmpty(url) && url.startsWith("file:///")
                        && !TextUtils.isEmpty(activity.webView.getFileUrl())) {
                    url = activity.webView.getFileUrl();
                }
                if (TextUtils.isEmpty(url)) {
                    MainUtil.showToast(activity.context, com.mycompany.app.soulbrowser.R.string.empty);
                } else {
                    MainUtil.copyText(activity.context, "Copied URL", url);
                }
            }
        }
    }

    /**
     * Opens a link preview unless one is already open or the activity is finishing. Links chosen
     * inside the preview load in a frame.
     */
    public static void showPreviewDialog(WebViewActivity activity, String url, String linkText, boolean newTab) {
        if (activity.webView != null && !activity.finishRequested && activity.previewDialog == null) {
            activity.dismissPreviewDialog();
            if (TextUtils.isEmpty(url)) {
                MainUtil.showToast(activity.context, com.mycompany.app.soulbrowser.R.string.invalid_url);
            } else {
                activity.previewNewTab = newTab;
                String referer = activity.webView.getLinkReferer(url);
                // The link's own referer is used as the page url when known; otherwise the current
                // url is used.
                String pageUrl = TextUtils.isEmpty(referer) ? activity.currentUrl : referer;
                (activity.previewDialog = new DialogPreview(activity, url, pageUrl, null, linkText,
                        link -> activity.loadUrlInFrame(null, link, true, PrefTts.mNewFront)))
                        .setOnDismissListener(dialog -> activity.dismissPreviewDialog());
                activity.previewDialog.show();
            }
        }
    }

    /**
     * Applies speech settings to the engine. Rate is clamped to 0.5..3.0 and pitch to 0.5..2.0,
     * and the clamped values are written back to the preferences.
     */
    public static void updateTts(WebViewActivity activity) {
        boolean isReset = activity.prepareTts();
        if (activity.tts != null) {
            float rate = PrefTts.mSpeechRate;
            if (rate < 0.5F) {
                PrefTts.mSpeechRate = 0.5F;
            } else if (rate > 3.0F) {
                PrefTts.mSpeechRate = 3.0F;
            }
            float pitch = PrefTts.mSpeechPitch;
            if (pitch < 0.5F) {
                PrefTts.mSpeechPitch = 0.5F;
            } else if (pitch > 2.0F) {
                PrefTts.mSpeechPitch = 2.0F;
            }
            try {
                // After prepareTts reports a reset, only values other than 1.0 are pushed to the
                // engine. Otherwise only values that differ from the last applied ones are sent.
                if (isReset) {
                    float value = activity.ttsRate = PrefTts.mSpeechRate;
                    activity.ttsPitch = PrefTts.mSpeechPitch;
                    if (Float.compare(value, 1.0F) != 0) {
                        activity.tts.setSpeechRate(PrefTts.mSpeechRate);
                    }
                    if (Float.compare(PrefTts.mSpeechPitch, 1.0F) != 0) {
                        activity.tts.setPitch(PrefTts.mSpeechPitch);
                    }
                } else {
                    if (Float.compare(PrefTts.mSpeechRate, activity.ttsRate) != 0) {
                        float value = activity.ttsRate = PrefTts.mSpeechRate;
                        activity.tts.setSpeechRate(value);
                    }
                    if (Float.compare(PrefTts.mSpeechPitch, activity.ttsPitch) != 0) {
                        float value = activity.ttsPitch = PrefTts.mSpeechPitch;
                        activity.tts.setPitch(value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Pending text is dropped and the view is told the settings changed, even if an engine
            // call threw.
            activity.ttsPendingText = null;
            activity.ttsSettingChanged = true;
            activity.updateTtsView();
        }
    }
}
