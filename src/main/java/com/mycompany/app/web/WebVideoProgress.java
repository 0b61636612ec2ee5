/*
 * A fading overlay panel that shows one video gesture (seek, brightness or volume) as an icon, a
 * text label and a MyProgressVideo bar over a rounded translucent background. setup must run
 * first: it finds the child views for the type, hooks the bar's listener so each progress change
 * refreshes the icon and label before reaching the outer listener, and creates the background
 * paint. handleTouch turns a finger offset into a bar position, and updateTime re-anchors the seek
 * bar from a playback position. updateLayoutWidth sizes the bar and the background that
 * onSizeChanged centres. release unregisters the bar's receiver and drops references, after which
 * drawing and invalidation are skipped.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyFadeLinear;
import com.mycompany.app.view.MyProgressVideo;
import com.mycompany.app.view.MyTextView;

public class WebVideoProgress extends MyFadeLinear {
    public MyProgressVideo.VideoProgListener listener;

    /**
     * Set by setup; selects which children are found and how the label and touch offsets are
     * computed.
     */
    public int type;
    /**
     * Cleared by release; while false, dispatchDraw and invalidate do nothing.
     */
    public boolean active;

    /**
     * Seek only: pixel position of the playback point, set by updateTime and moved to an end when
     * handleTouch clamps; seek offsets are added to it.
     */
    public float basePos;
    /**
     * Bar size captured on the first touch after updateTime; -1 means not yet captured, so
     * handleTouch only records it and returns -1.
     */
    public float lastSize;
    /**
     * Media length from updateTime, used to turn seek progress into a time label.
     */
    public long duration;

    public Paint bgPaint;
    public RectF bgRect;
    /**
     * Background width from updateLayoutWidth; 0 makes onSizeChanged fill the whole view.
     */
    public int rectWidth;

    public ImageView icon;
    public MyTextView text;
    public MyProgressVideo progressView;

    public WebVideoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override // MyFadeLinear
    public final void release() {
        // Clearing active first stops dispatchDraw and invalidate while the fields below are
        // nulled.
        active = false;
        super.release();
        if (progressView != null) {
            progressView.active = false;
            Context context = progressView.context;
            if (context != null) {
                // The receiver is unregistered through the bar's own context before that context
                // is dropped, and the field is nulled so it is not unregistered twice.
                if (progressView.receiver != null) {
                    context.unregisterReceiver(progressView.receiver);
                    progressView.receiver = null;
                }
            }
            progressView.context = null;
            progressView.paint = null;
            progressView.rect = null;
            progressView.listener = null;
            progressView = null;
        }
        listener = null;
        icon = null;
        text = null;
        bgPaint = null;
        bgRect = null;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (!active) {
            return;
        }
        // Drawn before the children so the icon, label and bar sit on top; skipped until setup has
        // created the paint and rect.
        if (bgPaint != null && bgRect != null) {
            int radius = MainApp.roundRadius;
            canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
        }
        super.dispatchDraw(canvas);
    }

    public final void setup(int viewType, MyProgressVideo.VideoProgListener listener) {
        active = true;
        type = viewType;
        this.listener = listener;

        // 3 = seek, 1 = brightness, 2 = volume
        if (viewType == 3) {
            text = findViewById(R.id.seek_text);
            progressView = findViewById(R.id.seek_progress);
        } else if (viewType == 1) {
            icon = findViewById(R.id.bright_icon);
            text = findViewById(R.id.bright_text);
            progressView = findViewById(R.id.bright_progress);
        } else if (viewType == 2) {
            icon = findViewById(R.id.volume_icon);
            text = findViewById(R.id.volume_text);
            progressView = findViewById(R.id.volume_progress);
        }
        // Needs type 1, 2 or 3 so that a bar was found above.
        progressView.init(getContext(), type, new MyProgressVideo.VideoProgListener() {
            @Override
            public final void onProgressChanged(int progress, boolean forced) {
                if (icon != null) {
                    icon.setActivated(progress != 0);
                }
                if (text != null) {
                    if (type == 3) {
                        // Seek progress runs 0 to 1000; e.g. 250 with duration 60000 gives
                        // position 15000 for getPlayTime.
                        long position = (long) ((progress / 1000.0f) * duration);
                        text.setText(MainUtil.getPlayTime(duration, position));
                    } else {
                        // Brightness and volume show the raw progress number.
                        text.setText(progress + "");
                    }
                }
                if (WebVideoProgress.this.listener != null) {
                    WebVideoProgress.this.listener.onProgressChanged(progress, forced);
                }
            }
        });

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(0x61000000);
        bgRect = new RectF();
    }

    public final void updateLayoutWidth(int vWidth, int vHeight) {
        if (vWidth == 0 || vHeight == 0 || progressView == null) {
            return;
        }
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        if (params == null) {
            return;
        }
        // The bar spans the shorter side minus a margin on each side; e.g. 1080 by 1920 with
        // EDGE_MARGIN 40 gives 1000.
        int progressWidth = Math.min(vWidth, vHeight) - (MainApp.EDGE_MARGIN * 2);
        if (progressWidth <= 0) {
            return;
        }
        params.width = progressWidth;
        rectWidth = progressWidth + MainApp.bgPadding;
    }

    public int getProgress() {
        if (progressView == null) {
            return 0;
        }
        return progressView.getProgress();
    }

    /**
     * Returns lastSize while the position stays inside the bar, and -1 on the first call after
     * updateTime or whenever the position is clamped at an end.
     */
    public final float handleTouch(MotionEvent event, float offset) {
        if (progressView == null) {
            return -1.0f;
        }
        setVisibility(VISIBLE);
        // The first touch only snapshots the current size; offsets apply from the next event.
        if (Float.compare(lastSize, -1.0f) == 0) {
            lastSize = progressView.getSize();
            return -1.0f;
        }
        float posSize;
        // Seek moves with the offset from basePos; brightness and volume move against it from
        // lastSize, e.g. lastSize 300 and offset 50 give 250.
        if (type == 3) {
            posSize = basePos + offset;
        } else {
            posSize = lastSize - offset;
        }
        // apply the touched position and notify when the progress changed
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int oldProgress = progressView.progress;
            // A zero unitSize falls back to defProgress instead of dividing by it.
            int newProgress = Float.compare(progressView.unitSize, 0.0f) == 0
                    ? progressView.defProgress
                    : progressView.applyProgress((int) (posSize / progressView.unitSize));
            if (oldProgress != newProgress) {
                progressView.notifyProgress(progressView.progress, true);
                progressView.invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int oldProgress = progressView.progress;
            int newProgress = Float.compare(progressView.unitSize, 0.0f) == 0
                    ? progressView.defProgress
                    : progressView.applyProgress((int) (posSize / progressView.unitSize));
            if (oldProgress != newProgress) {
                progressView.notifyProgress(progressView.progress, true);
            }
            // On release the bar is redrawn even when progress is unchanged.
            progressView.invalidate();
        }
        // Out-of-range positions reset the anchors to the nearest end so the next move starts from
        // the edge.
        if (posSize < 0) {
            lastSize = 0;
            if (type == 3) {
                basePos = 0;
            }
            return -1.0f;
        }
        if (posSize > progressView.getMaxSize()) {
            lastSize = progressView.getMaxSize();
            if (type == 3) {
                basePos = lastSize;
            }
            return -1.0f;
        }
        return lastSize;
    }

    public final void resetProgress() {
        if (type == 1) {
            // Uses the saved value when userBright3 is set, else the screen brightness; the 5
            // removed here is added back by setProgress for the label.
            int super_brightness = PrefVideo.userBright3 ? PrefVideo.bright3 : MainUtil.getScreenBright(getContext());
            setProgress(super_brightness - 5);
        }
        // For seek, 0 over 0 is NaN as a float and Math.round gives 0, so the bar returns to the
        // start.
        updateTime(0, 0);
    }

    @Override
    public final void invalidate() {
        if (!active) {
            return;
        }
        super.invalidate();
    }

    public final void updateTime(long length, long position) {
        if (progressView == null) {
            return;
        }
        setVisibility(VISIBLE);
        // Forces handleTouch to recapture the bar size on the next touch.
        lastSize = -1.0f;
        if (type == 3) {
            // Clamping keeps progress at most 1000.
            if (position > length) {
                position = length;
            }
            duration = length;
            // E.g. position 30000 of length 120000 gives 250.
            int progress = Math.round((float) position / length * 1000.0f);
            // Before the first layout the bar has no width, so the width from updateLayoutWidth's
            // params is used and applyProgress can compute a pixel position.
            if (progressView.viewWidth == 0) {
                ViewGroup.LayoutParams params = progressView.getLayoutParams();
                if (params != null) {
                    progressView.setViewSize(params.width, progressView.getHeight());
                }
            }
            progressView.applyProgress(progress);
            // The pixel position becomes the origin of the next seek gesture.
            basePos = progressView.progressSize;
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bgRect != null) {
            if (rectWidth > 0) {
                // E.g. w 1200 and rectWidth 1040 give left 80 and right 1120.
                int left = (w - rectWidth) / 2;
                bgRect.set(left, 0, left + rectWidth, h);
            } else {
                bgRect.set(0, 0, w, h);
            }
        }
    }

    public void setProgress(int percent) {
        if (progressView == null) {
            return;
        }
        int pos = progressView.applyProgress(percent);
        // Brightness labels are offset by 5 from the bar value, matching resetProgress.
        if (type == 1) {
            pos += 5;
        }
        text.setText(pos + "");
    }
}
