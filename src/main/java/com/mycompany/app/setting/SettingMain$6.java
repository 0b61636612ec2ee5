/*
 * Reacts to each edit of the search text. Blank or whitespace-only text hides the clear button and
 * applies a null query. Any other text shows the button and applies the trimmed query.
 */
package com.mycompany.app.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class SettingMain$6 implements TextWatcher {
        public final SettingMain main;

        public SettingMain$6(SettingMain main) {
            this.main = main;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (this.main.clearButton == null) {
                return;
            }
            if (TextUtils.isEmpty(editable)) {
                this.main.clearButton.setVisibility(4);
                SettingMain.applyQuery(this.main, null);
                return;
            }
            String query = editable.toString().trim();
            // Whitespace-only text takes the same path as empty text. For example, "  " trims to
            // "" and counts as no query.
            if (TextUtils.isEmpty(query)) {
                this.main.clearButton.setVisibility(4);
                SettingMain.applyQuery(this.main, null);
                return;
            }
            // 0 is View.VISIBLE and 4 above is View.INVISIBLE. The trimmed text is applied, so "
            // abc " becomes "abc".
            this.main.clearButton.setVisibility(0);
            SettingMain.applyQuery(this.main, query);
        }
    }
