// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): gets the answer of acknowledgePurchase.
package com.android.blin.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
