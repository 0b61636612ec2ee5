package com.mycompany.app.web;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mycompany.app.main.MainUtil;

/**
 * Hands a finished file to another app after an optional delay: action 0 opens it, 1 shares it.
 * type is the file kind MainUtil knows (4 image, 5 video, 6 audio, 7 text), mime its type.
 */
public class WebViewRunnable implements Runnable {
    public int action;
    public int type;
    public long delay;
    public Activity activity;
    public String path;
    public String mime;

    public WebViewRunnable(int action, int type, long delay, Activity activity, String path, String mime) {
        this.action = action;
        this.type = type;
        this.delay = delay;
        this.activity = activity;
        this.path = path;
        this.mime = mime;
    }

    @Override
    public final void run() {
        // The first run with a delay reposts itself on the main thread with delay cleared, so the
        // second run acts. For example, delay 500 posts now and opens 500 ms later.
        if (delay > 0) {
            long wait = delay;
            delay = 0;
            new Handler(Looper.getMainLooper()).postDelayed(this, wait);
            return;
        }
        // The activity may have finished during the wait.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(path)) {
            return;
        }
        if (action == 1) {
            MainUtil.shareFile(type, activity, path, null, mime);
        } else {
            MainUtil.openFile(type, activity, path, null, mime);
        }
        // Dropped after use, so a further run returns early and no activity is held.
        activity = null;
    }
}
