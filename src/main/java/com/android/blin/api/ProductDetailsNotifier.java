package com.android.blin.api;

import java.util.ArrayList;

public final class ProductDetailsNotifier implements Runnable {

  public final ProductDetailsResponseListener listener;

  public ProductDetailsNotifier(ProductDetailsResponseListener productDetailsResponseListener) {
    listener = productDetailsResponseListener;
  }

  @Override
  public final void run() {
    // Reports the fallback result with a fresh empty list, so the listener never receives a null
    // list.
    listener.onProductDetailsResponse(BillingResponseCode.fallbackResult, new ArrayList());
  }
}
