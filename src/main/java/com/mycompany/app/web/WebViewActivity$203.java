/*
 * Outline provider that rounds a single top corner of a view by drawing a rounded rectangle that
 * runs past the view's other edges, so the remaining corners are clipped away.
 */
package com.mycompany.app.web;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefZone;

class WebViewActivity$203 extends ViewOutlineProvider {
    public WebViewActivity$203() {
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        if (view != null && outline != null) {
            // Both rectangles run cornerSize below the bottom. With width 100, height 50 and
            // cornerSize 10, sideType 3 gives (-10,0,100,60), so only the top-right corner shows
            // rounded. Any other value gives (0,0,110,60), so only the top-left corner does.
            if (PrefZone.sideType == 3) {
                outline.setRoundRect(-MainApp.cornerSize, 0, view.getWidth(), view.getHeight() + MainApp.cornerSize, MainApp.cornerSize);
                return;
            }
            int width = view.getWidth();
            int height = view.getHeight() + MainApp.cornerSize;
            outline.setRoundRect(0, 0, width + MainApp.cornerSize, height, MainApp.cornerSize);
        }
    }
}
