package com.mycompany.app.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;

import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

    /**
     * Prints the current page with the entered name used as the job name.
     */
    class WebViewActivity$182 implements DialogPrintPage.PathChangeListener {

        public final WebViewActivity activity;

        public WebViewActivity$182(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPathChanged(String path) {
            // An empty name keeps the dialog open and asks for input.
            if (TextUtils.isEmpty(path)) {
                MainUtil.showToast(this.activity.mContext, R.string.input_name);
                return;
            }
            this.activity.closePrintDialog();

            if (this.activity.mActivityContext != null) {
                if (this.activity.mWebView == null) {
                    return;
                }
                // Always false here because the same check returned earlier.
                if (TextUtils.isEmpty(path)) {
                    MainUtil.showToast(this.activity.mContext, R.string.input_name);
                } else {
                    try {
                        PrintManager printManager = (PrintManager) this.activity.mActivityContext.getSystemService(Context.PRINT_SERVICE);
                        this.activity.mPrintJob = printManager.print(path, this.activity.mWebView.createPrintDocumentAdapter(path), new PrintAttributes.Builder().build());
                    } catch (ActivityNotFoundException e) {
                        this.activity.mPrintJob = null;
                        MainUtil.showToast(this.activity.mContext, R.string.apps_none);
                    } catch (Exception e2) {
                        // Any other failure also clears the job so no stale job is tracked.
                        this.activity.mPrintJob = null;
                        MainUtil.showToast(this.activity.mContext, R.string.not_supported);
                    }
                }
            }
        }
    }
