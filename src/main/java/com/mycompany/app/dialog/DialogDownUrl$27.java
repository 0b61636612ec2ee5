/*
 * Click handler that moves the dialog on to its next step, first clearing its state and then
 * calling setMode with nextStep.
 */
package com.mycompany.app.dialog;

import android.view.View;

import com.mycompany.app.pref.PrefRead;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyButtonCheck;

    class DialogDownUrl$27 implements View.OnClickListener {
        public final MyButtonCheck val$selectCheck;
        public final DialogDownUrl this$0;

        public DialogDownUrl$27(DialogDownUrl this$0, MyButtonCheck myButtonCheck) {
            this.this$0 = this$0;
            this.val$selectCheck = myButtonCheck;
        }

        @Override
        public final void onClick(View view) {
            // With the check set, the mGuideTsFile flag is switched off both in PrefRead's
            // in-memory copy and in stored preferences, so it stays off later.
            if (this.val$selectCheck.checked) {
                PrefRead.mGuideTsFile = false;
                PrefSet.setBoolean(8, this.this$0.activity, "mGuideTsFile", false);
            }
            this.this$0.clearState();
            this.this$0.setMode(this.this$0.nextStep);
        }
    }
