/*
 * Runnable that shows the registered toast and then starts the item with startDown, passing the
 * service's application context, so the toast comes before the download starts.
 */
package com.mycompany.app.main;

import android.content.Context;

import com.mycompany.app.soulbrowser.R;

class MainDownSvc$2 implements Runnable {
    public final MainDownSvc service;
    public final MainDownSvc.DownItem item;

    public MainDownSvc$2( final MainDownSvc service,  final MainDownSvc.DownItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public final void run() {
        MainUtil.showToast(this.service.getApplicationContext(), R.string.registered);
        final Context applicationContext = this.service.getApplicationContext();
        this.service.startDown(applicationContext, this.item);
    }
}
