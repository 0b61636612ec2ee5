package com.mycompany.app.web;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the download links of a video from the result page of an SNS download site: every link
 * to a media file, or marked for download, becomes one list item with its label, type and
 * preview image.
 */
public class WebSnsTask {
    public interface SnsTaskListener {
        void onListResult(List<MainDownAdapter.DownListItem> result);
    }

    public int mSnsType;
    public SnsTaskListener mListener;
    public MyAsyncTask mLoadTask;

    public WebSnsTask(int snsType, SnsTaskListener listener) {
        mSnsType = snsType;
        mListener = listener;
    }

    /**
     * The query is cut off first, so "a.mp4?x=1" counts as media. A link also counts if it has a
     * download attribute or its text contains "download", in any case.
     */
    public static boolean isMediaLink(Element link, String href) {
        String lower = href.toLowerCase(Locale.US);
        int query = lower.indexOf('?');
        String path = query == -1 ? lower : lower.substring(0, query);
        return path.endsWith(".mp4") || path.endsWith(".webm") || path.endsWith(".m4a") || path.endsWith(".mp3")
                || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif")
                || link.hasAttr("download") || link.text().toLowerCase(Locale.US).contains("download");
    }

    public static class LoadTask extends MyAsyncTask<Void, Void, Void> {
        /**
         * Held weakly so a pending load does not keep the owner and its listener alive. If the
         * owner has been collected, the result is dropped.
         */
        public final WeakReference<WebSnsTask> taskRef;
        public String baseUrl;
        public String html;
        public boolean fromPage;
        public List<MainDownAdapter.DownListItem> result = new ArrayList<>();

        // fromPage: the html is the browser's own page, not the download site's
        public LoadTask(WebSnsTask task, String url, String html, boolean fromPage) {
            taskRef = new WeakReference<>(task);
            baseUrl = url;
            this.html = html;
            this.fromPage = fromPage;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                Document doc = Jsoup.parse(MainUtil.decodeHtml(html), baseUrl == null ? "" : baseUrl);
                List<String> seen = new ArrayList<>();
                for (Element link : doc.select("a[href]")) {
                    // Checked per link so a cancel stops partway through a long page.
                    if (isCancelled()) {
                        return null;
                    }
                    String href = link.absUrl("href");
                    // isNetworkUrl keeps only http and https links. A repeated href is skipped, so
                    // the first link's label wins.
                    if (!URLUtil.isNetworkUrl(href) || seen.contains(href) || !isMediaLink(link, href)) {
                        continue;
                    }
                    seen.add(href);
                    String label = link.text();
                    String mime = MainUtil.getMimeType(MainUtil.getUrlExtension(href, false));
                    // The id is the item's position, so ids run 0..n-1 in list order. An unknown
                    // extension is treated as video/mp4.
                    MainDownAdapter.DownListItem item = new MainDownAdapter.DownListItem(result.size(),
                            TextUtils.isEmpty(label) ? MainUtil.getFileName(href) : label,
                            TextUtils.isEmpty(mime) ? "video/mp4" : mime);
                    item.link = href;
                    item.playable = item.mimeType.startsWith("video") || item.mimeType.startsWith("audio");
                    // The preview image is the first img[src] in the link's parent, or else in the
                    // grandparent.
                    Element box = link.parent();
                    Element img = box == null ? null : box.selectFirst("img[src]");
                    if (img == null && box != null && box.parent() != null) {
                        img = box.parent().selectFirst("img[src]");
                    }
                    if (img != null) {
                        item.imageUrl = img.absUrl("src");
                    }
                    result.add(item);
                }
            } catch (Exception e) {
                // On a failure the items already added are still delivered.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            WebSnsTask task = taskRef.get();
            if (task == null) {
                return;
            }
            // Cleared before the callback so the listener can start a new load.
            task.mLoadTask = null;
            if (task.mListener != null) {
                task.mListener.onListResult(result);
            }
        }
    }
}
