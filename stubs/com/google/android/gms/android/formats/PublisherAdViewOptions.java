// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): publisher banner options
// passed to the ad loader builder, which the stand-in ignores.
package com.google.android.gms.android.formats;

public final class PublisherAdViewOptions {
}
