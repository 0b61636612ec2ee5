package com.mycompany.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * A typed request builder whose overrides keep the GlideRequest type through chained calls.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
   /**
    * Every argument goes to the superclass unchanged.
    */
   public GlideRequest(@NonNull Glide glide, @NonNull RequestManager manager, @NonNull Class<TranscodeType> c, @NonNull Context context) {
      super(glide, manager, c, context);
   }

   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> G(@Nullable RequestListener<TranscodeType> listener) {
      // Each cast below assumes the superclass call returns this or a GlideRequest. Any other
      // runtime type throws ClassCastException.
      return (GlideRequest)super.G(listener);
   }

   @Override
   @CheckResult
   @NonNull
   public final RequestBuilder H(@Nullable Drawable drawable) {
      return (GlideRequest)super.H(drawable);
   }

   @Override
   @CheckResult
   @NonNull
   public final RequestBuilder I(@Nullable Uri uri) {
      // I, K and L all funnel into M rather than the matching superclass method, so a change to M
      // affects all three of them.
      return (GlideRequest)this.M(uri);
   }

   @Override
   @CheckResult
   @NonNull
   public final RequestBuilder J(@DrawableRes @Nullable @RawRes Integer integer) {
      return (GlideRequest)super.J(integer);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> K(@Nullable Object o) {
      return (GlideRequest)this.M(o);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> L(@Nullable String s) {
      return (GlideRequest)this.M(s);
   }

   @Override
   @CheckResult
   @NonNull
   public final RequestBuilder A_2(@NonNull BaseRequestOptions<?> options) {
      return (GlideRequest)super.A_2(options);
   }

   @Override
   @CheckResult
   @NonNull
   public final RequestBuilder z(@Nullable RequestListener listener) {
      return (GlideRequest)super.z(listener);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions a(@NonNull BaseRequestOptions options) {
      // a is answered by A_2, not by super.a. Overriding A_2 therefore also changes a.
      return (GlideRequest)super.A_2(options);
   }

   @Override
   @CheckResult
   public final RequestBuilder C_2() {
      return (GlideRequest)super.C_2();
   }

   @Override
   @CheckResult
   public final BaseRequestOptions c_3() {
      // c_3, C_2 and clone all go through C_2, so they behave the same.
      return (GlideRequest)super.C_2();
   }

   @Override
   @CheckResult
   public final Object clone() {
      return (GlideRequest)super.C_2();
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions d(@NonNull Class c) {
      return (GlideRequest)super.d(c);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions e(@NonNull DiskCacheStrategy strategy) {
      return (GlideRequest)super.e(strategy);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions f(@NonNull DownsampleStrategy strategy) {
      return (GlideRequest)super.f(strategy);
   }

   /**
    * Because it returns this directly, any extra work the superclass would do in h is skipped.
    */
   @Override
   @NonNull
   public final BaseRequestOptions h() {
      // sets the flag directly instead of delegating to the superclass
      this.x = true;
      return this;
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions i() {
      return (GlideRequest)super.i();
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions k() {
      return (GlideRequest)super.k();
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions l() {
      return (GlideRequest)super.l();
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions n() {
      // n is the same as o with Integer.MIN_VALUE for both arguments. Changing o therefore changes
      // n as well.
      return (GlideRequest)this.o(Integer.MIN_VALUE, Integer.MIN_VALUE);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions o(int i, int i1) {
      return (GlideRequest)super.o(i, i1);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions p(@Nullable Drawable drawable) {
      return (GlideRequest)super.p(drawable);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions q() {
      return (GlideRequest)super.q();
   }

   @Override
   @CheckResult
   @NonNull
   public final <Y> BaseRequestOptions s(@NonNull Option<Y> option, @NonNull Y o) {
      return (GlideRequest)super.s(option, o);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions t(@NonNull Key key) {
      return (GlideRequest)super.t(key);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions v(boolean z) {
      // The argument z is not forwarded. The superclass always receives true.
      return (GlideRequest)super.v(true);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions y() {
      return (GlideRequest)super.y();
   }
}
