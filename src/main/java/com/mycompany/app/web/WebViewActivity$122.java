/*
 * Works out what to do with a pending popup url on a background thread, then acts on it on the
 * main thread. run takes activity.pendingUrl and clears it, decodes percent-encoded http links,
 * and walks an ordered chain of checks: bookmark link variants, non-network app links, ad and
 * popup hosts, data images, PDFs, content type and popup blocking. The first check that matches
 * stores a PopItem with a numeric type. The item is passed through activity.pendingPopItem to a
 * Runnable posted on activity.handler, which opens, blocks, downloads or saves the url by type.
 * anyDomainEquals, isSameSite and checkContentType feed the blocking decision.
 */
package com.mycompany.app.web;

import android.os.Handler;
import android.text.TextUtils;

import com.mycompany.app.compress.Compress;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;

import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Locale;

class WebViewActivity$122 extends Thread {
    public final WebViewActivity activity;

    public WebViewActivity$122(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Stays null when the url is empty or when a fixed favicon url is skipped; the posted
        // Runnable then only ends the popup check.
        WebViewActivity.PopItem popItem = null;
        // Clearing the field right after reading it keeps a later run from handling the same url
        // again unless it is set anew.
        String pendingUrl = activity.pendingUrl;
        activity.pendingUrl = null;
        if (!TextUtils.isEmpty(pendingUrl)) {
            if (pendingUrl.startsWith("http") && !pendingUrl.startsWith(
                    "://", 4) && !pendingUrl.startsWith("s://", 4)) {
                try {
                    pendingUrl = URLDecoder.decode(pendingUrl, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A DataBookLink variant match takes precedence over every later check.
            if (DataBookLink.getInstance().containsVariant(pendingUrl)) {
                popItem = new WebViewActivity.PopItem();
                popItem.type = 16;
                popItem.url = pendingUrl;
            } else {
                // Non-network urls are treated as app links. When an app url is resolved, the rest
                // of the chain runs with it in place of the original. Otherwise a type 10 item
                // carries the original url, with any app url as extra.
                if (!MainUtil.isNetworkUrl(pendingUrl)) {
                    String appUrl = null;
                    // Urls containing this one host get the true-flag lookup whatever
                    // PrefPdf.mAppLinkMode is.
                    if (pendingUrl.contains("yahoo.co.jp")) {
                        appUrl = MainUtil.getAppUrl(pendingUrl, true);
                    }
                    // Mode 1 falls back to the false-flag lookup only when the first lookup gave
                    // nothing.
                    if (PrefPdf.mAppLinkMode == 1 && TextUtils.isEmpty(appUrl)) {
                        appUrl = MainUtil.getAppUrl(pendingUrl, false);
                    }
                    if (TextUtils.isEmpty(appUrl)) {
                        // For modes other than 0 and 1 the lookup only fills extra; the item is
                        // still type 10, so the url is not replaced.
                        if (PrefPdf.mAppLinkMode != 0 && PrefPdf.mAppLinkMode != 1) {
                            appUrl = MainUtil.getAppUrl(pendingUrl, false);
                        }
                        popItem = new WebViewActivity.PopItem();
                        popItem.type = 10;
                        popItem.url = pendingUrl;
                        popItem.extra = appUrl;
                    } else {
                        pendingUrl = appUrl;
                    }
                }
                if (popItem == null) {
                    // This host is reused by the ad, popup-host, content-type and same-site checks
                    // below.
                    String domain = MainUtil.getHost(pendingUrl, false);
                    // The ad and popup-host checks run only while PrefWeb.mPopupBlock is non-zero.
                    if (PrefWeb.mPopupBlock != 0) {
                        // An ad popup counts only while the current page url is empty or the
                        // page is not listed in DataBookPop.
                        if (MainUtil.isPopupAdUrl(pendingUrl, domain) &&
                                (TextUtils.isEmpty(activity.currentUrl) ||
                                        !DataBookPop.getInstance().containsAnyOf(activity.currentUrl,
                                                activity.pageUrl2))) {
                            popItem = new WebViewActivity.PopItem();
                            popItem.type = 8;
                            popItem.url = pendingUrl;
                        } else if (MainUtil.isPopupHost(activity.pageUrl2)) {
                            // A page whose pageUrl2 is a popup host yields type 9, with the target
                            // host in extra so the handler can test it again.
                            popItem = new WebViewActivity.PopItem();
                            popItem.type = 9;
                            popItem.url = pendingUrl;
                            popItem.extra = domain;
                        }
                    }
                    // data:image urls are caught before the PDF and content-type checks, so they
                    // go to saveDataImage instead of being judged by file name.
                    if (popItem == null) {
                        if (pendingUrl.startsWith("data:image")) {
                            popItem = new WebViewActivity.PopItem();
                            popItem.type = 14;
                            popItem.url = pendingUrl;
                        } else if (MainUtil.isPdfUrl(pendingUrl)) {
                            popItem = new WebViewActivity.PopItem();
                            popItem.type = 5;
                            popItem.url = pendingUrl;
                        } else {
                            // Returns 4 for an image, 5 for video, 6 for audio and 0 otherwise;
                            // only 0 can lead to blocking.
                            final int contentType = checkContentType(pendingUrl, domain);
                            // Image urls open as a page (type 3), except for one fixed favicon
                            // url, which leaves popItem null.
                            if (contentType == 4) {
                                if (!"https://www.google.com/favicon.ico".equals(pendingUrl)) {
                                    popItem = new WebViewActivity.PopItem();
                                    popItem.type = 3;
                                    popItem.url = pendingUrl;
                                }
                            } else if (contentType == 0 && PrefWeb.mPopupBlock != 0 &&
                                    !DataBookPop.getInstance().containsAnyOf(activity.currentUrl,
                                            activity.pageUrl2) &&
                                    !(anyDomainEquals(activity.pageUrl2) ||
                                            (!TextUtils.isEmpty(pendingUrl) && !TextUtils.isEmpty(domain) &&
                                                    anyDomainEquals(domain)))) {
                                // Reached only for non-media urls while blocking is on, the
                                // current page is not in DataBookPop, and neither pageUrl2 nor the
                                // target host contains an entry of MainConst.shareDomains.
                                boolean blocked;
                                int mode = PrefWeb.mPopupBlock;
                                // mPopupBlock 3 blocks every such popup, 2 blocks only other sites,
                                // and any other value leaves the decision to WebClean.
                                if (mode == 3) {
                                    blocked = true;
                                } else if (mode == 2) {
                                    blocked = !isSameSite(activity.pageUrl2, domain);
                                } else {
                                    blocked = false;
                                }
                                // Even when the mode allows the popup, a page under one particular
                                // host suffix blocks popups to any host outside that suffix.
                                if (!blocked && !TextUtils.isEmpty(activity.pageUrl2)
                                        && activity.pageUrl2.endsWith("avgle.com") &&
                                        !TextUtils.isEmpty(domain) &&
                                        !domain.endsWith("avgle.com")) {
                                    blocked = true;
                                }
                                // WebClean decides only when nothing above has blocked. An empty
                                // registrable domain counts as not blocked.
                                if (!blocked) {
                                    WebClean clean = WebClean.getInstance();
                                    String pageUrl = activity.currentUrl;
                                    String cleanDomain = MainUtil.getDomain(pendingUrl, true);
                                    blocked = !TextUtils.isEmpty(cleanDomain) ?
                                            clean.isBlockedUrl(null, pageUrl, pendingUrl, cleanDomain, true) : false;
                                }
                                // Type 4 reports the popup as blocked; type 3 opens it as a page.
                                if (blocked) {
                                    popItem = new WebViewActivity.PopItem();
                                    popItem.type = 4;
                                    popItem.url = pendingUrl;
                                } else {
                                    popItem = new WebViewActivity.PopItem();
                                    popItem.type = 3;
                                    popItem.url = pendingUrl;
                                }
                            } else {
                                // Video and audio urls, and non-media urls that fail any blocking
                                // precondition, open as a page.
                                popItem = new WebViewActivity.PopItem();
                                popItem.type = 3;
                                popItem.url = pendingUrl;
                            }
                        }
                    }
                }
            }
        }
        // The hand-off goes through a field rather than a captured variable, so the posted
        // Runnable handles whatever item is stored when it runs.
        activity.pendingPopItem = popItem;
        Handler handler = activity.handler;
        // Without a handler the item stays stored and nothing acts on it in this run.
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Reading and clearing the field means a second posted Runnable finds null and
                // just ends the popup check.
                WebViewActivity.PopItem item = activity.pendingPopItem;
                activity.pendingPopItem = null;
                if (item == null) {
                    activity.endPopupCheck();
                    return;
                }
                int type = item.type;
                String url = item.url;
                String extra = item.extra;
                // Type 3 records the popup source and page title on the webView before opening.
                // When openPage returns false, the popup check is ended here instead.
                if (type == 3) {
                    if (activity.webView != null) {
                        activity.webView.setPopupSource(url, activity.pageTitle);
                    }
                    if (!activity.openPage(null, url, true, PrefTts.linkBackground)) {
                        activity.endPopupCheck();
                    }
                } else if (type == 16) {
                    // A link variant is loaded through the nest view's linkUrl and then also
                    // passed to openPage.
                    WebNestView nestView = activity.webView;
                    if (nestView != null) {
                        nestView.linkUrl = url;
                        nestView.loadLinkUrl();
                    }
                    if (!activity.openPage(null, url, true, PrefTts.linkBackground)) {
                        activity.endPopupCheck();
                    }
                } else if (type == 4) {
                    activity.onPopupBlocked(url);
                } else if (type == 5) {
                    // The popup check ends before the PDF is downloaded with mime application/pdf
                    // instead of being opened.
                    activity.endPopupCheck();
                    activity.startDownload(url, null, "application/pdf", 0L, 2, null, false);
                } else if (type == 8) {
                    activity.handleAdPopup(url, true, false);
                } else if (type == 9) {
                    activity.endPopupCheck();
                    // extra is tested again: a popup host opens through openPopupUrl, and anything
                    // else shows the popup notice.
                    if (MainUtil.isPopupHost(extra)) {
                        activity.openPopupUrl(url, activity.pageTitle);
                    } else {
                        activity.showPopupNotice(true);
                    }
                } else if (type == 10) {
                    activity.endPopupCheck();
                    // Mode 0 sends app links to MainUtil.openInBrowser; other modes pass the url
                    // and app url to openAppLink.
                    if (PrefPdf.mAppLinkMode != 0) {
                        activity.openAppLink(url, extra, false);
                    } else {
                        MainUtil.openInBrowser(activity, url);
                    }
                } else {
                    // Type 14 is the last kind run produces; any other value returns with no
                    // action.
                    if (type != 14) {
                        return;
                    }
                    activity.endPopupCheck();
                    activity.saveDataImage(url, true);
                }
            }
        });
    }

    /**
     * Tests containment, not equality: true when the string contains any MainConst.shareDomains
     * entry, so a host 'm.x.com' matches an entry 'x.com'. An empty or null input gives false.
     */
    private boolean anyDomainEquals(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl)) {
            for (String url2 : MainConst.shareDomains) {
                if (pageUrl.contains(url2)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Compares the trailing host labels of both urls.
    private boolean isSameSite(String pageUrl, String host) {
        if (!TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(host)) {
            try {
                // One fixed pair of host suffixes is treated as the same site without comparing
                // labels.
                if (pageUrl.endsWith("prospekt.com") && host.endsWith("prospekte.com")) {
                    return true;
                }
                int index = pageUrl.indexOf("://");
                String[] parts = (index != -1 ? pageUrl.substring(index + 3) : pageUrl).split("\\.");
                if (parts.length != 0) {
                    int index1 = host.indexOf("://");
                    String[] parts1 = (index1 != -1 ? host.substring(index1 + 3) : host).split("\\.");
                    if (parts1.length != 0) {
                        int min = Math.min(parts.length, parts1.length);
                        if (min > 2) {
                            min--;
                        }
                        if (min > 0) {
                            for (int i = 1; i <= min; i++) {
                                if (!parts[parts.length - i].equals(parts1[parts1.length - i])) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is logged and the result is false.
                e.printStackTrace();
            }
        }
        return false;
    }

    // Returns 4 for images, 5 for video, 6 for audio and 0 otherwise.
    private int checkContentType(String pendingUrl, String domain) {
        // Empty urls and hosts under one fixed suffix always give 0.
        if (TextUtils.isEmpty(pendingUrl) ||
                (!TextUtils.isEmpty(domain) && domain.endsWith("facebook.com"))) {
            return 0;
        }
        // Lowercasing lets the php markers and the file-name mime lookup match regardless of case.
        pendingUrl = pendingUrl.toLowerCase(Locale.US);
        if (pendingUrl.contains("view_img.php?") ||
                pendingUrl.contains("view_image.php?")) {
            return 4;
        }
        int lastIndexOf;
        try {
            // URLConnection's file name map guesses a mime from the url's extension. A guessed
            // mime other than image, video or audio falls through to 0 without trying the subject
            // fallback.
            String contentTypeFor = URLConnection.getFileNameMap().getContentTypeFor(pendingUrl);
            if (!TextUtils.isEmpty(contentTypeFor)) {
                String mime = contentTypeFor.toLowerCase(Locale.US);
                if (mime.startsWith("image")) {
                    return 4;
                }
                if (mime.startsWith("video")) {
                    return 5;
                }
                if (mime.startsWith("audio")) {
                    return 6;
                }
            } else {
                // With no mime guess, the text before the last '&subject=' is tested as a file
                // name. For example, 'x/clip.mp4&subject=hi' checks 'x/clip.mp4' as an image, then
                // passes 'mp4' to Compress.isVideoExt and then to isAudioExt.
                lastIndexOf = pendingUrl.lastIndexOf("&subject=");
                if (lastIndexOf != -1) {
                    String substring = pendingUrl.substring(0, lastIndexOf);
                    if (!TextUtils.isEmpty(substring)) {
                        if (Compress.isImageFile(substring, false, false)) return 4;
                        lastIndexOf = substring.lastIndexOf(".");
                        if (lastIndexOf != -1 &&
                                Compress.isVideoExt(substring.substring(lastIndexOf + 1))) {
                            return 5;
                        }
                        lastIndexOf = substring.lastIndexOf(".");
                        if (lastIndexOf != -1 &&
                                Compress.isAudioExt(substring.substring(lastIndexOf + 1))) {
                            return 6;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }
}
