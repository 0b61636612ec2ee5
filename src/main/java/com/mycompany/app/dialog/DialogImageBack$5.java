/*
 * Receives palette changes and copies the chosen stop and color into the dialog's working values,
 * refreshing check marks, icon and frame only when either one changed.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.view.MyPaletteView;

class DialogImageBack$5 implements MyPaletteView.PaletteListener {
    public final DialogImageBack dialog;

    public DialogImageBack$5(DialogImageBack back) {
        dialog = back;
    }

    @Override
    public final void onPaletteChanged(float pos, int color) {
        if (dialog.backColor != color || Float.compare(dialog.backPos, pos) != 0) {
            dialog.backColor = color;
            dialog.backPos = pos;
            DialogImageBack.refresh(dialog);
        }
    }
}
