package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mycompany.app.image.ImageSizeListener;

/**
 * A frame that tells its listener its new size after each size change.
 */
public class MySizeFrame extends FrameLayout {
    public ImageSizeListener listener;

    public MySizeFrame(Context context) {
        this(context, null);
    }

    public MySizeFrame(Context context, AttributeSet attrs) {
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
