// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): the client of the billing service. newBuilder().build() gives the stand-in
// BillingClientImpl, a store without Google Play that sells nothing: it lists the products asked
// for and owns no purchase unless a test's own call adds one.
package com.android.blin.api;

import android.content.Context;

public abstract class BillingClient {

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void queryPurchasesAsync(QueryPurchasesParams params,
                                             PurchasesResponseListener listener);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params,
                                                  ProductDetailsResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params,
                                             AcknowledgePurchaseResponseListener listener);

    public abstract BillingResult launchBillingFlow(android.app.Activity activity, BillingFlowParams params);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public static final class Builder {
        public final Context context;
        public boolean pendingPurchasesEnabled;
        public PurchasesUpdatedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public final Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * enablePendingPurchases is only recorded: build() never checks it, unlike Play Billing,
         * which throws when it was not called.
         */
        public final BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException(
                        "Please provide a valid listener for purchases updates.");
            }
            return new BillingClientImpl(context, listener);
        }
    }
}
