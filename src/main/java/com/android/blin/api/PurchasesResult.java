package com.android.blin.api;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a billing result with its purchases; the list is null when none was supplied.
 */
public final class PurchasesResult {

    /* purchases: Nullable */
    @Nullable
    public final List purchases;

    public final BillingResult billingResult;

    public PurchasesResult(BillingResult billingResult, @Nullable ArrayList purchases) {
        this.purchases = purchases;
        this.billingResult = billingResult;
    }
}
