// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): one of the SDK-wide
// helpers that internal.zzt holds; the stand-in serves no ad, so it holds nothing.
package com.google.android.gms.internal.ads;

public final class zzbji {
}
