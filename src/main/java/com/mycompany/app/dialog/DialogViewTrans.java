package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.view.MyDialogBottom;

import org.json.JSONArray;

import java.util.Locale;

/**
 * Bottom dialog that shows the translation of a text (e.g. the selected text of a page) from the
 * web translator, into lang or else the translation language of the settings. quoted: the text is
 * still a JSON string, as evaluateJavascript returns it.
 */
public class DialogViewTrans extends MyDialogBottom {
    public Context context;
    public FrameLayout frameView;
    public WebView webView;

    public DialogViewTrans(Activity activity, String text, String lang, boolean quoted) {
        super(activity);
        context = getContext();
        if (quoted) {
            // evaluateJavascript hands back a JSON string literal with its quotes and escapes, so
            // it is decoded before it goes into the url.
            text = unquote(text);
        }
        if (TextUtils.isEmpty(lang)) {
            // An empty lang falls back to the translation language of the settings, or else to the
            // device language when that is empty too.
            lang = TextUtils.isEmpty(PrefAlbum.transLang) ? Locale.getDefault().getLanguage() : PrefAlbum.transLang;
        }

        frameView = new FrameLayout(context);
        frameView.setBackgroundColor(MainApp.isDarkMode ? 0xFF181818 : 0xFFFFFFFF);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The web view takes 60% of the screen height; on a 2000 px screen it is 1200 px tall.
        int height = Math.round(context.getResources().getDisplayMetrics().heightPixels * 0.6f);
        frameView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        webView.loadUrl("https://translate.google.com/?sl=auto&tl=" + Uri.encode(lang)
                + "&text=" + Uri.encode(text == null ? "" : text) + "&op=translate");
        setContentView(frameView);
    }

    public static String unquote(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            // Wrapping the text in brackets lets JSONArray parse a bare JSON string, so
            // "\"a\\nb\"" gives a, a newline, then b. Text that does not parse is returned
            // unchanged.
            return new JSONArray("[" + text + "]").getString(0);
        } catch (Exception e) {
            return text;
        }
    }

    @Override
    public final void dismiss() {
        // A null context means the dialog was already dismissed, so a second call does nothing.
        if (context == null) {
            return;
        }
        if (webView != null) {
            // The load is stopped and the view taken out of its parent before destroy. The field
            // is then cleared so nothing touches the destroyed view.
            webView.stopLoading();
            if (frameView != null) {
                frameView.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        frameView = null;
        context = null;
        super.dismiss();
    }
}
