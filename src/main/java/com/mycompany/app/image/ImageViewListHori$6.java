/*
 * Listener for the list task that locates the current item. On success it records the child item's
 * index and hands the source type, load type and compress source to the control; a missing child
 * item shows an invalid-path toast and closes the viewer.
 */
package com.mycompany.app.image;

import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

class ImageViewListHori$6 extends ListTask.ListTaskSimpleListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$6(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onLoaded(ListTask.ListTaskConfig listConfig) {
        // The task reference is cleared first, on both load and cancel, so the owner never keeps a
        // finished task.
        this.owner.listTask = null;
        if (listConfig.childItem == null) {
            MainUtil.showToast(this.owner.mContext, R.string.invalid_path);
            this.owner.closeActivity();
            return;
        }
        this.owner.itemIndex = listConfig.childItem.index;
        if (this.owner.control != null) {
            this.owner.control.setSource(this.owner.sourceType, this.owner.loadType, this.owner.compress);
        }
    }

    @Override
    public void onCancel() {
        this.owner.listTask = null;
    }
}
