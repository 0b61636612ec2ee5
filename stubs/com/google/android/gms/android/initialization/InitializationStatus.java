// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the outcome of
// MobileAds.initialize; the stand-in has no adapters to report.
package com.google.android.gms.android.initialization;

public interface InitializationStatus {
}
