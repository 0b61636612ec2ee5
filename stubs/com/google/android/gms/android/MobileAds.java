// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the SDK entry point.
// Initialising finds no ad network adapter and reports completion on the main thread; no ad is ever
// served.
package com.google.android.gms.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.android.initialization.InitializationStatus;
import com.google.android.gms.android.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static boolean initialized;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        if (listener != null) {
            InitializationStatus status = new InitializationStatus() {
            };
            new Handler(Looper.getMainLooper())
                    .post(() -> listener.onInitializationComplete(status));
        }
    }
}
