// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): told when
// MobileAds.initialize has finished.
package com.google.android.gms.android.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
