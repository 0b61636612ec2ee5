// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the debug gesture that
// opens the SDK's debug menu.
package com.google.android.gms.internal.ads;

public enum zzeag {
    NONE,
    SHAKE,
    FLICK
}
