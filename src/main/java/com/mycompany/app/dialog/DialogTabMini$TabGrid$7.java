/*
 * Reloads the tab dialog's images whenever the observed view reports a new size; the view and both
 * size values are ignored.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.image.ImageSizeListener;

class DialogTabMini$TabGrid$7 implements ImageSizeListener {
    public final DialogTabMini.TabGrid grid;

    public DialogTabMini$TabGrid$7(DialogTabMini.TabGrid grid0) {
        grid = grid0;
    }

    @Override
    public final void onSizeChanged(View view, int i, int j) {
        this.grid.dialog.refreshImages();
    }
}
