/*
 * Commits the dialog's working color and palette stop to PrefImage and its stored preferences when
 * apply is tapped, then closes the dialog.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefImage;

class DialogImageBack$6 implements View.OnClickListener {
    public final DialogImageBack dialog;
    public final DialogSetImage.ChangedListener listener;

    public DialogImageBack$6(DialogImageBack back, DialogSetImage.ChangedListener listener) {
        dialog = back;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        boolean change = PrefImage.backColor != dialog.backColor;
        // Saves when either value differs, but the listener hears only of color changes: the same
        // color with stop 0.3 versus 0.5 is saved without notifying.
        if (change || Float.compare(PrefImage.backPos, dialog.backPos) != 0) {
            PrefImage.backColor = dialog.backColor;
            PrefImage.backPos = dialog.backPos;
            PrefCore prefCore = PrefImage.getPrefCore(dialog.context, false);
            prefCore.putInt(PrefImage.backColor, "mBackColor");
            prefCore.putFloat(PrefImage.backPos, "mBackPos");
            prefCore.requestSave();
            if (change && listener != null) {
                listener.onChanged();
            }
        }
        // Runs even when nothing changed.
        dialog.dismiss();
    }
}
