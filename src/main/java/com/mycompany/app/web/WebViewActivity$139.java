/*
 * Handles picks in the menu built by WebViewActivity$133. Ids 0 to 2 start a gallery, image or
 * camera pick with request code 12, id 3 opens a URL entry dialog, and any other id turns off
 * PrefWeb.mQuickBack and updates the view.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogEditText;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;

class WebViewActivity$139 implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // With no web view every pick is ignored.
        if (activity.webView == null) {
            return true;
        }
        switch (item.getItemId()) {
            case 0:
                MainUtil.pickGallery(activity, false, 12);
                return true;
            case 1:
                MainUtil.pickImage(activity, 12);
                return true;
            case 2:
                // A true result from checkCameraPermission stops here, so the camera starts only
                // on false.
                if (MainUtil.checkCameraPermission(activity, 30)) {
                    return true;
                }
                // Keeps the uri from startCamera in activity.fileUri; WebViewActivity$133 clears
                // it before showing the menu again.
                activity.fileUri = MainUtil.startCamera(activity, false, 12);
                return true;
            case 3:
                // The URL dialog is not opened while the activity is closing or another dialog is
                // open.
                if (activity.isClosing || activity.hasOpenDialog()) {
                    return true;
                }
                activity.dismissUrlDialog();
                activity.urlDialog = new DialogEditText(activity, R.string.url, null, null, false, new WebViewActivity$141(activity));
                activity.urlDialog.setOnDismissListener(new WebViewActivity$142(activity));
                activity.urlDialog.show();
                return true;
            default:
                // Writes and updates only when the flag was set, so repeat picks of this item do
                // no work.
                if (PrefWeb.mQuickBack) {
                    PrefWeb.mQuickBack = false;
                    PrefSet.setBoolean(14, activity.context, "mQuickBack", false);
                    activity.updateQuickBack(true);
                }
                return true;
        }
    }

    public WebViewActivity$139(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }
}
