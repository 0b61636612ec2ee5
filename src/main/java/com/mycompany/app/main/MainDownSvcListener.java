package com.mycompany.app.main;

/**
 * Relays save callbacks from the download service into item status changes; progress is ignored
 * here.
 */
class MainDownSvcListener implements MainDownSvc.DownSaveListener {
    public final MainDownSvc svc;

    public MainDownSvcListener(MainDownSvc svc) {
        this.svc = svc;
    }

    @Override
    public final void onSaveProgress(MainDownSvc.DownItem item) {}

    @Override
    public final void onSaveResult(MainDownSvc.DownItem item) {
        MainDownSvc.handleResult(svc, item);
    }

    @Override
    public final void onSaveStop(MainDownSvc.DownItem item) {
        if (item == null) {
            return;
        }
        // Status 2 is the stopped state; an item already stopped is not updated again.
        if (item.status == 2) {
            return;
        }
        item.status = 2;
        svc.updateItem(item);
    }

    @Override
    public final void onSaveError(MainDownSvc.DownItem item) {
        if (item == null) {
            return;
        }
        // Status 4 is the error state; repeats are skipped so updateItem runs once per transition.
        if (item.status == 4) {
            return;
        }
        item.status = 4;
        svc.updateItem(item);
    }

    @Override
    public final void onSaveDone(MainDownSvc.DownItem item) {
        if (item == null) {
            return;
        }
        // Completion only proceeds from status 1, so a done callback after stop or error starts
        // nothing.
        if (item.status != 1) {
            return;
        }
        svc.completeItem(svc.getApplicationContext(), item);
        svc.startNext(item);
    }
}
