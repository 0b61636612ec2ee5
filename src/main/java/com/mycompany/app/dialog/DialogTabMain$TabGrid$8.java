/*
 * Recomputes the dialog's layout whenever an image size changes. The view and the new sizes are
 * ignored.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.image.ImageSizeListener;

class DialogTabMain$TabGrid$8
implements ImageSizeListener {
    public final DialogTabMain.TabGrid grid;

    public DialogTabMain$TabGrid$8(DialogTabMain.TabGrid tabGrid) {
        this.grid = tabGrid;
    }

    @Override
    public final void onSizeChanged(View view, int n, int n2) {
        this.grid.dialog.updateLayout();
    }
}
