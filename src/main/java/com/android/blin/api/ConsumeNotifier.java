package com.android.blin.api;

public final class ConsumeNotifier implements Runnable {

  public final ConsumeResponseListener listener;
  public final ConsumeParams params;

  public ConsumeNotifier(ConsumeParams consumeParams, ConsumeResponseListener consumeResponseListener) {
    this.listener = consumeResponseListener;
    this.params = consumeParams;
  }

  @Override
  public final void run() {
    // Reports the fallback result for the requested token without contacting the billing service.
    this.listener.onConsumeResponse(BillingResponseCode.fallbackResult, this.params.purchaseToken);
  }
}
