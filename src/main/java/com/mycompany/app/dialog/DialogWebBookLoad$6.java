/*
 * Fetches the icon for the incoming duplicate bookmark on a background thread. It tries the cached
 * site icon for the item's url first. If that fails, it decodes the item's own icon attribute and
 * saves the result as the site icon. A valid bitmap is then posted to newIcon's UI queue, and an
 * invalid one leaves the placeholder in place.
 */
package com.mycompany.app.dialog;

import android.graphics.Bitmap;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.view.MyRoundImage;

class DialogWebBookLoad$6 extends Thread {
    public final DialogWebBookLoad dialog;

    public DialogWebBookLoad$6(DialogWebBookLoad dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        DialogWebBookSave.HtmlItem item = this.dialog.newItem;
        if (item == null) {
            return;
        }

        Bitmap siteIcon = MainUtil.getSiteIcon(this.dialog.context, item.url);
        if (!MainUtil.isValidBitmap(siteIcon)) {
            siteIcon = MainUtil.decodeIcon(this.dialog.context, item.icon);
            if (!MainUtil.isValidBitmap(siteIcon)) {
                return;
            }

            MainUtil.saveSiteIcon(item.url, siteIcon, false);
        }

        MyRoundImage iconView = this.dialog.newIcon;
        if (iconView == null) {
            return;
        }

        final Bitmap finalIcon = siteIcon;
        iconView.post(new Runnable() {
            @Override
            public final void run() {
                // newIcon is read again on the UI thread because dismiss may have released and
                // nulled it after the post.
                MyRoundImage image = DialogWebBookLoad$6.this.dialog.newIcon;
                if (image != null) {
                    image.setImageBitmap(finalIcon);
                }
            }
        });
    }
}
