package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The warning shown over a page whose certificate failed: the user goes back (the load is
 * cancelled) or proceeds anyway.
 */
public class WebSslView extends LinearLayout {
    public WebNestView webView;
    public SslErrorHandler handler;
    public SslError error;

    public WebSslView(WebNestView view, SslErrorHandler handler, SslError error) {
        super(view.getContext());
        this.webView = view;
        this.handler = handler;
        this.error = error;
        Context context = view.getContext();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Clickable so touches do not fall through to the page beneath.
        setClickable(true);

        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText("This site's security certificate is not trusted ("
                + getErrorName(error) + ").\n" + (error != null ? error.getUrl() : ""));
        addView(text);

        Button back = new Button(context);
        back.setText(android.R.string.cancel);
        back.setOnClickListener(v -> answer(false));
        addView(back);

        Button proceed = new Button(context);
        proceed.setText(android.R.string.ok);
        proceed.setOnClickListener(v -> answer(true));
        addView(proceed);

        // Added as a sibling over the web view. If the parent is not a ViewGroup, the warning is
        // never shown.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static String getErrorName(SslError error) {
        if (error == null) {
            return "unknown";
        }
        // The default case covers SSL_INVALID and any other code.
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                return "not yet valid";
            case SslError.SSL_EXPIRED:
                return "expired";
            case SslError.SSL_IDMISMATCH:
                return "hostname mismatch";
            case SslError.SSL_UNTRUSTED:
                return "untrusted authority";
            case SslError.SSL_DATE_INVALID:
                return "invalid date";
            default:
                return "invalid";
        }
    }

    public final void answer(boolean proceed) {
        // The handler is cleared before answering, so a second tap or the release below cannot
        // answer again.
        SslErrorHandler h = handler;
        handler = null;
        if (h != null) {
            if (proceed) {
                h.proceed();
            } else {
                h.cancel();
            }
        }
        // This is cleared only while it still points here, so a newer warning stays registered.
        if (webView != null && webView.sslView == this) {
            webView.sslView = null;
        }
        release();
    }

    /** Keeps the warning over the page after the bars moved. */
    public final void updatePosition() {
        if (webView != null) {
            setTranslationY(webView.getTranslationY());
        }
        bringToFront();
    }

    public final void release() {
        // Released without an answer, the load is cancelled.
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
