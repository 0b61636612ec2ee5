package com.android.blin.api;

import android.content.Context;

final class BillingBroadcastManager {

    public final Context context;
    public final BillingBroadcastReceiver receiver;

    public BillingBroadcastManager(Context context) {
        this.context = context;
        this.receiver = new BillingBroadcastReceiver(this);
    }

    public BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.receiver = new BillingBroadcastReceiver(this, listener);
    }

    /**
     * The registered flag keeps a second call from reaching unregisterReceiver, which throws for a
     * receiver that is not registered; it only logs instead.
     */
    public final void unregister() {
        BillingBroadcastReceiver receiver = this.receiver;
        Context context = this.context;
        if (!receiver.registered) {
            com.google.android.gms.internal.play_billing.zze.zzl("BillingBroadcastManager", "Receiver is not registered.");
        } else {
            context.unregisterReceiver(receiver.manager.receiver);
            // Cleared after unregistering so a later register or unregister sees the current
            // state.
            receiver.registered = false;
        }
    }
}
