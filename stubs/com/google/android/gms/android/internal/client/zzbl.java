// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): an ad loader as built by
// the ad loader builder (zzbn).
package com.google.android.gms.android.internal.client;

public abstract class zzbl {
    // Loads an ad; the outcome goes to the builder's listener.
    public abstract void zzg();
}
