// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): told when the connection to the billing service is set up or lost.
package com.android.blin.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
