package com.mycompany.app.setting;

import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.internal.cast.zzap;
import com.google.android.gms.internal.cast.zzkx;
import com.google.android.gms.internal.cast.zzr;
import com.mycompany.app.soulbrowser.R;

class CastActivity$3 implements Runnable {
    public final CastActivity activity;

    public CastActivity$3(CastActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The overlay is anchored to the button's bounds, so it is skipped until the button has a
        // measured size.
        if (activity.mRouteButton != null &&
                activity.mRouteButton.getWidth() != 0 &&
                activity.mRouteButton.getHeight() != 0) {
            try {
                IntroductoryOverlay.Builder builder =
                        new IntroductoryOverlay.Builder(activity,
                                activity.mRouteButton);
                builder.d = activity.getString(R.string.introducing_cast);
                builder.c = builder.a.getResources().getColor(R.color.cast_overlay);
                // Setting builder.f makes the overlay shown a single time only.
                builder.f = true;
                builder.e = new IntroductoryOverlay.OnOverlayDismissedListener() {
                    @Override
                    public void a() {
                        // Clearing the reference when dismissed stops attachCastViews from
                        // removing an overlay that is already gone.
                        activity.mOverlay = null;
                    }
                };
                zzr.a(zzkx.INSTRUCTIONS_VIEW);
                activity.mOverlay = new zzap(builder);
                activity.mOverlay.a();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
