package com.android.blin.api;

import androidx.annotation.Nullable;

import java.util.Arrays;

import org.json.JSONObject;

// Immutable VO.
public final class ProductInfo {
    // Empty when missing from the JSON.
    public final String productId;
    public final String productType;
    // Optional field.
    @Nullable
    public final String offerToken;

    public ProductInfo(JSONObject productInfoJson) {
        productId = productInfoJson.optString("productId");
        productType = productInfoJson.optString("productType");
        String nullableOfferToken = productInfoJson.optString("offerToken");
        // optString returns an empty string for a missing key, so an absent or empty offer token
        // is stored as null.
        offerToken = nullableOfferToken.isEmpty() ? null : nullableOfferToken;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof ProductInfo)) return false;
        ProductInfo that = (ProductInfo) o;
        // The offer token comparison is null-aware, so two products without an offer token still
        // compare equal.
        return productId.equals(that.productId) &&
                productType.equals(that.productType) &&
                (offerToken == that.offerToken || (offerToken != null && offerToken.equals(that.offerToken)));
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode accepts the null offer token and uses the same three fields as equals.
        return Arrays.hashCode(new Object[]{productId, productType, offerToken});
    }

    @Override
    public final String toString() {
        return String.format("{id: %s, type: %s, offer token: %s}",
                productId, productType, offerToken);
    }
}
