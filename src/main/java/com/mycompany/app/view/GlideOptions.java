package com.mycompany.app.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override narrows the return to GlideOptions so that chained calls keep this type.
 */
public final class GlideOptions extends RequestOptions {
   @Override
   @CheckResult
   @NonNull
   public final GlideOptions a(@NonNull BaseRequestOptions<?> options) {
      // The cast requires the superclass to return this or an object of the same runtime class.
      // Any other type throws ClassCastException.
      return (GlideOptions)super.a(options);
   }

   @Override
   @NonNull
   public final BaseRequestOptions b() {
      return (GlideOptions)super.b();
   }

   @Override
   @CheckResult
   public final BaseRequestOptions c_3() {
      return (GlideOptions)super.c_3();
   }

   /**
    * clone routes through c_3, so clone and c_3 produce results the same way.
    */
   @Override
   @CheckResult
   public final Object clone() {
      return (GlideOptions)super.c_3();
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions d(@NonNull Class c) {
      return (GlideOptions)super.d(c);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions e(@NonNull DiskCacheStrategy strategy) {
      return (GlideOptions)super.e(strategy);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions f(@NonNull DownsampleStrategy strategy) {
      return (GlideOptions)super.f(strategy);
   }

   /**
    * No cast is needed because this is returned directly.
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
      return (GlideOptions)super.i();
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions k() {
      return (GlideOptions)super.k();
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions l() {
      return (GlideOptions)super.l();
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions o(int i, int i1) {
      return (GlideOptions)super.o(i, i1);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions p(@Nullable Drawable drawable) {
      return (GlideOptions)super.p(drawable);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions q() {
      return (GlideOptions)super.q();
   }

   @Override
   @CheckResult
   @NonNull
   public final <Y> BaseRequestOptions s(@NonNull Option<Y> option, @NonNull Y o) {
      return (GlideOptions)super.s(option, o);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions t(@NonNull Key key) {
      return (GlideOptions)super.t(key);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions v(boolean z) {
      return (GlideOptions)super.v(z);
   }

   @Override
   @CheckResult
   @NonNull
   public final BaseRequestOptions y() {
      return (GlideOptions)super.y();
   }
}
