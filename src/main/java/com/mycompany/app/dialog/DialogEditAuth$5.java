/*
 * Show-password toggle that flips the check and switches the password field between masked and
 * plain display. It swaps both the field's input type and its transformation method.
 */
package com.mycompany.app.dialog;

import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.mycompany.app.main.MainUtil;

    class DialogEditAuth$5 implements View.OnClickListener {
        public final DialogEditAuth this$0;

        public DialogEditAuth$5(DialogEditAuth this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onClick(View view) {
            // A null check means the dialog was dismissed, and the click is ignored.
            if (this.this$0.mPassShowCheck != null) {
                if (this.this$0.mPassShowCheck.checked) {
                    this.this$0.mPassShowCheck.setChecked(false, true);
                    this.this$0.mPassEdit.setInputType(129);
                    this.this$0.mPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    this.this$0.mPassShowCheck.setChecked(true, true);
                    this.this$0.mPassEdit.setInputType(161);
                    this.this$0.mPassEdit.setTransformationMethod(null);
                }
                // Afterwards the cursor is placed after the last character, so a text of length 6
                // puts it at index 6; an empty field is left alone.
                String passPath = MainUtil.getEditText(this.this$0.mPassEdit, false);
                if (!TextUtils.isEmpty(passPath)) {
                    this.this$0.mPassEdit.setSelection(passPath.length());
                }
            }
        }
    }
