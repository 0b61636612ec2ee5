/*
 * Handles the button click of a bottom dialog. When its check button is ticked, the guide-fail
 * flag is cleared both in PrefZtwo and in stored prefs under mGuideFail. The dialog is dismissed
 * either way.
 */
package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.view.MyButtonCheck;

class MainListView$100 implements View.OnClickListener {
    public final MainListView listView;
    public final MyButtonCheck checkButton;

    public MainListView$100(MainListView view, MyButtonCheck check) {
        this.listView = view;
        this.checkButton = check;
    }

    @Override
    public void onClick(View view) {
        if (this.checkButton.checked) {
            PrefZtwo.guideFail = false;
            PrefSet.setBoolean(16, this.listView.mContext, "mGuideFail", false);
        }

        this.listView.dismissBottomDialog();
    }
}
