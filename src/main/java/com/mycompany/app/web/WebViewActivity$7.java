/*
 * Listener for the Play services security-provider install. Its success and failure callbacks both
 * have empty bodies, so either outcome is ignored.
 */
package com.mycompany.app.web;

import com.google.android.gms.security.ProviderInstaller;

class WebViewActivity$7 implements ProviderInstaller.ProviderInstallListener {
    public WebViewActivity$7() {
    }

    @Override
    public final void onProviderInstalled() {
    }

    @Override
    public final void onProviderInstallFailed(int errorCode, android.content.Intent recoveryIntent) {
    }
}
