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

/**
 * A request manager that creates GlideRequest builders and stores options as GlideOptions.
 */
public class GlideRequests extends RequestManager {
   public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode node, @NonNull Context context) {
      super(glide, lifecycle, node, context);
   }

   /**
    * This keeps the stored options the same type that GlideOptions' casting overrides expect.
    */
   @Override
   public final void t(@NonNull RequestOptions options) {
      // plain options are wrapped so the stored instance is always a GlideOptions
      if (options instanceof GlideOptions) {
         super.t(options);
      } else {
         // The caller's options are applied onto a new GlideOptions instead of being stored as
         // given.
         super.t((new GlideOptions()).a(options));
      }
   }

   @Override
   @CheckResult
   @NonNull
   public final <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> c) {
      // The fields e and f are passed as the Glide and Context arguments of the constructor.
      return new GlideRequest<>(this.e, this, c, this.f);
   }

   @Override
   @CheckResult
   @NonNull
   public final GlideRequest<Bitmap> e() {
      return (GlideRequest)super.e();
   }

   @Override
   @CheckResult
   @NonNull
   public final RequestBuilder m() {
      return (GlideRequest)super.m();
   }

   @Override
   @CheckResult
   @NonNull
   public final RequestBuilder p(@Nullable Object o) {
      return (GlideRequest)super.p(o);
   }

   @Override
   @CheckResult
   @NonNull
   public final RequestBuilder q(@Nullable String s) {
      return (GlideRequest)super.q(s);
   }

   @CheckResult
   @NonNull
   public final GlideRequest<File> asFile() {
      GlideRequest request = this.a(File.class);
      // shared options are created lazily on first use
      if (RequestOptions.E == null) {
         RequestOptions.E = new RequestOptions().v(true).b();
      }

      // The shared options are passed to every file request, so they must not be changed
      // afterwards.
      return (GlideRequest)request.A_2(RequestOptions.E);
   }

   @CheckResult
   @NonNull
   public final GlideRequest<Drawable> loadDrawableResource(@DrawableRes @Nullable @RawRes Integer integer) {
      // This builds through m and then J, so it takes on whatever m sets up.
      return (GlideRequest)this.m().J(integer);
   }
}
