package com.mycompany.app.image;

import android.content.Context;
import android.content.Intent;
import android.view.Window;

import com.mycompany.app.main.MainActivity;

/**
 * The vertical list, page and page-curl image viewers: ImageViewListHori (source, position,
 * loading, the control and its menus and dialogs, handing over to another viewer) with their own
 * layout value and page display. Each viewer makes its listeners with its own helper classes.
 * A viewer calls startViewer() at the end of its constructor.
 */
public abstract class ImageViewBase extends ImageViewListHori {

    public ImageViewBase(Context context, MainActivity activity, Window window, Intent intent
            , ImageViewActivity.SavedItem savedItem, boolean isSaved, ImageViewWrapper.ImageViewListener listener) {
        super(context, activity, window, intent, savedItem, isSaved, listener);
    }

    @Override
    public abstract int getLayoutMode();

    /**
     * The viewer's listener of the given kind (H_*), made by its own helper class; extra values
     * (url, name, mime) go to the helpers that keep them.
     */
    public abstract <T> T helper(int type, String... args);

    /**
     * The maker argument is ignored: these viewers always take their listeners from their own
     * helper().
     */
    @Override
    public final <T> T makeHelper(int type, Maker<T> own, String... args) {
        return helper(type, args);
    }
}
