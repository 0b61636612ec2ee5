/*
 * Reacts to a finished file rename by leaving selection mode, marking the list for refresh and
 * closing any open find bar. For list type 29 it may switch the stored download filter to the
 * renamed file's type, then reloads only that item by id. For other types it updates the whole
 * list, searching for the new path when one is given.
 */
package com.mycompany.app.main;

import android.text.TextUtils;

import com.mycompany.app.dialog.DialogFileRename;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;

import java.util.ArrayList;

class MainListView$77 implements DialogFileRename.FileRenameListener {
    public final MainListView mainListView;

    public MainListView$77(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onRenamed(int type, String path, long id) {
        mainListView.setSelectMode(-1, false, false, true);
        mainListView.mIsFileRenameRefresh = true;
        if (mainListView.mIsFindActive) {
            mainListView.closeFindView(true, false);
        }
        ArrayList arrayList;
        if (mainListView.mListType == 29) {
            // Without the title view, type 29 returns before changing the filter or reloading the
            // item.
            if (mainListView.mTextTitle == null) {
                return;
            }
            // With mBookDownType 0, nothing changes. If the filter equals the new type, it is
            // kept. Otherwise the label for type is looked up; a type missing from
            // downloadFilterValues leaves labelRes 0 and falls back to index 0 with filter 0.
            int newType = 0;
            int labelRes = MainConst.downloadFilterLabels[0];
            if (PrefList.mBookDownType != 0) {
                newType = PrefList.mBookDownType;
                if (newType != type) {
                    int length = MainConst.downloadFilterValues.length;
                    labelRes = 0;
                    // The scan does not stop on a match, so if a value appears twice the last
                    // index wins.
                    for (int index = 0; index < length; index++) {
                        if (MainConst.downloadFilterValues[index] == type) {
                            labelRes = MainConst.downloadFilterLabels[index];
                        }
                    }
                    // unknown type falls back to the first filter
                    if (labelRes <= 0) {
                        labelRes = MainConst.downloadFilterLabels[0];
                        newType = 0;
                    } else {
                        newType = type;
                    }
                }
            }
            // The preference and title are written only when the filter really changes.
            if (PrefList.mBookDownType != newType) {
                PrefList.mBookDownType = newType;
                PrefSet.setInt(mainListView.mContext, 4, newType, "mBookDownType");
                mainListView.mTextTitle.setText(labelRes);
            }
            mainListView.reloadItem(id, true);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            arrayList = null;
        } else {
            arrayList = new ArrayList();
            arrayList.add(path);
        }
        if (mainListView.mListTask != null) {
            // Search is marked active only when a new path was supplied.
            boolean z = (arrayList == null || arrayList.isEmpty()) ? false : true;
            mainListView.mIsSearchActive = z;
            mainListView.mListTask.updateList(false, arrayList);
        }
    }
}
