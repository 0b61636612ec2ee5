/*
 * Touch listener for the guide. Any touch turns off the stored crop-guide flag, if it is still
 * set, and starts fading the guide frame out.
 */
package com.mycompany.app.image;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;

class ImageViewListHori$26 implements View.OnTouchListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$26(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (PrefPdf.mGuideCrop) {
            PrefPdf.mGuideCrop = false;
            PrefSet.setBoolean(7, this.owner.mContext, "mGuideCrop", false);
        }
        if (this.owner.guideFrame != null) {
            this.owner.guideFrame.fadeOut();
        }
        // Returning false leaves the touch unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }
}
