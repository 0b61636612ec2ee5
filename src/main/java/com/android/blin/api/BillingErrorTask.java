package com.android.blin.api;

/**
 * Declares no state; run ends by throwing.
 */
public final class BillingErrorTask implements Runnable {

  @Override
  public final void run() {
    BillingResult withToken = BillingResponseCode.defaultResult;
    throw null;
  }
}
