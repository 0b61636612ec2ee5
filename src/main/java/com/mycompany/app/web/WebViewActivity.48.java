package com.mycompany.app.web;

import android.app.PictureInPictureParams.Builder;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mycompany.app.data.DataTrans;
import com.mycompany.app.dialog.DialogDownUrl;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.dialog.DialogMenuMain;
import com.mycompany.app.dialog.DialogPreview;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.quick.QuickSubView;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyButtonImage;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class WebViewActivity extends MainActivity {
    public static final int appVersion = MainApp.APP_VERSION;
    public boolean autoPassFound;
    public Context context;
    public Builder pipParamsBuilder;
    public String passPrevUrl;
    public String passPageUrl;
    public String passUrl;
    public String passTitle;
    public JsResult jsResult;
    public String currentUrl;
    public String pageUrl2;
    public TextToSpeech tts;
    public boolean ttsActive;
    public QuickSubView quickSubView;
    public boolean isTtsPaused;
    public boolean initialized;
    public String ttsText;
    public boolean isLoading;
    public WebNestView webView;
    public DialogDownUrl downUrlDialog;
    public int viewState;
    public DialogMenuMain menuDialog;
    public boolean dragFlag;
    public DialogMenuList menuListDialog;
    public boolean backupFlag;
    public String lastFailUrl;
    public boolean hasSubtitle;
    public MyButtonImage menuButton;
    public DialogLoadImg loadImgDialog;
    public boolean forceDownload;
    public boolean pauseFlag;
    public int blockState;
    public boolean cookieEnabled;
    public boolean lockFlag;
    public boolean loadFlag;
    public int sizeValue;
    public int offsetValue;
    public boolean isAdblockOn;
    public WebEmgDialog emgDialog;
    public boolean viewFlag;
    public boolean bottomBarShown;
    public String pendingUrl6;
    public String pendingUrl7;
    public DialogPreview previewDialog;
    public boolean isTouchLocked;
    public MyBarFrame barFrame;
    public WebNestView nestView2;
    public boolean showFlag;
    public Uri fileUri;
    public FrameLayout contentFrame;
    public DialogSeekWebText seekTextDialog;
    public WebVideoFrame videoFrame;
    public Handler handler;

    // Items that are not enabled come first, then items are ordered by ascending quality.
    public static class SortFace implements Comparator<FaceItem> {
        @Override
        public final int compare(FaceItem lhs, FaceItem rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            }
            if (lhs == null) {
                return 1;
            }
            if (rhs == null) {
                return -1;
            }
            if (!lhs.enabled && rhs.enabled) {
                return -1;
            }
            if (lhs.enabled && !rhs.enabled) {
                return 1;
            }
            if (lhs.quality < rhs.quality) {
                return -1;
            }
            if (lhs.quality > rhs.quality) {
                return 1;
            }
            return 0;
        }
    }

    public static class FaceItem {
        public String title;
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

    public class WebAppInterface {
        public String cachedText;

        @JavascriptInterface
        public void onTextDet(String text) {
            if (!PrefTts.useTts) {
                return;
            }
            if (ttsActive || isLoading || videoFrame != null
                    || pipParamsBuilder != null) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                return;
            }
            ttsText = text;
            new Thread() {
                @Override
                public void run() {
                    String readText = ttsText;
                    ttsText = null;

                    if (!PrefTts.useTts) {
                        return;
                    }

                    if (ttsActive || isLoading || videoFrame != null
                            || pipParamsBuilder != null
                            || TextUtils.isEmpty(readText)) {
                        return;
                    }

                    ttsActive = true;
                    initTts();
                    if (tts == null) {
                        ttsActive = false;
                        return;
                    }

                    isTtsPaused = true;
                    try {
                        int max = TextToSpeech.getMaxSpeechInputLength();
                        if (readText.length() > max) {
                            readText = readText.substring(0, max);
                        }
                        if (tts.isSpeaking()) {
                            tts.stop();
                        }
                        setTtsLanguage();
                        int result = tts.speak(readText, TextToSpeech.QUEUE_FLUSH,
                                null, "0");
                        if (result == TextToSpeech.SUCCESS) {
                            setTtsState(true, true);
                        } else {
                            ttsActive = false;
                            isTtsPaused = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ttsActive = false;
                        isTtsPaused = false;
                    }
                }
            }.start();
        }

        @JavascriptInterface
        public void onSnsDet(final String url, final int type) {
            if (type == 1) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String dUrl = url;
                        if (!URLUtil.isNetworkUrl(dUrl)) {
                            dUrl = currentUrl;
                        }
                        startDownload(dUrl, null, "video/*",
                                0L, 5, null, true);
                    }
                });
                return;
            }
            if (type == 2) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(url)) {
                            int index = url.lastIndexOf("/");
                            if (index != -1) {
                                String dir = MainUtil.getDownPrefix();
                                String dUrl = dir + url.substring(index + 1);
                                forceDownload = true;
                                startDownload(dUrl, null, "video/*",
                                        0L, 5, null, true);
                                return;
                            }
                        }
                        MainUtil.showToast(context, R.string.no_down_video);
                    }
                });
                return;
            }
            if (type == 3) {
                new Thread() {
                    @Override
                    public void run() {
                        String dUrl = null;
                        String gifUrl = null;
                        if (!TextUtils.isEmpty(url)) {
                            String value = url;
                            String unquoted = url.replace("&quot;", "\"");
                            if (!TextUtils.isEmpty(unquoted)) {
                                value = unquoted;
                            }
                            String[] srcArray = value.split("<source");
                            if (srcArray != null && srcArray.length != 0) {
                                for (String src : srcArray) {
                                    if (TextUtils.isEmpty(src)
                                            || !src.contains("application/vnd.apple.mpegURL")) {
                                        continue;
                                    }
                                    int start = src.indexOf("http");
                                    if (start == -1) {
                                        continue;
                                    }
                                    int end = src.indexOf("\"", start + 4);
                                    if (end == -1) {
                                        continue;
                                    }
                                    String temp = src.substring(start, end);
                                    if (TextUtils.isEmpty(temp)) {
                                        continue;
                                    }
                                    dUrl = temp.replace("amp;", "");
                                    break;
                                }
                                if (TextUtils.isEmpty(dUrl)) {
                                    for (String src : srcArray) {
                                        if (TextUtils.isEmpty(src)
                                                || !src.contains(
                                                        "application/dash+xml")) {
                                            continue;
                                        }
                                        int start = src.indexOf("http");
                                        if (start == -1) {
                                            continue;
                                        }
                                        int end = src.indexOf("\"",
                                                start + 4);
                                        if (end == -1) {
                                            continue;
                                        }
                                        String temp = src.substring(start, end);
                                        if (TextUtils.isEmpty(temp)) {
                                            continue;
                                        }
                                        dUrl = temp.replace("amp;", "");
                                        break;
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(dUrl)) {
                                int start = value.indexOf("http");
                                if (start != -1) {
                                    int end = value.indexOf("\"", start + 4);
                                    if (end != -1) {
                                        String temp = value.substring(start, end);
                                        if (!TextUtils.isEmpty(temp)) {
                                            dUrl = temp.replace("amp;", "");
                                        }
                                    }
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(dUrl)) {
                            if (!TextUtils.isEmpty(dUrl)) {
                                // A gfycat thumbnail link is downloaded as a gif image
                                int start = dUrl.lastIndexOf("thumbs.gfycat.com");
                                if (start != -1) {
                                    int start2 = dUrl.lastIndexOf("http", start);
                                    if (start2 != -1) {
                                        int end = dUrl.lastIndexOf(".gif");
                                        if (end > start2) {
                                            String temp;
                                            if (end + 4 < dUrl.length()) {
                                                temp = dUrl.substring(start2, end + 4);
                                            } else {
                                                temp = dUrl.substring(start2);
                                            }
                                            gifUrl = temp;
                                            try {
                                                gifUrl = URLDecoder.decode(temp, "UTF-8");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (handler == null) {
                            return;
                        }
                        final String finalDUrl = dUrl;
                        final String finalGifUrl = gifUrl;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(finalDUrl)) {
                                    MainUtil.showToast(context, R.string.no_down_video);
                                    return;
                                }
                                if (!TextUtils.isEmpty(finalGifUrl)) {
                                    startDownload(finalGifUrl, null,
                                            "image/*", 0L, 4, null, true);
                                    return;
                                }
                                if (finalDUrl.contains("youtube.com")) {
                                    MainUtil.showToast(context, R.string.video_down_guide_4);
                                } else {
                                    startDownload(finalDUrl, null, "video/*",
                                            0L, 5, null, true);
                                }
                            }
                        });
                    }
                }.start();
                return;
            }
            if (type == 4) {
                if (!URLUtil.isNetworkUrl(url)) {
                    return;
                }
                if (url.equals(lastFailUrl)) {
                    return;
                }
                lastFailUrl = url;
                new Thread() {
                    @Override
                    public void run() {
                        postUrlCheckResult(url, null, null, null);
                    }
                }.start();
                return;
            }
            if (TextUtils.isEmpty(url)) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainUtil.showToast(context, R.string.no_down_video);
                    }
                });
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    String baseUrl = null;
                    ArrayList<FaceItem> faceList = null;
                    if (webView == null || TextUtils.isEmpty(url)) {
                        return;
                    }

                    String srcUrl = null;
                    int srcQuality = 0;
                    String dashManifest = null;
                    try {
                        JsonObject gsonObject = JsonParser.parseString(url).getAsJsonObject();
                        JsonElement gsonElement = gsonObject.get("src");
                        if (gsonElement != null) {
                            srcUrl = gsonElement.getAsString();
                        }
                        gsonElement = gsonObject.get("width");
                        if (gsonElement != null) {
                            srcQuality = gsonElement.getAsInt();
                        }
                        gsonElement = gsonObject.get("dashManifest");
                        if (gsonElement != null) {
                            dashManifest = gsonElement.getAsString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(dashManifest)) {
                        Element element;
                        try {
                            element = Jsoup.parse(dashManifest, currentUrl,
                                    Parser.xmlParser());
                        } catch (Exception e) {
                            e.printStackTrace();
                            element = null;
                        }
                        if (element != null) {
                            try {
                                Elements instructionList =
                                        element.select("[mimeType*='mp4']");
                                if (instructionList != null
                                        && instructionList.size() != 0) {
                                    for (Element instruction : instructionList) {
                                        if (instruction == null) {
                                            continue;
                                        }
                                        Elements subList = instruction.children();
                                        if (subList == null || subList.size() == 0) {
                                            continue;
                                        }
                                        boolean isAudio =
                                                "audio/mp4".equals(
                                                        instruction.attr("mimeType"));
                                        String faceLabel = null;
                                        int faceQuality = 0;
                                        if (!isAudio) {
                                            faceLabel = instruction.attr(
                                                    "FBQualityLabel");
                                            if (faceLabel == null
                                                    || faceLabel.length() < 2) {
                                                continue;
                                            }
                                            faceQuality = MainUtil.parseInt(
                                                    faceLabel.substring(0,
                                                            faceLabel.length() - 1));
                                        }
                                        for (Element subElement : subList) {
                                            if (subElement == null) {
                                                continue;
                                            }
                                            if (!"BaseURL".equals(subElement.tagName())) {
                                                continue;
                                            }
                                            String temp = subElement.html();
                                            if (TextUtils.isEmpty(temp)) {
                                                continue;
                                            }
                                            temp = temp.replaceAll("amp;", "");
                                            if (TextUtils.isEmpty(temp)) {
                                                continue;
                                            }
                                            if (isAudio) {
                                                baseUrl = temp;
                                                break;
                                            }
                                            if (faceList == null) {
                                                faceList = new ArrayList<>();
                                                if (srcQuality != 0
                                                        && !TextUtils.isEmpty(srcUrl)) {
                                                    faceList.add(new FaceItem(srcUrl,
                                                            srcQuality + "p",
                                                            srcQuality, false));
                                                }
                                            }
                                            if (faceQuality != srcQuality || TextUtils.isEmpty(srcUrl)) {
                                                faceList.add(new FaceItem(temp,
                                                        faceLabel, faceQuality, true));
                                            }
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (faceList != null && !faceList.isEmpty()) {
                            if (!TextUtils.isEmpty(baseUrl)) {
                                for (FaceItem item : faceList) {
                                    if (item == null || !item.enabled) {
                                        continue;
                                    }
                                    item.enabled = false;
                                    item.title = baseUrl;
                                }
                            }
                            MainUtil.sortList(faceList, new SortFace());
                        } else {
                            faceList = null;
                        }
                    }

                    if (faceList == null && !TextUtils.isEmpty(srcUrl)) {
                        faceList = new ArrayList<>();
                        if (srcQuality != 0) {
                            faceList.add(new FaceItem(srcUrl, srcQuality + "p",
                                    srcQuality, false));
                        } else {
                            faceList.add(new FaceItem(srcUrl, "SRC",
                                    0, false));
                        }
                    }
                    if (handler != null) {
                        final ArrayList<FaceItem> finalFaceList = faceList;
                        final String finalSrcUrl = srcUrl;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (finalFaceList == null || finalFaceList.isEmpty()) {
                                    if (!URLUtil.isNetworkUrl(finalSrcUrl)) {
                                        MainUtil.showToast(context, R.string.no_down_video);
                                    } else {
                                        startDownload(finalSrcUrl, null, "video/*",
                                                0L, 5, null, true);
                                    }
                                    return;
                                }
                                FaceItem item = finalFaceList.get(finalFaceList.size() - 1);
                                startDownload(item.url, null, "video/*",
                                        0L, 5, null, true);
                            }
                        });
                    }
                }
            }.start();
        }

        @JavascriptInterface
        public void onPstDet(final String srcUrl, final String faceUrl,
                             final String etcUrl) {
            if (webView == null) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    webView.setPostData(srcUrl, faceUrl, etcUrl);
                }
            }.start();
        }

        @JavascriptInterface
        public void onPhPstDet(final String srcUrl, final String faceUrl,
                               final String etcUrl) {
            if (webView == null) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    if (URLUtil.isNetworkUrl(faceUrl)) {
                        webView.setPostData(srcUrl, faceUrl, null);
                        return;
                    }
                    int start = etcUrl.indexOf("data-src");
                    if (start > 0) {
                        start = etcUrl.indexOf("http", start + 8);
                        if (start > 0) {
                            int end = etcUrl.indexOf("\"", start + 4);
                            if (end > start + 4) {
                                webView.setPostData(srcUrl, etcUrl.substring(start, end), null);
                            }
                        }
                    }
                }
            }.start();
        }

        @JavascriptInterface
        public void onPassResult(String passPageUrl, String passUrl) {
            if (MainUtil.isSameText(passPageUrl, passUrl)) {
                return;
            }
            autoPassFound = true;
            WebViewActivity.this.passPrevUrl = pageUrl2;
            WebViewActivity.this.passPageUrl = passPageUrl;
            WebViewActivity.this.passUrl = passUrl;
            passTitle = currentUrl;
        }

        @JavascriptInterface
        public void onObserDet(final String pageUrl, int state) {
            if (state == 0) {
                blockState = 1;
            } else {
                blockState = 3;
                bottomBarShown = state == 2 ? true : false;
                pendingUrl6 = pageUrl;
                if (TextUtils.isEmpty(PrefAlbum.pageUrl)) {
                    PrefAlbum.pageUrl = pageUrl;
                    PrefAlbum.pageCookie = "";
                    PrefAlbum.save(context);
                }
                if (MainUtil.isSameText(WebViewActivity.this.pendingUrl7, pageUrl)) {
                    WebViewActivity.this.pendingUrl7 = null;
                }
            }
            if (PrefAlbum.cookieMode != 0) {
                cookieEnabled = true;
            }
            isAdblockOn = false;
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateBottomBars(false);
                    if (blockState == 1) {
                        return;
                    }
                    String targetUrl = pendingUrl7;
                    WebViewActivity.this.pendingUrl7 = null;
                    if (TextUtils.isEmpty(targetUrl)) {
                        if (!TextUtils.isEmpty(PrefAlbum.pageUrl)) {
                            if (webView != null) {
                                webView.evaluateJavascript("document.cookie",
                                        new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {
                                                if (!TextUtils.isEmpty(value)) {
                                                    value = value.replace("\\\"", "\"");
                                                }
                                                if (TextUtils.equals(PrefAlbum.pageCookie, value)) {
                                                    return;
                                                }
                                                PrefAlbum.pageCookie = value;
                                                if (handler == null) {
                                                    PrefAlbum.save(context);
                                                    return;
                                                }
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PrefAlbum.save(context);
                                                    }
                                                });
                                            }
                                        });
                            }
                        }
                    } else {
                        MainUtil.loadUrl(webView, targetUrl);
                    }
                    if (DataTrans.getInstance().isActive()) {
                        return;
                    }
                    final String injectJs = MainUtil.getInjectScript();
                    if (TextUtils.isEmpty(injectJs)) {
                        return;
                    }
                    if (webView == null) {
                        return;
                    }
                    webView.evaluateJavascript(injectJs, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void onSlideDet() {
            isTouchLocked = true;
        }
    }
}
