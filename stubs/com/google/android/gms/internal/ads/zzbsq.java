// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): a helper that
// internal.zzt creates; the stand-in serves no ad, so it holds nothing.
package com.google.android.gms.internal.ads;

public final class zzbsq {
}
