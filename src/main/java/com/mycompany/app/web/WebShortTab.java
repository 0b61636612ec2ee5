/*
 * Records whether the activity was opened with the secret-tab action into the shared secret-mode
 * setting, then leaves the current task and opens the main activity asking for a new tab. A
 * background thread may first preload resources and then posts the launch to the main thread
 * through mHandler. onDestroy clears mHandler, so a thread that finishes after the activity is
 * gone returns without launching anything.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.pref.PrefTts;

public class WebShortTab extends MainActivity {
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MainApp.wrapContext(newBase));
    }

    public Handler mHandler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // secret is true only when the intent action equals this exact string; any other action,
        // or none, gives false.
        final boolean secret = "com.mycompany.app.soulbrowser.ACTION_TAB_SECRET".equals(getIntent().getAction());
        // Settings are saved only when the mode actually changes, so repeated launches in the same
        // mode skip the write.
        if (PrefSync.secretMode != secret) {
            PrefSync.secretMode = secret;
            PrefSync.saveSettings(getApplicationContext(), true);
        }

        // 초기화
        mHandler = new Handler(Looper.getMainLooper());
        // 쓰레드 생성
        new Thread() {
            @Override
            public void run() {
                // The preload runs off the main thread and only on Pie or newer with both secret
                // preload and secret mode on; resLoaded keeps it to the first launch whose load
                // has completed.
                if (MainConst.isPieOrNewer && PrefSync.secretPreload && PrefSync.secretMode && !MainApp.resLoaded) {
                    MainApp.loadResources(getApplicationContext(), getResources());
                }

                // The field is copied to a local because onDestroy may null it at any moment; a
                // null here means the activity is gone and nothing is launched.
                Handler handler = mHandler;
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler = null;
                        // The application context is used to build the intent, so the intent does
                        // not depend on this activity, which finishAffinity is about to close.
                        Context mContext = getApplicationContext();
                        ActivityCompat.finishAffinity(WebShortTab.this);
                        // 메인 실행
                        Intent intent = MainUtil.getMainIntent(mContext);
                        intent.putExtra("EXTRA_PATH", "short_new_tab");
                        if (PrefTts.showKeypad) {
                            intent.putExtra("EXTRA_KEYPAD", true);
                        }
                        // Under launch lock both the app-wide flag and the intent extra are set;
                        // the flag is skipped if getApp returns null, but the extra is still sent.
                        if (MainUtil.isLaunchLock()) {
                            MainApp app = MainApp.getApp(mContext);
                            if (app != null) {
                                app.launchLocked = true;
                            }
                            intent.putExtra("EXTRA_LAUNCH_LOCK", true);
                        }
                        startActivity(intent);
                    }
                });
            }
        }.start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        mHandler = null;
    }
}
