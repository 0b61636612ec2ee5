package com.android.blin.api;

/**
 * Callback with no arguments, so implementers receive no event data.
 */
public interface BillingEventListener {
    public abstract void onBillingEvent();
}
