/*
 * Handles clicks on the error report button. It builds a message from the failed load's type, a
 * fixed error code and MainUtil.getReportInfo for the page URL, then opens an email composer with
 * it. If no app takes the intent, or starting it throws, a toast reports that no apps are
 * available.
 */
package com.mycompany.app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class DialogDownUrl$16 implements View.OnClickListener {
   public final int type;

   public final DialogDownUrl dialog;

   public DialogDownUrl$16(DialogDownUrl dialog, int type) {
      this.dialog = dialog;
      this.type = type;
   }

   @Override
   public final void onClick(View view) {
      // Without an activity nothing is sent.
      if (this.dialog.activity != null) {
         StringBuilder builder = new StringBuilder();
         // Type 0, type 1 and any other value each select a different heading line.
         if (this.type == 0) {
            builder.append("Twitter download error");
         } else if (this.type == 1) {
            builder.append("Instagram download error");
         } else {
            builder.append("Facebook download error");
         }

         builder.append("\n\n");
         builder.append("Error code : 1");
         builder.append("\n\n");
         builder.append(MainUtil.getReportInfo(this.dialog.context, this.dialog.pageUrl));

         try {
            Intent intent = new Intent("android.intent.action.SENDTO");
            // The mailto: data restricts the SENDTO intent to email apps.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
            intent.putExtra("android.intent.extra.SUBJECT", this.dialog.context.getString(R.string.download));
            intent.putExtra("android.intent.extra.TEXT", builder.toString());
            this.dialog.activity.startActivity(intent);
         } catch (ActivityNotFoundException e) {
            MainUtil.showToast(this.dialog.context, R.string.apps_none);
         } catch (Exception e) {
            MainUtil.showToast(this.dialog.context, R.string.apps_none);
         }
      }

   }
}
