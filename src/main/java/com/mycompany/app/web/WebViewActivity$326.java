/*
 * When the print dialog reports a new save path, the page is printed again to that album path with
 * the current PrefTts.printColor setting.
 */
package com.mycompany.app.web;

import com.mycompany.app.dialog.DialogPrintPage;
import com.mycompany.app.pref.PrefTts;

class WebViewActivity$326 implements DialogPrintPage.PathChangeListener {
    public final WebViewActivity activity;

    public WebViewActivity$326(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPathChanged(final String albumPath) {
        activity.printPage(null, albumPath, true, PrefTts.printColor);
    }
}
