/*
 * On any touch, clears the mGuideCrop preference, saving it only while it is still set, and starts
 * the guide frame's fade-out. It returns false, so the touch is not consumed and still reaches the
 * view's other handling.
 */
package com.mycompany.app.image;

import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;

class ImageViewPageScroll$31 implements View.OnTouchListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$31(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (PrefPdf.mGuideCrop) {
            PrefPdf.mGuideCrop = false;
            PrefSet.setBoolean(7, this.scroll.mContext, "mGuideCrop", false);
        }
        if (this.scroll.guideFrame != null) {
            this.scroll.guideFrame.fadeOut();
        }
        return false;
    }
}
