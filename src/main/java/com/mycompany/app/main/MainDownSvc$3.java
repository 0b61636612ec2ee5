/*
 * Runnable that shows the down_start string resource as a toast through the service's application
 * context.
 */
package com.mycompany.app.main;

import com.mycompany.app.soulbrowser.R;

class MainDownSvc$3 implements Runnable {
    public final MainDownSvc service;

    public MainDownSvc$3( final MainDownSvc service) {
        this.service = service;
    }

    @Override
    public final void run() {
        MainUtil.showToast(this.service.getApplicationContext(), R.string.down_start);
    }
}
