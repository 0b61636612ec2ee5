/*
 * Click counterpart of the guide touch listener: a click turns the saved crop-guide flag off and
 * fades the guide frame out.
 */
package com.mycompany.app.image;

import android.view.View;

import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;

class ImageViewListHori$27 implements View.OnClickListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$27(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onClick(View view) {
        // This check keeps the preference from being written again once the flag is already off.
        if (PrefPdf.mGuideCrop) {
            PrefPdf.mGuideCrop = false;
            PrefSet.setBoolean(7, this.owner.mContext, "mGuideCrop", false);
        }
        if (this.owner.guideFrame != null) {
            this.owner.guideFrame.fadeOut();
        }
    }
}
