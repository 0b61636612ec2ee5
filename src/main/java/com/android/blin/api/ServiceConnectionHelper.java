package com.android.blin.api;

/**
 * Declares no members, so it holds no state or behaviour.
 */
public final class ServiceConnectionHelper {
}
