/*
 * Runnable that starts a thread to react to a change in whether the network is limited. The new
 * value is compared with service.networkLimited and stored; if nothing changed or the download
 * list is empty, the thread stops there. Under downLock, a limited network moves each item in
 * state 1 to state 2, stops its torrent stream, saves its sizes and sends its state. An unlimited
 * network resumes items in state 2 until maxCount items are active, and checkService(false) runs
 * if anything was paused.
 */
package com.mycompany.app.main;

import android.content.Context;

import com.mycompany.app.db.book.DbBookDown;

class MainDownSvc$23 implements Runnable {
    public final MainDownSvc service;

    public MainDownSvc$23( final MainDownSvc service) {
        this.service = service;
    }

    @Override
    public final void run() {
        new Thread() {
            @Override
            public final void run() {
                final Context applicationContext = service.getApplicationContext();
                if (applicationContext == null) {
                    return;
                }
                final boolean limited = MainUtil.isNetworkLimited(applicationContext);
                // Only a change in the limited flag triggers work, so repeat calls for the same
                // network do nothing.
                if (service.networkLimited == limited) {
                    return;
                }
                service.networkLimited = limited;
                if (service.downList == null || service.downList.isEmpty()) {
                    return;
                }
                boolean paused = false;
                boolean stop = false;
                int count = 0;
                synchronized (service.downLock) {
                    for (final MainDownSvc.DownItem item : service.downList) {
                        if (item == null) {
                            continue;
                        }
                        if (limited) {
                            if (item.state == 1) {
                                paused = true;
                                item.changing = true;
                                item.state = 2;
                                if (item.torrentStream != null) {
                                    item.torrentStream.stop();
                                }
                                DbBookDown.updateSize(applicationContext, item.id, item.totalSize, item.downSize, limited);
                                service.sendState(item.state, item.id, false);
                                service.updateNoti(applicationContext, item);
                            }
                        } else if (!MainUtil.isNetworkLimited(applicationContext)) {
                            // The network was checked again for this item, since it can change
                            // while the list is walked; an item in state 2 is resumed here.
                            if (item.state == 2) {
                                item.changing = true;
                                item.state = 1;
                                item.stopped = false;
                                DbBookDown.updateSize(applicationContext, item.id, item.totalSize, item.downSize, limited);
                                service.sendState(item.state, item.id, false);
                                service.resumeDown(item);
                            }
                            // Counts items in state 1 after any resume. With maxCount 2, the walk
                            // stops after the second such item and later paused items stay in
                            // state 2. A maxCount of 0 means no limit.
                            if (item.state == 1 && service.maxCount > 0) {
                                ++count;
                                if (count >= service.maxCount) {
                                    stop = true;
                                }
                            }
                        } else {
                            // If the network turned limited again during the walk, a toast is
                            // posted and the walk stops.
                            item.changing = false;
                            if (service.handler != null) {
                                service.handler.post(new MainDownSvc$18(service));
                            }
                            stop = true;
                        }
                        // changing is cleared for every visited item before a possible break.
                        item.changing = false;
                        if (stop) {
                            break;
                        }
                    }
                    if (paused) {
                        service.checkService(false);
                    }
                }
            }
        }.start();
    }
}
