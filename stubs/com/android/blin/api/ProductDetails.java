// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): a product on sale, read from its JSON as the store sends it.
package com.android.blin.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    public final String originalJson;
    public final JSONObject json;

    public ProductDetails(String jsonString) throws JSONException {
        this.originalJson = jsonString;
        this.json = new JSONObject(jsonString);
        if (getProductId().isEmpty()) {
            throw new IllegalArgumentException("Product id cannot be empty.");
        }
    }

    public final String getProductId() {
        return json.optString("productId");
    }

    public final String getTitle() {
        return json.optString("title");
    }

    public final String getName() {
        return json.optString("name");
    }

    /** A one-time product's price; null when the store sent none. */
    public final OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        JSONObject offer = json.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    public static final class OneTimePurchaseOfferDetails {
        public final JSONObject json;

        public OneTimePurchaseOfferDetails(JSONObject json) {
            this.json = json;
        }

        public final String getFormattedPrice() {
            return json.optString("formattedPrice");
        }
    }
}
