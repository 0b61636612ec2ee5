package com.mycompany.app.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;

/**
 * Reader mode: takes the page markup (setHtml, from the live DOM) and builds a plain page of the
 * title and the main text on a worker thread. With speech the result is the text only, for
 * text-to-speech. Results arrive on the main thread.
 */
public class WebReadTask {
    public interface WebReadListener {
        void onReadUpdate(String title);

        void onReadDone(String pageUrl, String pageTitle, String pageHtml, ArrayList frameList);

        void onReadStop();
    }

    public Context mContext;
    public WebReadListener mListener;
    public boolean mSpeech;
    public boolean mNotify;
    public String mUrl;
    public String mTitle;
    public String mText;
    public volatile boolean mCancelled;
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public WebReadTask(Context context, boolean speech, boolean notify, WebReadListener listener) {
        mContext = context;
        mSpeech = speech;
        mNotify = notify;
        mListener = listener;
    }

    // value is the JSON string evaluateJavascript returns
    public final void setHtml(final String value) {
        // A task already released starts no worker thread.
        if (mCancelled) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // evaluateJavascript hands back a JSON-quoted string, so the markup has to be
                // unquoted before Jsoup can parse it. An empty result ends the read with
                // onReadStop.
                String html = unquote(value);
                if (TextUtils.isEmpty(html)) {
                    postStop();
                    return;
                }
                // The base URL lets absUrl resolve relative iframe sources. Jsoup's absUrl returns
                // an empty string for a source it cannot make absolute.
                Document doc = Jsoup.parse(html, mUrl == null ? "" : mUrl);
                // The frame URLs are collected before the removal below deletes every iframe.
                ArrayList<String> frames = new ArrayList<>();
                for (Element frame : doc.select("iframe[src]")) {
                    frames.add(frame.absUrl("src"));
                }
                String title = doc.title();
                if (TextUtils.isEmpty(title)) {
                    title = mTitle;
                }
                doc.select("script, style, noscript, nav, header, footer, aside, form, iframe, button").remove();
                Element main = findMain(doc);
                String result;
                if (mSpeech) {
                    // Speech with no main element yields null, and postDone turns that into
                    // onReadStop.
                    result = main == null ? null : main.text();
                } else {
                    result = buildPage(title, main == null ? "" : main.html());
                }
                mText = result;
                postDone(title, result, frames);
            }
        }.start();
    }

    public static String unquote(String value) {
        // "null" is what evaluateJavascript returns when the script produced null or undefined.
        if (value == null || "null".equals(value)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(value);
            // A JSON string becomes its unescaped content. Arrays, objects and unparsable input
            // all fall through to the raw value.
            if (element.isJsonPrimitive()) {
                return element.getAsString();
            }
        } catch (Exception e) {
            // not JSON: the markup itself
        }
        return value;
    }

    // the element holding the most paragraph text: article, main, or the densest block
    public static Element findMain(Document doc) {
        // The first match in document order wins, however short its text.
        Elements articles = doc.select("article, main, [role=main]");
        if (!articles.isEmpty()) {
            return articles.first();
        }
        // Only direct <p> children count, and a tie keeps the earlier block. If no div or section
        // has such children, the body is returned.
        Element best = doc.body();
        int bestLen = 0;
        for (Element block : doc.select("div, section")) {
            int len = 0;
            for (Element p : block.children()) {
                if ("p".equals(p.tagName())) {
                    len += p.text().length();
                }
            }
            if (len > bestLen) {
                bestLen = len;
                best = block;
            }
        }
        return best;
    }

    public static String buildPage(String title, String body) {
        // The title is escaped because it lands in both <title> and <h1>. The body goes in as
        // markup.
        String safeTitle = title == null ? "" : org.jsoup.nodes.Entities.escape(title);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + safeTitle + "</title>"
                + "<style>body{margin:16px;line-height:1.6;font-size:18px}img{max-width:100%;height:auto}</style>"
                + "</head><body><h1>" + safeTitle + "</h1>" + body + "</body></html>";
    }

    public final void postDone(final String title, final String html, final ArrayList<String> frames) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This is checked again on the main thread, because release may run after the
                // worker has already posted.
                if (mCancelled || mListener == null) {
                    return;
                }
                // onReadUpdate fires only for a title that differs from the last one. mTitle is
                // set afterwards so the next result compares against this one.
                if (mNotify && !TextUtils.equals(title, mTitle)) {
                    mListener.onReadUpdate(title);
                }
                mTitle = title;
                if (html == null) {
                    mListener.onReadStop();
                } else {
                    mListener.onReadDone(mUrl, title, html, frames);
                }
            }
        });
    }

    public final void postStop() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled && mListener != null) {
                    mListener.onReadStop();
                }
            }
        });
    }

    public final void release() {
        // Posted results check this flag and drop themselves. Work already on the worker still
        // finishes.
        mCancelled = true;
        mListener = null;
        mContext = null;
    }
}
