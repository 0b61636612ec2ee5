package com.mycompany.app.main;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import java.io.InputStream;

/**
 * Bitmap decoding that returns null instead of throwing, for bad data or too little memory.
 */
public class BitmapUtil {

    public static Bitmap decodeBytes(byte[] data, int length) {
        return decodeBytes(data, length, null);
    }

    /**
     * Decodes the first length bytes of data. Null data or a length of zero or less returns null
     * without calling the decoder.
     */
    public static Bitmap decodeBytes(byte[] data, int length, BitmapFactory.Options options) {
        if (data == null || length <= 0) return null;
        try {
            return BitmapFactory.decodeByteArray(data, 0, length, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap decodeStream(InputStream in, BitmapFactory.Options options) {
        // The stream is not closed here; whoever opened it closes it.
        if (in == null) return null;
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes a bitmap resource, or draws any other drawable (such as a vector) into a bitmap.
     */
    public static Bitmap decodeResource(Resources res, int resId) {
        if (res == null || resId == 0) return null;
        try {
            // BitmapFactory gives null for resources that are not bitmaps, such as vectors, so
            // those fall through to the drawable path.
            Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
            if (bitmap != null) return bitmap;
            Drawable drawable = ResourcesCompat.getDrawable(res, resId, null);
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            if (drawable == null) return null;
            // Drawables without a size report -1, and createBitmap rejects sizes below 1, so the
            // bitmap is at least 1 by 1.
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
