/*
 * Mirror of the user-field focus handler: when the password field gains focus, its underline gets
 * the active color and the user underline the inactive one, unless the dialog was dismissed.
 */
package com.mycompany.app.dialog;

import android.view.View;

    class DialogEditAuth$3 implements View.OnFocusChangeListener {
        public final DialogEditAuth this$0;

        public DialogEditAuth$3(DialogEditAuth this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus && this.this$0.mUserEdit != null) {
                this.this$0.mUserEdit.setElineColor(-2434342);
                this.this$0.mPassEdit.setElineColor(-14784824);
            }
        }
    }
