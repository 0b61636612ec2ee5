// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): told when an ad is
// clicked.
package com.google.android.gms.android.internal.client;

public interface zza {
    void onAdClicked();
}
