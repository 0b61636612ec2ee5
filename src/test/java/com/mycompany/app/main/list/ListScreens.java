package com.mycompany.app.main.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Waits for the list screens' worker threads and finds what they show. */
final class ListScreens {
    /**
     * Clears each preference class's cached instance so loadResources reads this test's files. It
     * throws if a class lacks a public static instance field.
     */
    static void resetPrefs() throws Exception {
        for (String name : new String[]{"PrefMain", "PrefList", "PrefAlbum", "PrefPath", "PrefSync", "PrefZone",
                "PrefZtwo", "PrefWeb"}) {
            // For a static field the receiver is ignored, so null is passed.
            Class.forName("com.mycompany.app.pref." + name).getField("instance").set(null, null);
        }
        MainApp.resLoaded = false;
        MainApp.loadResources(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getResources());
    }

    /** Runs the main looper, time going on, until done holds (loads run on worker threads). */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, about 3 s. It does not fail when time runs out; callers assert
        // afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // Five more rounds, 50 ms, after the condition holds, so that work posted right after it
        // turns true also runs.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Taps a row of an expandable list as the user would. */
    static void clickChild(ExpandableListView list, int group, int child) {
        // The flat position depends on which groups are expanded, so it is worked out from group
        // and child.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // With a null view and id 0, only the position reaches the click handler.
        list.performItemClick(null, flat, 0);
    }

    /** Texts of the shown TextViews under root. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only views that are shown count, so texts in hidden views are left out.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
