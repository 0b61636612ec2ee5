package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mycompany.app.image.ImageSizeListener;

/**
 * An image that tells its listener its new size after each size change.
 */
public class MySizeImage extends ImageView {
    public ImageSizeListener listener;

    public MySizeImage(Context context) {
        this(context, null);
    }

    public MySizeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(ImageSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(this, w, h);
        }
    }
}
