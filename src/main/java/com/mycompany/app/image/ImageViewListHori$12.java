/*
 * Adapter callbacks that let the image list read the owner viewer's list view, current item index
 * and path, and react when a page fails to load.
 */
package com.mycompany.app.image;

import androidx.recyclerview.widget.RecyclerView;

import com.mycompany.app.web.WebLoadWrap;

class ImageViewListHori$12 implements ImageListAdapter.ImageListListener {
    public final ImageViewListHori owner;

    public ImageViewListHori$12(ImageViewListHori imageViewListHori) {
        this.owner = imageViewListHori;
    }

    @Override
    public void onPageError(int index) {
        // A loadType of 0 means no retry. Any other type asks the previous web loader, when one
        // exists, to reload the failing index.
        if (this.owner.loadType != 0) {
            WebLoadWrap prevLoad = this.owner.prevLoad;
            if (prevLoad != null) {
                prevLoad.reload(index);
            }
        }
    }

    @Override
    public RecyclerView getParentView() {
        return this.owner.listView;
    }

    @Override
    public int getCurrentIndex() {
        return this.owner.itemIndex;
    }

    @Override
    public String getCurrentPath() {
        return this.owner.path;
    }
}
