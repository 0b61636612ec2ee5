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

import org.json.JSONArray;
import org.json.JSONObject;

public class PayHelper implements BillingClientStateListener, PurchasesUpdatedListener {

    public static final String[] productIds = {
            "soul_remove_ads", "soul_donate_1", "soul_donate_2", "soul_donate_3"
    };

    public PayListener listener;
    public int payState;
    public int retryCount;
    public BillingClient billingClient;

    public interface PayListener {
        boolean shouldLoadDetails(boolean flag);
        void onProductDetails(HashMap hashMap);
        void onBillingFailed();
    }

    public PayHelper(Context context, boolean loadDetails, PayListener listener) {
        this.listener = listener;
        payState = 0;
        retryCount = 0;
        try {
            BillingClient.Builder builder = new BillingClient.Builder(context);
            builder.a = true;
            builder.c = this;
            this.billingClient = builder.a();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (billingClient != null) {
            try {
                if (!this.billingClient.d()) {
                    this.billingClient.h(this);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        queryPurchases(loadDetails);
    }

    public final void disconnect() {
        if (this.billingClient == null) {
            return;
        }
        try {
            if (this.billingClient.d()) {
                this.billingClient.c();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.billingClient = null;
        this.listener = null;
    }

    @Override
    public final void b(BillingResult result, List<Purchase> purchases) {
        if (result == null) {
            return;
        }
        int responseCode = result.a_3;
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
    public final void d(BillingResult result) {
        if (result == null) {
            return;
        }
        if (result.a_3 == 0) {
             new Thread() {
                 public final void run() {
                     PayHelper.this.queryPurchases(true);
                 }
             }.start();
        }
    }

    @Override
    public final void e() {
        if (this.listener != null) {
            this.listener.onBillingFailed();
        }
    }

    public final void retryConnect(Handler mHandler) {
        if (mHandler == null) {
            return;
        }
        int attempt = this.retryCount + 1;
        this.retryCount = attempt;
        if (attempt > 10) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    public final void run() {
                        if (PayHelper.this.billingClient != null) {
                            try {
                                if (!PayHelper.this.billingClient.d()) {
                                    PayHelper.this.billingClient.h(PayHelper.this);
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
        if (this.billingClient == null || !this.billingClient.d()) {
            return;
        }
        try {
            QueryPurchasesParams.Builder builder = new QueryPurchasesParams.Builder(0);
            builder.a = "inapp";
            QueryPurchasesParams params = new QueryPurchasesParams(builder);
            this.billingClient.g(params, new PurchasesResponseListener() {
                @Override
                public final void a(BillingResult result, List<Purchase> purchases) {
                    new Thread() {
                        public final void run() {
                            PayHelper.handlePurchases(PayHelper.this, purchases);
                            PayListener payListener = PayHelper.this.listener;
                            if (payListener == null) {
                                return;
                            }
                            boolean notPaid = PayHelper.this.payState == 1;
                            if (!payListener.shouldLoadDetails(notPaid)) {
                                return;
                            }
                            if (loadDetails) {
                                try {
                                    ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                                    for (String productId : productIds) {
                                        QueryProductDetailsParams.Product.Builder productBuilder =
                                                new QueryProductDetailsParams.Product.Builder(0);
                                        productBuilder.a = productId;
                                        productBuilder.b = "inapp";
                                        productList.add(productBuilder.a());
                                    }
                                    QueryProductDetailsParams.Builder paramsBuilder = new QueryProductDetailsParams.Builder(0);
                                    paramsBuilder.a(productList);
                                    QueryProductDetailsParams params = new QueryProductDetailsParams(paramsBuilder);
                                    billingClient.f(params, new ProductDetailsResponseListener() {
                                        @Override
                                        public void a(BillingResult result, ArrayList productDetailsList) {
                                            if (result == null) {
                                                return;
                                            }
                                            if (listener == null) {
                                                return;
                                            }
                                            int responseCode = result.a_3;
                                            if (responseCode == 0) {
                                                HashMap<String, ProductDetails> productMap = new HashMap<>();
                                                for (ProductDetails details : (ArrayList<ProductDetails>) productDetailsList) {
                                                    if (details == null) {
                                                        continue;
                                                    }
                                                    productMap.put(details.c, details);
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
        boolean isPaid = false;
        if (purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase : purchases) {
                if (purchase != null) {
                    int purchaseState = purchase.c.optInt("purchaseState", 1);
                    int state = (purchaseState == 4) ? 2 : 1;
                    if (state == 1) {
                        ArrayList<String> productList = new ArrayList<>();
                        if (purchase.c.has("productIds")) {
                            JSONArray array = purchase.c.optJSONArray("productIds");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    productList.add(array.optString(i));
                                }
                            }
                        } else if (purchase.c.has("productId")) {
                            productList.add(purchase.c.optString("productId"));
                        }
                        boolean hasRemoveAds = false;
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
                            if (payHelper.billingClient != null && !purchase.c.optBoolean("acknowledged", true)) {
                                try {
                                    JSONObject json = purchase.c;
                                    String token = json.optString("token", json.optString("purchaseToken"));
                                    if (token == null) {
                                        throw new IllegalArgumentException("Purchase token must be set");
                                    }
                                    AcknowledgePurchaseParams ackPurchaseParams = new AcknowledgePurchaseParams(0);
                                    ackPurchaseParams.a = token;
                                    payHelper.billingClient.a(ackPurchaseParams, new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public final void c(BillingResult result) {
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else if (payHelper.billingClient != null) {
                            try {
                                JSONObject json = purchase.c;
                                String token2 = json.optString("token", json.optString("purchaseToken"));
                                if (token2 == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                ConsumeParams consumeParams = new ConsumeParams(0);
                                consumeParams.a = token2;
                                payHelper.billingClient.b(consumeParams, new ConsumeResponseListener() {
                                    @Override
                                    public final void f(BillingResult result, String outToken) {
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
        payHelper.retryCount = 0;
        MainApp.payState = payHelper.payState;
    }
}
