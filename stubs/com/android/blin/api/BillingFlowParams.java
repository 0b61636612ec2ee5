// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): what a purchase flow is asked to buy.
package com.android.blin.api;

import java.util.List;

public final class BillingFlowParams {
    public List<ProductDetailsParams> productDetailsParamsList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public final BillingFlowParams params = new BillingFlowParams();

        public final Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productDetailsParamsList = list;
            return this;
        }

        public final BillingFlowParams build() {
            return params;
        }
    }

    public static final class ProductDetailsParams {
        public ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public final ProductDetailsParams params = new ProductDetailsParams();

            public final Builder setProductDetails(ProductDetails details) {
                params.productDetails = details;
                return this;
            }

            public final ProductDetailsParams build() {
                return params;
            }
        }
    }
}
