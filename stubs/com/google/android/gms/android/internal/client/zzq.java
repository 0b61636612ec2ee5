// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the ad size parcel passed
// with a banner listener; it holds nothing here.
package com.google.android.gms.android.internal.client;

public final class zzq {
}
