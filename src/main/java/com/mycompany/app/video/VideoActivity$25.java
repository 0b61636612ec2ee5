/*
 * Click handler that toggles the check box and mirrors the new state onto applyView. Ticked means
 * enabled with the active colour, and unticked means disabled with the dimmed colour, chosen per
 * dark mode.
 */
package com.mycompany.app.video;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

class VideoActivity$25 implements View.OnClickListener {
    public final MyButtonCheck check;
    public final TextView applyView;
    public VideoActivity$25(MyButtonCheck check, TextView applyView) {
        this.check = check;
        this.applyView = applyView;
    }

    @Override
    public void onClick(View v) {
        // Tests the pre-click state: a checked box becomes unchecked and the button disabled, and
        // the reverse for an unchecked box.
        if (check.checked) {
            check.setChecked(false, true);
            applyView.setEnabled(false);
            applyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        } else {
            check.setChecked(true, true);
            applyView.setEnabled(true);
            applyView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
        }
    }
}
