// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): gets the answer of queryPurchasesAsync.
package com.android.blin.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
