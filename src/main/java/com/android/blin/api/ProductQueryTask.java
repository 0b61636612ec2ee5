package com.android.blin.api;

import java.util.concurrent.Callable;

/**
 * Declares no state; call ends by throwing.
 */
public final class ProductQueryTask implements Callable {

    @Override
    public final Object call() {
        throw null;
    }
}
