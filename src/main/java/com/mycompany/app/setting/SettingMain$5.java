/*
 * Click handler for the clear button: it hides the button, empties the search field and applies a
 * null query to drop any filtering.
 */
package com.mycompany.app.setting;

import android.view.View;

import com.mycompany.app.view.MyButtonImage;

class SettingMain$5 implements View.OnClickListener {
        public final SettingMain main;

        public SettingMain$5(SettingMain main) {
            this.main = main;
        }

        @Override
        public final void onClick(View view) {
            MyButtonImage clearButton = this.main.clearButton;
            if (clearButton == null) {
                return;
            }
            // INVISIBLE hides the button but keeps its space in the layout.
            clearButton.setVisibility(View.INVISIBLE);
            this.main.searchEdit.setText((CharSequence) null);
            SettingMain.applyQuery(this.main, null);
        }
    }
