// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): told of purchases made or changed.
package com.android.blin.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
