/*
 * A click listener that ignores every click, since onClick has an empty body.
 */
package com.mycompany.app.web;

import android.view.View;

class WebViewActivity$38 implements View.OnClickListener {
    public WebViewActivity$38() {
    }

    @Override
    public final void onClick(View view) {
    }
}
