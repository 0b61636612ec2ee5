/*
 * Builds the list of downloadable streams for a DialogDownUrl on a background thread, then shows
 * it on the UI thread. run() picks a parse path from dialog.mediaType: playlist parsing for type
 * 1, Jsoup scraping of HTML pages and DASH manifests for type 3, and static parser helpers for
 * types 5, 7 and 9, all storing into dialog.m3u8Items. It then turns either those items or
 * dialog.faceItems into dialog.listItems, marking each entry as downloaded or failed from the web
 * view's lists. Last, it posts to coverView, which either starts a download at once, shows a guide
 * message, or installs a MainDownAdapter in the dialog's list.
 */
package com.mycompany.app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.down.DownParseDzen;
import com.mycompany.app.down.DownParseKakao;
import com.mycompany.app.down.DownParseList;
import com.mycompany.app.down.DownParseVimeo;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainDownSvc;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.web.WebNestView;
import com.mycompany.app.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Worker thread that fills a DialogDownUrl's result fields. Apart from the dialog reference it
 * keeps no state, so each run starts from whatever the dialog currently holds.
 */
class DialogDownUrlThread extends Thread {
    /**
     * The dialog is both input and output: run() reads mediaType, pageUrl, referer, faceItems and
     * listener, and writes m3u8Items, listItems, hasYoutube, parseList and possibly referer, all
     * without locking.
     */
    private final DialogDownUrl dialog;

    DialogDownUrlThread(DialogDownUrl dialog) {
        this.dialog = dialog;
    }

    /**
     * Does all network fetching on this thread and returns nothing. Results land in dialog fields,
     * and only the final UI work is handed to the main thread through coverView.post.
     */
    @Override
    public void run() {
        // A null coverView means there is no view to report to, so no parsing is done at all.
        if (this.dialog.coverView == null) {
            return;
        }

        if (this.dialog.mediaType == 1) {
            // The parser is published on the dialog only while it runs and is detached again after
            // the try block, whether parsing succeeded or threw.
            DownParseList parseList = new DownParseList();
            this.dialog.parseList = parseList;
            try {
                String referer = this.dialog.referer;
                String listUrl = MainUtil.getParseUrl(this.dialog.pageUrl);
                ArrayList<MainDownSvc.M3u8Item> listItems = null;
                if (!TextUtils.isEmpty(listUrl)) {
                    // These flags are reset before the first call so that the values read
                    // afterwards come only from this parse: connected tells whether the load
                    // succeeded and qualityBased is copied to the dialog.
                    parseList.running = true;
                    parseList.connected = false;
                    parseList.noReferer = false;
                    parseList.qualityBased = false;
                    // First attempt sends the dialog's referer, which may be empty.
                    listItems = parseList.parseM3u8(listUrl, referer);
                    // retry without the referer when loading with it failed
                    if (!parseList.connected && !TextUtils.isEmpty(referer)) {
                        if (parseList.running) {
                            listItems = parseList.parseM3u8(listUrl, null);
                            parseList.noReferer = parseList.connected;
                        } else {
                            listItems = null;
                        }
                    }
                }
                // Stays null when the page gives no parse URL, which later leads to an empty
                // listItems.
                this.dialog.m3u8Items = listItems;
                this.dialog.isQualityBased = parseList.qualityBased;
                if (parseList.noReferer) {
                    this.dialog.referer = null;
                }
                // Reached only on success; after an exception the catch logs it and the flag keeps
                // its value, but the parser is still detached from the dialog below.
                parseList.running = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.dialog.parseList = null;
        } else if (this.dialog.mediaType == 3) {
            // Type 3 with no page URL yields no items, which later shows the no-video guide.
            if (TextUtils.isEmpty(this.dialog.pageUrl)) {
                this.dialog.m3u8Items = null;
            } else if (this.dialog.pageUrl.startsWith("https://cdn.embedly.com/widgets/media.html")) {
                ArrayList<MainDownSvc.M3u8Item> downList = null;
                String mediaUrl = null;
                String embedUrl = MainUtil.getEmbedlyUrl(this.dialog.pageUrl);
                if (!TextUtils.isEmpty(embedUrl)) {
                    int findUrl = embedUrl.indexOf("&url=https");
                    if (findUrl != -1 && findUrl + 10 < embedUrl.length()) {
                        int findAmp = embedUrl.indexOf("&", findUrl + 10);
                        if (findAmp > findUrl + 10) {
                            String parseUrl = embedUrl.substring(findUrl + 5, findAmp);
                            if (!TextUtils.isEmpty(parseUrl)) {
                                Document document = null;
                                try {
                                    // OutOfMemoryError is caught separately because it is an Error
                                    // rather than an Exception; either failure leaves document
                                    // null, and the path then yields no item.
                                    document = Jsoup.connect(parseUrl).get();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (document != null) {
                                    boolean findBase = true;
                                    String baseUrl = null;
                                    boolean findYoutube = false;
                                    try {
                                        // Takes the first video src that is an absolute network
                                        // URL. It skips empty and blob: sources and only notes
                                        // youtube.com sources. Relative sources are joined to the
                                        // parse URL's base, which is computed at most once thanks
                                        // to findBase; if that base is empty, every relative
                                        // source is skipped.
                                        Elements videoList = document.select("video");
                                        if (videoList != null && videoList.size() != 0) {
                                            for (Element video : videoList) {
                                                if (video == null) {
                                                    continue;
                                                }
                                                String videoUrl = video.attr("src");
                                                if (TextUtils.isEmpty(videoUrl) || videoUrl.startsWith("blob:")) {
                                                    continue;
                                                }
                                                if (videoUrl.contains("youtube.com")) {
                                                    findYoutube = true;
                                                    continue;
                                                }
                                                if (URLUtil.isNetworkUrl(videoUrl)) {
                                                    mediaUrl = videoUrl;
                                                    break;
                                                }
                                                if (findBase) {
                                                    findBase = false;
                                                    if (TextUtils.isEmpty(baseUrl)) {
                                                        baseUrl = MainUtil.getBaseUrl(parseUrl, true);
                                                    }
                                                }
                                                if (TextUtils.isEmpty(baseUrl)) {
                                                    continue;
                                                }
                                                videoUrl = MainUtil.joinUrl(videoUrl, baseUrl);
                                                if (URLUtil.isNetworkUrl(videoUrl)) {
                                                    mediaUrl = videoUrl;
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The literal "youtube.com" serves as a marker for the case
                                    // where only embedded youtube.com videos were seen and no
                                    // direct source was found.
                                    if (TextUtils.isEmpty(mediaUrl)) {
                                        if (findYoutube) {
                                            mediaUrl = "youtube.com";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The marker becomes hasYoutube instead of an item. A real URL becomes a single
                // item with only url set, so its name and score keep their defaults.
                if (!TextUtils.isEmpty(mediaUrl)) {
                    if (!mediaUrl.equals("youtube.com")) {
                        downList = new ArrayList<>();
                        MainDownSvc.M3u8Item m3u8Item = new MainDownSvc.M3u8Item();
                        m3u8Item.url = mediaUrl;
                        downList.add(m3u8Item);
                    } else {
                        this.dialog.hasYoutube = true;
                    }
                }
                // Null when no source was found, including when the fetch or the URL extraction
                // failed.
                this.dialog.m3u8Items = downList;
            } else {
                // Any other type 3 page URL is taken to be a DASH manifest itself, unless it has
                // the mediaembed prefix; in that case the manifest URL has to be found inside that
                // page first.
                String dashUrl = this.dialog.pageUrl;
                boolean parseDash = true;
                if (dashUrl.startsWith("https://www.redditmedia.com/mediaembed/")) {
                    Document document = null;
                    try {
                        document = Jsoup.connect(dashUrl).get();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String redditMedia = null;
                    if (document != null) {
                        boolean findYoutube = false;
                        try {
                            Elements allList = document.getAllElements();
                            if (allList != null && allList.size() != 0) {
                                // Scans every attribute of every element. The first network URL
                                // containing "DASHPlaylist.mpd" wins and ends both loops, while
                                // youtube.com URLs are only recorded.
                                for (Element all : allList) {
                                    if (all == null) {
                                        continue;
                                    }
                                    for (Attribute attr : all.attributes()) {
                                        if (attr == null) {
                                            continue;
                                        }
                                        String attrValue = attr.getValue();
                                        if (!URLUtil.isNetworkUrl(attrValue)) {
                                            continue;
                                        }
                                        if (attrValue.contains("DASHPlaylist.mpd")) {
                                            redditMedia = attrValue;
                                            break;
                                        }
                                        if (attrValue.contains("youtube.com")) {
                                            findYoutube = true;
                                        }
                                    }
                                    if (redditMedia != null) {
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(redditMedia) && findYoutube) {
                            redditMedia = "youtube.com";
                        }
                    }
                    // Three outcomes: nothing found skips DASH parsing, the youtube.com marker
                    // sets hasYoutube and skips it, and a manifest URL replaces dashUrl.
                    if (TextUtils.isEmpty(redditMedia)) {
                        parseDash = false;
                    } else if (redditMedia.equals("youtube.com")) {
                        this.dialog.hasYoutube = true;
                        parseDash = false;
                    } else {
                        dashUrl = redditMedia;
                    }
                }
                // DASH
                ArrayList<MainDownSvc.M3u8Item> downList = null;
                if (parseDash) {
                    Document document = null;
                    try {
                        // The XML parser keeps the case of tags and attributes, which the later
                        // matches on contentType and on the "BaseURL" tag name depend on; Jsoup's
                        // HTML parser would lowercase tag names.
                        document = Jsoup.connect(dashUrl)
                                .parser(Parser.xmlParser()).get();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (document != null) {
                        try {
                            // Each element whose contentType attribute is video is handled as an
                            // adaptation set, whose children are its representations.
                            Elements videoList = document.select("[contentType=video]");
                            if (videoList != null && videoList.size() != 0) {
                                String baseUrl = null;
                                String repUrl = null;
                                int lastIdx = dashUrl.indexOf("DASHPlaylist.mpd");
                                if (lastIdx != -1) {
                                    lastIdx = dashUrl.lastIndexOf("/", lastIdx);
                                    if (lastIdx != -1) {
                                        baseUrl = dashUrl.substring(0, lastIdx + 1);
                                    }
                                }
                                if (!TextUtils.isEmpty(baseUrl)) {
                                    downList = new ArrayList<>();
                                    for (Element view : videoList) {
                                        if (view == null) {
                                            continue;
                                        }
                                        Elements representList = view.children();
                                        if (representList == null || representList.size() == 0) {
                                            continue;
                                        }
                                        // First pass: a representation counts only if it has
                                        // width, height and a non-empty direct BaseURL child.
                                        for (Element represent : representList) {
                                            if (represent == null) {
                                                continue;
                                            }
                                            Elements baseList = represent.children();
                                            if (baseList == null || baseList.size() == 0) {
                                                continue;
                                            }
                                            String width = represent.attr("width");
                                            if (TextUtils.isEmpty(width)) {
                                                continue;
                                            }
                                            String height = represent.attr("height");
                                            if (TextUtils.isEmpty(height)) {
                                                continue;
                                            }
                                            // Reset for each representation so that one without a
                                            // usable BaseURL cannot reuse the previous one's
                                            // value.
                                            repUrl = null;
                                            for (Element base : baseList) {
                                                if (base == null) {
                                                    continue;
                                                }
                                                if ("BaseURL".equals(base.tagName())) {
                                                    repUrl = base.html();
                                                    if (!TextUtils.isEmpty(repUrl)) {
                                                        break;
                                                    }
                                                }
                                            }
                                            if (TextUtils.isEmpty(repUrl)) {
                                                continue;
                                            }
                                            // The BaseURL text is appended, not resolved, so it is
                                            // expected to be relative to the manifest folder.
                                            String baseTag = baseUrl + repUrl;
                                            // Example: width "1280" and height "720" give name
                                            // "1280x720" and score 921600, which the sort below
                                            // uses.
                                            int widthInt = MainUtil.parseIntSafe(width);
                                            int heightInt = MainUtil.parseIntSafe(height);
                                            MainDownSvc.M3u8Item m3u8Item = new MainDownSvc.M3u8Item();
                                            m3u8Item.url = baseTag;
                                            m3u8Item.name = width + "x" + height;
                                            m3u8Item.score = widthInt * heightInt;
                                            downList.add(m3u8Item);
                                        }
                                    }
                                    // Fall back to the quality written in the BaseURL file name
                                    if (downList.isEmpty()) {
                                        // Fallback when no representation had both sizes: every
                                        // BaseURL below each video set becomes an item, with its
                                        // quality read from the file name.
                                        for (Element view : videoList) {
                                            if (view == null) {
                                                continue;
                                            }
                                            Elements baseList = view.getElementsByTag("BaseURL");
                                            if (baseList == null || baseList.size() == 0) {
                                                continue;
                                            }
                                            for (Element base : baseList) {
                                                if (base == null) {
                                                    continue;
                                                }
                                                String baseTag = base.html();
                                                if (TextUtils.isEmpty(baseTag)) {
                                                    continue;
                                                }
                                                // Quality is the text between the first "_" and the
                                                // last ".". For "DASH_720.mp4" that is "720", and
                                                // its score is whatever parseNumberSuffix returns.
                                                // An "_" at index 0, no "." after the "_", or a -1
                                                // result leaves the name null and the score 0.
                                                int startIdx = baseTag.indexOf("_");
                                                String dashQuality = null;
                                                int qualitySize = 0;
                                                if (startIdx > 0) {
                                                    int endIdx = baseTag.lastIndexOf(".");
                                                    if (endIdx > startIdx + 1) {
                                                        dashQuality = baseTag.substring(startIdx + 1, endIdx);
                                                        qualitySize = MainUtil.parseNumberSuffix(dashQuality);
                                                        if (qualitySize == -1) {
                                                            dashQuality = null;
                                                            qualitySize = 0;
                                                        }
                                                    }
                                                }
                                                MainDownSvc.M3u8Item item = new MainDownSvc.M3u8Item();
                                                item.url = baseUrl + baseTag;
                                                item.name = dashQuality;
                                                item.score = qualitySize;
                                                downList.add(item);
                                            }
                                        }
                                    }
                                    // An empty list is turned into null so the dialog sees one
                                    // "nothing found" value.
                                    if (downList.isEmpty()) {
                                        downList = null;
                                    } else {
                                        // Sorted with the comparator from DownParseList before
                                        // audio is attached, so list positions follow that order.
                                        MainUtil.sortM3u8List(downList, new DownParseList.SortM3u8());
                                        Elements audioList = document.select("[contentType=audio]");
                                        if (audioList != null && audioList.size() != 0) {
                                            // Each audio set with BaseURL tags overwrites repUrl
                                            // with its first non-empty BaseURL, so with several
                                            // sets the last one read decides.
                                            repUrl = null;
                                            for (Element view : audioList) {
                                                if (view == null) {
                                                    continue;
                                                }
                                                Elements baseList = view.getElementsByTag("BaseURL");
                                                if (baseList == null || baseList.size() == 0) {
                                                    continue;
                                                }
                                                for (Element base : baseList) {
                                                    if (base == null) {
                                                        continue;
                                                    }
                                                    repUrl = base.html();
                                                    if (!TextUtils.isEmpty(repUrl)) {
                                                        break;
                                                    }
                                                }
                                            }
                                            if (!TextUtils.isEmpty(repUrl)) {
                                                String baseTag = baseUrl + repUrl;
                                                // All video items share the same audio track URL,
                                                // again built by appending to the manifest base.
                                                for (MainDownSvc.M3u8Item item : downList) {
                                                    if (item == null) {
                                                        continue;
                                                    }
                                                    item.audioUrl = baseTag;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any parse failure throws away the partial list, so the manifest
                            // yields either the full list or nothing.
                            e.printStackTrace();
                            downList = null;
                        }
                    }
                }
                this.dialog.m3u8Items = downList;
            }
        } else if (this.dialog.mediaType == 5) {
            // Types 5, 7 and 9 hand the page URL to static parser helpers; only type 9 also gets
            // the referer.
            this.dialog.m3u8Items = DownParseKakao.parseKakaoMpdList(this.dialog.pageUrl);
        } else if (this.dialog.mediaType == 7) {
            this.dialog.m3u8Items = DownParseDzen.parseDzenMpdList(this.dialog.pageUrl);
        } else if (this.dialog.mediaType == 9) {
            this.dialog.m3u8Items = DownParseVimeo.parseVimeoMpdList(this.dialog.pageUrl, this.dialog.referer);
        }
        // A fresh list on every run, so entries from an earlier run never carry over.
        this.dialog.listItems = new ArrayList<>();
        // Media types without a parse path build their entries from faceItems, while the five
        // parsed types use m3u8Items.
        if (this.dialog.mediaType != 1
                && this.dialog.mediaType != 3
                && this.dialog.mediaType != 5
                && this.dialog.mediaType != 7
                && this.dialog.mediaType != 9) {
            if (this.dialog.faceItems != null && !this.dialog.faceItems.isEmpty()) {
                DialogDownUrl.DownUrlListener listener = this.dialog.listener;
                // With no listener, run() returns before posting, so the UI is never updated and
                // listItems stays empty.
                if (listener == null) {
                    return;
                }
                List<String> downList = null;
                List<String> failList = null;
                boolean isDown = false;
                boolean isFail = false;
                // The downloaded and failed lists are fetched once before the loop; isDown and
                // isFail guard the contains calls below against null or empty lists.
                WebNestView webView = listener.getWebView();
                if (webView != null) {
                    downList = webView.getDownloaded();
                    if (downList != null && !downList.isEmpty()) {
                        isDown = true;
                    }
                    failList = webView.getDownFail();
                    if (failList != null && !failList.isEmpty()) {
                        isFail = true;
                    }
                }
                int size = this.dialog.faceItems.size();
                String itemText;
                // The index i is the position in faceItems and is stored in the entry. A skipped
                // null entry therefore leaves the index and the position in listItems out of step.
                for (int i = 0; i < size; i++) {
                    WebViewActivity.FaceItem faceItem = this.dialog.faceItems.get(i);
                    if (faceItem == null) {
                        continue;
                    }
                    // Key made from the page URL and the label, and looked up in the web view's
                    // downloaded and failed lists.
                    String url = DialogDownUrl.makeDownUrl(this.dialog.pageUrl, faceItem.label);
                    // HD or SD entries whose url is set but does not start with "http" show
                    // "HDSD"; every other entry shows "MP4". Example: label "SD" with url "data:x"
                    // gives "HDSD", while the same label with an https or empty url gives "MP4".
                    if ("HD".equals(faceItem.label)) {
                        if (!TextUtils.isEmpty(faceItem.url) && !faceItem.url.startsWith("http")) {
                            itemText = "HDSD";
                        } else {
                            itemText = "MP4";
                        }
                    } else if ("SD".equals(faceItem.label)) {
                        if (!TextUtils.isEmpty(faceItem.url) && !faceItem.url.startsWith("http")) {
                            itemText = "HDSD";
                        } else {
                            itemText = "MP4";
                        }
                    } else {
                        itemText = "MP4";
                    }
                    MainDownAdapter.DownListItem downListItem =
                            new MainDownAdapter.DownListItem(i, faceItem.label, itemText);
                    downListItem.muted = faceItem.muted;
                    // 2: download failed, 1: already downloaded
                    if (isFail && failList.contains(url)) {
                        downListItem.status = 2;
                    } else if (isDown && downList.contains(url)) {
                        downListItem.status = 1;
                    }
                    if (this.dialog.listItems != null) {
                        this.dialog.listItems.add(downListItem);
                    }
                }
            }
        } else {
            // Same status logic as the face path, but the key uses the item name, which may be
            // null for a single-URL item or a fallback DASH item.
            if (this.dialog.m3u8Items != null && !this.dialog.m3u8Items.isEmpty()) {
                DialogDownUrl.DownUrlListener listener = this.dialog.listener;
                if (listener == null) {
                    return;
                }
                List<String> downList = null;
                List<String> failList = null;
                boolean isDown = false;
                boolean isFail = false;
                WebNestView webView = listener.getWebView();
                if (webView != null) {
                    downList = webView.getDownloaded();
                    if (downList != null && !downList.isEmpty()) {
                        isDown = true;
                    }
                    failList = webView.getDownFail();
                    if (failList != null && !failList.isEmpty()) {
                        isFail = true;
                    }
                }
                int size = this.dialog.m3u8Items.size();
                for (int i = 0; i < size; i++) {
                    MainDownSvc.M3u8Item m3u8Item = this.dialog.m3u8Items.get(i);
                    if (m3u8Item == null) {
                        continue;
                    }
                    String url = DialogDownUrl.makeDownUrl(this.dialog.pageUrl, m3u8Item.name);
                    // All stream entries show "MP4", whatever their source.
                    MainDownAdapter.DownListItem downListItem =
                            new MainDownAdapter.DownListItem(i, m3u8Item.name, "MP4");
                    // 2: download failed, 1: already downloaded
                    if (isFail && failList.contains(url)) {
                        downListItem.status = 2;
                    } else if (isDown && downList.contains(url)) {
                        downListItem.status = 1;
                    }
                    if (this.dialog.listItems != null) {
                        this.dialog.listItems.add(downListItem);
                    }
                }
            }
        }
        // coverView is read again because the dialog may have been torn down during the network
        // work; if it is gone, no UI work is posted.
        View cover = this.dialog.coverView;
        if (cover == null) {
            return;
        }
        // The rest runs on the UI thread through the view's message queue, since it touches views.
        cover.post(new Runnable() {
            @Override
            public void run() {
                if (dialog.listView == null) {
                    return;
                }
                // With fewer than two entries no chooser is shown. For types 3, 5, 7 and 9 with
                // zero entries, a guide replaces the loader: the youtube.com text if hasYoutube is
                // set, otherwise the no-video text. Every other case, including one entry or zero
                // entries of other types, starts a download at position 0.
                if (dialog.listItems == null || dialog.listItems.size() < 2) {
                    if (dialog.mediaType == 3
                            || dialog.mediaType == 5
                            || dialog.mediaType == 7
                            || dialog.mediaType == 9) {
                        if (dialog.listItems == null || dialog.listItems.isEmpty()) {
                            if (dialog.coverView != null) {
                                dialog.coverView.setVisibility(View.GONE);
                                dialog.setLoadingVisible(false);
                                if (dialog.hasYoutube) {
                                    dialog.guideView.setText(R.string.video_down_guide_4);
                                } else {
                                    dialog.guideView.setText(R.string.no_down_video);
                                }
                                dialog.guideView.setVisibility(View.VISIBLE);
                                dialog.emptyView.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                    DialogDownUrl.startDownload(dialog, 0);
                    return;
                }
                // The adapter gets the referer as it is now, so a referer cleared by the retry
                // without it is not passed on.
                dialog.listAdapter = new MainDownAdapter(
                        dialog.activity, dialog.listItems, 0, dialog.referer,
                        new MainDownAdapter.MainDownListener() {
                            @Override
                            public void onItemClick(int position) {
                                DialogDownUrl.startDownload(dialog, position);
                            }

                            @Override
                            public void onPlayClick(int position) {
                                // Play clears the pending URL, title and mime fields, then hands
                                // the item URL to the listener with a mime of audio or video
                                // chosen by isAudio.
                                if (dialog.listener == null) {
                                    return;
                                }
                                dialog.pendingUrl = null;
                                dialog.pendingTitle = null;
                                dialog.pendingMime = null;
                                String playUrl = DialogDownUrl.getItemUrl(dialog, position);
                                String playPage = MainUtil.getCurrentUrl(dialog.baseUrl, true);
                                dialog.listener.onView(playUrl, playPage, dialog.isAudio ? "audio/*" : "video/*", false);
                            }

                            @Override
                            public void onCopyClick(int position) {
                                // Copy resolves the URL the same way as play, but clears only the
                                // pending title and mime before putting the URL on the clipboard.
                                String copyUrl = DialogDownUrl.getItemUrl(dialog, position);
                                dialog.pendingTitle = null;
                                dialog.pendingMime = null;
                                MainUtil.copyToClipboard(dialog.context, "Copied URL", copyUrl);
                            }
                        });
                a_2.t(1, dialog.listView);
                dialog.listView.setAdapter(dialog.listAdapter);
                // The divider is shown while the list is scrolled to the top and hidden otherwise;
                // a listView cleared in the meantime is ignored.
                dialog.setRecyclerView(dialog.listView, new MyDialogBottom.BotListListener() {
                    @Override
                    public void onScrolledFromTop(boolean isTop) {
                        if (dialog.listView == null) {
                            return;
                        }
                        if (isTop) {
                            dialog.listView.showDivider();
                        } else {
                            dialog.listView.hideDivider();
                        }
                    }
                });
                // List mode is switched on only after the adapter and the scroll listener are in
                // place.
                dialog.setListMode(true);
            }
        });
    }
}
