// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): receives the purchase updates that the billing activity broadcasts and hands them to the
// PurchasesUpdatedListener.
package com.android.blin.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BillingBroadcastReceiver extends BroadcastReceiver {
    public final BillingBroadcastManager manager;
    public final PurchasesUpdatedListener listener;
    public boolean registered;

    public BillingBroadcastReceiver(BillingBroadcastManager manager) {
        this(manager, null);
    }

    public BillingBroadcastReceiver(BillingBroadcastManager manager,
                                    PurchasesUpdatedListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null) {
            return;
        }
        // Only the result is passed on; the stand-in store sends no purchase with it.
        BillingResult result = BillingResult.newBuilder()
                .setResponseCode(intent.getIntExtra("RESPONSE_CODE", 6))
                .setDebugMessage(String.valueOf(intent.getStringExtra("DEBUG_MESSAGE")))
                .build();
        listener.onPurchasesUpdated(result, null);
    }
}
