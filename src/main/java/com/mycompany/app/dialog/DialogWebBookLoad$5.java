/*
 * Receives icons loaded by the dialog's list loader for the stored bookmark in the duplicate view,
 * and shows each one in oldIcon if the dialog has not released that view yet. Load-start events
 * are ignored.
 */
package com.mycompany.app.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;

class DialogWebBookLoad$5 implements MainListLoader.ListLoadListener {
    public final DialogWebBookLoad dialog;

    public DialogWebBookLoad$5(DialogWebBookLoad dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onLoadStart(View view, MainItem.ChildItem item) {
    }

    @Override
    public final void onLoadComplete(MainItem.ChildItem item, View view, final Bitmap bitmap) {
        if (this.dialog.oldIcon != null) {
            this.dialog.oldIcon.setImageBitmap(bitmap);
        }
    }


}
