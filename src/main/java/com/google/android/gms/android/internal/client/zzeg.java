/*
 * Immutable holder for a token, a Bundle and a JSON string; zzd parses the JSON on each call to
 * pull out request_id.
 */
package com.google.android.gms.android.internal.client;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class zzeg {

  public final String c;
  public final Bundle b;
  public final String a;

  public zzeg(String token, Bundle extras, String metadataJson) {
    this.a = token;
    this.b = extras;
    this.c = metadataJson;
  }

  public Bundle zza() {
    return b;
  }

  public String zzb() {
    return a;
  }

  /**
   * Yields an empty string when c is null or empty, is not valid JSON, or lacks request_id; for
   * example {"request_id":"x"} yields x.
   */
  public String zzd() {
    if (TextUtils.isEmpty(c)) {
      return "";
    }

    try {
      JSONObject metadata = new JSONObject(c);
      return metadata.optString("request_id", "");
    } catch (JSONException e) {
      return "";
    }
  }
}
