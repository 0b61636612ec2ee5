/*
 * Posted to the media route button to show a one-time introductory overlay anchored on it, once
 * the button has been laid out. The built overlay is stored in the activity's mOverlay, and its
 * dismiss listener clears that field, so the activity can tell whether one is still tracked.
 */
package com.mycompany.app.setting;

import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.mycompany.app.soulbrowser.R;

class CastActivity$3 implements Runnable {
    public final CastActivity activity;

    public CastActivity$3(CastActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A zero width or height means the button has not been measured yet, so no overlay is
        // anchored to it on this run.
        if (activity.mRouteButton != null &&
                activity.mRouteButton.getWidth() != 0 &&
                activity.mRouteButton.getHeight() != 0) {
            try {
                IntroductoryOverlay.Builder builder =
                        new IntroductoryOverlay.Builder(activity,
                                activity.mRouteButton);
                builder.setTitleText(activity.getString(R.string.introducing_cast));
                builder.setOverlayColor(activity.getResources().getColor(R.color.cast_overlay));
                // setSingleTime makes the overlay shown a single time only.
                builder.setSingleTime();
                builder.setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                    @Override
                    public void onOverlayDismissed() {
                        activity.mOverlay = null;
                    }
                });
                activity.mOverlay = builder.build();
                activity.mOverlay.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
