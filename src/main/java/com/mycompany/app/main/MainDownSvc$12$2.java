/*
 * Thread run after a torrent error: it sets the item to state 4, lets the service finish it, and
 * deletes its temp path.
 */
package com.mycompany.app.main;

class MainDownSvc$12$2 extends Thread {
    public final MainDownSvc$12 listener;

    public MainDownSvc$12$2( final MainDownSvc$12 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final MainDownSvc.DownItem item = this.listener.item;
        item.state = 4;
        this.listener.service.finishDown(item);
        MainUtil.deleteFile(this.listener.item.tempPath);
    }
}
