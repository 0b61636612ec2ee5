/*
 * Flips a check button on each click and mirrors the new state on a label, enabling or disabling
 * it and choosing its text color from the dark-mode flag.
 */
package com.mycompany.app.web;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class WebVideoFull$36 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView label;

    public WebVideoFull$36(MyButtonCheck check, TextView label) {
        this.check = check;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        // Checked here means the click is turning the option off, so the label is greyed out.
        if (this.check.checked) {
            this.check.setChecked(false, true);
            this.label.setEnabled(false);
            this.label.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            return;
        }
        this.check.setChecked(true, true);
        this.label.setEnabled(true);
        this.label.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
    }
}
