/*
 * Thread that runs one share of a download. Every instance gets the same item list, the chunk size
 * that startDownloadThreads computed as total over loop rounded up, its own index, the thread
 * count and the shared listener, and passes them all to DownSaveZip.downloadList.
 */
package com.mycompany.app.dialog;

import com.mycompany.app.down.DownSaveZip;
import com.mycompany.app.main.MainDownSvc;

import java.util.ArrayList;
import java.util.List;

class DownZipThread extends Thread {
    public final DialogDownZip dialog;
    public final List itemList;
    public final int partSize;
    public final int index;
    public final int loop;
    public final MainDownSvc.DownListListener listener;

    public DownZipThread(DialogDownZip dialog, ArrayList itemList, int partSize, int index, int loop,
            MainDownSvc.DownListListener listener) {
        this.dialog = dialog;
        this.itemList = itemList;
        this.partSize = partSize;
        this.index = index;
        this.loop = loop;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // dialog.mContext is read when the thread runs and is null if the dialog was dismissed
        // first.
        DownSaveZip.downloadList(dialog.mContext, itemList, partSize, index, loop, listener);
    }
}
