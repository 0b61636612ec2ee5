/*
 * Empty class with no fields or methods.
 */
package com.google.android.gms.android.internal.client;

public final class zzem {

}
