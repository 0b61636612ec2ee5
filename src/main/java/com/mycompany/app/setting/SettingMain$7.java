/*
 * Requests the soft keyboard for the SettingMain search field. Nothing happens when the field or
 * the context is missing.
 */
package com.mycompany.app.setting;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SettingMain$7 implements Runnable {
        public final SettingMain main;

        public SettingMain$7(SettingMain main) {
            this.main = main;
        }

        @Override
        public final void run() {
            if (this.main.searchEdit == null) {
                return;
            }
            Context context = this.main.context;
            if (context == null) {
                return;
            }
            InputMethodManager imm =
                (InputMethodManager) context.getSystemService("input_method");
            // SHOW_IMPLICIT marks the request as not made explicitly by the user, so the system
            // may choose not to show the keyboard.
            imm.showSoftInput(this.main.searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
