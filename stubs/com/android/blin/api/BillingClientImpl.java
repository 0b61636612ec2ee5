// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): the client as a store without Google Play. It connects at once, lists each product asked
// for under its id, and owns no purchase: only a test's own addTestPurchase call puts one there.
// Answers come on the main thread, as from the real service. The Play billing service (service) is
// never bound here, so ConsumeTask is not used.
package com.android.blin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.play_billing.zzan;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class BillingClientImpl extends BillingClient {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTED = 2;
    public static final int CLOSED = 3;

    // Purchases the stand-in store owns; empty unless a test adds one.
    public static final ArrayList<Purchase> testPurchases = new ArrayList<>();

    public final Context context;
    public final PurchasesUpdatedListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final String libraryVersion = "7.1.1";
    // Binding to the Play billing service; there is no Play Store here, so it stays null.
    public zzan service;
    public boolean extraParamsSupported;
    public int state = DISCONNECTED;

    public BillingClientImpl(Context context, PurchasesUpdatedListener listener) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.listener = listener;
    }

    /** Test hook of the stand-in: the store owns this purchase from now on. */
    public static synchronized void addTestPurchase(Purchase purchase) {
        testPurchases.add(purchase);
    }

    @Override
    public final synchronized boolean isReady() {
        return state == CONNECTED;
    }

    @Override
    public final void startConnection(BillingClientStateListener stateListener) {
        synchronized (this) {
            if (state == CLOSED) {
                handler.post(() -> stateListener.onBillingSetupFinished(
                        BillingResponseCode.errorResult));
                return;
            }
            state = CONNECTED;
        }
        handler.post(() -> stateListener.onBillingSetupFinished(BillingResponseCode.defaultResult));
    }

    @Override
    public final synchronized void endConnection() {
        state = CLOSED;
    }

    @Override
    public final void queryPurchasesAsync(QueryPurchasesParams params,
                                          PurchasesResponseListener responseListener) {
        if (!isReady()) {
            handler.post(() -> responseListener.onQueryPurchasesResponse(
                    BillingResponseCode.errorResult, new ArrayList<>()));
            return;
        }
        // Every added purchase is returned, whatever product type the params ask for; Play Billing
        // lists only purchases of that type.
        ArrayList<Purchase> owned;
        synchronized (BillingClientImpl.class) {
            owned = new ArrayList<>(testPurchases);
        }
        handler.post(() -> responseListener.onQueryPurchasesResponse(
                BillingResponseCode.defaultResult, owned));
    }

    @Override
    public final void queryProductDetailsAsync(QueryProductDetailsParams params,
                                               ProductDetailsResponseListener responseListener) {
        if (!isReady()) {
            handler.post(() -> responseListener.onProductDetailsResponse(
                    BillingResponseCode.errorResult, new ArrayList<>()));
            return;
        }
        ArrayList<ProductDetails> details = new ArrayList<>();
        try {
            for (QueryProductDetailsParams.Product product : params.productList) {
                JSONObject json = new JSONObject();
                json.put("productId", product.productId);
                json.put("type", product.productType);
                json.put("title", product.productId);
                json.put("name", product.productId);
                details.add(new ProductDetails(json.toString()));
            }
        } catch (JSONException e) {
            handler.post(() -> responseListener.onProductDetailsResponse(
                    BillingResponseCode.errorResult, new ArrayList<>()));
            return;
        }
        handler.post(() -> responseListener.onProductDetailsResponse(
                BillingResponseCode.defaultResult, details));
    }

    /** No payment can be made here: the flow ends at once, unpaid. */
    @Override
    public final BillingResult launchBillingFlow(android.app.Activity activity, BillingFlowParams params) {
        BillingResult result = isReady() ? BillingResponseCode.unavailableResult
                : BillingResponseCode.errorResult;
        if (listener != null) {
            handler.post(() -> listener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    @Override
    public final void acknowledgePurchase(AcknowledgePurchaseParams params,
                                          AcknowledgePurchaseResponseListener responseListener) {
        // The token is neither checked nor looked up, so an empty token succeeds here; Play
        // Billing answers it with a developer error.
        BillingResult result = isReady() ? BillingResponseCode.defaultResult
                : BillingResponseCode.errorResult;
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    /** Takes the purchase with this token out of the store. */
    @Override
    public final void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        if (!isReady()) {
            handler.post(() -> responseListener.onConsumeResponse(
                    BillingResponseCode.errorResult, params.purchaseToken));
            return;
        }
        synchronized (BillingClientImpl.class) {
            Iterator<Purchase> iterator = testPurchases.iterator();
            while (iterator.hasNext()) {
                if (params.purchaseToken.equals(iterator.next().getPurchaseToken())) {
                    iterator.remove();
                }
            }
        }
        handler.post(() -> responseListener.onConsumeResponse(
                BillingResponseCode.defaultResult, params.purchaseToken));
    }
}
