package com.android.blin.api;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class ConsumeTask implements Callable {

  public final BillingClientImpl client;
  public final ConsumeParams params;
  public final ConsumeResponseListener listener;

  public ConsumeTask(BillingClientImpl billingClientImpl, ConsumeParams consumeParams, ConsumeResponseListener consumeResponseListener) {
    this.client = billingClientImpl;
    this.params = consumeParams;
    this.listener = consumeResponseListener;
  }

  /**
   * Performs one consume request and notifies the listener exactly once, on success, error code or
   * exception; the returned value is always null.
   */
  @Override
  public final Object call() {
    BillingClientImpl billingClientImpl = this.client;
    ConsumeParams consumeParams = this.params;
    ConsumeResponseListener consumeResponseListener = this.listener;
    String purchaseToken = consumeParams.purchaseToken;
    try {
      com.google.android.gms.internal.play_billing.zze.zzk("BillingClient", "Consuming purchase.");
      int responseCode;
      String debugMessage;
      // Picks the bundle-based service call when extra params are supported, otherwise the older
      // call that returns only a code.
      if (billingClientImpl.extraParamsSupported) {
        // Newer service call: takes a params bundle and returns the result in a bundle.
        com.google.android.gms.internal.play_billing.zzan service = billingClientImpl.service;
        String packageName = billingClientImpl.context.getPackageName();
        boolean extraParamsSupported = billingClientImpl.extraParamsSupported;
        String libraryVersion = billingClientImpl.libraryVersion;
        Bundle bundle = new Bundle();
        // Always true here, because this branch is only entered when extraParamsSupported is set.
        if (extraParamsSupported) {
          bundle.putString("playBillingLibraryVersion", libraryVersion);
        }
        Bundle response = service.zze(9, packageName, purchaseToken, bundle);
        // Bundle.getInt gives 0 for a missing key, which the check below treats as success.
        responseCode = response.getInt("RESPONSE_CODE");
        debugMessage = com.google.android.gms.internal.play_billing.zze.zzh(response, "BillingClient");
      } else {
        responseCode = billingClientImpl.service.zza(3, billingClientImpl.context.getPackageName(), purchaseToken);
        // The older call returns just a response code, so no debug message is available.
        debugMessage = "";
      }
      BillingResult.Builder builder = BillingResult.newBuilder();
      builder.setResponseCode(responseCode);
      builder.setDebugMessage(debugMessage);
      BillingResult result = builder.build();
      // Success and failure notify the listener identically; only the log level differs.
      if (responseCode == 0) {
        com.google.android.gms.internal.play_billing.zze.zzk("BillingClient", "Successfully consumed purchase.");
        consumeResponseListener.onConsumeResponse(result, purchaseToken);
        return null;
      }
      com.google.android.gms.internal.play_billing.zze.zzl("BillingClient", "Error consuming purchase with token. Response code: " + responseCode);
      consumeResponseListener.onConsumeResponse(result, purchaseToken);
      return null;
    } catch (Exception e) {
      com.google.android.gms.internal.play_billing.zze.zzm("BillingClient", "Error consuming purchase!", e);
      consumeResponseListener.onConsumeResponse(BillingResponseCode.errorResult, purchaseToken);
      return null;
    }
  }
}
