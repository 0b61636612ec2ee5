// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): told when an ad overlay
// counts a click.
package com.google.android.gms.internal.ads;

public interface zzdkn {
    void K();
}
