/*
 * Routes a click by list type. Types 24 and 33 open an empty memo editor. Types 19 to 23 and 25 to
 * 27 pass the clicked view to the listener's onViewSelected. Any other type calls the listener's
 * onStart.
 */
package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.view.MyButtonImage;

class MainListView$7 implements View.OnClickListener {
    public final MainListView mainListView;

    public MainListView$7(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onClick(View view) {
        int i = mainListView.mListType;
        if (i != 19 && i != 20 && i != 21 && i != 22 && i != 23 && i != 25 && i != 26 && i != 27) {
            if (i == 24) {
                MainListView.showEditMemo(mainListView, null);
            } else if (i == 33) {
                MainListView.showEditMemo(mainListView, null);
            } else if (mainListView.mListener != null) {
                mainListView.mListener.onStart();
            }
        } else {
            // For type 23, the first click clears mFilterNoti2, stores false in preferences and
            // removes the mark on mIconAdd, so the mark lasts only until the first use.
            if (i == 23 && PrefAlbum.mFilterNoti2) {
                PrefAlbum.mFilterNoti2 = false;
                PrefSet.setBoolean(0, mainListView.mContext, "mFilterNoti2", false);
                MyButtonImage addButton = mainListView.mIconAdd;
                if (addButton != null) {
                    addButton.setNoti(false);
                }
            }
            if (mainListView.mListener != null) {
                mainListView.mListener.onViewSelected(view);
            }
        }
    }
}
