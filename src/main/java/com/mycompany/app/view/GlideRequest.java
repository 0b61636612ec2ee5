/*
 * Typed builder for one image load whose result has type TranscodeType. Each method forwards to
 * the RequestBuilder method of the same name and casts the result back to GlideRequest. A chain
 * such as load, then centerCrop, then further options therefore keeps this type. Options set here
 * apply to this request only, while GlideRequests supplies the builder and its defaults.
 */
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

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
   /**
    * c is the class the loaded resource is delivered as, for example Drawable.class for a
    * GlideRequest of Drawable; when built by GlideRequests.as, manager is that GlideRequests.
    */
   public GlideRequest(@NonNull Glide glide, @NonNull RequestManager manager, @NonNull Class<TranscodeType> c, @NonNull Context context) {
      super(glide, manager, c, context);
   }

   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
      // Replaces any listeners already set with this one, whereas addListener adds to them.
      return (GlideRequest)super.listener(listener);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
      return (GlideRequest)super.load(drawable);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> load(@Nullable Uri uri) {
      return (GlideRequest)super.load(uri);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer integer) {
      // integer is read as a drawable or raw resource id, as its annotations mark.
      return (GlideRequest)super.load(integer);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> load(@Nullable Object o) {
      // Accepts any model type and leaves it to Glide's registered loaders to handle.
      return (GlideRequest)super.load(o);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> load(@Nullable String s) {
      return (GlideRequest)super.load(s);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
      return (GlideRequest)super.apply(options);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
      return (GlideRequest)super.addListener(listener);
   }

   @Override
   @CheckResult
   public final GlideRequest<TranscodeType> clone() {
      // Copies the builder, so one configured request can serve as a base for several loads
      // without one changing the other.
      return (GlideRequest)super.clone();
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> decode(@NonNull Class<?> c) {
      // c sets the resource class the source is decoded to before it is transcoded.
      return (GlideRequest)super.decode(c);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
      return (GlideRequest)super.diskCacheStrategy(strategy);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
      // strategy chooses how an image larger than the target is scaled down while decoding.
      return (GlideRequest)super.downsample(strategy);
   }

   /**
    * Locks the options against further changes.
    */
   @Override
   @NonNull
   public final GlideRequest<TranscodeType> lock() {
      return (GlideRequest)super.lock();
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> optionalCenterCrop() {
      return (GlideRequest)super.optionalCenterCrop();
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> optionalCenterInside() {
      return (GlideRequest)super.optionalCenterInside();
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> optionalFitCenter() {
      return (GlideRequest)super.optionalFitCenter();
   }

   /**
    * Calls this.override, not super, so the two-argument method of this class does the work; a
    * size of 200 gives a 200 by 200 target.
    */
   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> override(int size) {
      // the same as override(size, size), e.g. Target.SIZE_ORIGINAL for both sides
      return (GlideRequest)this.override(size, size);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> override(int i, int i1) {
      // i is the width and i1 the height, in pixels.
      return (GlideRequest)super.override(i, i1);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
      return (GlideRequest)super.placeholder(drawable);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> centerCrop() {
      return (GlideRequest)super.centerCrop();
   }

   @Override
   @CheckResult
   @NonNull
   public final <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y o) {
      return (GlideRequest)super.set(option, o);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> signature(@NonNull Key key) {
      return (GlideRequest)super.signature(key);
   }

   /**
    * A call with false therefore still marks the request to skip the memory cache, the same
    * setting that GlideRequests.asFile applies.
    */
   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
      // The argument skip is not forwarded. The superclass always receives true.
      return (GlideRequest)super.skipMemoryCache(true);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> dontAnimate() {
      // Shows the loaded resource without a transition animation.
      return (GlideRequest)super.dontAnimate();
   }
}
