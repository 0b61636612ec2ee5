package com.mycompany.app.web;

import com.google.android.gms.security.ProviderInstaller;

class WebViewActivity$7 implements ProviderInstaller.ProviderInstallListener {
    public WebViewActivity$7() {
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b() {
    }
}
