/*
 * Applies a preset grayscale background when its button is tapped, copying the matching color and
 * palette stop into the dialog's working values.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.main.MainConst;

class DialogImageBack$4 implements View.OnClickListener {
    public final DialogImageBack dialog;
    public final int position;
    public final int count;

    public DialogImageBack$4(DialogImageBack back, int position) {
        this.dialog = back;
        this.position = position;
        this.count = 6;
    }

    @Override
    public final void onClick(View v) {
        // Dismiss nulls palette, so a click arriving after closing does nothing.
        if (dialog.palette == null) {
            return;
        }
        int pos = position;
        // Clamps into 0..count-1, so position 7 becomes 5 and -1 becomes 0.
        if (pos < 0) {
            pos = 0;
        } else if (pos > count - 1) {
            pos = count - 1;
        }
        int color = MainConst.grayscaleColors[pos];
        float stop = MainConst.grayscaleStops[pos];
        // Skips the update when the tapped preset is already the working selection.
        if (dialog.backColor != color || Float.compare(dialog.backPos, stop) != 0) {
            dialog.backColor = color;
            dialog.backPos = stop;
            DialogImageBack.refresh(dialog);
            dialog.palette.setColor(dialog.backPos, dialog.backColor);
        }
    }
}
