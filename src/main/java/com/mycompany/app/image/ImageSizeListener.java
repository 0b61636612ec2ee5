package com.mycompany.app.image;

import android.view.View;

/**
 * Told the new size of a view once it is laid out at a different size.
 */
public interface ImageSizeListener {
    /**
     * width and height are the view's size after the new layout.
     */
    void onSizeChanged(View view, int width, int height);
}
