/*
 * Runnable that shows the wait_retry string resource as a toast through the service's application
 * context.
 */
package com.mycompany.app.main;

import com.mycompany.app.soulbrowser.R;

class MainDownSvc$16 implements Runnable {
    public final MainDownSvc service;

    public MainDownSvc$16( final MainDownSvc service) {
        this.service = service;
    }

    @Override
    public final void run() {
        MainUtil.showToast(this.service.getApplicationContext(), R.string.wait_retry);
    }
}
