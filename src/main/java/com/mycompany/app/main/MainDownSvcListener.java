/*
 * Receives download callbacks from MainDownSvc and turns them into DownItem state changes. A
 * network error sets state 2 and a failure sets state 4; each is pushed through svc.updateItem
 * only when the state actually changes. Done and complete events act only on items in state 1 and
 * hand them to completeItem, and a done event also asks the service to start the next item. Part
 * events go to MainDownSvc.handleResult, and update events are ignored.
 */
package com.mycompany.app.main;

class MainDownSvcListener implements MainDownSvc.DownSaveListener {
    public final MainDownSvc svc;

    public MainDownSvcListener(MainDownSvc svc) {
        this.svc = svc;
    }

    @Override
    public final void onDownUpdate(MainDownSvc.DownItem item) {}

    @Override
    public final void onDownPart(MainDownSvc.DownItem item) {
        MainDownSvc.handleResult(svc, item);
    }

    @Override
    public final void onNetworkError(MainDownSvc.DownItem item) {
        if (item == null) {
            return;
        }
        // Returning when the state is already 2 keeps repeated error callbacks from issuing
        // repeated updateItem calls for the same item.
        if (item.state == 2) {
            return;
        }
        item.state = 2;
        svc.updateItem(item);
    }

    @Override
    public final void onDownFail(MainDownSvc.DownItem item) {
        if (item == null) {
            return;
        }
        if (item.state == 4) {
            return;
        }
        item.state = 4;
        svc.updateItem(item);
    }

    @Override
    public final void onDownDone(MainDownSvc.DownItem item) {
        if (item == null) {
            return;
        }
        // Items not in state 1, such as ones already marked 2 or 4, are neither completed nor used
        // to start the next download.
        if (item.state != 1) {
            return;
        }
        svc.completeItem(svc.getApplicationContext(), item);
        svc.startNext(item);
    }

    @Override
    public final void onComplete(MainDownSvc.DownItem item) {
        // A split thread ended its share; the merge check runs once all splits are saved.
        if (item == null || item.state != 1) {
            return;
        }
        svc.completeItem(svc.getApplicationContext(), item);
    }
}
