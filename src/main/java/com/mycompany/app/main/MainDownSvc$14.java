/*
 * Runnable that completes an item on the user's side. It refreshes the item's notification; then,
 * for state 3, it shows a completion toast, calls checkService(true) and notiComplete. Any other
 * state shows a server_error toast and calls notiError.
 */
package com.mycompany.app.main;

import android.content.Context;

import com.mycompany.app.soulbrowser.R;

class MainDownSvc$14 implements Runnable {
    public final MainDownSvc service;
    public final MainDownSvc.DownItem item;

    public MainDownSvc$14( final MainDownSvc service,  final MainDownSvc.DownItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public final void run() {
        final Context applicationContext = this.service.getApplicationContext();
        // Without an application context nothing is shown.
        if (applicationContext == null) {
            return;
        }
        this.service.updateNoti(applicationContext, this.item);
        if (this.item.state == 3) {
            MainUtil.showToast(applicationContext, R.string.down_complete);
            this.service.checkService(true);
            MainDownSvc.notiComplete(this.service, this.item);
        } else {
            MainUtil.showToast(applicationContext, R.string.server_error);
            MainDownSvc.notiError(this.service, this.item, null);
        }
    }
}
