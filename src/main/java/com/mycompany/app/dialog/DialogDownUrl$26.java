/*
 * Toggles a check button on click and mirrors its state on an attached label: enabled with one
 * color when checked, disabled with another when not.
 */
package com.mycompany.app.dialog;

import android.view.View;
import android.widget.TextView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.view.MyButtonCheck;

    class DialogDownUrl$26 implements View.OnClickListener {
        public final MyButtonCheck val$selectCheck;
        public final TextView val$selectText;

        public DialogDownUrl$26(MyButtonCheck myButtonCheck, TextView textView) {
            this.val$selectCheck = myButtonCheck;
            this.val$selectText = textView;
        }

        @Override
        public final void onClick(View view) {
            // Colors come from MainApp.isDarkMode, read on each click, so a theme change shows on
            // the next toggle. The early return keeps the two branches exclusive.
            if (this.val$selectCheck.checked) {
                this.val$selectCheck.setChecked(false, true);
                this.val$selectText.setEnabled(false);
                this.val$selectText.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
                return;
            }
            this.val$selectCheck.setChecked(true, true);
            this.val$selectText.setEnabled(true);
            this.val$selectText.setTextColor(MainApp.isDarkMode ? -328966 : -14784824);
        }
    }
