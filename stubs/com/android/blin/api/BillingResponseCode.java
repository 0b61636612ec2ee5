// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): the results that the client answers with.
package com.android.blin.api;

public final class BillingResponseCode {
    public static final int OK = 0;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int SERVICE_TIMEOUT = -3;
    public static final int BILLING_UNAVAILABLE = 3;

    // The ordinary answer: the request was done.
    public static final BillingResult defaultResult = new BillingResult(OK, "");
    // Reported when the service gave no answer in time.
    public static final BillingResult fallbackResult =
            new BillingResult(SERVICE_TIMEOUT, "Timeout communicating with service.");
    // A purchase flow: this store has no Play to pay through.
    public static final BillingResult unavailableResult =
            new BillingResult(BILLING_UNAVAILABLE, "Billing is not available.");
    // Reported when the client is not connected or the call failed.
    public static final BillingResult errorResult =
            new BillingResult(SERVICE_DISCONNECTED, "Service connection is disconnected.");
}
