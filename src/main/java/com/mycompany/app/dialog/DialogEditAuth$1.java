/*
 * When the user-name field gains focus, its underline takes the active color and the password
 * underline the inactive one. The null check skips this once dismiss has released the fields.
 */
package com.mycompany.app.dialog;

import android.view.View;

    class DialogEditAuth$1 implements View.OnFocusChangeListener {
        public final DialogEditAuth this$0;

        public DialogEditAuth$1(DialogEditAuth this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus && this.this$0.mUserEdit != null) {
                this.this$0.mUserEdit.setElineColor(-14784824);
                this.this$0.mPassEdit.setElineColor(-2434342);
            }
        }
    }
