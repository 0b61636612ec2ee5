package com.google.android.gms.android.internal.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds volume settings.
 */
public final class zzab {

  public boolean a = false;

  public float b = 1.0F;

  public final synchronized boolean zze() {
    return a;
  }

  /**
   * Returns the stored volume, or 1.0 if it is negative.
   */
  public final synchronized float zza() {
    // Negative values fall back to full volume, so callers never get a negative factor.
    if (b >= 0.0F) {
      return b;
    } else {
      return 1.0f;
    }
  }

  /**
   * Every accessor is synchronized so reads and writes from different threads see the latest
   * value.
   */
  public final synchronized void zzc(boolean a) {
    this.a = a;
  }

  public final synchronized void zzd(float b) {
    this.b = b;
  }

  /** Returns the music stream's volume as a fraction of its maximum, or 0 if unavailable. */
  public static float zzb(Context context) {
    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (audio == null) {
      return 0;
    }
    // Both readings use the music stream so the ratio compares like with like.
    int streamMaxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int streamVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    // Avoids dividing by zero when the stream reports no volume range; e.g. 7 of 15 gives about
    // 0.47.
    if (streamMaxVolume == 0) {
      return 0;
    }
    return (float) streamVolume / streamMaxVolume;
  }

}
