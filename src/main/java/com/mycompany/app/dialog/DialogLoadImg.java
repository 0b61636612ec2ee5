package com.mycompany.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.mycompany.app.data.DataUrl;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog that reads the images of a page (its img tags) and opens them in the image viewer.
 * The listener may take the list first (e.g. to cast it); the open button opens the page itself.
 */
public class DialogLoadImg extends MyDialogBottom {

    /**
     * Told what happens to the images of the page.
     */
    public interface LoadImgListener {
        // the page itself should open
        void onOpenUrl(String url);

        // the viewer was opened with the images
        void onOpenViewer();

        // the images were found; true when the listener used them itself
        boolean onImageList(String url, List<String> imageList);
    }

    public Context context;
    public MainActivity activity;
    public LoadImgListener listener;
    public String url;
    public boolean generateEmg;
    public boolean newTab;
    public int loadMode;

    public TextView loadText;
    public TextView resultText;
    public MyLineText applyView;
    public MyLineText openView;
    public Thread loadThread;
    public Handler handler;

    public DialogLoadImg(MainActivity activity, String url, boolean generateEmg, boolean newTab, int loadMode, LoadImgListener imgListener) {
        super(activity);
        this.activity = activity;
        context = getContext();
        listener = imgListener;
        this.url = url;
        this.generateEmg = generateEmg;
        this.newTab = newTab;
        this.loadMode = loadMode;
        // Results come back from the load thread; views may only be touched on the main thread, so
        // they are posted through this handler.
        handler = new Handler(Looper.getMainLooper());

        View view = View.inflate(context, R.layout.dialog_load_image, null);
        loadText = view.findViewById(R.id.load_text);
        resultText = view.findViewById(R.id.result_text);
        applyView = view.findViewById(R.id.apply_view);
        openView = view.findViewById(R.id.open_view);
        boolean dark = MainApp.isDarkMode;
        view.setBackgroundColor(dark ? 0xFF181818 : 0xFFF2F2F2);
        loadText.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        resultText.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        applyView.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        openView.setBackgroundResource(dark ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        applyView.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        openView.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);

        loadText.setText(R.string.loading);
        resultText.setVisibility(View.GONE);
        applyView.setText(R.string.cancel);
        applyView.setOnClickListener(v -> dismiss());
        openView.setText(newTab ? R.string.new_tab : R.string.open);
        openView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOpenUrl(this.url);
            }
        });
        setContentView(view);

        // URLUtil.isNetworkUrl accepts only http and https, so any other address ends at once with
        // "no image" and starts no thread.
        if (!URLUtil.isNetworkUrl(url)) {
            showResult(R.string.no_image);
        } else {
            loadThread = new Thread(this::loadImages);
            loadThread.start();
        }
    }

    /**
     * Reads the page on this thread and hands the image addresses to the main thread.
     */
    public final void loadImages() {
        List<String> images = new ArrayList<>();
        boolean failed = false;
        try {
            Document doc = Jsoup.connect(url).userAgent(MainUtil.defaultUserAgent(context)).get();
            // absUrl resolves relative sources against the page address. Sources that do not end
            // up as http or https, such as data: images, are dropped. A repeated source keeps only
            // its first place, so the viewer order follows the page.
            for (Element img : doc.select("img[src]")) {
                String src = img.absUrl("src");
                if (URLUtil.isNetworkUrl(src) && !images.contains(src)) {
                    images.add(src);
                }
            }
        } catch (Exception e) {
            // Any failure still posts a result, so the dialog never stays on "loading". Images
            // found before the failure are kept.
            failed = true;
        }
        // The lambda needs an effectively final copy.
        boolean error = failed;
        // This is posted even after dismiss. interrupt() may not stop a blocking read, so onLoaded
        // has to drop late results itself.
        handler.post(() -> onLoaded(images, error));
    }

    public final void onLoaded(List<String> images, boolean failed) {
        // dismiss clears these, so a result that arrives after the dialog closed does nothing.
        if (context == null || activity == null) {
            return;
        }
        // An empty list with a failure means either no network or a failed fetch. An empty list
        // without a failure means the page had no usable img tags.
        if (images.isEmpty()) {
            showResult(failed ? (MainUtil.isNetworkDisconnected(context) ? R.string.check_network : R.string.image_fail) : R.string.no_image);
            return;
        }
        // true means the listener used the list itself, and no viewer opens.
        if (listener != null && listener.onImageList(url, images)) {
            return;
        }
        // the lists reach the viewer through the shared DataUrl, like the other image loaders
        DataUrl.ImgCntItem item = new DataUrl.ImgCntItem();
        item.count = images.size();
        DataUrl dataUrl = DataUrl.getInstance();
        // The viewer reads the list from this shared instance. The list is handed over as it is,
        // not copied.
        dataUrl.urlList = images;
        dataUrl.nameList = null;
        dataUrl.cntItem = item;
        Intent intent = MainUtil.getViewerIntent(context);
        intent.putExtra("EXTRA_TYPE", 12);
        intent.putExtra("EXTRA_NAME", MainUtil.getUrlName(url, true));
        intent.putExtra("EXTRA_INDEX", 0);
        intent.putExtra("EXTRA_REFERER", url);
        intent.putExtra("EXTRA_LOAD_TYPE", loadMode);
        activity.startActivity(intent);
        // The dialog is not dismissed here; what follows is left to the listener.
        if (listener != null) {
            listener.onOpenViewer();
        }
    }

    public final void showResult(int textId) {
        // After dismiss the views are gone, so a late call does nothing.
        if (loadText == null) {
            return;
        }
        loadText.setVisibility(View.GONE);
        resultText.setText(textId);
        resultText.setVisibility(View.VISIBLE);
        applyView.setText(R.string.close);
    }

    @Override
    public final void dismiss() {
        // context is null only after a first dismiss, so a second call returns before
        // super.dismiss().
        if (context == null) {
            return;
        }
        if (loadThread != null) {
            // The thread is also cut loose by setting it to null. If it still finishes, onLoaded
            // ignores it.
            loadThread.interrupt();
            loadThread = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        if (openView != null) {
            openView.release();
            openView = null;
        }
        loadText = null;
        resultText = null;
        listener = null;
        activity = null;
        context = null;
        super.dismiss();
    }
}
