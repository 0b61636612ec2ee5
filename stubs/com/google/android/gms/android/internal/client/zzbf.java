// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the listener of an ad
// load; zze reports a failed load with its error code.
package com.google.android.gms.android.internal.client;

import android.os.RemoteException;

public interface zzbf {
    void zze(int error) throws RemoteException;
}
