// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the zzegz helper that
// internal.zzt holds; it holds nothing.
package com.google.android.gms.internal.ads;

public final class zzegy implements zzegz {
}
