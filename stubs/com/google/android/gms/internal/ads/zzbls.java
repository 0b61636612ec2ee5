// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): native ad options passed
// to the ad loader builder, which the stand-in ignores.
package com.google.android.gms.internal.ads;

public interface zzbls {
}
