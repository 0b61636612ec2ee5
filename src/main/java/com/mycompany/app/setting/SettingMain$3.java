package com.mycompany.app.setting;

import android.view.View;

class SettingMain$3 implements View.OnClickListener {

        public SettingMain$3() {
        }

        // Consumes the click without any action.
        @Override
        public final void onClick(View view) {
        }
    }
