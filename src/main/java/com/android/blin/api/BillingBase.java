package com.android.blin.api;

/**
 * Declares no fields; subclasses get only the default constructor.
 */
public class BillingBase {

    public BillingBase() {
        super();
    }
}
