package com.mycompany.app.web;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefSync;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the browser screen as the launcher does and waits for its startup steps. */
final class WebStarter {
    /** The last started browser's lifecycle, for leaving it and coming back. */
    static ActivityController<WebViewActivity> controller;

    /**
     * Every pref class that resetPrefs clears; a pref class left out keeps its instance from the
     * last test.
     */
    static final String[] PREFS = {"PrefMain", "PrefWeb", "PrefList", "PrefAlbum", "PrefEditor",
            "PrefFloat", "PrefImage", "PrefPath", "PrefPdf", "PrefRead", "PrefSecret", "PrefSub",
            "PrefSync", "PrefTts", "PrefVideo", "PrefZone", "PrefZtri", "PrefZtwo"};

    /** Settings back to their defaults: the pref statics outlive one test's app. */
    static void resetPrefs() throws Exception {
        for (String name : PREFS) {
            Class<?> cls = Class.forName("com.mycompany.app.pref." + name);
            for (Field field : cls.getFields()) {
                // Only public fields typed as the class itself are cleared, such as
                // PrefSync.instance.
                if (field.getType() == cls) {
                    field.set(null, null);
                }
            }
        }
        // the databases and the lists read from them belong to the last test's app
        for (String dir : new String[]{"db", "db/book", "data", "data/book", "web"}) {
            // The path is relative to the working directory, so tests must run from the module
            // folder; list() gives null for a missing folder and the loop then throws a
            // NullPointerException.
            String[] names = new File("src/main/java/com/mycompany/app/" + dir).list();
            for (String name : names) {
                // Nested classes (names with $) are skipped; the name minus ".java" is the class
                // name.
                if (name.endsWith(".java") && !name.contains("$")) {
                    Class<?> cls = Class.forName("com.mycompany.app." + dir.replace('/', '.') + "."
                            + name.substring(0, name.length() - 5));
                    for (Field field : cls.getDeclaredFields()) {
                        // Only static, non-final fields of the class's own type are cleared; an
                        // open database helper is closed first so the next app opens its own
                        // files.
                        if (field.getType() == cls && Modifier.isStatic(field.getModifiers())
                                && !Modifier.isFinal(field.getModifiers())) {
                            field.setAccessible(true);
                            if (field.get(null) instanceof SQLiteOpenHelper) {
                                ((SQLiteOpenHelper) field.get(null)).close();
                            }
                            field.set(null, null);
                        }
                    }
                }
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the flag makes loadResources run again for this test's application.
        MainApp.resLoaded = false;
        MainApp.loadResources(context, context.getResources());
    }

    static WebViewActivity start(String url) throws Exception {
        return start(url, false);
    }

    static WebViewActivity start(String url, boolean firstRun) throws Exception {
        resetPrefs();
        PrefSync.firstRun = firstRun;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();
        // the tabs are read on a worker thread; the page follows on the main looper
        for (int i = 0; i < 300 && (activity.webView == null || activity.listTask != null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        idle();
        return activity;
    }

    /** Runs what the app posted, including work handed over from its threads. */
    static void idle() throws Exception {
        // The sleeps give worker threads time to post; 20 rounds take about 200 ms.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    static String lastUrl(WebViewActivity activity) {
        // null when nothing was loaded into the WebView.
        return shadowOf(activity.webView).getLastLoadedUrl();
    }
}
