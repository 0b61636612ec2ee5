package com.mycompany.app.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageAttacherTest {
    private final RectF shown = new RectF();
    private boolean zoomed;
    private int doubleTaps;
    private long time;

    @Test
    public void doubleTapZoomsAtTheTapAndDragPansWithinTheImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 400));
        // A 2:1 image in a square view fits at scale 2 as 400x200, with 100 px empty above and
        // below.
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        // Lays out the view so the attacher sees its 400x400 size.
        ShadowLooper.idleMainLooper();
        ZoomImageAttacher attacher = new ZoomImageAttacher(view, new ZoomImageAttacher.AttacherListener() {
            @Override
            public void onMatrixChanged(RectF rect, boolean isZoomed) {
                shown.set(rect);
                zoomed = isZoomed;
            }

            @Override
            public void onTouchDispatch(MotionEvent event, boolean scaling) {
            }

            @Override
            public boolean isSingleTapHandled() {
                return false;
            }

            @Override
            public void onDoubleTapStart() {
                doubleTaps++;
            }

            @Override
            public boolean isTouchBlocked() {
                return false;
            }
        });
        // fitted: 400x200 in the middle
        assertRect(shown, 0, 100, 400, 300);
        assertFalse(zoomed);

        // Events carry times from this clock, which the helpers advance, so the gesture detector
        // sees fixed intervals.
        time = SystemClock.uptimeMillis();
        // The second down comes 50 ms after the first up, inside the double-tap window.
        tap(view, 100, 200);
        tap(view, 100, 200);
        // The zoom animates; 400 ms of looper time lets it finish.
        idle(400);
        assertEquals(1, doubleTaps);
        // Around the tap (100, 200) the fitted rect doubles: left 100-2*100=-100, right
        // 100+2*300=700, top 200-2*100=0, bottom 200+2*100=400.
        assertEquals(ZoomImageAttacher.MID_SCALE, attacher.getScale(), 0.01f);
        assertTrue(zoomed);
        // twice the size around the tap point, then fitted to the view's height
        assertRect(shown, -100, 0, 700, 400);

        // a drag left moves the image left; a long drag right stops at its left edge
        drag(view, 300, 200, -60);
        // From -100, a 60 px drag left gives -160.
        assertEquals(-160f, shown.left, 1f);
        drag(view, 100, 200, 300);
        // A 300 px drag right would put the left edge at 140; it is held at 0 and the width stays
        // 800.
        assertEquals(0f, shown.left, 0.01f);
        assertEquals(800f, shown.width(), 0.01f);

        // a second double tap goes back to the fitted image
        tap(view, 200, 200);
        tap(view, 200, 200);
        idle(400);
        assertEquals(1f, attacher.getScale(), 0.01f);
        assertFalse(zoomed);
        assertRect(shown, 0, 100, 400, 300);
    }

    /**
     * The rect's text goes in each message, so a failure shows the whole rect; each side has 0.5
     * px slack.
     */
    private static void assertRect(RectF rect, float left, float top, float right, float bottom) {
        String text = rect.toString();
        assertEquals(text, left, rect.left, 0.5f);
        assertEquals(text, top, rect.top, 0.5f);
        assertEquals(text, right, rect.right, 0.5f);
        assertEquals(text, bottom, rect.bottom, 0.5f);
    }

    private void tap(ImageView view, float x, float y) {
        time += 100;
        long down = time;
        send(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        time += 50;
        send(view, down, time, MotionEvent.ACTION_UP, x, y);
    }

    private void drag(ImageView view, float x, float y, float dx) {
        // A full second after the last event, so this down is not taken as part of a double tap.
        time += 1000;
        long down = time;
        send(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        // slow enough (under the fling speed) that the image stops where the finger does
        for (int i = 1; i <= 20; i++) {
            // Each step moves dx/20 after 100 ms, so a 300 px drag takes 2 s.
            time += 100;
            send(view, down, time, MotionEvent.ACTION_MOVE, x + dx * i / 20, y);
        }
        time += 100;
        send(view, down, time, MotionEvent.ACTION_UP, x + dx, y);
        // Lets any settling animation end before the caller checks.
        idle(1000);
    }

    private static void send(ImageView view, long down, long at, int action, float x, float y) {
        // Meta state 0; the event is recycled after dispatch, so the view must not keep it.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs what falls due, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
