package com.mycompany.app.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.web.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The browser screen as the tab and bookmark dialogs run in it. */
public final class BrowserHost {
    static final String[] PREFS = {"PrefMain", "PrefWeb", "PrefList", "PrefAlbum", "PrefEditor",
            "PrefFloat", "PrefImage", "PrefPath", "PrefPdf", "PrefRead", "PrefSecret", "PrefSub",
            "PrefSync", "PrefTts", "PrefVideo", "PrefZone", "PrefZtri", "PrefZtwo"};

    public static void resetPrefs() throws Exception {
        for (String name : PREFS) {
            for (java.lang.reflect.Field field : Class.forName("com.mycompany.app.pref." + name).getFields()) {
                if (field.getName().equals("instance")) {
                    field.set(null, null);
                }
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        MainApp.resLoaded = false;
        MainApp.loadResources(context, context.getResources());
    }

    public static WebViewActivity start(String url) throws Exception {
        resetPrefs();
        PrefSync.firstRun = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        until(() -> activity.webView != null && activity.listTask == null);
        return activity;
    }

    /** Runs the main looper, time going on, until done holds (the app hands work to threads). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        for (int i = 0; i < 5; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    public static String lastUrl(WebViewActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }
}
