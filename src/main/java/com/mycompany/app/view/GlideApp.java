/*
 * Static entry points that pass an Activity or FragmentActivity to Glide.with and cast the
 * returned request manager to GlideRequests, so callers can chain the typed request methods.
 */
package com.mycompany.app.view;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideApp {
   /**
    * Prefer the FragmentActivity overload when a FragmentActivity is available.
    */
   @Deprecated
   @NonNull
   public static GlideRequests with(@NonNull Activity activity) {
      return (GlideRequests)Glide.with(activity);
   }

   @NonNull
   public static GlideRequests with(@NonNull FragmentActivity activity) {
      return (GlideRequests)Glide.with(activity);
   }
}
