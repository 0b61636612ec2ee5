// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): gets the answer of consumeAsync.
package com.android.blin.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
