/*
 * Toggles a check button and its label together, with the current checked value deciding the
 * direction. Unchecking disables the label and gives it the first color pair. Checking enables it
 * and gives it the second pair. MainApp.isDarkMode picks the member of each pair, and setChecked
 * gets true as its second argument both ways.
 */
package com.mycompany.app.main;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.view.MyButtonCheck;

class MainListView$98 implements View.OnClickListener {
    public final MyButtonCheck checkButton;
    public final TextView labelView;

    public MainListView$98(MyButtonCheck myButtonCheck, TextView textView) {
        checkButton = myButtonCheck;
        labelView = textView;
    }

    @Override
    public final void onClick(View view) {
        if (checkButton.checked) {
            checkButton.setChecked(false, true);
            labelView.setEnabled(false);
            labelView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        } else {
            checkButton.setChecked(true, true);
            labelView.setEnabled(true);
            labelView.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
        }
    }
}
