/*
 * Typed request options: each override forwards to the RequestOptions method of the same name and
 * casts the result back to GlideOptions, so a chain of calls keeps this type and its final
 * methods. GlideRequests wraps plain RequestOptions in this class before storing them as defaults.
 */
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

public final class GlideOptions extends RequestOptions {
   @Override
   @CheckResult
   @NonNull
   public final GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
      // Copies the settings held in options onto these options; the cast relies on the superclass
      // returning an object of this runtime class.
      return (GlideOptions)super.apply(options);
   }

   @Override
   @NonNull
   public final GlideOptions autoClone() {
      // After this call, a change made to the locked options goes to a clone instead of failing.
      return (GlideOptions)super.autoClone();
   }

   @Override
   @CheckResult
   public final GlideOptions clone() {
      // Object.clone keeps the runtime class, so the copy can be cast to GlideOptions.
      return (GlideOptions)super.clone();
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions decode(@NonNull Class<?> c) {
      return (GlideOptions)super.decode(c);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
      return (GlideOptions)super.diskCacheStrategy(strategy);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
      return (GlideOptions)super.downsample(strategy);
   }

   /**
    * Locks the options against further changes.
    */
   @Override
   @NonNull
   public final GlideOptions lock() {
      return (GlideOptions)super.lock();
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions optionalCenterCrop() {
      return (GlideOptions)super.optionalCenterCrop();
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions optionalCenterInside() {
      return (GlideOptions)super.optionalCenterInside();
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions optionalFitCenter() {
      return (GlideOptions)super.optionalFitCenter();
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions override(int i, int i1) {
      // i is passed as the target width and i1 as the target height, in pixels.
      return (GlideOptions)super.override(i, i1);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions placeholder(@Nullable Drawable drawable) {
      return (GlideOptions)super.placeholder(drawable);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions centerCrop() {
      return (GlideOptions)super.centerCrop();
   }

   @Override
   @CheckResult
   @NonNull
   public final <Y> GlideOptions set(@NonNull Option<Y> option, @NonNull Y o) {
      // Y ties the value type to the option, so a value of the wrong type is rejected at compile
      // time.
      return (GlideOptions)super.set(option, o);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions signature(@NonNull Key key) {
      return (GlideOptions)super.signature(key);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions skipMemoryCache(boolean skip) {
      // Forwards skip unchanged, unlike GlideRequest.skipMemoryCache.
      return (GlideOptions)super.skipMemoryCache(skip);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideOptions dontAnimate() {
      return (GlideOptions)super.dontAnimate();
   }
}
