/*
 * When the download dialog confirms, starts the download with the chosen folder and name. It uses
 * the URL captured at construction and ignores the downUrl the dialog passes back.
 */
package com.mycompany.app.main;

import com.mycompany.app.dialog.DialogSetDown;

class MainListView$93 implements DialogSetDown.SetDownListener {
    public final MainListView mainListView;
    public final String url;

    public MainListView$93(MainListView mainListView, String url) {
        this.mainListView = mainListView;
        this.url = url;
    }

    @Override
    public final void onSetDown(String downUrl, String downPath, String downName) {
        MainUtil.startDownload(mainListView.mMainActivity, downPath, downName, url, null, null, null);
    }
}
