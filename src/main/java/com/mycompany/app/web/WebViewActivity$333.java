/*
 * Toggles a check button on each click and mirrors the new state on its paired label, enabling the
 * label when checked and disabling it when unchecked. Each state has its own text color, chosen by
 * MainApp.isDarkMode.
 */
package com.mycompany.app.web;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class WebViewActivity$333 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView label;

    public WebViewActivity$333(final MyButtonCheck check, final TextView label) {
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
