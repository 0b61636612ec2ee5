/*
 * Worker thread that saves one share of a download's split list through DownSaveSplit.saveSplit
 * and then reports completion to the listener. Several such threads can run over the same list
 * with different startIndex values, so together they cover every split. Each thread stops early
 * once the item leaves state 1 or its next index runs past the list, so batchSize is only an upper
 * bound.
 */
package com.mycompany.app.main;

import android.content.Context;

import com.mycompany.app.down.DownSaveSplit;

import java.util.List;

class MainDownSvc$10 extends Thread {
    public final int startIndex;
    public final int mode;
    public final List list;
    public final MainDownSvc.DownSaveListener listener;
    public final MainDownSvc.DownItem item;
    public final int batchSize;
    public final MainDownSvc service;

    public MainDownSvc$10(final MainDownSvc service, final MainDownSvc.DownItem item, final List list, final int batchSize, final int startIndex, final int mode, final MainDownSvc.DownSaveListener listener) {
        this.service = service;
        this.item = item;
        this.list = list;
        this.batchSize = batchSize;
        this.startIndex = startIndex;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        final Context applicationContext = this.service.getApplicationContext();
        final MainDownSvc.DownItem item = this.item;
        final List list = this.list;
        final int batchSize = this.batchSize;
        final int startIndex = this.startIndex;
        final int mode = this.mode;
        final MainDownSvc.DownSaveListener listener = this.listener;
        // A missing item or listener ends the thread without saving anything or calling
        // onComplete.
        if (item == null || listener == null) {
            return;
        }
        final int size = list.size();
        for (int i = 0; i < batchSize; ++i) {
            if (item.state != 1) {
                break;
            }
            // each thread takes every threadCount-th split, starting at startIndex
            final int index = i * item.threadCount + startIndex;
            if (index >= size) {
                break;
            }
            // Indexes from mainCount on belong to the sub list. For downType 10, the first entry
            // of each list (index 0 and index mainCount) is flagged as a head.
            final boolean isSub = index >= item.mainCount;
            boolean isHead;
            if (item.downType == 10 && (index == 0 || index == item.mainCount)) {
                isHead = true;
            } else {
                isHead = false;
            }
            DownSaveSplit.saveSplit(applicationContext, item, (String)list.get(index), index, mode, isSub, isHead, 5, listener);
        }
        // onComplete fires only if the item is still in state 1, so a stop during saving
        // suppresses it.
        if (item.state == 1) {
            listener.onComplete(item);
        }
    }
}
