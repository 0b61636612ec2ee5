/*
 * Base Glide target that asks for the source image at its own size and leaves onResourceReady, and
 * optionally onLoadFailed, to subclasses. It keeps the Request Glide hands it so Glide can read it
 * back later, and ignores placeholders and lifecycle events.
 */
package com.mycompany.app.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public abstract class MyGlideTarget<Z> implements Target<Z> {
    public final int width;
    public final int height;
    public Request request;

    public MyGlideTarget() {
        // SIZE_ORIGINAL asks Glide to load at the image's own dimensions instead of scaling to a
        // view.
        width = SIZE_ORIGINAL;
        height = SIZE_ORIGINAL;
    }

    @Override
    public final void onLoadStarted(@Nullable Drawable placeholder) {}

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {}

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {}

    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {
        // Util.isValidDimensions accepts SIZE_ORIGINAL as well as positive sizes.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException(
                    "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                            + " width: "
                            + width
                            + " and height: "
                            + height
                            + ", either provide dimensions in the constructor or call override()");
        }
        // The size is answered at once, so no callback is kept and removeCallback has nothing to
        // remove.
        cb.onSizeReady(width, height);
    }

    @Override
    public final void removeCallback(@NonNull SizeReadyCallback cb) {
    }

    @Override
    public final void setRequest(@Nullable Request request) {
        // Glide stores its request here and reads it back through getRequest to clear or reuse it.
        this.request = request;
    }

    @Override
    @Nullable
    public final Request getRequest() {
        return request;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
    }
}
