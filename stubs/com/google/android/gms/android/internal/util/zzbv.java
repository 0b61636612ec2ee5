// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): one of the SDK-wide
// helpers that internal.zzt holds; it holds nothing here.
package com.google.android.gms.android.internal.util;

public final class zzbv {
}
