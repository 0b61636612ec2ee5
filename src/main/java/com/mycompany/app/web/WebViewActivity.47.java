package com.mycompany.app.web;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.FrameLayout;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.dialog.DialogLoadImg;
import com.mycompany.app.dialog.DialogSeekWebText;
import com.mycompany.app.help.KeyHelper;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSecret;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarFrame;
import com.mycompany.app.view.MyEditAuto;
import com.mycompany.app.view.MyWebCoord;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import util.StringUtil;

public class WebViewActivity extends MainActivity {
    public static class SearchTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<WebViewActivity> activityRef;
        public final boolean isHistory;
        public final boolean isCaseSensitive;
        public final boolean isWeb;
        public final WebBackForwardList backForwardList;
        public ArrayList results;
        public ArrayList autoList;

        public SearchTask(WebViewActivity activity, WebBackForwardList list,
                          boolean isCaseSensitive, boolean isWeb, boolean isHistory) {
            this.activityRef = new WeakReference<>(activity);
            this.backForwardList = list;
            this.isCaseSensitive = isCaseSensitive;
            this.isWeb = isWeb;
            this.isHistory = isHistory;
        }

        @Override
        public final Void doInBackground(Void[] params) {
            if (activityRef == null) {
                return null;
            }
            WebViewActivity activity = activityRef.get();
            if (activity == null || isCancelled) {
                return null;
            }
            // 방문 기록
            if (isHistory || PrefZtwo.autoComplete) {
                int period = PrefWeb.historyPeriod;
                if (period != 0) {
                    if (!PrefSync.secretMode || PrefSecret.secretTime != 0) {
                        long endTime = 0;
                        if (period != -1) {
                            endTime = System.currentTimeMillis() - ((long) PrefWeb.historyPeriod
                                    * DateUtils.DAY_IN_MILLIS);
                            if (PrefSync.secretMode && PrefSecret.secretTime > endTime) {
                                endTime = PrefSecret.secretTime;
                            }
                        }
                        final String[] COLUMN = {
                                BaseColumns._ID,
                                "_path",
                                "_title",
                                "_time"};
                        String where = "_secret=? AND _time>?";
                        String[] selectionArgs = {PrefSync.secretMode ? "1" : "0",
                                StringUtil.concat("", endTime)};
                        Cursor cursor = null;
                        try {
                            SQLiteDatabase db = DbBookHistory.getInstance(
                                    activity.context).getWritableDatabase();
                            cursor = DbUtil.query(db, "DbBookHistory_table", COLUMN, where,
                                    selectionArgs, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int idIdx = cursor.getColumnIndex(BaseColumns._ID);
                                int urlIdx = cursor.getColumnIndex("_path");
                                int titleIdx = cursor.getColumnIndex("_title");
                                if (isHistory && results == null) {
                                    results = new ArrayList<>();
                                }
                                int timeIdx = 0;
                                List<AutoItem> autoItems = null;
                                if (PrefZtwo.autoComplete) {
                                    timeIdx = cursor.getColumnIndex("_time");
                                    autoItems = new ArrayList<>();
                                    if (autoList == null) {
                                        autoList = new ArrayList<>();
                                    }
                                }
                                // 리스트 중복 방지
                                do {
                                    if (isCancelled) {
                                        results = null;
                                        autoList = null;
                                        cursor.close();
                                        return null;
                                    }
                                    String url = cursor.getString(urlIdx);
                                    if (results != null) {
                                        WebSearchAdapter.SearchItem item = new WebSearchAdapter.SearchItem();
                                        item.sourceId = 18;
                                        item.recordTime = cursor.getLong(idIdx);
                                        item.url = url;
                                        item.title = cursor.getString(titleIdx);
                                        results.add(item);
                                    }
                                    if (autoList != null) {
                                        String auto = MainUtil.getAutoText(url, true);
                                        if (!TextUtils.isEmpty(auto) && !autoList.contains(auto)) {
                                            AutoItem autoItem = new AutoItem();
                                            autoItem.title = auto;
                                            autoItem.time = cursor.getLong(timeIdx);
                                            autoItems.add(autoItem);
                                            autoList.add(auto);
                                        }
                                    }
                                } while (cursor.moveToNext());
                                if (autoItems != null && !autoItems.isEmpty()) {
                                    MainUtil.sortList(
                                            autoItems, new SortAuto());
                                    autoList = new ArrayList<>();
                                    for (AutoItem item : autoItems) {
                                        if (item == null) {
                                            continue;
                                        }
                                        autoList.add(item.title);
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
                }
                if (backForwardList != null) {
                    int count = Math.min(backForwardList.getSize(), 20);
                    if (count > 0) {
                        if (isHistory && results == null) {
                            results = new ArrayList<>();
                        }
                        if (PrefZtwo.autoComplete && autoList == null) {
                            autoList = new ArrayList<>();
                        }
                        for (int i = 0; i < count; ++i) {
                            if (isCancelled) {
                                results = null;
                                autoList = null;
                                return null;
                            }
                            WebHistoryItem item = backForwardList.getItemAtIndex(i);
                            if (item == null) {
                                continue;
                            }
                            String url = item.getUrl();
                            if (results != null) {
                                WebSearchAdapter.SearchItem storeItem =
                                        new WebSearchAdapter.SearchItem();
                                storeItem.url = url;
                                storeItem.title = item.getTitle();
                                results.add(storeItem);
                            }
                            if (autoList != null) {
                                String auto = MainUtil.getAutoText(url, true);
                                if (!TextUtils.isEmpty(auto) && !autoList.contains(auto)) {
                                    autoList.add(auto);
                                }
                            }
                        }
                    }
                }
                if (isCancelled) {
                    return null;
                }
            }
            // 즐겨찾기
            if (isWeb || PrefZtwo.autoComplete) {
                final String[] COLUMN = {
                        BaseColumns._ID,
                        "_isdir",
                        "_path",
                        "_title"};
                String where = "_secret=?";
                String[] selectionArgs = {PrefSync.secretMode ? "1" : "0"};
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = DbBookWeb.getInstance(activity.context).getWritableDatabase();
                    cursor = DbUtil.query(db, "DbBookWeb_table", COLUMN, where,
                            selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIdx = cursor.getColumnIndex(BaseColumns._ID);
                        int dirIdx = cursor.getColumnIndex("_isdir");
                        int urlIdx = cursor.getColumnIndex("_path");
                        int titleIdx = cursor.getColumnIndex("_title");
                        ArrayList<WebSearchAdapter.SearchItem> tempList = null;
                        if (isWeb) {
                            tempList = new ArrayList<>();
                        }
                        if (PrefZtwo.autoComplete && autoList == null) {
                            autoList = new ArrayList<>();
                        }
                        do {
                            if (isCancelled) {
                                results = null;
                                autoList = null;
                                cursor.close();
                                return null;
                            }
                            boolean isDir = cursor.getInt(dirIdx) == 1;
                            if (isDir) {
                                continue;
                            }
                            String url = cursor.getString(urlIdx);
                            if (tempList != null) {
                                WebSearchAdapter.SearchItem storeItem =
                                        new WebSearchAdapter.SearchItem();
                                storeItem.sourceId = 17;
                                storeItem.recordTime = cursor.getLong(idIdx);
                                storeItem.url = url;
                                storeItem.title = cursor.getString(titleIdx);
                                tempList.add(storeItem);
                            }
                            if (autoList != null) {
                                String auto = MainUtil.getAutoText(url, true);
                                if (!TextUtils.isEmpty(auto) && !autoList.contains(auto)) {
                                    autoList.add(auto);
                                }
                            }
                        } while (cursor.moveToNext());
                        if (tempList != null && !tempList.isEmpty()) {
                            if (results == null || results.isEmpty()) {
                                results = tempList;
                            } else {
                                results.addAll(0, tempList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (isCancelled) {
                    return null;
                }
            }
            // 북마크
            if (isCaseSensitive || PrefZtwo.autoComplete) {
                final String[] COLUMN = {
                        BaseColumns._ID,
                        "_path",
                        "_title"};
                String where = "_secret=?";
                String[] selectionArgs = {PrefSync.secretMode ? "1" : "0"};
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = DbBookQuick.getInstance(activity.context).getWritableDatabase();
                    cursor = DbUtil.query(db, "DbBookQuick_table", COLUMN, where,
                            selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int idIdx = cursor.getColumnIndex(BaseColumns._ID);
                        int urlIdx = cursor.getColumnIndex("_path");
                        int titleIdx = cursor.getColumnIndex("_title");
                        ArrayList<WebSearchAdapter.SearchItem> tempList = null;
                        if (isCaseSensitive) {
                            tempList = new ArrayList<>();
                        }
                        if (PrefZtwo.autoComplete && autoList == null) {
                            autoList = new ArrayList<>();
                        }
                        do {
                            if (isCancelled) {
                                results = null;
                                autoList = null;
                                cursor.close();
                                return null;
                            }
                            String url = cursor.getString(urlIdx);
                            if (tempList != null) {
                                WebSearchAdapter.SearchItem storeItem =
                                        new WebSearchAdapter.SearchItem();
                                storeItem.sourceId = 30;
                                storeItem.recordTime = cursor.getLong(idIdx);
                                storeItem.url = url;
                                storeItem.title = cursor.getString(titleIdx);
                                tempList.add(storeItem);
                            }
                            if (autoList != null) {
                                String auto = MainUtil.getAutoText(url, true);
                                if (!TextUtils.isEmpty(auto) && !autoList.contains(auto)) {
                                    autoList.add(auto);
                                }
                            }
                        } while (cursor.moveToNext());
                        if (tempList != null && !tempList.isEmpty()) {
                            if (results == null || results.isEmpty()) {
                                results = tempList;
                            } else {
                                results.addAll(0, tempList);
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
            return null;
        }

        @Override
        public final void onCancelled(Void voided) {
            if (activityRef == null) {
                return;
            }
            WebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.searchTask = null;
        }

        @Override
        public final void onPostExecute(Void voided) {
            if (activityRef == null) {
                return;
            }
            WebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.searchTask = null;
            if (!activity.dragFlag2) {
                return;
            }
            ArrayList<WebSearchAdapter.SearchItem> tempList = results;
            ArrayList<String> tempAutoList = autoList;
            if (activity.urlEdit == null) {
                return;
            }
            if (PrefZtwo.autoComplete) {
                activity.urlEdit.setAutoList(tempAutoList);
            }
            activity.searchAdapter = new WebSearchAdapter(activity.context, tempList,
                    activity.isDarkMode2, !activity.isMainMode(), false, (pos, item, code) -> {
                if (item == null) {
                    return;
                }
                switch (item.sourceId) {
                    case 18: {
                        if (code == MainConst.CODE_DELETE) {
                            DbBookHistory.deleteValue(activity.context, item.recordTime);
                            MainUtil.sendUpdate(activity.context, MainUtil.getInternalUrl(
                                    activity.homeUrl, MainConst.INTERNAL_HISTORY), -1);
                        }
                        break;
                    }
                    case 30: {
                        if (code == MainConst.CODE_DELETE) {
                            DbBookQuick.deleteValue(activity.context, item.recordTime);
                            MainUtil.sendUpdate(activity.context, MainUtil.getInternalUrl(
                                    activity.homeUrl, MainConst.INTERNAL_BOOKMARK), -1);
                        }
                        break;
                    }
                    case 17: {
                        if (code == MainConst.CODE_DELETE) {
                            DbBookWeb.deleteValue(activity.context, item.recordTime);
                            MainUtil.sendUpdate(activity.context, MainUtil.getInternalUrl(
                                    activity.homeUrl, MainConst.INTERNAL_WEBBOOK), -1);
                        }
                        break;
                    }
                }
            });
            activity.urlEdit.setAdapter(activity.searchAdapter);
        }
    }

    public static class AutoItem {
        public String title;
        public long time;
    }

    public static class SortAuto implements Comparator {
        @Override
        public final int compare(Object arg1, Object arg2) {
            AutoItem item1 = (AutoItem) arg1;
            AutoItem item2 = (AutoItem) arg2;
            if (item1 == null && item2 == null) {
                return 0;
            }
            if (item1 != null) {
                if (item2 == null) {
                    return -1;
                } else if (item1.time > item2.time) {
                    return -1;
                } else if (item1.time < item2.time) {
                    return 1;
                }
            } else {
                return 1;
            }
            return 0;
        }
    }

    public class WebAppInterface {
        public String cachedText;

        @JavascriptInterface
        public void onDocHtml(String strVal) {
            if (TextUtils.isEmpty(strVal)) {
                return;
            }
            cachedText = strVal;
            View view = nestView2;
            if (view == null) {
                return;
            }
            view.post(() -> {
                String tempText = cachedText;
                cachedText = null;
                if (TextUtils.isEmpty(tempText)) {
                    return;
                }
                if (nestView2 == null) {
                    return;
                }
                resetState();
                nestView2.loadDataWithBaseURL(currentUrl, tempText,
                        "text/html; charset=utf-8", "UTF-8", currentUrl);
            });
        }

        @JavascriptInterface
        public void onAmpDet(String strVal) {
            if (TextUtils.isEmpty(strVal)) {
                return;
            }
            final String KEY_AMP = "sbamp:";
            int startPos = strVal.indexOf(KEY_AMP);
            if (startPos == -1) {
                return;
            }
            startPos += KEY_AMP.length();
            if (startPos >= strVal.length()) {
                return;
            }
            final int endPos = strVal.indexOf("\"", startPos);
            if (endPos <= startPos || endPos > strVal.length()) {
                return;
            }
            final String url = strVal.substring(startPos, endPos);
            if (!URLUtil.isNetworkUrl(url)) {
                return;
            }
            View view = nestView2;
            if (view == null) {
                return;
            }
            view.post(() -> {
                if ((PrefZtwo.ampFlags & 2) == 2) {
                    openPage(null, url, true, PrefTts.openBackground);
                } else {
                    loadPage(url, currentUrl);
                }
            });
        }

        @JavascriptInterface
        public void onBlobData(String title, String userAgent, String mimeType,
                               String contentDisposition, String cookie, String path, String blob) {
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(blob)) {
                Handler handler = WebViewActivity.this.handler;
                if (handler != null) {
                    handler.post(() ->
                            MainUtil.showToast(context, R.string.down_fail));
                }
                return;
            }
            MainApp mainApp = MainApp.getApp(getApplicationContext());
            if (mainApp == null) {
                MainUtil.showToast(context, R.string.down_fail);
                return;
            }
            MainUri.UriItem uriItem = new MainUri.UriItem();
            uriItem.mimeType = mimeType;
            uriItem.contentDisposition = contentDisposition;
            uriItem.cookie = cookie;
            uriItem.path = path;
            uriItem.blob = blob;
            mainApp.startDownload(title, userAgent, uriItem, false);
        }

        @JavascriptInterface
        public void onLongPressed(String markup) {
            hasLongPressUrl = !TextUtils.isEmpty(markup);
            if (hasSubtitle) {
                return;
            }
            if (videoFrame != null) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    if (hasSubtitle || videoFrame != null || hasOpenDialog()) {
                        return;
                    }
                    final String url = currentUrl;
                    final String pageUrl = pageUrl2;
                    final String source = markup;
                    String imgUrl = null;
                    if (!TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(source)) {
                        // 페이스북
                        if (pageUrl.endsWith("facebook.com")) {
                            Document doc = null;
                            try {
                                doc = Jsoup.parse(source, url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (doc != null) {
                                try {
                                    org.jsoup.select.Elements elem = doc.getAllElements();
                                    if (elem != null && elem.size() != 0) {
                                        for (Element item : elem) {
                                            if (item == null) {
                                                continue;
                                            }
                                            Attributes attr = item.attributes();
                                            for (Attribute temp : attr) {
                                                if (temp == null) {
                                                    continue;
                                                }
                                                String value = temp.getValue();
                                                if (!TextUtils.isEmpty(value) && value.contains("http") &&
                                                        value.contains(".jpg")) {
                                                    imgUrl = value;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 이미지 링크 가공
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    if (!imgUrl.startsWith("http")) {
                                        int imgEnd = imgUrl.length();
                                        String largeTemp = "\"http";
                                        int largeStart = imgUrl.indexOf(largeTemp);
                                        if (largeStart != -1) {
                                            int searchStart = largeStart + largeTemp.length();
                                            if (searchStart >= imgEnd) {
                                                imgUrl = null;
                                            } else {
                                                int largeEnd = imgUrl.indexOf("\"", searchStart);
                                                if (largeEnd <= largeStart + 1 || largeEnd > imgEnd) {
                                                    imgUrl = null;
                                                } else {
                                                    imgUrl = imgUrl.substring(largeStart + 1, largeEnd);
                                                }
                                            }
                                        } else {
                                            largeStart = imgUrl.indexOf("'http");
                                            if (largeStart != -1) {
                                                int searchStart = largeStart + 5;
                                                if (searchStart >= imgEnd) {
                                                    imgUrl = null;
                                                } else {
                                                    int largeEnd = imgUrl.indexOf("'", searchStart);
                                                    if (largeEnd <= largeStart + 1 || largeEnd > imgEnd) {
                                                        imgUrl = null;
                                                    } else {
                                                        imgUrl = imgUrl.substring(largeStart + 1, largeEnd);
                                                    }
                                                }
                                            } else {
                                                imgUrl = null;
                                            }
                                        }
                                        if (TextUtils.isEmpty(imgUrl) || !imgUrl.startsWith("http")) {
                                            imgUrl = null;
                                        }
                                    }
                                    // 디코딩
                                    if (!TextUtils.isEmpty(imgUrl)) {
                                        try {
                                            imgUrl = imgUrl.replace("\\/", "/");
                                            imgUrl = imgUrl.replace("\\", "%");
                                            imgUrl = imgUrl.replace(" ", "");
                                            imgUrl = URLDecoder.decode(imgUrl, "UTF-8");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        imgUrl = imgUrl.replace("amp;", "");
                                    }
                                }
                            }
                        } else {
                            String REGEX = "<img";
                            String[] array = source.split(REGEX);
                            if (array != null && array.length > 1) {
                                final String KEY_SRC = "src=\"";
                                String baseUrl = null;
                                for (int i = 1; i < array.length; i++) {
                                    String val = array[i];
                                    if (TextUtils.isEmpty(val)) {
                                        continue;
                                    }
                                    int startPos = val.indexOf(KEY_SRC);
                                    if (startPos == -1) {
                                        continue;
                                    }
                                    startPos += KEY_SRC.length();
                                    if (startPos >= val.length()) {
                                        continue;
                                    }
                                    final int endPos = val.indexOf("\"", startPos);
                                    if (endPos == -1 || endPos > val.length()) {
                                        continue;
                                    }
                                    String src = val.substring(startPos, endPos);
                                    if (TextUtils.isEmpty(src)) {
                                        continue;
                                    }
                                    src = MainUtil.formatSrc(src);
                                    if (URLUtil.isNetworkUrl(src)) {
                                        if (TextUtils.isEmpty(MainUtil.getUrlHost(src, true))) {
                                            continue;
                                        }
                                        imgUrl = src.replace("amp;", "");
                                        if (TextUtils.isEmpty(imgUrl)) {
                                            continue;
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(baseUrl)) {
                                            baseUrl = MainUtil.getBaseUrl(url, true);
                                        }
                                        imgUrl = MainUtil.resolveUrl(src, baseUrl);
                                        if (TextUtils.isEmpty(imgUrl)) {
                                            continue;
                                        }
                                        imgUrl = imgUrl.replace("amp;", "");
                                        if (TextUtils.isEmpty(imgUrl)) {
                                            continue;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    Handler handler = WebViewActivity.this.handler;
                    if (handler == null) {
                        return;
                    }
                    final String tempUrl = imgUrl;
                    handler.post(() -> {
                        hasSubtitle = true;
                        if (!TextUtils.isEmpty(tempUrl)) {
                            showUrlLinkDialog(WebViewActivity.this, anchorUrl, tempUrl,
                                    anchorTitle, true);
                        } else if (!TextUtils.isEmpty(anchorUrl) || !TextUtils.isEmpty(anchorSrc)) {
                            showUrlLinkDialog(WebViewActivity.this, anchorUrl, anchorSrc,
                                    anchorTitle, true);
                        }
                    });
                }
            }.start();
        }
    }

    public Uri fileUri;

    public WebSearchAdapter searchAdapter;

    public MyEditAuto urlEdit;
    public FrameLayout contentFrame;
    public MyBarFrame barFrame;
    public MyWebCoord webCoord;
    public WebVideoFrame videoFrame;

    public WebNestView nestView2;
    public WebNestView subWebView;
    public WebNestView backupWebView;
    public KeyHelper keyHelper;

    public static final int appVersion = MainApp.APP_VERSION;

    public Context context;
    public Handler handler;
    public DialogSeekWebText seekTextDialog;
    public DialogLoadImg loadImgDialog;

    public int loadStep;
    public String homeUrl;
    public String currentUrl;
    public String anchorUrl;
    public String anchorSrc;
    public String anchorTitle;
    public String pageUrl2;
    public int[] scrollPosition;

    public SearchTask searchTask;

    public boolean isLoading2;
    public boolean isLandscape;
    public boolean isLoading3;
    public boolean isFirstIntent;
    public int barMode2;
    public boolean isDarkMode2;
    public boolean autoSearch;
    public boolean inVoiceMode;
    public boolean adBlockOn;
    public boolean dragFlag2;
    public boolean albumUpdated;
    public boolean hasSubtitle;
    public boolean backupFlag;
    public boolean hasLongPressUrl;
}
