// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): the product type whose purchases are asked for ("inapp" or "subs").
package com.android.blin.api;

public final class QueryPurchasesParams {
    public final String productType;

    public QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public String productType;

        public final Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public final QueryPurchasesParams build() {
            if (productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            }
            return new QueryPurchasesParams(productType);
        }
    }
}
