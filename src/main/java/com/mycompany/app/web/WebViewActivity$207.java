/*
 * Handles the translation popup's items by id: 0 opens the translate settings dialog, 1 opens the
 * language picker and 2 opens a help page. Every path returns true, so the click is always
 * reported as consumed.
 */
package com.mycompany.app.web;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.data.DataTrans;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowser.R;

class WebViewActivity$207 implements PopupMenu.OnMenuItemClickListener {
    public final WebViewActivity activity;

    public WebViewActivity$207(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == 0) {
            this.activity.closeTransControl();
            // The flag is set before showTranslateDialog runs, so it is already true during that
            // call.
            this.activity.transSettingOpened = true;
            WebViewActivity webViewActivity = this.activity;
            webViewActivity.showTranslateDialog();
        } else if (itemId == 1) {
            this.activity.hideTransControl();
            // The language dialog opens only when the activity isn't stopped and no other dialog
            // is open; otherwise the control is still hidden but nothing opens.
            if (!this.activity.isStopped && !this.activity.hasOpenDialog()) {
                this.activity.closeLangDialog();
                // The dialog opens when translation data is loaded or transState is anything but
                // 1. Only state 1 with the data not yet loaded shows the retry toast.
                if (DataTrans.getInstance().isLoaded() || this.activity.transState != 1) {
                    this.activity.langDialog = new DialogTransLang(this.activity, new WebViewActivity$186(this.activity));
                    this.activity.langDialog.setOnDismissListener(new WebViewActivity$187(this.activity));
                    this.activity.langDialog.show();
                } else {
                    MainUtil.showToast(this.activity.context, R.string.wait_retry);
                }
                return true;
            }
        } else if (itemId == 2) {
            this.activity.closeTransControl();
            WebViewActivity webViewActivity2 = this.activity;
            webViewActivity2.openPage(null, "https://support.google.com/translate", true, PrefTts.openMode);
        }
        return true;
    }
}
