package com.mycompany.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar of a video gesture: seek (type 3, 0..1000), brightness (type 1, 0..95) or volume
 * (type 2, 0..the stream's maximum, following volume changes made elsewhere). The filled part is
 * progressSize pixels long, unitSize pixels per step.
 */
public class MyProgressVideo extends View {

    public interface VideoProgListener {
        void onProgressChanged(int progress, boolean forced);
    }

    public Context context;
    public int type;
    public boolean active;
    public int maxProgress = 100;
    public int progress;
    public int defProgress;
    public float unitSize;
    public float progressSize;
    public int viewWidth;
    public int viewHeight;
    public Paint paint;
    public Paint backPaint;
    public RectF rect;
    public BroadcastReceiver receiver;
    public VideoProgListener listener;

    public MyProgressVideo(Context context) {
        this(context, null);
    }

    public MyProgressVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This must be called before the bar draws anything. Until then the paints are null and onDraw
     * draws nothing.
     */
    public final void init(Context context, int type, VideoProgListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        active = true;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(0x61FFFFFF);
        rect = new RectF();
        if (type == 3) {
            maxProgress = 1000;
        } else if (type == 1) {
            maxProgress = 95;
            // Brightness starts at 45 of 95. Seek starts at 0 of 1000.
            defProgress = 45;
        } else if (type == 2) {
            final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                // At least 1, so updateUnit never divides by zero.
                maxProgress = Math.max(1, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                defProgress = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                // This follows volume changes made elsewhere, such as the volume keys, and reports
                // them with forced false.
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        if (!active) {
                            return;
                        }
                        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                        // A volume that already equals progress is not reported again.
                        if (volume != progress) {
                            applyProgress(volume);
                            notifyProgress(progress, false);
                        }
                    }
                };
                context.registerReceiver(receiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
            }
        }
        // progress starts at the default for the type.
        progress = defProgress;
        updateUnit();
    }

    public final void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        updateUnit();
    }

    public final void updateUnit() {
        // Example: width 500 and max 1000 give 0.5 px a step, so progress 400 fills 200 px. With
        // no width yet the unit is 0 and nothing is filled.
        unitSize = viewWidth > 0 && maxProgress > 0 ? (float) viewWidth / maxProgress : 0f;
        progressSize = progress * unitSize;
    }

    // sets the progress (clamped), updates the filled size and returns the progress
    public final int applyProgress(int value) {
        // The value is clamped to 0..maxProgress.
        progress = Math.max(0, Math.min(maxProgress, value));
        progressSize = progress * unitSize;
        invalidate();
        return progress;
    }

    public final void notifyProgress(int value, boolean forced) {
        if (listener != null) {
            listener.onProgressChanged(value, forced);
        }
    }

    public final int getProgress() {
        return progress;
    }

    public final float getSize() {
        return progressSize;
    }

    public final float getMaxSize() {
        return viewWidth;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This keeps unitSize and progressSize in step with the real width.
        setViewSize(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!active || paint == null || rect == null) {
            return;
        }
        float h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(rect, r, r, backPaint);
        // The fill is never drawn wider than the view.
        rect.set(0, 0, Math.min(getWidth(), progressSize), h);
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
