/*
 * Entry activity that opens an address taken from a notification extra or from the intent data.
 * handleIntent runs on create and on each new intent. A background thread loads app resources when
 * needed, then posts to the main thread, which takes the extras and opens the address with
 * MainUtil.openUrl and then finishes. When the address cannot be opened it shows a DialogOpenType
 * and finishes once that dialog is dismissed. An empty address shows a toast and finishes.
 */
package com.mycompany.app.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mycompany.app.dialog.DialogOpenType;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;

public class MainLauncher extends MainActivity {
    public static final int DEFAULT_CODE = 0;

    public Handler mainHandler;
    public String notiExtra;
    public String typeExtra;
    public DialogOpenType openTypeDialog;

    @Override
    public final void attachBaseContext(Context base) {
        // Every context this activity uses comes from the wrapped base returned by MainApp.
        super.attachBaseContext(MainApp.wrapContext(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // With the handler null, a worker thread still running finds no handler and posts nothing.
        mainHandler = null;
        notiExtra = null;
        typeExtra = null;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen closes the chooser, and its dismiss listener then finishes the
        // activity.
        dismissOpenDialog();
    }

    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        notiExtra = intent.getStringExtra("EXTRA_NOTI");
        typeExtra = intent.getStringExtra("EXTRA_TYPE");
        // a plain VIEW intent carries the address as its data
        if (TextUtils.isEmpty(notiExtra)) {
            notiExtra = intent.getDataString();
        }
        // A new handler is made for each intent; the worker reads the field, so it posts through
        // the newest one.
        mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // Resources are loaded on this thread only when all three sync conditions hold and
                // they are not loaded yet.
                if (MainConst.isPieOrNewer && PrefSync.syncEnabled && PrefSync.syncConnected) {
                    if (!MainApp.resLoaded) {
                        MainApp.loadResources(getApplicationContext(), getResources());
                    }
                }
                Handler handler = mainHandler;
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The extras are read and cleared on the main thread, so a later callback
                        // does not reuse them.
                        String url = notiExtra;
                        String type = typeExtra;
                        notiExtra = null;
                        typeExtra = null;
                        if (TextUtils.isEmpty(url)) {
                            MainUtil.showToast(getApplicationContext(), R.string.not_supported);
                            finish();
                            return;
                        }
                        // A true result means the address was handled elsewhere, so the launcher
                        // closes.
                        if (MainUtil.openUrl(MainLauncher.this, url, type, false, false)) {
                            finish();
                            return;
                        }
                        // While a chooser is already showing, this address is not offered again.
                        if (openTypeDialog == null) {
                            dismissOpenDialog();
                            openTypeDialog = new DialogOpenType(MainLauncher.this, url, false);
                            openTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dismissOpenDialog();
                                    finish();
                                }
                            });
                            openTypeDialog.show();
                        }
                    }
                });
            }
        }.start();
    }

    public final void dismissOpenDialog() {
        if (openTypeDialog != null && openTypeDialog.isShowing()) {
            openTypeDialog.dismiss();
        }
        openTypeDialog = null;
    }
}
