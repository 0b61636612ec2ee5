// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): the ad overlay's frame
// with its close button e.
package com.google.android.gms.android.internal.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public final class zzr extends FrameLayout {
    public final ImageButton e;

    public zzr(Context context) {
        super(context);
        e = new ImageButton(context);
        e.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(e, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }
}
