/*
 * On click, unless another dialog is open, replaces any web view dialog with a new one showing a
 * fixed help page on filter syntax, and hands its dismissal to MainListView$88.
 */
package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.dialog.DialogWebView;

class MainListView$12 implements View.OnClickListener {
    public final MainListView listView;

    public MainListView$12(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onClick(View view) {
        if (this.listView.mMainActivity != null && !this.listView.hasOpenDialog()) {
            this.listView.dismissWebView();
            this.listView.mWebViewDialog = new DialogWebView(this.listView.mMainActivity, "https://help.eyeo.com/en/adblockplus/how-to-write-filters#basic", "https://help.eyeo.com/en/adblockplus/how-to-write-filters#basic", 2, null);
            this.listView.mWebViewDialog.setOnDismissListener(new MainListView$88(this.listView));
            this.listView.mWebViewDialog.show();
        }
    }
}
