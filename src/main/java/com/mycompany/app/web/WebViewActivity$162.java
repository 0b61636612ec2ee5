/*
 * Click listener that toggles a check button and keeps a paired text view enabled or disabled
 * along with it, recolored for dark or light mode.
 */
package com.mycompany.app.web;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class WebViewActivity$162 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView view;

    public WebViewActivity$162(MyButtonCheck myButtonCheck, TextView textView) {
        this.check = myButtonCheck;
        this.view = textView;
    }

    @Override
    public final void onClick(View view) {
        // Checks the state before the click: a checked button is cleared and the text disabled and
        // dimmed, while an unchecked one is set and the text enabled.
        if (this.check.checked) {
            this.check.setChecked(false, true);
            this.view.setEnabled(false);
            this.view.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
            return;
        }
        this.check.setChecked(true, true);
        this.view.setEnabled(true);
        this.view.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
    }
}
