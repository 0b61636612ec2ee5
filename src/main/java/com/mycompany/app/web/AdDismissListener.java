/*
 * Reacts to a dismiss by closing the held WebGridDialog's native-ad dialog, which always clears
 * that reference. It then destroys and clears the ad view unless mIsAdShown is set.
 */
package com.mycompany.app.web;

import android.content.DialogInterface;

class AdDismissListener implements DialogInterface.OnDismissListener {

    public final WebGridDialog dialog;

    public AdDismissListener(final WebGridDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        dialog.dismissAdNativeDialog();
        if (!dialog.mIsAdShown && dialog.mNativeDialog == null
            && dialog.mAdNativeView != null) {
            dialog.mAdNativeView.destroy();
            dialog.mAdNativeView = null;
        }
    }
}
