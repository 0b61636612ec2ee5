/*
 * Runnable that shows the exist_file string resource as a toast, using the service's application
 * context.
 */
package com.mycompany.app.main;

import com.mycompany.app.soulbrowser.R;

class MainDownSvc$1 implements Runnable {
    public final MainDownSvc service;

    public MainDownSvc$1( final MainDownSvc service) {
        this.service = service;
    }

    @Override
    public final void run() {
        MainUtil.showToast(this.service.getApplicationContext(), R.string.exist_file);
    }
}
