package com.mycompany.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.web.WebNestView;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom dialog that shows a page in its own web view, e.g. a help page or a link preview (type).
 * Links stay inside the dialog; downloads go to the listener.
 */
public class DialogWebView extends MyDialogBottom {

    /**
     * Actions the page of the dialog asks the browser for.
     */
    public interface DialogWebListener {
        void onLinkAction(int action, String url, String title);

        void onOpenMenu();

        void onOpenFrame(WebNestView webView, String url);

        void onDialogApply();

        void onDialogRelease();

        void onDownload(long length, String url, String userAgent, String disposition);
    }

    public Context context;
    public DialogWebListener listener;
    public int type;
    public FrameLayout frameView;
    public WebNestView webView;

    public DialogWebView(MainActivity activity, String url, String referer, int type, DialogWebListener webListener) {
        super(activity);
        context = getContext();
        listener = webListener;
        this.type = type;

        frameView = new FrameLayout(context);
        frameView.setBackgroundColor(MainApp.isDarkMode ? 0xFF181818 : 0xFFFFFFFF);
        webView = new WebNestView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // only web pages open in the dialog
                String scheme = request.getUrl().getScheme();
                // true cancels the load, so any scheme other than http or https is dropped and
                // nothing else is done with it. false lets the web view load the link itself,
                // keeping it inside the dialog.
                return !"http".equals(scheme) && !"https".equals(scheme);
            }
        });
        webView.setDownloadListener((downUrl, userAgent, disposition, mimeType, length) -> {
            if (listener != null) {
                // The listener takes the length first and gets no mime type.
                listener.onDownload(length, downUrl, userAgent, disposition);
            }
        });
        // most of the screen, so the page is readable
        int height = Math.round(context.getResources().getDisplayMetrics().heightPixels * 0.8f);
        // 80% of the screen height; on a 2000 px screen the view is 1600 px tall.
        frameView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        // With an empty url nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> headers = new HashMap<>();
            // A Referer header is sent only when it is set and differs from the page url itself.
            if (!TextUtils.isEmpty(referer) && !referer.equals(url)) {
                headers.put("Referer", referer);
            }
            webView.loadUrl(url, headers);
        }
        setContentView(frameView);
    }

    /**
     * Resumes the web view; meant to be called when the activity resumes.
     */
    public final void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public final void dismiss() {
        // A null context means the dialog was already dismissed, so a second call does nothing.
        if (context == null) {
            return;
        }
        if (webView != null) {
            // Stop, detach from the frame, then destroy. The field is cleared after destroy so the
            // view is not used again.
            webView.stopLoading();
            if (frameView != null) {
                frameView.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        frameView = null;
        listener = null;
        context = null;
        super.dismiss();
    }
}
