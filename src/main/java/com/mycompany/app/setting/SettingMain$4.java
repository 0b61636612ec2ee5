/*
 * Click handler for the SettingMain search: it hides the soft keyboard, refreshes the filter, and
 * gives the filtered items to the list adapter.
 */
package com.mycompany.app.setting;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SettingMain$4 implements View.OnClickListener {
        public final SettingMain main;

        public SettingMain$4(SettingMain main) {
            this.main = main;
        }

        @Override
        public final void onClick(View view) {
            if (this.main.searchEdit == null) {
                return;
            }
            InputMethodManager imm =
                (InputMethodManager) this.main.context.getSystemService("input_method");
            imm.hideSoftInputFromWindow(this.main.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // updateFilter runs before getFilteredItems, so the adapter gets the items for the
            // current filter. Without an adapter, the filter is still updated.
            this.main.updateFilter();
            if (this.main.listAdapter != null) {
                this.main.listAdapter.setItems(this.main.getFilteredItems());
            }
        }
    }
