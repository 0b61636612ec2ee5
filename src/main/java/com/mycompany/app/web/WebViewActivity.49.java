package com.mycompany.app.web;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.view.MyAddrView;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyTextFast;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebViewActivity extends MainActivity {
    public Context context;
    public PictureInPictureParams.Builder pipParamsBuilder;
    public boolean backPlayFlag;
    public boolean isLoadPending;
    public MyIconView iconView3;
    public String currentFaviconUrl;
    public String currentUrl;
    public boolean isVideoPlaying;
    public MyTextFast fastText;
    public DialogWebBookEdit bookEditDialog;
    public int themeTextColor;
    public int themeBackColor;
    public WebNestFrame nestFrame;
    public WebNestView nestView2;
    public DialogSetDown setDownDialog;
    public int tabCount;
    public String videoPageUrl;
    public SettingListAdapter settingAdapter;
    public boolean hasPendingVideo;
    public boolean isAdblockOn;
    public boolean autoSearch;
    public MyButtonImage menuButton;
    public boolean desktopModeOn;
    public boolean cookieOn;
    public WebTabBarSubView tabBarSubView;
    public boolean hasSubtitle;
    public int editorOption;
    public boolean imageBlockOn;
    public boolean adBlockOn;
    public boolean barVisible;
    public int edgeZone;
    public int initialY;
    public boolean backupFlag;
    public WebEmgDialog emgDialog;
    public boolean fullscreenPending;
    public int blockState;
    public KeyHelper keyHelper;
    public MyBarFrame barFrame;
    public WebNestView subWebView;
    public boolean albumUpdated;
    public Uri fileUri;
    public FrameLayout contentFrame;
    public WebVideoFrame videoFrame;
    public PopupMenu contextMenu2;
    public int barSize;
    public Handler handler;
    public MyAddrView addrView3;

    /**
     * Orders quality entries with nulls last, disabled entries before enabled ones, then by
     * ascending quality. Entries built in onVidDet are all disabled, so there the order is by
     * quality alone, for example 240, 480, 720.
     */
    public static class SortFace implements Comparator {
        @Override
        public final int compare(Object obj1, Object obj2) {
            FaceItem item1 = (FaceItem) obj1;
            FaceItem item2 = (FaceItem) obj2;
            if (item1 == null && item2 == null) return 0;
            if (item1 == null) return 1;
            if (item2 == null) return -1;
            // A disabled entry sorts before an enabled one.
            if (!item1.enabled && item2.enabled) return -1;
            if (item1.enabled && !item2.enabled) return 1;
            if (item1.quality < item2.quality) return -1;
            return item1.quality > item2.quality ? 1 : 0;
        }
    }

    /**
     * One selectable stream. The constructor leaves name unset, and label holds the quality as
     * text, for example "720".
     */
    public static class FaceItem {
        public String name;
        public String url;
        public String label;
        public int quality;
        public boolean enabled;

        public FaceItem(String url, String label, int quality, boolean enabled) {
            this.url = url;
            this.label = label;
            this.quality = quality;
            this.enabled = enabled;
        }
    }

    /**
     * Orders media URLs by the base file name guessed from each URL, with nulls last. When the
     * left URL gives no base name, it is placed after the right one whatever the right one holds.
     */
    public static class SortName implements Comparator {
        @Override
        public final int compare(Object obj1, Object obj2) {
            String str1 = (String) obj1;
            String str2 = (String) obj2;
            if (str1 == null && str2 == null) return 0;
            if (str1 == null) return 1;
            if (str2 == null) return -1;
            String media1 = MainUtil.getFileBase(MainUtil.guessFileName(str1, null, "video/*"));
            if (!TextUtils.isEmpty(media1)) {
                String media2 = MainUtil.getFileBase(MainUtil.guessFileName(str2, null, "video/*"));
                // A right URL without a base name goes after a left URL that has one.
                return !TextUtils.isEmpty(media2) ? MainUtil.compareString(media1, media2, false) : -1;
            }
            return 1;
        }
    }

    /**
     * Bridge whose methods page scripts call. These calls arrive on a thread other than the UI
     * thread, so view and activity state changes are posted to handler.
     */
    public class WebAppInterface {
        public String cachedText;

        @JavascriptInterface
        public void onThemeDet(String tab, String color) {
            // A tab key of -1 is rejected before any lookup.
            int tabKey = MainUtil.stringToInt(tab);
            if (tabKey == -1) return;
            if (nestFrame == null || nestView2 == null) return;
            boolean visible = false;
            WebTabAdapter.WebTabItem holder = getWebTabItem(tabKey);
            if (holder != null && holder.nestFrame != null) {
                // The color belongs to the visible page only when that tab's frame is the current
                // nestFrame.
                visible = holder.nestFrame.equals(nestFrame);
            }
            if (!visible) {
                // the page is not the one shown, so only its own view takes the color
                if (holder != null && holder.nestFrame != null) {
                    WebNestView webView = holder.nestFrame.getWebView();
                    if (webView != null) {
                        int tempT = MainUtil.parseColor(color);
                        // The second color is derived from the parsed one, so each view always
                        // gets a matching pair.
                        int tempB = MainUtil.getContrastColor(tempT);
                        webView.setThemeColor(tempT, tempB);
                    }
                }
                return;
            }
            int tempT = MainUtil.parseColor(color);
            if (tempT == barSize) return;
            themeTextColor = tempT;
            themeBackColor = MainUtil.getContrastColor(themeTextColor);
            nestView2.setThemeColor(themeTextColor, themeBackColor);
            Handler uiHandler = handler;
            // applyThemeColor touches views, so it is posted to the UI thread instead of being run
            // on the bridge thread.
            if (uiHandler != null) uiHandler.post(() -> applyThemeColor(WebViewActivity.this));
        }

        @JavascriptInterface
        public void onVidDet(String content, int type) {
            // Acts only while videoPageUrl still matches the loaded page. Each branch below clears
            // videoPageUrl once it finds a usable link, and that is how a handled page is recorded
            // for this check.
            if (!MainUtil.isSameUrl(videoPageUrl, currentUrl)) return;
            if (TextUtils.isEmpty(content)) return;
            // Parsing can be slow on large pages, so it runs on its own thread. Results leave only
            // through postUrlCheckResult.
            new Thread() {
                @Override
                public void run() {
                    if (nestView2 == null) return;
                    if (type == 1) {
                        // script text holding a "mediaDefinitions" object, else a gif/webm wrapper
                        String mediaContent = null;
                        try {
                            // The first line naming both "mediaDefinitions" and ".m3u8" is taken,
                            // and later lines are not read.
                            Scanner scanner = new Scanner(content);
                            while (scanner.hasNextLine()) {
                                String line = scanner.nextLine();
                                if (!TextUtils.isEmpty(line) && line.contains("mediaDefinitions") && line.contains(".m3u8")) {
                                    mediaContent = line;
                                    break;
                                }
                            }
                            scanner.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a line that closes with the object, or with the object and ";", is
                        // parsed. Any other line falls through to the gif/webm path below.
                        if (!TextUtils.isEmpty(mediaContent) && (mediaContent.endsWith("}") || mediaContent.endsWith("};"))) {
                            JsonArray mediaArray = null;
                            JsonObject jsonObject = null;
                            int mediaLen = 0;
                            try {
                                // The first "{" on the line is taken as the object start. Anything
                                // before it, such as an assignment, is skipped.
                                int index = mediaContent.indexOf("{");
                                if (index != -1) {
                                    String jsonText;
                                    if (mediaContent.endsWith("};")) {
                                        // Drops the trailing ";" so that only the object is
                                        // parsed. For example, a line ending in "...
                                        // {"mediaDefinitions":[...]};" is cut from its first "{"
                                        // to just before the ";".
                                        jsonText = mediaContent.substring(index, mediaContent.length() - 1);
                                    } else {
                                        jsonText = mediaContent.substring(index);
                                    }
                                    JsonElement element = JsonParser.parseString(jsonText);
                                    jsonObject = element.getAsJsonObject();
                                    JsonElement mediaElement = jsonObject.get("mediaDefinitions");
                                    mediaArray = mediaElement.getAsJsonArray();
                                    mediaLen = mediaArray.size();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (mediaLen != 0) {
                                List<FaceItem> infoList = null;
                                int i = 0;
                                while (i < mediaLen) {
                                    try {
                                        // Each entry is tried on its own. A non-object entry, a
                                        // non-string videoUrl or a non-numeric quality throws here
                                        // and skips only that entry.
                                        JsonObject videoItem = (JsonObject) mediaArray.get(i);
                                        if (videoItem != null) {
                                            JsonElement videoUrlElement = videoItem.get("videoUrl");
                                            if (videoUrlElement != null) {
                                                String videoUrl = videoUrlElement.getAsString();
                                                if (URLUtil.isNetworkUrl(videoUrl)) {
                                                    JsonElement qualityElement = videoItem.get("quality");
                                                    if (qualityElement != null) {
                                                        int quality = qualityElement.getAsInt();
                                                        // Entries with a quality of zero or less are
                                                        // dropped.
                                                        if (quality > 0) {
                                                            if (infoList == null) infoList = new ArrayList<>();
                                                            // Every entry is created disabled, so SortFace
                                                            // orders them by quality alone.
                                                            infoList.add(new FaceItem(videoUrl, "" + quality, quality, false));
                                                            videoPageUrl = null;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    i++;
                                }
                                if (infoList != null && !infoList.isEmpty()) {
                                    hasPendingVideo = true;
                                    MainUtil.sortList(infoList, new SortFace());
                                    ArrayList<String> videoList = new ArrayList<>();
                                    for (FaceItem item : infoList) videoList.add(item.url);
                                    String thumbUrl = null;
                                    try {
                                        // jsonObject is never null here, since mediaLen is nonzero
                                        // only after a successful parse.
                                        JsonElement element = jsonObject.get("image_url");
                                        if (element != null) {
                                            thumbUrl = element.getAsString();
                                            if (!URLUtil.isNetworkUrl(thumbUrl)) thumbUrl = null;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        thumbUrl = null;
                                    }
                                    // The field is read once into a local because it can change on
                                    // the UI thread while this thread runs.
                                    WebNestView view = nestView2;
                                    if (view != null) {
                                        // Single-video fields are cleared, so only the quality
                                        // list in vidFaces describes the result.
                                        view.vidUrl = null;
                                        view.vidMime = null;
                                        view.vidTitle = null;
                                        view.vidThumb = null;
                                        view.vidPage = null;
                                        view.vidInfo = null;
                                        view.vidFaces = infoList;
                                    }
                                    // The list passed on holds only URLs, in the same ascending
                                    // quality order as vidFaces.
                                    postUrlCheckResult(null, null, thumbUrl, videoList);
                                }
                            }
                        }
                        // hasPendingVideo is a field, so a result set by an earlier call also
                        // skips this fallback.
                        if (!hasPendingVideo) {
                            Document document;
                            try {
                                document = Jsoup.parse(content);
                            } catch (Exception e) {
                                document = null;
                                e.printStackTrace();
                            }
                            if (document != null) {
                                String thumbUrl = null;
                                ArrayList<String> videoList = null;
                                Element element;
                                try {
                                    element = document.selectFirst("div[id*='gifWebMWrapper']");
                                    // This return ends the whole thread, not just this block.
                                    if (element == null) return;
                                    Attributes attributes = element.attributes();
                                    for (Attribute attribute : attributes) {
                                        if (attribute == null) continue;
                                        String valueS = attribute.getValue();
                                        if (!URLUtil.isNetworkUrl(valueS)) continue;
                                        // An attribute holding a ".jpg" network URL becomes the
                                        // thumbnail; a later one replaces an earlier one.
                                        if (valueS.endsWith(".jpg")) {
                                            thumbUrl = valueS;
                                            continue;
                                        }
                                        // The data-fallback link is left out of the list.
                                        if ("data-fallback".equals(attribute.getKey())) continue;
                                        if (videoList == null) videoList = new ArrayList<>();
                                        videoList.add(valueS);
                                        videoPageUrl = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Only a non-empty list marks a pending video and reaches
                                // postUrlCheckResult.
                                if (videoList != null && !videoList.isEmpty()) {
                                    hasPendingVideo = true;
                                    WebNestView view = nestView2;
                                    if (view != null) {
                                        view.vidUrl = null;
                                        view.vidMime = null;
                                        view.vidTitle = null;
                                        view.vidThumb = null;
                                        view.vidPage = null;
                                        view.vidInfo = null;
                                        // Unlike the quality path, vidFaces is cleared too, since
                                        // these links carry no quality values.
                                        view.vidFaces = null;
                                    }
                                    postUrlCheckResult(null, null, thumbUrl, videoList);
                                }
                            }
                        }
                    } else if (type == 2) {
                        // text holding a run of child items with media links
                        MainItem.ChildItem item;
                        ArrayList<MainItem.ChildItem> itemList;
                        // Child items are read as a chain. Each one gives the index where the next
                        // search starts, and the chain ends when getChildItem returns null.
                        if (content != null && content.length() != 0 && (item = MainUtil.getChildItem(0, content)) != null) {
                            itemList = new ArrayList<>();
                            for (; item != null; item = MainUtil.getChildItem(item.nextIndex, content)) {
                                itemList.add(item);
                            }
                        } else {
                            itemList = null;
                        }
                        if (itemList != null && !itemList.isEmpty()) {
                            ArrayList<String> videoList = null;
                            ArrayList<String> thumbList = null;
                            String imageUrl = null;
                            for (MainItem.ChildItem child : itemList) {
                                if (child == null || !URLUtil.isNetworkUrl(child.url)) continue;
                                String url = child.url;
                                String mime = MainUtil.getMimeType(MainUtil.getUrlExt(url, false));
                                if (TextUtils.isEmpty(mime)) continue;
                                // A mime type is needed to sort a link into images or videos.
                                // Links whose extension maps to none are skipped.
                                if (mime.startsWith("image")) {
                                    // a thumbnail image, once found, is kept
                                    if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("https://thumb")) continue;
                                    imageUrl = url;
                                    continue;
                                }
                                if (mime.startsWith("video")) {
                                    if (url.startsWith("https://thumb")) {
                                        if (url.endsWith("webm")) continue;
                                        if (thumbList == null) thumbList = new ArrayList<>();
                                        thumbList.add(url);
                                        continue;
                                    }
                                    if (videoList == null) videoList = new ArrayList<>();
                                    videoList.add(url);
                                    videoPageUrl = null;
                                }
                            }
                            // When no regular video was found, the previews stand in for it. When
                            // neither exists, nothing is posted.
                            if (videoList == null || videoList.isEmpty()) {
                                if (thumbList == null || thumbList.isEmpty()) return;
                                videoPageUrl = null;
                                videoList = thumbList;
                            }
                            // Links are ordered by base file name before they are handed on.
                            MainUtil.sortList(videoList, new SortName());
                            postUrlCheckResult(null, null, imageUrl, videoList);
                        }
                    } else {
                        Document document = null;
                        try {
                            document = Jsoup.parse(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (document != null) {
                            // Base used to turn relative src and poster values into absolute URLs.
                            String origin = MainUtil.getBaseUrl(currentUrl, true);
                            ArrayList<String> videoList = null;
                            Elements elements;
                            try {
                                elements = document.select("video");
                                if (elements != null && elements.size() != 0) {
                                    for (Element element : elements) {
                                        if (element == null) continue;
                                        String videoUrl = element.attr("src");
                                        if (TextUtils.isEmpty(videoUrl)) continue;
                                        // blob: URLs exist only inside the page, so they are
                                        // skipped.
                                        if (videoUrl.startsWith("blob:")) continue;
                                        if (videoUrl.contains("youtube.com")) continue;
                                        // Relative links are resolved against origin. A link that
                                        // still is not a network URL is dropped.
                                        if (!URLUtil.isNetworkUrl(videoUrl)) {
                                            videoUrl = MainUtil.getAbsoluteUrl(videoUrl, origin);
                                            if (!URLUtil.isNetworkUrl(videoUrl)) continue;
                                        }
                                        if (videoList == null) videoList = new ArrayList<>();
                                        videoList.add(videoUrl);
                                        videoPageUrl = null;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs even when the video pass found links, so the list can hold
                            // links from both passes.
                            try {
                                elements = document.select("source");
                                if (elements != null && elements.size() != 0) {
                                    for (Element element : elements) {
                                        if (element == null) continue;
                                        String typeS = element.attr("type");
                                        if (TextUtils.isEmpty(typeS)) continue;
                                        // Only source elements whose type is a video type count.
                                        if (!typeS.startsWith("video")) continue;
                                        String valueS = element.attr("src");
                                        if (TextUtils.isEmpty(valueS)) continue;
                                        if (valueS.startsWith("blob:")) continue;
                                        if (valueS.contains("youtube.com")) continue;
                                        if (!URLUtil.isNetworkUrl(valueS)) {
                                            valueS = MainUtil.getAbsoluteUrl(valueS, origin);
                                            if (!URLUtil.isNetworkUrl(valueS)) continue;
                                        }
                                        if (videoList == null) videoList = new ArrayList<>();
                                        videoList.add(valueS);
                                        videoPageUrl = null;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A thumbnail is searched for only when at least one video link was
                            // found.
                            if (videoList != null && !videoList.isEmpty()) {
                                String mediaUrl = null;
                                try {
                                    // The thumbnail comes from the poster. The first poster that
                                    // is already a network URL wins. A resolved relative poster is
                                    // taken only until a later element replaces it.
                                    elements = document.select("video[poster*='/']");
                                    if (elements != null && elements.size() != 0) {
                                        for (Element element : elements) {
                                            if (element == null) continue;
                                            String posterS = element.attr("poster");
                                            if (TextUtils.isEmpty(posterS)) continue;
                                            if (posterS.startsWith("blob:")) continue;
                                            if (URLUtil.isNetworkUrl(posterS)) {
                                                mediaUrl = posterS;
                                                break;
                                            }
                                            posterS = MainUtil.getAbsoluteUrl(posterS, origin);
                                            if (URLUtil.isNetworkUrl(posterS)) mediaUrl = posterS;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mediaUrl = null;
                                }
                                // An img on the page is used only when no usable poster was found,
                                // with the same first-absolute-wins rule.
                                if (TextUtils.isEmpty(mediaUrl)) {
                                    try {
                                        elements = document.select("img[src*='/']");
                                        if (elements != null && elements.size() != 0) {
                                            String src = null;
                                            for (Element element : elements) {
                                                if (element == null) continue;
                                                String imgS = element.attr("src");
                                                if (TextUtils.isEmpty(imgS)) continue;
                                                if (imgS.startsWith("blob:")) continue;
                                                if (URLUtil.isNetworkUrl(imgS)) {
                                                    src = imgS;
                                                    break;
                                                }
                                                imgS = MainUtil.getAbsoluteUrl(imgS, origin);
                                                if (URLUtil.isNetworkUrl(imgS)) src = imgS;
                                            }
                                            if (TextUtils.isEmpty(mediaUrl)) mediaUrl = src;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                MainUtil.sortList(videoList, new SortName());
                                postUrlCheckResult(null, null, mediaUrl, videoList);
                            }
                        }
                    }
                }
            }.start();
        }

        @JavascriptInterface
        public void onVideoAddListener(String videoPath, boolean isPlaying, boolean isPending) {
            Handler uiHandler = handler;
            if (uiHandler == null) return;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // While the video frame is open it takes the event, and the page-level state
                    // below is left unchanged.
                    if (videoFrame != null) {
                        videoFrame.onVideoAdd(videoPath, isPlaying);
                        return;
                    }
                    // The text "undefined" is treated as no video path.
                    if ("undefined".equals(videoPath)) {
                        currentFaviconUrl = null;
                    } else {
                        currentFaviconUrl = videoPath;
                    }
                    isVideoPlaying = isPlaying;
                    // Picture-in-picture takes precedence. Background play is updated only when no
                    // PiP builder exists and backPlayFlag is set.
                    if (pipParamsBuilder != null) {
                        updatePictureInPicture(false);
                    } else if (backPlayFlag) {
                        isLoadPending = isPending;
                        MainUtil.updateBackPlay(context, nestView2, isPlaying, isPending);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onVideoPaused(String videoPath, boolean isPlaying) {
            Handler uiHandler = handler;
            if (uiHandler == null) return;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoFrame != null) {
                        videoFrame.onVideoPause(isPlaying);
                        return;
                    }
                    if ("undefined".equals(videoPath)) {
                        currentFaviconUrl = null;
                    } else {
                        currentFaviconUrl = videoPath;
                    }
                    isVideoPlaying = isPlaying;
                    if (pipParamsBuilder != null) {
                        updatePictureInPicture(false);
                    } else if (backPlayFlag) {
                        // A pause is always reported to background play with pending set to true,
                        // and isLoadPending is left unchanged.
                        MainUtil.updateBackPlay(context, nestView2, isPlaying, true);
                    }
                }
            });
        }
    }
}
