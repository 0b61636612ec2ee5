/*
 * Click version of the guide dismissal. It clears mGuideCrop and saves it only when it is still
 * true, then fades out the guide frame if one exists.
 */
package com.mycompany.app.image;

import android.view.View;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;

class ImageViewPageScroll$32 implements View.OnClickListener {
    public final ImageViewPageScroll scroll;

    public ImageViewPageScroll$32(ImageViewPageScroll mInstance) {
        this.scroll = mInstance;
    }

    @Override
    public final void onClick(View view) {
        if (PrefPdf.mGuideCrop) {
            PrefPdf.mGuideCrop = false;
            PrefSet.setBoolean(7, this.scroll.mContext, "mGuideCrop", false);
        }
        if (this.scroll.guideFrame != null) {
            this.scroll.guideFrame.fadeOut();
        }
    }
}
