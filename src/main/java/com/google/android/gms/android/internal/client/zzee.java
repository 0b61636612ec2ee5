/*
 * Stub content provider whose callbacks ignore their arguments and hold no state: queries, type
 * lookups and inserts return null, while deletes and updates report zero affected rows.
 */
package com.google.android.gms.android.internal.client;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** ContentProvider that does nothing: every operation returns an empty result. */
public final class zzee extends ContentProvider {

  /**
   * Overridden with an empty body, so the context and provider info passed in are neither stored
   * nor acted on.
   */
  @Override
  public void attachInfo(Context context, ProviderInfo info) {
    // No Actions.
  }

  @Override
  public boolean onCreate() {
    // Returning false reports to the platform that the provider did not load successfully.
    return false;
  }

  @Override
  @Nullable
  public Cursor query(
      @NonNull Uri uri,
      @Nullable String[] projection,
      @Nullable String selection,
      @Nullable String[] selectionArgs,
      @Nullable String sortOrder) {

    return null;
  }

  @Override
  @Nullable
  public String getType(@NonNull Uri uri) {
    return null;
  }

  @Override
  @Nullable
  public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
    return null;
  }

  @Override
  public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(
      @NonNull Uri uri,
      @Nullable ContentValues values,
      @Nullable String selection,
      @Nullable String[] selectionArgs) {
    return 0;
  }
}
