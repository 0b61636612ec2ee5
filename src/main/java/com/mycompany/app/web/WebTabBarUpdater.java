/*
 * Runnable that rebinds every item of the given adapter, skipping when its visible list is null,
 * such as after release.
 */
package com.mycompany.app.web;

class WebTabBarUpdater implements Runnable {
    public final WebTabBarAdapter adapter;

    public WebTabBarUpdater(WebTabBarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (adapter.mVisibleItems != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
