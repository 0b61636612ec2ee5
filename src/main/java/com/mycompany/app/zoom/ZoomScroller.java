package com.mycompany.app.zoom;

import android.content.Context;
import android.widget.OverScroller;

/**
 * The scroller that runs a fling of zoomed content.
 */
public abstract class ZoomScroller {

    /**
     * Callers reach the platform OverScroller by casting to this class.
     */
    public static class ZoomOverScroller extends ZoomScroller {
        public final OverScroller overScroller;

        public ZoomOverScroller(Context context) {
            overScroller = new OverScroller(context);
        }
    }
}
