package com.mycompany.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.mycompany.app.floating.FloatingImage;
import com.mycompany.app.soulbrowser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FadeAndBehaviorTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    private final List<Float> alphas = new ArrayList<>();

    private final MyFadeListener fadeListener = new MyFadeListener() {
        @Override
        public void onShowChanged(boolean show, boolean anim) {
            calls.add("show " + show + " " + anim);
        }

        @Override
        public void onFadeDone(boolean show) {
            calls.add("done " + show);
        }

        @Override
        public void onAlphaUpdated() {
            alphas.add(fadeView != null ? fadeView.getAlpha() : fadeFrame.getAlpha());
        }
    };
    private MyFadeView fadeView;
    private MyFadeFrame fadeFrame;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fadeViewFadesInThenHidesItselfAndTellsItsListener() {
        MyFadeView view = new MyFadeView(activity);
        fadeView = view;
        activity.setContentView(view);
        view.autoHide = true;
        view.setVisibility(View.GONE);
        view.setFadeListener(fadeListener);

        view.showFade(true);
        assertEquals(View.VISIBLE, view.getVisibility());
        idle(view.animTime + 50);
        assertEquals(1f, view.getAlpha(), 0.01f);
        assertEquals(List.of("show true true", "done true"), calls);
        assertRising(alphas);
        idle(view.showTime / 4);
        assertTrue(view.isShowing());

        // showTime later it fades out by itself and ends gone at full alpha
        idle(view.showTime + view.animTime + 50);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(1f, view.getAlpha(), 0.01f);
        assertEquals(List.of("show true true", "done true", "show false true", "done false"), calls);
    }

    @Test
    public void fadeFrameFromXmlAttrsStaysWhileTouchedAndFadesAfterRelease() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.autoHide, "true")
                .addAttribute(R.attr.touchable, "true")
                .addAttribute(R.attr.invisible, "true")
                .addAttribute(R.attr.showTime, "1000")
                .addAttribute(R.attr.animTime, "200")
                .build();
        MyFadeFrame frame = new MyFadeFrame(activity, attrs);
        fadeFrame = frame;
        assertTrue(frame.autoHide && frame.touchable && frame.invisible && !frame.blocking);
        assertEquals(1000, frame.showTime);
        assertEquals(200, frame.animTime);
        activity.setContentView(frame, new ViewGroup.LayoutParams(100, 100));
        frame.setVisibility(View.INVISIBLE);
        frame.setListener(fadeListener);
        calls.clear();

        frame.show(true);
        idle(250);
        assertTrue(frame.isShowing());
        assertEquals(List.of("show true true", "done true"), calls);
        assertRising(alphas);

        // a finger on the frame keeps it shown past showTime
        touch(frame, MotionEvent.ACTION_DOWN);
        idle(1500);
        assertTrue(frame.isShowing());
        touch(frame, MotionEvent.ACTION_UP);
        idle(900);
        assertTrue(frame.isShowing());
        idle(400);
        assertEquals(View.INVISIBLE, frame.getVisibility());
        assertEquals(List.of("show true true", "done true", "show false true", "done false"), calls);
        // the fade out went down step by step
        assertTrue(alphas.size() > 2 && alphas.get(alphas.size() - 1) < 0.01f);
    }

    @Test
    public void barsMoveWithNestedScrollAndWebFrameFollowsTopBar() {
        CoordinatorLayout coord = new CoordinatorLayout(activity);
        View topBar = new View(activity);
        View botBar = new View(activity);
        FrameLayout webFrame = new FrameLayout(activity);
        NestedScrollView content = new NestedScrollView(activity);
        webFrame.addView(content, new FrameLayout.LayoutParams(-1, -1));
        coord.addView(webFrame, new CoordinatorLayout.LayoutParams(-1, -1));
        coord.addView(topBar, new CoordinatorLayout.LayoutParams(-1, 100));
        CoordinatorLayout.LayoutParams botParams = new CoordinatorLayout.LayoutParams(-1, 80);
        botParams.gravity = android.view.Gravity.BOTTOM;
        coord.addView(botBar, botParams);
        // as the browser screen wires them
        MyBehaviorTop top = new MyBehaviorTop(activity, null);
        MyBehaviorBot bot = new MyBehaviorBot(activity, null);
        ((CoordinatorLayout.LayoutParams) topBar.getLayoutParams()).setBehavior(top);
        ((CoordinatorLayout.LayoutParams) botBar.getLayoutParams()).setBehavior(bot);
        ((CoordinatorLayout.LayoutParams) webFrame.getLayoutParams()).setBehavior(new MyBehaviorWebTop(activity, webFrame, topBar));
        activity.setContentView(coord, new ViewGroup.LayoutParams(400, 600));
        ShadowLooper.idleMainLooper();

        int[] consumed = new int[2];
        assertTrue(content.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL));
        content.dispatchNestedPreScroll(0, 30, consumed, null);
        assertEquals(-30f, topBar.getTranslationY(), 0.01f);
        assertEquals(30f, botBar.getTranslationY(), 0.01f);
        assertEquals(-30f, webFrame.getTranslationY(), 0.01f);
        content.dispatchNestedPreScroll(0, 500, consumed, null);
        assertEquals(-100f, topBar.getTranslationY(), 0.01f);
        assertEquals(80f, botBar.getTranslationY(), 0.01f);
        assertEquals(-100f, webFrame.getTranslationY(), 0.01f);

        // scrolling back up a little, then letting go: the bars snap back in
        content.dispatchNestedPreScroll(0, -70, consumed, null);
        assertEquals(-30f, topBar.getTranslationY(), 0.01f);
        content.stopNestedScroll();
        idle(300);
        assertEquals(0f, topBar.getTranslationY(), 0.01f);
        assertEquals(0f, botBar.getTranslationY(), 0.01f);

        // a fixed bar (the page keeps its bars) does not move
        top.isFixed = true;
        bot.isFixed = true;
        content.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        content.dispatchNestedPreScroll(0, 40, consumed, null);
        assertEquals(0f, topBar.getTranslationY(), 0.01f);
        assertEquals(0f, botBar.getTranslationY(), 0.01f);
    }

    @Test
    public void floatingButtonAnimatesAfterItsFrameIsTakenOffAndPutBack() {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        FloatingImage fab = (FloatingImage) activity.getLayoutInflater().inflate(R.layout.fab_cast, frame, false);
        frame.addView(fab);
        ShadowLooper.idleMainLooper();
        // the button is taken off the window and put back, which cancels its animations
        frame.removeView(fab);
        frame.addView(fab);
        ShadowLooper.idleMainLooper();

        fab.hide(true);
        assertEquals(View.INVISIBLE, fab.getVisibility());
        fab.show(true);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void roundItemTurnedFromTopToBottomRowRoundsItsBottomCorners() {
        MyRoundItem item = new MyRoundItem(activity, null);
        activity.setContentView(item, new ViewGroup.LayoutParams(200, 100));
        ShadowLooper.idleMainLooper();
        item.setRound(1);
        // the outline the view last handed to its render node
        Object attachInfo = ReflectionHelpers.getField(item, "mAttachInfo");
        Outline outline = ReflectionHelpers.getField(attachInfo, "mTmpOutline");
        outline.setEmpty();

        // a list row reused at the bottom of its group, with the same size
        item.setRound(2);
        Rect rect = new Rect();
        assertTrue(outline.getRect(rect));
        assertEquals(new Rect(0, -item.radius, 200, 100), rect);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lineViewsPaintTheirBackColorUnderWhatTheyHold() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backColor, "#ff0000ff")
                .addAttribute(R.attr.lineBottom, "true")
                .build();
        MyLineFrame frame = new MyLineFrame(activity, attrs);
        View child = new View(activity);
        child.setBackgroundColor(Color.RED);
        frame.addView(child, new FrameLayout.LayoutParams(50, 50));
        MyLineImage image = new MyLineImage(activity, attrs);
        image.setImageDrawable(new ColorDrawable(Color.GREEN));
        LinearLayout root = new LinearLayout(activity);
        root.addView(frame, new LinearLayout.LayoutParams(100, 100));
        root.addView(image, new LinearLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(25, 25));
        assertEquals(Color.BLUE, bitmap.getPixel(75, 25));
        image.draw(new Canvas(bitmap));
        assertEquals(Color.GREEN, bitmap.getPixel(50, 50));
    }

    // the listener saw alpha climb from 0 to 1 through steps in between
    private static void assertRising(List<Float> alphas) {
        assertTrue(alphas.toString(), alphas.size() > 2 && alphas.get(0) < 0.01f && alphas.get(alphas.size() - 1) > 0.99f);
        for (int i = 1; i < alphas.size(); i++) {
            assertTrue(alphas.toString(), alphas.get(i) >= alphas.get(i - 1));
        }
        alphas.clear();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
