/*
 * Takes the text applied in the URL dialog, closes the dialog, and starts MainImageWallpaper for a
 * result with request code 10, passing the text as EXTRA_PATH and EXTRA_SHORT as true. Cancelling
 * does nothing.
 */
package com.mycompany.app.web;

import android.content.Intent;

import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.main.image.MainImageWallpaper;

class WebViewActivity$141 implements DialogEditText.EditTextListener {
    public final WebViewActivity activity;

    @Override
    public final void onCancel() {
    }

    public WebViewActivity$141(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override
    public final void onApply(String text) {
        activity.dismissUrlDialog();
        Intent intent = new Intent(activity.context, MainImageWallpaper.class);
        intent.putExtra("EXTRA_SHORT", true);
        intent.putExtra("EXTRA_PATH", text);
        activity.startForResult(10, intent);
    }
}
