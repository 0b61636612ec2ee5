package com.mycompany.app.web;

import android.webkit.ValueCallback;

/**
 * Gets the page video's current rate, then shows the speed menu with it checked.
 */
class WebVideoFull$50 implements ValueCallback<String> {
    public final WebVideoFull outer;

    public WebVideoFull$50(WebVideoFull outer) {
        this.outer = outer;
    }

    @Override
    public void onReceiveValue(String value) {
        // The page returns a number as plain digits, which parse directly. Any other result keeps
        // the normal rate.
        float speed = 1.0f;
        try {
            speed = Float.parseFloat(value);
        } catch (Exception e) {
            // no video or no number: the normal rate
        }
        // The menu is built from the view's message queue, with the rate found.
        this.outer.post(new WebVideoFull$50$1(this, speed));
    }
}
