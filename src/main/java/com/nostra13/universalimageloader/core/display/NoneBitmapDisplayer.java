/*
 * Implements the display step as a no-op, leaving the ImageAware target untouched.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displayer that does nothing with the bitmap.
 */
public final class NoneBitmapDisplayer implements BitmapDisplayer {
    @Override
    public final void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {}
}
