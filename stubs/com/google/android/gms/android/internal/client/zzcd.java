// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): a correlator passed to
// the ad loader builder, which the stand-in ignores.
package com.google.android.gms.android.internal.client;

public final class zzcd {
}
