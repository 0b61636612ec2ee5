package com.mycompany.app.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.view.MyAdNative;

/**
 * Base of the app's activities: activity results go to handleActivityResult, full-screen dialogs
 * register their root view, and the screen-off setting is applied to the main layout.
 */
public class MainActivity extends AppCompatActivity {
    public Context context;
    // root view of a full-screen dialog shown over this activity, or null
    public View dialogView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Preferences and sizes load only once per process, but each call also re-reads the theme
        // flags for this activity's configuration.
        MainApp.loadResources(getApplicationContext(), getResources());
    }

    /**
     * With a null intent this only announces that the screen expects results under requestCode;
     * they arrive through handleActivityResult. With an intent the activity is started.
     */
    public void startForResult(int requestCode, Intent intent) {
        if (intent == null) return;
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * While ads are on, an interstitial ad is asked of the ads code first; the activity starts
     * for its result once the ad is closed or the ads code has none to show.
     */
    public final void startActivityWithAd(int requestCode, Intent intent) {
        // With premium, ads removed, or fewer than 50 counted views, the activity starts at once
        // without an ad.
        if (!MainApp.canShowAd()) {
            startForResult(requestCode, intent);
            return;
        }
        MyAdNative ad = new MyAdNative(this);
        ad.loadAd(new Handler(Looper.getMainLooper()), new MyAdNative.AdNativeListener() {
            @Override
            public void onAdLoaded() {
                ad.startAd();
            }

            @Override
            public void onAdFailed() {
                // A failed ad takes the same path as a closed one, so the ad is destroyed and the
                // activity still starts.
                onAdClosed();
            }

            @Override
            public void onAdClosed() {
                // The ad is destroyed before the activity starts, and onAdClosed is the only place
                // where that happens.
                ad.destroy();
                startForResult(requestCode, intent);
            }
        });
    }

    public final void showAdsAndStart(int requestCode, Intent intent) {
        startActivityWithAd(requestCode, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super comes first so fragments get their results before handleActivityResult runs.
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing here; subclasses override it to receive results.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A dialog passes its root view with shown true when it opens and null, false when it
     * closes; while one is shown its view gets the window insets.
     */
    public void setDialogView(View view, boolean shown) {
        // With shown false the dialog view is cleared, whatever view is passed.
        dialogView = shown ? view : null;
        if (dialogView != null) {
            dialogView.setFitsSystemWindows(true);
            // Asks for the insets again, because a view that is already laid out would not receive
            // them otherwise.
            dialogView.requestApplyInsets();
        }
    }

    /**
     * PrefPdf.screenOff 0 leaves the system timeout; any other value keeps the screen on while the
     * layout is shown.
     */
    public void initMainScreenOn(View layout) {
        boolean keepOn = PrefPdf.screenOff != 0;
        if (layout != null) {
            layout.setKeepScreenOn(keepOn);
        }
        // The window flag is also cleared when the setting is off, which undoes an earlier
        // keep-on.
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
