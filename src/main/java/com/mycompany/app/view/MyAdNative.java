package com.mycompany.app.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a native ad would show in. This build serves no ads: a load always ends in
 * onAdFailed, the frame stays empty and reports nothing loaded.
 */
public class MyAdNative extends FrameLayout {

    public interface AdNativeListener {
        void onAdLoaded();

        void onAdFailed();

        default void onAdClosed() {
        }

        default void onAdClicked() {
        }
    }

    public AdNativeListener listener;
    /**
     * Set when the failure callback runs; needLoad is then false until the next loadAd.
     */
    public boolean isFailed;
    public boolean isPaused;
    public boolean darkMode;

    public MyAdNative(Context context) {
        this(context, null);
    }

    public MyAdNative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks for an ad; the answer, always a failure here, comes on handler's thread.
     */
    public final void loadAd(Handler handler, AdNativeListener listener) {
        this.listener = listener;
        // Reset so needLoad reports true until the posted failure runs.
        isFailed = false;
        Runnable fail = new Runnable() {
            @Override
            public void run() {
                isFailed = true;
                // Reads the field when the callback runs, so destroy() before then stops
                // onAdFailed.
                AdNativeListener l = MyAdNative.this.listener;
                if (l != null) {
                    l.onAdFailed();
                }
            }
        };
        if (handler != null) {
            handler.post(fail);
        } else {
            // Without a handler the failure is posted on this view's queue.
            post(fail);
        }
    }

    public final void loadAd() {
        // Loads again with the listener already set.
        loadAd(null, listener);
    }

    public final boolean needLoad() {
        // True only until the current load has failed, since isLoaded is always false.
        return !isFailed && !isLoaded();
    }

    public final boolean isLoaded() {
        return false;
    }

    // a loaded ad that has not been shown yet
    public final boolean needStart() {
        return false;
    }

    public final void startAd() {
    }

    public final boolean isPaused() {
        return isPaused;
    }

    public final void resume() {
        isPaused = false;
    }

    public final void setDarkMode(boolean dark) {
        darkMode = dark;
    }

    public final void destroy() {
        // Clearing the listener also silences a failure still queued.
        listener = null;
        removeAllViews();
    }
}
