/*
 * Copies a freshly written web archive into the download folder on a worker thread, then reports
 * the result and queues a page list entry on the UI thread. State passes through activity fields
 * in a fixed order. WebViewActivity$179 sets mSavePageTitle and mSavePageUrl, and
 * WebViewActivity$181 sets mSavePagePath. This thread reads and clears the url and path, then
 * stores the copy's UriItem in mSavePageItem. The posted runnable reads and clears the title and
 * uses the item.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mycompany.app.db.book.DbBookConst;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MySnackbar;

import java.io.File;
import java.util.ArrayList;

    class WebViewActivity$181$1 extends Thread {

        public final WebViewActivity$181 owner;

        public WebViewActivity$181$1(WebViewActivity$181 owner) {
            super();
            this.owner = owner;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            // mSavePageUrl holds the file name the user chose for the copied archive.
            String title = this.owner.activity.mSavePageUrl;
            String path = this.owner.activity.mSavePagePath;
            // Both fields are cleared right after reading so a later save never sees stale values.
            // An empty path ends here with no message, and mSavePageTitle is left set.
            this.owner.activity.mSavePageUrl = null;
            this.owner.activity.mSavePagePath = null;
            if (TextUtils.isEmpty(path)) {
                return;
            }

            MainUri.UriItem uriItem;
            File file = new File(path);
            // A missing or empty archive has length 0, which gives a null item and the failure
            // snackbar later.
            long fileSize = file.length();
            if (fileSize > 0) {
                // A target file named with the title is created in the download path. If the copy
                // fails the item is dropped, so the UI reports failure rather than pointing at a
                // partial file. On success the size recorded is the source length.
                uriItem = MainUri.createFile(this.owner.activity.context,
                        PrefPath.getDownPath(this.owner.activity.context), null, title);
                if (uriItem != null) {
                    if (!MainUri.copyFile(this.owner.activity.context,
                            path, uriItem.path, false, true)) {
                        uriItem = null;
                    } else {
                        uriItem.size = fileSize;
                    }
                }
            } else {
                uriItem = null;
            }
            // Written on this thread and read in the runnable posted below, so the post orders the
            // write before the read.
            owner.activity.mSavePageItem = uriItem;

            // Without a handler nothing is reported and mSavePageItem stays set.
            if (this.owner.activity.handler == null) {
                return;
            }
            this.owner.activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The title is taken and cleared before the WebView check, so it is cleared
                    // even when the page is gone.
                    String dbName = owner.activity.mSavePageTitle;
                    owner.activity.mSavePageTitle = null;
                    if (owner.activity.webView == null) {
                        return;
                    }

                    // Any snackbar already showing is dismissed first so only the save result is
                    // visible.
                    MainUtil.dismissSnackbar();
                    if (owner.activity.mSavePageItem == null) {
                        MainUtil.showSnackbar(owner.activity.context, owner.activity.brightLayout,
                                R.string.save_fail, 0, 0, null);
                        return;
                    } else {
                        MainUtil.showSnackbar(owner.activity.context, owner.activity.brightLayout,
                                R.string.save_success, R.string.list, 0,
                                new MySnackbar.SnackbarListener() {
                                    @Override
                                    public void onShown() {
                                    }

                                    @Override
                                    public void onHidden() {
                                    }

                                    @Override
                                    public void onAction() {
                                        // The item is read and cleared so a second tap on the
                                        // action does nothing. The list screen then opens on the
                                        // saved file's path.
                                        MainUri.UriItem uriItem2 = owner.activity.mSavePageItem;
                                        owner.activity.mSavePageItem = null;
                                        if (uriItem2 == null) {
                                            return;
                                        }
                                        Context context = owner.activity.context;
                                        if (context == null) {
                                            return;
                                        }

                                        Intent intent = MainUtil.getListIntent(context);
                                        intent.putExtra("EXTRA_PATH", uriItem2.path);
                                        owner.activity.launchIntent(8, intent);
                                    }
                                });
                    }

                    // The entry keeps the item read here, so it still points at the copy after the
                    // snackbar action clears mSavePageItem.
                    Context context = owner.activity.context;
                    Bitmap favicon = owner.activity.webView.getFavicon();
                    MainUri.UriItem savedItem = owner.activity.mSavePageItem;
                    if (context != null) {
                        // queue the saved page for the page list
                        if (DbBookPage.sPendingList == null) {
                            DbBookPage.sPendingList = new ArrayList<>();
                        }
                        // The type 4 entry is added while holding DbBookPage.sLock, and then
                        // runPending processes the queue.
                        synchronized (DbBookPage.sLock) {
                            DbBookConst.BookItem bookItem = new DbBookConst.BookItem();
                            bookItem.type = 4;
                            bookItem.context = context;
                            bookItem.title = dbName;
                            // the address the dialog saved, so the page can be reopened from the list
                            bookItem.url = owner.activity.getPageUrl(false);
                            bookItem.icon = favicon;
                            bookItem.uriItem = savedItem;
                            bookItem.data = null;
                            DbBookPage.sPendingList.add(bookItem);
                        }
                        DbBookPage.runPending();
                    }
                }
            });
        }
    }
