/*
 * Posted to the route button so that, when it runs on the UI thread, the cast button is recolored:
 * for layout type 0 the color follows dark mode, and for every other layout it is white.
 */
package com.mycompany.app.setting;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;

class CastActivity$1 implements Runnable {
    public final CastActivity activity;

    public CastActivity$1(CastActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final int color;
        if (activity.mLayoutType == 0) {
            color = MainApp.isDarkMode ? 0xFFFAFAFA : 0xFF000000;
        } else {
            color = 0xFFFFFFFF;
        }
        MainUtil.setCastButtonColor(color, activity.mContext,
                activity.mRouteButton);
    }
}
