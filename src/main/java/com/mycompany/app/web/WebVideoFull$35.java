/*
 * Toggles a check button and keeps a label in step with it: each click flips the check, enables
 * the label when it becomes checked and disables it otherwise, and picks the label color by the
 * app-wide dark-mode flag.
 */
package com.mycompany.app.web;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class WebVideoFull$35 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView label;

    public WebVideoFull$35(MyButtonCheck check, TextView label) {
        this.check = check;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        // The state is read before flipping, so this branch runs when the check goes from checked
        // to unchecked.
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
