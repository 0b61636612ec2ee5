/*
 * Request manager that hands out GlideRequest builders and keeps its default options as
 * GlideOptions. as builds each new builder directly, while asBitmap, asDrawable and load cast the
 * superclass result to GlideRequest. asFile adds shared options that skip the memory cache.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequests extends RequestManager {
   /**
    * Shared by all instances and created on the first asFile call; autoClone lets later changes go
    * to a copy instead of altering this shared object.
    */
   public static RequestOptions fileOptions;

   public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode node, @NonNull Context context) {
      super(glide, lifecycle, node, context);
   }

   @Override
   public final void setRequestOptions(@NonNull RequestOptions options) {
      // plain options are wrapped so the stored instance is always a GlideOptions
      if (options instanceof GlideOptions) {
         super.setRequestOptions(options);
      } else {
         // A plain RequestOptions set to centerCrop becomes a new GlideOptions with centerCrop,
         // copied in by apply.
         super.setRequestOptions((new GlideOptions()).apply(options));
      }
   }

   @Override
   @CheckResult
   @NonNull
   public final <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> c) {
            // c fixes the result type, for example File.class in asFile gives a GlideRequest of
            // File bound to this manager.
            return new GlideRequest<>(this.glide, this, c, this.context);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<Bitmap> asBitmap() {
      // The cast holds because RequestManager.asBitmap builds through as, which this class
      // overrides.
      return (GlideRequest)super.asBitmap();
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<Drawable> asDrawable() {
      return (GlideRequest)super.asDrawable();
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<Drawable> load(@Nullable Object o) {
      return (GlideRequest)super.load(o);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<Drawable> load(@Nullable String s) {
      return (GlideRequest)super.load(s);
   }

   @CheckResult
   @NonNull
   public final GlideRequest<File> asFile() {
      GlideRequest request = this.as(File.class);
      // shared options are created lazily on first use
      if (fileOptions == null) {
         fileOptions = new RequestOptions().skipMemoryCache(true).autoClone();
      }

      // apply merges the shared options into this request's own options.
      return (GlideRequest)request.apply(fileOptions);
   }

   @CheckResult
   @NonNull
   public final GlideRequest<Drawable> loadDrawableResource(@DrawableRes @Nullable @RawRes Integer integer) {
      // This builds through asDrawable and then load, so it takes on whatever asDrawable sets up.
      return (GlideRequest)this.asDrawable().load(integer);
   }
}
