package com.android.blin.api;

/**
 * Declares no state; run ends by throwing.
 */
public final class BillingTimeoutTask implements Runnable {

  @Override
  public final void run() {
    throw null;
  }
}
