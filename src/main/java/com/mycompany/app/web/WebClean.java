package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookUser;
import com.mycompany.app.dialog.DialogSetFilter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Ad and tracker blocking. Rules come from a few built-in ad and tracker hosts and from the
 * enabled filter lists (AdBlock / AdGuard syntax): "||host^" blocks a host and its subdomains,
 * "@@||host^" allows it, other network lines block addresses containing them, "##sel" hides
 * elements everywhere, "host##sel" on one host and "host#%#js" runs a script there. The user's
 * blocked images (blockMap: page path -> image addresses) are blocked on their page.
 * blockRequest answers a blocked request with an empty response; cleanPage sends the hiding
 * script of a page to the listener.
 */
public class WebClean {
    public interface WebCleanListener {
        // cleaning finished: cancelNoti removes the cleaning notification, reload asks for a reload
        void onCleanDone(boolean cancelNoti, boolean reload);

        // script for the page of host
        void onCleanHost(String host, String script);
    }

    /**
     * Seeded into blockHosts by resetRules and matched together with their subdomains.
     */
    public static final String[] AD_HOSTS = {"doubleclick.net", "googlesyndication.com",
            "googleadservices.com", "adservice.google.com", "adnxs.com", "adsrvr.org",
            "taboola.com", "outbrain.com", "criteo.com", "pubmatic.com"};
    /**
     * Matched as substrings of the whole address, so path entries such as "/collect?" hit any
     * host.
     */
    public static final String[] TRACKERS = {"google-analytics.com", "googletagmanager.com",
            "facebook.com/tr", "connect.facebook.net", "scorecardresearch.com", "hotjar.com",
            "/collect?", "/pixel?", "/beacon?"};

    public static WebClean mInstance;

    public WebCleanListener listener;
    public int cleanMode;
    public int appState;
    public boolean isReady;
    public boolean isLoading;
    public boolean loadStarted;
    public boolean paused;
    public boolean needDefault;
    public boolean useKorean = "ko".equals(Locale.getDefault().getLanguage());
    public int blockCount;

    public HashMap<String, List<String>> blockMap;
    public HashMap<String, String> blockCache;
    public HashSet<String> blockHosts;
    public HashSet<String> allowHosts;
    public List<String> cleanPaths;
    public List<String> cleanRules;
    public HashMap<String, List<String>> cleanHosts;
    public HashMap<String, List<String>> cleanScripts;
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The first call also loads the built-in rules.
     */
    public static WebClean getInstance() {
        if (mInstance == null) {
            synchronized (WebClean.class) {
                if (mInstance == null) {
                    mInstance = new WebClean();
                    mInstance.resetRules();
                }
            }
        }
        return mInstance;
    }

    // set once the first-run filter setup and the stored lists have been started (WebClean$1)
    public boolean initStarted;

    public final synchronized void init(Context context) {
        // Runs once per process; a null context does not mark it started, so a later call can
        // still run.
        if (initStarted || context == null) {
            return;
        }
        initStarted = true;
        new WebClean$1(this, context.getApplicationContext()).start();
    }

    /**
     * New collections replace the old ones, so lists handed out earlier keep the old rules. The
     * user's blocked images in blockMap survive.
     */
    public final synchronized void resetRules() {
        blockHosts = new HashSet<>();
        Collections.addAll(blockHosts, AD_HOSTS);
        allowHosts = new HashSet<>();
        cleanPaths = new ArrayList<>();
        cleanRules = new ArrayList<>();
        cleanHosts = new HashMap<>();
        cleanScripts = new HashMap<>();
        blockCache = null;
        isReady = true;
    }

    /**
     * With clear the rules go back to the built-in ones. Otherwise every enabled filter list is
     * read again and the listener is told, with reload when the page should reload.
     */
    public final void reloadFilters(Context context, boolean reload, boolean clear) {
        // The clear path resets and returns without notifying the listener.
        if (clear) {
            resetRules();
            return;
        }
        if (context == null) {
            return;
        }
        // Files and the database are read on the caller's thread. The rules are reset first, so
        // until this returns only the built-in and already read rules apply.
        isLoading = true;
        resetRules();
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(DbBookFilter.getInstance(context).getWritableDatabase(), "DbBookFilter_table",
                    new String[]{"_path", "_use"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String url = cursor.getString(0);
                    if (!TextUtils.isEmpty(url) && cursor.getInt(1) != 0) {
                        // This entry stands for the user's own rules rather than a downloaded
                        // file.
                        if ("sb_user_filter_path".equals(url)) {
                            loadUserFilter(context);
                        } else {
                            loadFilter(context, url, MainUtil.getFilterPath(context, url));
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        isLoading = false;
        // The listener is told even when reading failed.
        notifyDone(true, reload);
    }

    // reads the filter list file at path (downloaded from url) into the rules
    public final void loadFilter(Context context, String url, String path) {
        // A missing file is silently skipped.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                addRule(line.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // reads the user's own rules (DbBookUser, the list's entry sb_user_filter_path) that are on
    public final void loadUserFilter(Context context) {
        Cursor cursor = null;
        try {
            cursor = DbUtil.query(DbBookUser.getInstance(context).getWritableDatabase(), "DbBookUser_table",
                    new String[]{"_path"}, "_use=?", new String[]{"1"}, null);
            while (cursor != null && cursor.moveToNext()) {
                String rules = cursor.getString(0);
                if (!TextUtils.isEmpty(rules)) {
                    // One row can hold many rules, one per line.
                    for (String line : rules.split("\n")) {
                        addRule(line.trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    public final synchronized void addRule(String line) {
        // Skips comments, section headers and "#@#" exception rules; line must not be null.
        if (line.isEmpty() || line.startsWith("!") || line.startsWith("[") || line.contains("#@#")) {
            return;
        }
        // Tested before "#%#", so a script line whose script contains "##" is read as a hiding
        // rule.
        int hide = line.indexOf("##");
        if (hide >= 0) {
            String selector = line.substring(hide + 2);
            if (hide == 0) {
                cleanRules.add(selector);
            } else {
                for (String host : line.substring(0, hide).split(",")) {
                    // Hosts excluded with "~" are dropped, not exempted: "a.com,~b.com##sel" adds
                    // the selector to a.com only.
                    if (!host.startsWith("~")) {
                        addTo(cleanHosts, host, selector);
                    }
                }
            }
            return;
        }
        int script = line.indexOf("#%#");
        // A "#%#" at the start has no host and falls through to the network rules.
        if (script > 0) {
            for (String host : line.substring(0, script).split(",")) {
                addTo(cleanScripts, host, line.substring(script + 3));
            }
            return;
        }
        // "$" options are dropped; a line starting with "$" is kept whole.
        int option = line.indexOf('$');
        String rule = option > 0 ? line.substring(0, option) : line;
        boolean allow = rule.startsWith("@@");
        if (allow) {
            rule = rule.substring(2);
        }
        if (rule.startsWith("||")) {
            String host = rule.substring(2);
            int end = indexOfAny(host, "^/*");
            // A host rule needs its first separator as the last character or none at all:
            // "||ads.example.com^" gives "ads.example.com", while "||example.com/ads" falls
            // through to the address rules.
            if (end >= 0 && (host.charAt(end) == '^' && end == host.length() - 1 || end == host.length() - 1)) {
                host = host.substring(0, end);
                // An empty host is ignored, but the line is still used up.
                if (!host.isEmpty()) {
                    (allow ? allowHosts : blockHosts).add(host.toLowerCase(Locale.US));
                }
                return;
            }
            if (end == -1) {
                (allow ? allowHosts : blockHosts).add(host.toLowerCase(Locale.US));
                return;
            }
        }
        // Allow rules that are not host rules are ignored.
        if (allow) {
            return;
        }
        // Example: "||example.com/ads^" becomes "example.com/ads". Rules shorter than 4 characters
        // are dropped, since they would match almost any address.
        rule = rule.replace("||", "").replace("|", "").replace("^", "").replace("*", "");
        if (rule.length() >= 4) {
            cleanPaths.add(rule);
        }
    }

    public static int indexOfAny(String text, String chars) {
        for (int i = 0; i < text.length(); i++) {
            if (chars.indexOf(text.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    public static void addTo(HashMap<String, List<String>> map, String key, String value) {
        // Keys are trimmed and lowercased; empty keys or values are ignored and duplicates are
        // kept.
        key = key.trim().toLowerCase(Locale.US);
        if (key.isEmpty() || TextUtils.isEmpty(value)) {
            return;
        }
        List<String> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    // the host or one of its parent domains is in the set
    public static boolean matchHost(HashSet<String> set, String host) {
        if (set == null || TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        // Walks "a.b.example.com" to "b.example.com", "example.com", then "com"; a trailing dot
        // stops the walk.
        while (true) {
            if (set.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            if (dot == -1 || dot == host.length() - 1) {
                return false;
            }
            host = host.substring(dot + 1);
        }
    }

    /**
     * Whether url, requested by the page at pageUrl, is blocked: the user's blocked images of the
     * page, blocked hosts not allowed, and with paths also the address rules.
     */
    public final synchronized boolean isBlockedUrl(WebResourceRequest request, String pageUrl, String url,
                                                   String domain, boolean paths) {
        // Checked in order: the user's images of the page, then allowed hosts, which win over
        // blocked ones, then blocked hosts and the exact domain, then with paths the address
        // rules.
        if (paused || TextUtils.isEmpty(url)) {
            return false;
        }
        if (blockMap != null && !TextUtils.isEmpty(pageUrl)) {
            List<String> images = blockMap.get(MainUtil.getUrlKey(MainUtil.formatUrl(pageUrl, true)));
            if (images != null && images.contains(url)) {
                return true;
            }
        }
        String host = MainUtil.getHost(url, true);
        if (matchHost(allowHosts, host)) {
            return false;
        }
        if (matchHost(blockHosts, host) || (!TextUtils.isEmpty(domain) && blockHosts.contains(domain))) {
            return true;
        }
        if (paths && cleanPaths != null) {
            for (String rule : cleanPaths) {
                if (url.contains(rule)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isFilteredUrl(String url) {
        // Without a page the user's image blocks never apply.
        return getInstance().isBlockedUrl(null, null, url, MainUtil.getDomain(url, true), true);
    }

    public static WebResourceResponse emptyResponse() {
        // Answers with an empty body; returning null instead lets WebView load the request
        // normally.
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }

    /**
     * Response for a sub-request of the page: empty when blocked, else the tracker check of the
     * clean type, else null to load it. Page loads themselves are never blocked, and with
     * adsMatched (ads allowed on this page) requests to the page's own domain pass.
     */
    public static WebResourceResponse blockRequest(WebView view, WebResourceRequest request, String pageUrl,
                                                   String baseUrl, String url, boolean adsMatched, int cleanType) {
        // Addresses that are not http or https, such as data or blob, are never blocked.
        if (request != null && request.isForMainFrame() || !URLUtil.isNetworkUrl(url)) {
            return null;
        }
        WebClean clean = getInstance();
        String domain = MainUtil.getDomain(url, true);
        // Both domains must be non-empty and equal.
        boolean sameSite = !TextUtils.isEmpty(domain) && TextUtils.equals(domain, MainUtil.getDomain(baseUrl, true));
        if (!(adsMatched && sameSite) && clean.isBlockedUrl(request, pageUrl, url, domain, true)) {
            clean.blockCount++;
            return emptyResponse();
        }
        return cleanType != 0 ? cleanRequest(request, url, cleanType) : null;
    }

    // trackers are answered empty when the site's clean type asks for it
    public static WebResourceResponse cleanRequest(WebResourceRequest request, String url, int cleanType) {
        if (cleanType == 0 || TextUtils.isEmpty(url) || request != null && request.isForMainFrame()) {
            return null;
        }
        for (String tracker : TRACKERS) {
            if (url.contains(tracker)) {
                getInstance().blockCount++;
                return emptyResponse();
            }
        }
        return null;
    }

    public static void cleanPage(WebNestView view, String url) {
        getInstance().cleanPage(view, url, MainUtil.getHost(url, true));
    }

    // builds the hiding style and the scripts of the page and hands them to the listener
    public final void cleanPage(WebNestView view, String url, String host) {
        if (view == null || TextUtils.isEmpty(host) || listener == null || paused) {
            return;
        }
        StringBuilder selectors = new StringBuilder();
        StringBuilder scripts = new StringBuilder();
        // Example: "m.news.example.com" also gathers the rules of "news.example.com",
        // "example.com" and "com".
        synchronized (this) {
            appendAll(selectors, cleanRules);
            String key = host.toLowerCase(Locale.US);
            while (!key.isEmpty()) {
                appendAll(selectors, cleanHosts.get(key));
                List<String> list = cleanScripts.get(key);
                if (list != null) {
                    for (String js : list) {
                        scripts.append(js).append(';');
                    }
                }
                int dot = key.indexOf('.');
                key = dot == -1 ? "" : key.substring(dot + 1);
            }
        }
        if (selectors.length() == 0 && scripts.length() == 0) {
            return;
        }
        // JSONObject.quote turns the selectors into a script string literal; the style goes into
        // head, or the root element when there is no head.
        final String script = (selectors.length() == 0 ? "" : "(function(){var s=document.createElement('style');s.textContent="
                + org.json.JSONObject.quote(selectors.toString())
                + ";(document.head||document.documentElement).appendChild(s);})();") + scripts;
        final String hostKey = host;
        // Built under the lock, handed to the listener on the main thread; cancelAll removes it if
        // still pending.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCleanHost(hostKey, script);
                }
            }
        });
    }

    // one style rule per selector, so a selector the browser rejects drops only its own rule
    public static void appendAll(StringBuilder builder, List<String> selectors) {
        if (selectors == null) {
            return;
        }
        for (String sel : selectors) {
            builder.append(sel).append("{display:none!important}\n");
        }
    }

    // tags of a page for the tab data: the user's blocked images, host rules and address rules
    public final synchronized List<String> getBundleList(String url) {
        // Returns the stored list itself, keyed by url as given.
        return blockMap == null ? null : blockMap.get(url);
    }

    public final synchronized List<String> getHostList(String url) {
        // Exact host only, without the parent domains that cleanPage walks.
        return cleanHosts == null ? null : cleanHosts.get(MainUtil.getHost(url, true));
    }

    public final synchronized List<String> getPathList(String url) {
        if (cleanPaths == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // A new list, empty when no rule matches.
        List<String> list = new ArrayList<>();
        for (String rule : cleanPaths) {
            if (url.contains(rule)) {
                list.add(rule);
            }
        }
        return list;
    }

    public final synchronized void addItem(String path, String image) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(image)) {
            return;
        }
        // The map is made on the first item; an image already listed for the page is not added
        // twice.
        if (blockMap == null) {
            blockMap = new HashMap<>();
        }
        List<String> list = blockMap.get(path);
        if (list == null) {
            list = new ArrayList<>();
            blockMap.put(path, list);
        }
        if (!list.contains(image)) {
            list.add(image);
        }
    }

    public final synchronized void removeItem(String path, String image) {
        if (blockMap == null || TextUtils.isEmpty(path)) {
            return;
        }
        List<String> list = blockMap.get(path);
        if (list != null) {
            list.remove(image);
            // An emptied list takes its page key with it.
            if (list.isEmpty()) {
                blockMap.remove(path);
            }
        }
    }

    // index of a built-in filter list address, or -1
    public static int getFilterId(String path) {
        String[][] list = DialogSetFilter.MAPPED_FILTERS;
        if (TextUtils.isEmpty(path) || list == null) {
            return -1;
        }
        for (int i = 0; i < list.length; i++) {
            // Either the first or the second column of an entry may match.
            if (list[i] != null && (path.equals(list[i][0]) || list[i].length > 1 && path.equals(list[i][1]))) {
                return i;
            }
        }
        return -1;
    }

    // the enabled built-in lists, saved as "1/12"
    public static void saveFilterIds(Context context, ArrayList<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        for (Integer id : ids) {
            if (builder.length() != 0) {
                builder.append('/');
            }
            builder.append(id);
        }
        String value = builder.toString();
        // Stored only when changed; an empty list is saved as an empty string.
        if (!MainUtil.isEqual(value, PrefAlbum.mAdguardAdd2)) {
            PrefAlbum.mAdguardAdd2 = value;
            PrefSet.setString(0, context, "mAdguardAdd2", value);
        }
    }

    /**
     * Clears browsing data: cookies, web storage and the web cache files. notify tells the
     * listener when done; retry also clears the cache of the web views' disk folder.
     */
    public final void clearData(Context context, boolean retry, boolean notify) {
        if (context == null) {
            return;
        }
        // A failure clearing cookies or storage does not stop the file deletion below.
        try {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainUtil.deleteFile(new File(context.getCacheDir(), "WebView").getPath());
        if (retry) {
            MainUtil.deleteFile(new File(context.getDataDir(), "app_webview/Default/Cache").getPath());
        }
        notifyDone(notify, false);
    }

    public final void notifyDone(final boolean cancelNoti, final boolean reload) {
        // Posted to the main thread; cancelAll drops it if still pending.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCleanDone(cancelNoti, reload);
                }
            }
        });
    }

    // forgets what was worked out for pages, the rules stay
    public final synchronized void cleanData() {
        blockCache = null;
        blockCount = 0;
    }

    // no more cleaning until the listener is set again
    public final void cancelAll() {
        paused = true;
        // Pending done notices and page scripts are removed as well.
        handler.removeCallbacksAndMessages(null);
    }

    public final void release() {
        cancelAll();
        listener = null;
        loadStarted = false;
        // Paused is cleared again, so cleaning works once a listener is set.
        paused = false;
    }
}
