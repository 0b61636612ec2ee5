/*
 * Wraps a BillingClient to find out whether the "soul_remove_ads" in-app product is owned and to
 * load details for the products in productIds. The constructor builds the client, starts its
 * connection and attempts a purchase query. Once setup reports code 0, queryPurchases runs again
 * with detail loading enabled. Every purchase result passes through handlePurchases, which
 * acknowledges the remove-ads purchase, consumes other purchased items and writes payState to this
 * helper and to MainApp.payState. Client callbacks are moved onto new threads, so payState,
 * retryCount, billingClient and listener are shared across threads.
 */
package com.mycompany.app.help;

import android.content.Context;
import android.os.Handler;

import com.android.blin.api.AcknowledgePurchaseParams;
import com.android.blin.api.AcknowledgePurchaseResponseListener;
import com.android.blin.api.BillingClient;
import com.android.blin.api.BillingClientStateListener;
import com.android.blin.api.BillingResult;
import com.android.blin.api.ConsumeParams;
import com.android.blin.api.ConsumeResponseListener;
import com.android.blin.api.ProductDetails;
import com.android.blin.api.ProductDetailsResponseListener;
import com.android.blin.api.Purchase;
import com.android.blin.api.PurchasesResponseListener;
import com.android.blin.api.PurchasesUpdatedListener;
import com.android.blin.api.QueryProductDetailsParams;
import com.android.blin.api.QueryPurchasesParams;
import com.mycompany.app.main.MainApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PayHelper implements BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Products whose details are requested; handlePurchases treats only the first as the
     * remove-ads purchase and consumes purchases of the others.
     */
    public static final String[] productIds = {
            "soul_remove_ads", "soul_donate_1", "soul_donate_2", "soul_donate_3"
    };

    public PayListener listener;
    /**
     * Starts at 0 until handlePurchases first runs, then becomes 2 if a purchased remove-ads item
     * was seen and 1 otherwise.
     */
    public int payState;
    /**
     * Counts retryConnect calls since the last handlePurchases run, which resets it to zero.
     */
    public int retryCount;
    public BillingClient billingClient;

    public interface PayListener {
        /**
         * Receives true when the latest purchase check found no remove-ads purchase; returning
         * false skips loading product details.
         */
        boolean shouldLoadDetails(boolean flag);
        void onProductDetails(HashMap hashMap);
        void onBillingFailed();
    }

    public PayHelper(Context context, boolean loadDetails, PayListener listener) {
        this.listener = listener;
        payState = 0;
        retryCount = 0;
        try {
            // A failed build is only logged and leaves billingClient null, so later calls that
            // check it do nothing.
            this.billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
                    .setListener(this).build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (billingClient != null) {
            try {
                if (!this.billingClient.isReady()) {
                    this.billingClient.startConnection(this);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // If the client is not ready yet, this returns without querying; the query then comes from
        // onBillingSetupFinished once setup reports code 0.
        queryPurchases(loadDetails);
    }

    public final void disconnect() {
        if (this.billingClient == null) {
            return;
        }
        try {
            if (this.billingClient.isReady()) {
                this.billingClient.endConnection();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Clearing both fields makes later queries and retries do nothing and stops listener
        // callbacks from this helper.
        this.billingClient = null;
        this.listener = null;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result == null) {
            return;
        }
        int responseCode = result.getResponseCode();
        // Code 0 passes the delivered purchases to handlePurchases on a new thread, code 7
        // re-queries purchases without loading details, code -1 notifies the listener, and any
        // other code is ignored.
        if (responseCode == 0) {
            new Thread() {
                public final void run() {
                    PayHelper.handlePurchases(PayHelper.this, purchases);
                }
            }.start();
        } else if (responseCode == 7) {
            new Thread() {
                public final void run() {
                    PayHelper.this.queryPurchases(false);
                }
            }.start();
        } else if (responseCode == -1 && this.listener != null) {
            this.listener.onBillingFailed();
        }
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        if (result == null) {
            return;
        }
        // Only a setup result of code 0 triggers a query, and this query also loads product
        // details if the listener agrees.
        if (result.getResponseCode() == 0) {
             new Thread() {
                 public final void run() {
                     PayHelper.this.queryPurchases(true);
                 }
             }.start();
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // No reconnect happens here; this only notifies the listener, and reconnecting is left to
        // retryConnect.
        if (this.listener != null) {
            this.listener.onBillingFailed();
        }
    }

    public final void retryConnect(Handler mHandler) {
        if (mHandler == null) {
            return;
        }
        // The count is raised before the check, so the first ten calls each schedule a reconnect
        // and later calls return until handlePurchases resets the count.
        int attempt = this.retryCount + 1;
        this.retryCount = attempt;
        if (attempt > 10) {
            return;
        }
        // After 5 s, a new thread reconnects, but only if a client still exists and is not already
        // ready.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    public final void run() {
                        if (PayHelper.this.billingClient != null) {
                            try {
                                if (!PayHelper.this.billingClient.isReady()) {
                                    PayHelper.this.billingClient.startConnection(PayHelper.this);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        }, 5000);
    }

    public final void queryPurchases(boolean loadDetails) {
        // Returns with no result or callback when there is no client or it is not ready.
        if (this.billingClient == null || !this.billingClient.isReady()) {
            return;
        }
        try {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
            this.billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                    // The response is handled on a new thread, where handlePurchases updates
                    // payState before the listener decides, from that fresh state, whether details
                    // are wanted; the response code itself is not checked.
                    new Thread() {
                        public final void run() {
                            PayHelper.handlePurchases(PayHelper.this, purchases);
                            PayListener payListener = PayHelper.this.listener;
                            if (payListener == null) {
                                return;
                            }
                            // handlePurchases has just set payState to 1 or 2, so notPaid is true
                            // exactly when no purchased remove-ads item was found.
                            boolean notPaid = PayHelper.this.payState == 1;
                            if (!payListener.shouldLoadDetails(notPaid)) {
                                return;
                            }
                            // shouldLoadDetails is asked on every query response, but details load
                            // only when the caller passed true, as onBillingSetupFinished does.
                            if (loadDetails) {
                                try {
                                    ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                                    for (String productId : productIds) {
                                        productList.add(QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId).setProductType("inapp").build());
                                    }
                                    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                                            .setProductList(productList).build();
                                    // billingClient is read again after the thread switch; if it
                                    // was cleared in between, the resulting exception is caught
                                    // and logged below.
                                    billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                                        @Override
                                        public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
                                            if (result == null) {
                                                return;
                                            }
                                            if (listener == null) {
                                                return;
                                            }
                                            int responseCode = result.getResponseCode();
                                            // Only code 0 delivers a map, keyed by product id,
                                            // holding just the non-null entries of the response.
                                            if (responseCode == 0) {
                                                HashMap<String, ProductDetails> productMap = new HashMap<>();
                                                for (ProductDetails details : productDetailsList) {
                                                    if (details == null) {
                                                        continue;
                                                    }
                                                    productMap.put(details.getProductId(), details);
                                                }
                                                if (listener != null) {
                                                    listener.onProductDetails(productMap);
                                                }
                                            }
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            });
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    public static void handlePurchases(PayHelper payHelper, List<Purchase> purchases) {
        // isPaid stays false for a null or empty list, so such a result still sets payState to 1.
        boolean isPaid = false;
        if (purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase : purchases) {
                if (purchase != null) {
                    // 2 is a pending purchase
                    int state = purchase.getPurchaseState();
                    // Only purchases in state 1 are acted on; any other state leaves isPaid
                    // unchanged and is neither acknowledged nor consumed.
                    if (state == 1) {
                        ArrayList<String> productList = new ArrayList<>(purchase.getProducts());
                        boolean hasRemoveAds = false;
                        // One purchase can list several products; if any of them is
                        // soul_remove_ads, the whole purchase counts as the remove-ads purchase.
                        if (!productList.isEmpty()) {
                            Iterator<String> iterator = productList.iterator();
                            while (iterator.hasNext()) {
                                if ("soul_remove_ads".equals(iterator.next())) {
                                    hasRemoveAds = true;
                                    break;
                                }
                            }
                        }
                        // The remove-ads purchase is acknowledged, all other products are consumed
                        if (hasRemoveAds) {
                            isPaid = true;
                            // isPaid is set even when there is no client or acknowledging fails; a
                            // purchase that is already acknowledged is not sent again.
                            if (payHelper.billingClient != null && !purchase.isAcknowledged()) {
                                try {
                                    String token = purchase.getPurchaseToken();
                                    if (token == null) {
                                        // The throw happens inside the try, so a missing token is
                                        // logged and only this purchase is skipped, while the loop
                                        // goes on.
                                        throw new IllegalArgumentException("Purchase token must be set");
                                    }
                                    AcknowledgePurchaseParams ackPurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(token).build();
                                    // The acknowledge result is ignored; if it fails,
                                    // isAcknowledged stays false and the next query tries again.
                                    payHelper.billingClient.acknowledgePurchase(ackPurchaseParams, new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public final void onAcknowledgePurchaseResponse(BillingResult result) {
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else if (payHelper.billingClient != null) {
                            // Purchased items without soul_remove_ads are consumed each time they
                            // appear in a result, and the consume result is ignored.
                            try {
                                String token2 = purchase.getPurchaseToken();
                                if (token2 == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token2).build();
                                payHelper.billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                    @Override
                                    public final void onConsumeResponse(BillingResult result, String outToken) {
                                    }
                                });
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        if (isPaid) {
            payHelper.payState = 2;
        } else {
            payHelper.payState = 1;
        }
        // Every completed purchase check resets the retryConnect count and overwrites the static
        // MainApp.payState with this helper's value.
        payHelper.retryCount = 0;
        MainApp.payState = payHelper.payState;
    }
}
