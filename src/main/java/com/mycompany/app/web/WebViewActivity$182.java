/*
 * Takes the name entered in the print dialog. An empty name shows a toast and leaves the dialog
 * open. Otherwise the dialog closes and the WebView's print adapter is handed to the system
 * PrintManager under that name with default attributes. The returned job is kept in printJob.
 */
package com.mycompany.app.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;

import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

    class WebViewActivity$182 implements DialogPrintPage.PathChangeListener {

        public final WebViewActivity activity;

        public WebViewActivity$182(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPathChanged(String path) {
            // Returning before dismissPrintDialog keeps the dialog up so the user can type a name.
            if (TextUtils.isEmpty(path)) {
                MainUtil.showToast(this.activity.context, R.string.input_name);
                return;
            }
            this.activity.dismissPrintDialog();

            // The print service is looked up from activityContext. If it or the WebView is
            // missing, the dialog has closed but nothing is printed and no message is shown.
            if (this.activity.activityContext != null) {
                if (this.activity.webView == null) {
                    return;
                }
                if (TextUtils.isEmpty(path)) {
                    MainUtil.showToast(this.activity.context, R.string.input_name);
                } else {
                    // The name is both the job name and the document name given to
                    // createPrintDocumentAdapter. An ActivityNotFoundException shows apps_none and
                    // any other exception shows not_supported; both clear printJob.
                    try {
                        PrintManager printManager = (PrintManager) this.activity.activityContext.getSystemService(Context.PRINT_SERVICE);
                        this.activity.printJob = printManager.print(path, this.activity.webView.createPrintDocumentAdapter(path), new PrintAttributes.Builder().build());
                    } catch (ActivityNotFoundException e) {
                        this.activity.printJob = null;
                        MainUtil.showToast(this.activity.context, R.string.apps_none);
                    } catch (Exception e2) {
                        this.activity.printJob = null;
                        MainUtil.showToast(this.activity.context, R.string.not_supported);
                    }
                }
            }
        }
    }
