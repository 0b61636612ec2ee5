package com.mycompany.app.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainSelectAdapter;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.web.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The browser screen as the tab and bookmark dialogs run in it. */
public final class BrowserHost {
    /**
     * Each name must be a class in com.mycompany.app.pref. A name with no such class makes
     * resetPrefs throw ClassNotFoundException.
     */
    static final String[] PREFS = {"PrefMain", "PrefWeb", "PrefList", "PrefAlbum", "PrefEditor",
            "PrefFloat", "PrefImage", "PrefPath", "PrefPdf", "PrefRead", "PrefSecret", "PrefSub",
            "PrefSync", "PrefTts", "PrefVideo", "PrefZone", "PrefZtri", "PrefZtwo"};

    public static void resetPrefs() throws Exception {
        for (String name : PREFS) {
            // getFields sees public fields only. The one named "instance" is set with a null
            // receiver, which works only because it is static.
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

    /** The last started browser's lifecycle, for leaving it and coming back. */
    public static ActivityController<WebViewActivity> controller;

    public static WebViewActivity start(String url) throws Exception {
        resetPrefs();
        // This is set after resetPrefs and before the activity is built, so start-up already sees
        // it.
        PrefSync.firstRun = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // With a null url the browser starts with no ACTION_VIEW data.
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();
        // until does not fail when its limit runs out, so callers still assert what they rely on.
        until(() -> activity.webView != null && activity.listTask == null);
        return activity;
    }

    /** Runs the main looper, time going on, until done holds (the app hands work to threads). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // This runs at most 300 rounds of 10 ms sleep plus 10 ms of looper time, about 3 s on the
        // wall clock plus 3 s of looper time. Running out just returns.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // Five more rounds always run, even when done held at once, so work posted just as the
        // condition turned true also gets to run.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** The bottom bar's button of an action code (30 tabs, 2 menu) pressed. */
    public static void pressBar(WebViewActivity activity, int type) {
        for (MyBarView.BarItem item : activity.bottomBarView.barItems) {
            if (item.type == type) {
                item.view.performClick();
                return;
            }
        }
        // An unknown code fails here instead of leaving the test waiting on a dialog that never
        // opens.
        throw new AssertionError("no bar button " + type);
    }

    /** The menu opened from the bottom bar and its row of an action code (29 bookmarks, 3 history) tapped. */
    public static void pickMenu(WebViewActivity activity, int code) {
        pressBar(activity, 2);
        DialogMenuList menu = activity.menuListDialog;
        RecyclerView list = menu.listView;
        // Without measure and layout no rows are bound, and findViewHolderForAdapterPosition
        // returns null. The height has to reach the row sought.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Codes are indexed by adapter position, so i is also the holder's position.
        int[] codes = menu.listAdapter.itemCodes;
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no menu row " + code);
    }

    /**
     * The "add current page" list (bookmark 0, quick access 1, home screen 2, home page 3), opened
     * by its menu code 45, and one of its rows tapped.
     */
    public static void addPage(WebViewActivity activity, int option) {
        activity.handleAction(null, 45);
        RecyclerView list = activity.urlDialog.findViewById(com.mycompany.app.soulbrowser.R.id.list_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        ((MainSelectAdapter.ViewHolder) list.findViewHolderForAdapterPosition(option)).lineItem.performClick();
    }

    public static String lastUrl(WebViewActivity activity) {
        // This is the last url handed to the web view, not a page that was fetched.
        return shadowOf(activity.webView).getLastLoadedUrl();
    }
}
