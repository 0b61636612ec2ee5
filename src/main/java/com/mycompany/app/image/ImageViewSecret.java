/*
 * Runs the image viewer in secret mode. While MainApp.isPrefMode is set, it tags both result
 * intents and launched intents with an EXTRA_PREF flag.
 */
package com.mycompany.app.image;

import android.content.Intent;
import android.os.Bundle;

import com.mycompany.app.main.MainApp;

public class ImageViewSecret extends ImageViewActivity {
   @Override
   public final void onSetResult(int resultCode, Intent intent) {
      if(MainApp.isPrefMode) {
         intent.putExtra("EXTRA_PREF", true);
      }

      this.setActivityResult(resultCode, intent);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // Set before super.onCreate so the base setup already sees secret mode.
      isSecretMode = true;
      super.onCreate(savedInstanceState);
   }

   @Override
   public final void startActivity(Intent intent) {
      // Only launched intents are checked for null here.
      if(MainApp.isPrefMode && intent != null) {
         intent.putExtra("EXTRA_PREF", true);
      }

      super.startActivity(intent);
   }
}
