// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): a purchase, read from its JSON as the store sends it.
package com.android.blin.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;

    public final String originalJson;
    public final String signature;
    public final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    // The store's state 4 is a pending purchase; every other state counts as purchased.
    public final int getPurchaseState() {
        return json.optInt("purchaseState", 1) == 4 ? PENDING : PURCHASED;
    }

    public final List<String> getProducts() {
        ArrayList<String> products = new ArrayList<>();
        if (json.has("productIds")) {
            JSONArray array = json.optJSONArray("productIds");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    products.add(array.optString(i));
                }
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public final String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    public final boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }
}
