/*
 * Click handler that flips a check button and keeps its label in step. Unchecking disables the
 * label and gives it the first color pair, and checking enables it with the second pair.
 * MainApp.isDarkMode picks which color of each pair applies.
 */
package com.mycompany.app.web;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class WebViewActivity$332 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView label;

    public WebViewActivity$332(final MyButtonCheck check, final TextView label) {
        this.check = check;
        this.label = label;
    }

    @Override
    public final void onClick(final View v) {
        if (check.checked) {
            check.setChecked(false, true);
            label.setEnabled(false);
            label.setTextColor(MainApp.isDarkMode ? 0xFF808080 : 0xFFDADADA);
        } else {
            check.setChecked(true, true);
            label.setEnabled(true);
            label.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA : 0xFF1E66C8);
        }
    }
}
