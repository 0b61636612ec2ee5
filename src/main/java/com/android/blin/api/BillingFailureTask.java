package com.android.blin.api;

/**
 * Declares no state; run ends by throwing.
 */
public final class BillingFailureTask implements Runnable {

  public BillingFailureTask() {
  }

  @Override
  public final void run() {
    BillingResult withToken = BillingResponseCode.defaultResult;
    throw null;
  }
}
