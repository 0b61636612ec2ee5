package com.mycompany.app.main;

import android.text.TextUtils;

import com.mycompany.app.dialog.DialogFileRename;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefSet;

import java.util.ArrayList;

/**
 * After a rename, leaves select mode and refreshes. Type 29 may also switch the download filter so
 * that the renamed item stays visible.
 */
class MainListView$77 implements DialogFileRename.FileRenameListener {
    public final MainListView mainListView;

    public MainListView$77(MainListView mainListView) {
        this.mainListView = mainListView;
    }

    @Override
    public final void onRenamed(int type, String path, long id) {
        mainListView.setSelectMode(-1, false, false, true);
        mainListView.isFileRenameRefresh = true;
        if (mainListView.isFindActive) {
            mainListView.closeFindView(true, false);
        }
        ArrayList arrayList;
        if (mainListView.listType == 29) {
            if (mainListView.titleText == null) {
                return;
            }
            int newType = 0;
            int labelRes = MainConst.downloadFilterLabels[0];
            // Filter 0 shows every type, so it is left alone. A different active filter switches
            // to the renamed type's filter.
            if (PrefList.mBookDownType != 0) {
                newType = PrefList.mBookDownType;
                if (newType != type) {
                    int length = MainConst.downloadFilterValues.length;
                    labelRes = 0;
                    // The loop has no break, so if a value repeats, the label of the last match
                    // wins.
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
            // The filter is saved and the title relabelled only when the filter actually changes.
            if (PrefList.mBookDownType != newType) {
                PrefList.mBookDownType = newType;
                PrefSet.setInt(mainListView.context, 4, newType, "mBookDownType");
                mainListView.titleText.setText(labelRes);
            }
            mainListView.reloadItem(id, true);
            return;
        }
        // An empty path reloads the whole list without search. Otherwise only that path is
        // searched.
        if (TextUtils.isEmpty(path)) {
            arrayList = null;
        } else {
            arrayList = new ArrayList();
            arrayList.add(path);
        }
        if (mainListView.listTask != null) {
            boolean z = (arrayList == null || arrayList.isEmpty()) ? false : true;
            mainListView.isSearchActive = z;
            mainListView.listTask.updateList(false, arrayList);
        }
    }
}
