package com.mycompany.app.curl;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Page-curl view: three pages (previous, current, next) drawn by CurlRenderer. Dragging from the
 * side the pages turn to curls the current page away (or the previous one back); let go past the
 * middle the turn completes, else it falls back. A tap is handed to the listener.
 */
public class CurlView extends GLSurfaceView implements CurlRenderer.RendererListener {
    /**
     * In milliseconds.
     */
    public static final long TURN_TIME = 300L;
    /**
     * In page widths, as CurlMesh.curlRadius.
     */
    public static final float CURL_RADIUS = 0.15f;

    public interface CurlListener {
        // the turn ended on a new page (isNext: forward)
        void onPageTurned(boolean isNext);

        // whether there is a page to turn to
        boolean canTurn(boolean isNext);

        void onTap(float x, float y);

        // a double tap: the page is zoomed
        void onDoubleTap(MotionEvent event);
    }

    public final CurlRenderer renderer;
    public CurlListener listener;
    public final RectF pageRect = new RectF();
    public boolean prepared;
    public ValueAnimator animator;
    // 0 none, 1 back to the previous page, 2 on to the next
    public int curlState;
    public float curlProgress;
    public float downX;
    public float downY;
    public boolean dragging;
    public final int touchSlop;
    // single taps are told once no second tap follows
    public final GestureDetector tapDetector;

    public CurlView(Context context, boolean rightToLeft, CurlListener listener) {
        super(context);
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (CurlView.this.listener != null) {
                    CurlView.this.listener.onTap(event.getX(), event.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Double taps are ignored while a turn animates.
                if (CurlView.this.listener != null && animator == null) {
                    CurlView.this.listener.onDoubleTap(event);
                }
                return true;
            }
        });
        // 8 bits per color channel and alpha, a 16-bit depth buffer and no stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        renderer = new CurlRenderer(rightToLeft, this);
        for (int i = 0; i < 3; i++) {
            CurlMesh mesh = renderer.getMesh(i);
            if (mesh != null) {
                mesh.fromLeft = rightToLeft;
            }
        }
        setRenderer(renderer);
        // Frames are drawn only on requestRender, so every change below asks for one.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /** The meshes: 0 previous, 1 current, 2 next page. */
    public final CurlMesh getMesh(int slot) {
        return renderer.getMesh(slot);
    }

    public final void setPageBitmap(int slot, Bitmap bitmap) {
        CurlMesh mesh = getMesh(slot);
        if (mesh == null) {
            return;
        }
        mesh.setTextures(bitmap, null);
        requestRender();
    }

    /** Pages turn only once the current page is shown. */
    public final void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The renderer's projection spans -ratio..ratio across and -1..1 down.
        float ratio = h == 0 ? 1f : (float) w / h;
        // Top is 1 and bottom -1 because GL y grows upward. Example: 1080x1920 gives ratio 0.5625.
        pageRect.set(-ratio, 1f, ratio, -1f);
        for (int i = 0; i < 3; i++) {
            CurlMesh mesh = getMesh(i);
            if (mesh != null) {
                // The pending bitmap is taken before the bounds change and handed in again
                // afterward, which queues its upload anew.
                Bitmap bitmap = mesh.pendingBitmap;
                CurlRenderer.setMeshBounds(mesh, pageRect);
                if (bitmap != null) {
                    mesh.setTextures(bitmap, null);
                }
            }
        }
        requestRender();
    }

    /** Turns a page by itself, as a swipe would. */
    public final boolean startTurn(boolean isNext) {
        if (!prepared || animator != null || listener == null || !listener.canTurn(isNext)) {
            return false;
        }
        beginCurl(isNext ? 2 : 1);
        animateTo(1f);
        return true;
    }

    public final void beginCurl(int state) {
        curlState = state;
        renderer.curlState = state;
        renderer.pendingCurl = true;
        // A back turn starts with the previous page fully curled and uncurls it. A forward turn
        // starts flat.
        curlProgress = state == 1 ? 1f : 0f;
        applyCurl();
    }

    /** progress 0..1 of the turn: the forward page curls away, the previous one uncurls back. */
    public final void setTurnProgress(float progress) {
        // For a back turn the curl shrinks as progress grows: progress 0.3 gives curl 0.7.
        curlProgress = curlState == 1 ? 1f - progress : progress;
        applyCurl();
    }

    public final void applyCurl() {
        // The mesh that moves: slot 0 for a back turn, slot 1 for a forward one.
        CurlMesh mesh = getMesh(curlState == 1 ? 0 : 1);
        if (mesh == null) {
            return;
        }
        // This is the mesh's own lock, the same one its synchronized methods use, so curled and
        // the curl change together with respect to rebuild.
        synchronized (mesh) {
            mesh.curled = curlProgress > 0f;
            mesh.setCurl(curlProgress, CURL_RADIUS);
        }
        requestRender();
    }

    public final void animateTo(float target) {
        // This undoes setTurnProgress, so the animation goes on from where the drag left it.
        final float start = curlState == 1 ? 1f - curlProgress : curlProgress;
        final boolean complete = target >= 1f;
        animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(TURN_TIME);
        animator.addUpdateListener(animation -> setTurnProgress((float) animation.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Cleared before endCurl so new turns and double taps are accepted again.
                animator = null;
                endCurl(complete);
            }
        });
        animator.start();
    }

    /** The turn is over: on completion the meshes shift so the new page is the current one. */
    public final void endCurl(boolean complete) {
        // The state is read before it is reset, to know which mesh curled and which way to shift.
        int state = curlState;
        curlState = 0;
        renderer.curlState = 0;
        CurlMesh curled = getMesh(state == 1 ? 0 : 1);
        if (curled != null) {
            synchronized (curled) {
                curled.curled = false;
                curled.setCurl(0f, CURL_RADIUS);
            }
        }
        // State 0 means no turn ran, so nothing shifts.
        if (complete && state != 0) {
            if (state == 2) {
                renderer.moveFirstToLast(pageRect);
            } else {
                renderer.moveLastToFirst(pageRect);
            }
            // Meshes have changed slots, so each gets the reading direction again.
            for (int i = 0; i < 3; i++) {
                CurlMesh mesh = getMesh(i);
                if (mesh != null) {
                    mesh.fromLeft = renderer.rightToLeft;
                }
            }
            if (listener != null) {
                listener.onPageTurned(state == 2);
            }
        }
        requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        // Without a width there is no layout yet, and progress below divides by it.
        if (width == 0) {
            return false;
        }
        // Every event goes to the tap detector, drags included, so taps are seen at all.
        tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                if (!dragging) {
                    // A drag starts only past the touch slop, with no turn animating and the view
                    // prepared.
                    if (Math.abs(dx) < touchSlop || animator != null || !prepared) {
                        return true;
                    }
                    // Dragging toward the reading direction turns forward.
                    boolean isNext = renderer.rightToLeft ? dx > 0 : dx < 0;
                    if (listener == null || !listener.canTurn(isNext)) {
                        return true;
                    }
                    dragging = true;
                    beginCurl(isNext ? 2 : 1);
                }
                // The share of the view width dragged, capped at 1. Example: width 1000 and dx
                // -400 give 0.4.
                float progress = Math.min(1f, Math.abs(dx) / width);
                setTurnProgress(progress);
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    float progress = Math.min(1f, Math.abs(event.getX() - downX) / width);
                    // A drag past 0.3 of the width completes the turn. A shorter one falls back.
                    animateTo(progress > 0.3f ? 1f : 0f);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancelled gesture always falls back.
                    animateTo(0f);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public final void onSurfaceReady() {
        requestRender();
    }

    @Override
    public final void onFrameStart() {
    }

    @Override
    public final void onFrameDrawn() {
        // The shadow fades over a few frames.
        requestRender();
    }

    @Override
    public final void onAnimationStart() {
    }

    public final void release() {
        if (animator != null) {
            // cancel() also runs the end listener, so the curl ends before the listener is
            // dropped.
            animator.cancel();
            animator = null;
        }
        listener = null;
    }
}
