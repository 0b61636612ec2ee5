// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): gets the answer of queryProductDetailsAsync.
package com.android.blin.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult,
                                  List<ProductDetails> productDetailsList);
}
