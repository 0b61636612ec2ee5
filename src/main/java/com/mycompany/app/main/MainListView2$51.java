/*
 * Forwards the filePath and tag from the download settings dialog to MainUtil.downloadFile, adding
 * the path captured at construction; the root argument is ignored.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogSetDown;

class MainListView2$51 implements DialogSetDown.SetDownListener {
    public final MainListView2 view;
    public final String path;

    public MainListView2$51(MainListView2 view, String str) {
        this.view = view;
        this.path = str;
    }

    @Override
    public final void onSetDown(String root, String filePath, String tag) {
        MainUtil.downloadFile(this.view.activity, filePath, tag, this.path, null, null, null);
    }
}
