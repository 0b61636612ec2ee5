/*
 * Shows a web video in a floating overlay window that the user can drag, resize and close, and
 * keeps its size and position in the static PrefVideo fields. start() measures the display, picks
 * the aspect ratio and minimum size, may switch the user agent, and then calls showPip(), which
 * sizes the window and adds it to the WindowManager or updates it. dispatchTouchEvent turns finger
 * drags into moveTo or resizeTo calls, which write the new size and all four edge offsets back to
 * PrefVideo; these are saved when a drag ends. A screen on/off receiver pauses and resumes the
 * WebView, and destroy() undoes start() and the constructor.
 */
package com.mycompany.app.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefVideo;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyFadeLinear;
import com.mycompany.app.view.MyFadeRelative;

public class WebVideoPip extends FrameLayout
{
    /**
     * Touch zones returned by getTouchZone: POS is the top-left corner, SIZE the bottom-right
     * corner, WIDTH the rest of the right edge, and NONE anywhere else.
     */
    private static final int ZONE_NONE = 0;
    private static final int ZONE_POS = 1;
    private static final int ZONE_HEIGHT = 2;
    private static final int ZONE_SIZE = 3;
    private static final int ZONE_WIDTH = 4;

    public Context context;
    public WindowManager windowManager;

    public WebNestView webView;
    public boolean portrait;
    public int pageMode;
    /**
     * Width divided by height: 9/16 for portrait video and 16/9 for landscape, set in start() and
     * kept by every resize.
     */
    public float ratio;
    /**
     * Lower bounds that resizeTo enforces. Both come from a 100 dp base side and the ratio.
     */
    public int minWidth;
    public int minHeight;
    /**
     * Display size in pixels from the last measurement; checkScreenSize compares against it to
     * detect rotation.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Top-left of the window in screen pixels, used by getTouchZone and to compute drag offsets.
     */
    public int pipX;
    public int pipY;
    public boolean touching;
    public int dragZone;
    public int touchX;
    public int touchY;
    /**
     * For a move, the window origin minus the finger position; for a resize, the bottom-right
     * corner minus the finger, so the grabbed corner stays under the finger.
     */
    public int dragOffsetX;
    public int dragOffsetY;
    public boolean dragging;
    /**
     * When set on ACTION_DOWN, the events of the whole gesture are kept from the child views.
     */
    public boolean touchConsumed;

    public MyFadeRelative controlView;
    public MyButtonImage closeButton;
    public MyButtonImage sizeButton;
    public TextView notiView;
    public VideoPipListener listener;
    public GestureDetector gestureDetector;
    /**
     * Runnable that refreshControlView re-posts to itself; cleared when the loop stops.
     */
    public Runnable hideRunnable;

    public EventReceiver receiver;
    /**
     * Set by EventReceiver; while true, showPip neither resumes the WebView nor starts playback.
     */
    public boolean screenOff;
    /**
     * Records that setDeskAgent switched to the desktop agent, so switching off restores the agent
     * only in that case.
     */
    public boolean deskAgentOn;

    public interface VideoPipListener
    {
        void onClose();
    }

    /**
     * Registers a screen on/off receiver right away, so every instance needs destroy() to
     * unregister it.
     */
    public WebVideoPip(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        // Keeps the display awake while the overlay is attached; destroy() clears this.
        setKeepScreenOn(true);
        if (this.context != null && receiver == null)
        {
            receiver = new EventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            this.context.registerReceiver(receiver, filter);
        }
    }

    /**
     * setDeskAgent(false) runs first because it needs webView, which is cleared further down. The
     * window is removed last; an exception from removeView, such as for a view that was never
     * added, is only logged.
     */
    public void destroy()
    {
        setDeskAgent(false);
        setKeepScreenOn(false);

        if (this.context != null && receiver != null)
        {
            this.context.unregisterReceiver(receiver);
            receiver = null;
        }

        if (webView != null)
        {
            webView.onPause();
            webView = null;
        }
        if (controlView != null)
        {
            controlView.release();
            controlView = null;
        }
        if (closeButton != null)
        {
            closeButton.release();
            closeButton = null;
        }
        if (sizeButton != null)
        {
            sizeButton.release();
            sizeButton = null;
        }

        context = null;
        listener = null;
        notiView = null;
        gestureDetector = null;
        hideRunnable = null;

        if (windowManager != null)
        {
            try
            {
                windowManager.removeView(this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            windowManager = null;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        // Re-checking the display size on every draw lets the window follow a rotation.
        // refreshControlView keeps invalidating while the controls are visible, so this check
        // repeats often.
        super.dispatchDraw(canvas);
        checkScreenSize();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Before showPip has attached the window or the layout has been inflated, touches get
        // default handling only.
        if (windowManager == null || controlView == null)
        {
            return super.dispatchTouchEvent(event);
        }

        // Raw screen coordinates are used because the window moves under the finger, and
        // view-local coordinates would shift with it.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // 초기화
                touching = true;
                touchX = Math.round(rawX);
                touchY = Math.round(rawY);
                dragZone = ZONE_NONE;
                dragging = false;
                touchConsumed = false;

                // 위치 동기화
                {
                    // Refreshes pipX and pipY from a_2.b, using the stored edge offsets and the
                    // space left beside the current window size.
                    float maxX = screenWidth - PrefVideo.width;
                    float maxY = screenHeight - PrefVideo.height;
                    pipX = a_2.b(PrefVideo.rtX, PrefVideo.ltX, maxX, PrefVideo.ltX);
                    pipY = a_2.b(PrefVideo.dnY, PrefVideo.upY, maxY, PrefVideo.upY);
                }

                // 화면 크기
                {
                    // A zero display size is stored when MainUtil.getDisplaySize returns null.
                    int width = 0;
                    int height = 0;
                    Point point = MainUtil.getDisplaySize(context);
                    if (point != null)
                    {
                        width = point.x;
                        height = point.y;
                    }
                    screenWidth = width;
                    screenHeight = height;
                }

                // 터치 위치 체크
                {
                    // Passing true drops the outer bounds of the corner tests. WIDTH only consumes
                    // the touch. POS and SIZE become the drag zone only while the controls are
                    // fully shown; otherwise the touch is consumed and a tap can still reach the
                    // gesture detector to show them.
                    int zone = getTouchZone(touchX, touchY, true);
                    switch (zone)
                    {
                        case ZONE_NONE:
                            break;
                        case ZONE_WIDTH:
                            touchConsumed = true;
                            break;
                        default:
                            if (controlView == null || !controlView.isFullyShown())
                            {
                                touchConsumed = true;
                                break;
                            }
                            dragZone = zone;
                            break;
                    }

                    // Example: pipX 100, window width 300, finger at 390 gives dragOffsetX 10.
                    // With the finger later at 450, resizeTo gets a width of 450 + 10 - 100 = 360.
                    if (dragZone == ZONE_SIZE)
                    {
                        int maxX = pipX + getWidth();
                        int maxY = pipY + getHeight();
                        dragOffsetX = maxX - touchX;
                        dragOffsetY = maxY - touchY;

                        // The resize hint is dismissed for good on the first grab of the size
                        // corner, and the flag is persisted so it is not shown again.
                        if (PrefVideo.notiSize)
                        {
                            PrefVideo.notiSize = false;
                            PrefSet.setBoolean(13, context, "mNotiSize", false);
                            if (sizeButton != null)
                            {
                                sizeButton.setNoti(false);
                            }
                            if (notiView != null)
                            {
                                notiView.setVisibility(GONE);
                            }
                        }
                    }
                    else
                    {
                        dragOffsetX = pipX - touchX;
                        dragOffsetY = pipY - touchY;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching)
                {
                    // While the zone is POS, each move only re-tests the zone with strict bounds.
                    // Once the finger leaves that corner, the new zone decides how later moves are
                    // handled.
                    if (dragZone == ZONE_POS || dragZone == ZONE_HEIGHT)
                    {
                        dragZone = getTouchZone(Math.round(rawX), Math.round(rawY), false);
                        break;
                    }

                    // Nothing moves until the finger has travelled more than MainApp.touchSlop
                    // from the down point. When a move starts, the children receive ACTION_CANCEL
                    // so a button under the finger does not fire. A resize returns without passing
                    // the event on.
                    if (!dragging)
                    {
                        float gap = MainUtil.getDistance(touchX, rawX, touchY, rawY);
                        if (gap > MainApp.touchSlop)
                        {
                            dragging = true;
                        }

                        if (dragging)
                        {
                            touchX = Math.round(rawX);
                            touchY = Math.round(rawY);
                            if (dragZone == ZONE_SIZE)
                            {
                                resizeTo(pipX, pipY, touchX + dragOffsetX - pipX);
                                return true;
                            }
                            else
                            {
                                moveTo(touchX + dragOffsetX, touchY + dragOffsetY);
                                if (controlView != null)
                                {
                                    controlView.fadeOut(false, false);
                                }

                                // 하위 뷰 터치 취소
                                event.setAction(MotionEvent.ACTION_CANCEL);
                                return super.dispatchTouchEvent(event);
                            }
                        }
                    }

                    // After the drag has started, the window is updated only when the finger has
                    // moved at least touchSlop for a resize, or half of it for a move, from the
                    // last applied point. This limits updateViewLayout calls; the skipped events
                    // are consumed.
                    if (dragging)
                    {
                        float gap = MainUtil.getDistance(touchX, rawX, touchY, rawY);
                        if (dragZone == ZONE_SIZE)
                        {
                            if (gap < MainApp.touchSlop)
                            {
                                return true;
                            }
                        }
                        else
                        {
                            if (gap < MainApp.touchSlop / 2f)
                            {
                                return true;
                            }
                        }
                        touchX = Math.round(rawX);
                        touchY = Math.round(rawY);

                        if (dragZone == ZONE_SIZE)
                        {
                            resizeTo(pipX, pipY, touchX + dragOffsetX - pipX);
                        }
                        else
                        {
                            moveTo(touchX + dragOffsetX, touchY + dragOffsetY);
                        }
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Sizes and offsets are saved only when something was dragged; a plain tap changes
                // nothing in PrefVideo.
                if (dragging)
                {
                    PrefVideo.save(context);
                }
                touching = false;
                dragZone = ZONE_NONE;
                dragging = false;
                if (controlView != null)
                {
                    controlView.restartHideTimer();
                }
                break;
        }

        // Every event that reaches this point, including DOWN and UP, is fed to the detector so a
        // single tap can toggle the controls. Moves consumed by a drag return earlier and never
        // reach it.
        if (gestureDetector != null)
        {
            gestureDetector.onTouchEvent(event);
        }
        if (touchConsumed)
        {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Also re-checks the size after a configuration change, which covers rotation when no draw
     * happens.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        checkScreenSize();
    }

    @Override
    public void onFinishInflate()
    {
        // The inflated layout must contain control_view, icon_close and icon_size; the casts and
        // listener calls below assume all three exist.
        super.onFinishInflate();

        controlView = (MyFadeRelative) findViewById(R.id.control_view);
        closeButton = (MyButtonImage) findViewById(R.id.icon_close);
        sizeButton = (MyButtonImage) findViewById(R.id.icon_size);

        // Each time the controls become visible, the redraw loop in refreshControlView starts.
        controlView.setVisibleListener(new MyFadeLinear.MyVisibleListener()
        {
            @Override
            public void onVisible()
            {
                refreshControlView(WebVideoPip.this);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    listener.onClose();
                }
            }
        });
        sizeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 버튼 무시
            }
        });

        // The hint stays until the first resize grab in dispatchTouchEvent clears
        // PrefVideo.notiSize.
        if (PrefVideo.notiSize)
        {
            sizeButton.setNoti(true);
            notiView = (TextView) findViewById(R.id.noti_view);
            notiView.setBackgroundResource(R.drawable.round_black_16);
            notiView.setTextColor(Color.WHITE);

            // In right-to-left layouts the label is shown without the trailing arrow.
            if (MainUtil.isRtl(context))
            {
                notiView.setText(R.string.resize);
            }
            else
            {
                notiView.setText(context.getString(R.string.resize) + " >>");
            }
            notiView.setVisibility(VISIBLE);
        }

        // A single tap fades the controls in or out. Returning false from onDoubleTap leaves
        // double taps unhandled.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                if (controlView == null)
                {
                    return false;
                }
                if (controlView.isFullyShown())
                {
                    controlView.fadeOut(false, false);
                }
                else
                {
                    controlView.fadeIn(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                return false;
            }
        });
    }

    /**
     * Builds the overlay parameters. TYPE_APPLICATION_OVERLAY replaces TYPE_PHONE from Android O,
     * where the older type cannot be used for overlays. Not focusable and not touch-modal mean
     * that keys go to the app behind and touches outside the window pass through. Gravity
     * START|TOP makes x and y offsets from the top-left corner, and a brightness of -1 follows the
     * system setting.
     */
    public static WindowManager.LayoutParams createLayoutParams(int left, int top, int width,
                                                                int height)
    {
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                0 | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.RGB_565);
        params.setTitle("VideoPip");
        params.windowAnimations = R.style.WindowAnimation;
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = left;
        params.y = top;

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        params.screenBrightness = -1f;
        return params;
    }

    /**
     * Example with pipX 100, pipY 50, size 300x200 and touchArea 40: (120,60) is POS, (380,240) is
     * SIZE, (380,100) is WIDTH and (200,100) is NONE. With shortCut false, points beyond the
     * window edges fall out of the corner zones.
     */
    public int getTouchZone(int posX, int posY, boolean shortCut)
    {
        int width = getWidth();
        if (posX < pipX + MainApp.touchArea && posY < pipY + MainApp.touchArea
                && (shortCut || (posX > pipX && posY > pipY)))
        {
            return ZONE_POS;
        }
        else if (posX >= pipX + width - MainApp.touchArea && (shortCut || posX <= pipX + width))
        {
            int height = getHeight();
            if (posY > pipY + height - MainApp.touchArea && (shortCut || posY < pipY + height))
            {
                return ZONE_SIZE;
            }
            else
            {
                return ZONE_WIDTH;
            }
        }
        return ZONE_NONE;
    }

    /**
     * First shifts the origin so the window fits on screen. If the window is larger than the
     * screen, it is then shrunk at the same ratio. Example: screen width 1080, window width 600, x
     * 700 gives x 480, ltX 480 and rtX 0. All four edge offsets are stored so showPip can place
     * the window later.
     */
    public void moveTo(int x, int y)
    {
        if (windowManager == null)
        {
            return;
        }

        int maxX = screenWidth;
        int maxY = screenHeight;
        if (x + PrefVideo.width > maxX)
        {
            x = maxX - PrefVideo.width;
        }
        if (y + PrefVideo.height > maxY)
        {
            y = maxY - PrefVideo.height;
        }
        if (x < 0)
        {
            x = 0;
        }
        if (y < 0)
        {
            y = 0;
        }

        if (x + PrefVideo.width > maxX)
        {
            PrefVideo.width = maxX - x;
            PrefVideo.height = Math.round(PrefVideo.width / ratio);
        }
        if (y + PrefVideo.height > maxY)
        {
            PrefVideo.height = maxY - y;
            PrefVideo.width = Math.round(PrefVideo.height * ratio);
        }
        PrefVideo.ltX = x;
        PrefVideo.rtX = maxX - (x + PrefVideo.width);
        PrefVideo.upY = y;
        PrefVideo.dnY = maxY - (y + PrefVideo.height);

        try
        {
            windowManager.updateViewLayout(this,
                    createLayoutParams(x, y, PrefVideo.width, PrefVideo.height));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns showPip's result, which is false if the window could not be attached.
     */
    public boolean start(WebNestView webView, boolean portrait, int pageMode,
                         VideoPipListener listener)
    {
        this.listener = listener;

        int width = 0;
        int height = 0;
        Point point = MainUtil.getDisplaySize(context);
        if (point != null)
        {
            width = point.x;
            height = point.y;
        }
        screenWidth = width;
        screenHeight = height;

        if (webView != null)
        {
            this.webView = webView;
            this.portrait = portrait;
            this.pageMode = pageMode;

            // Example: at density 3, 100 dp is 300 px, so a portrait video gets minWidth 300 and
            // minHeight round(300 / 0.5625) = 533. If webView is null, these fields keep their
            // earlier values.
            if (portrait)
            {
                ratio = 9f / 16f;
                minWidth = Math.round(MainUtil.convertDpToPixel(context, 100f));
                minHeight = Math.round(minWidth / ratio);
            }
            else
            {
                ratio = 16f / 9f;
                minHeight = Math.round(MainUtil.convertDpToPixel(context, 100f));
                minWidth = Math.round(minHeight * ratio);
            }
        }

        // The user agent is switched before the window appears, and only for page modes 2 and 3.
        setDeskAgent(true);
        return showPip();
    }

    public boolean showPip()
    {
        // Without a stored size, the long video side becomes 70% of the shorter screen side.
        // Example: on a 1080x2340 screen a landscape video gets 756 wide and round(756 / 1.778) =
        // 425 high.
        if (PrefVideo.width <= 0 || PrefVideo.height <= 0)
        {
            if (portrait)
            {
                PrefVideo.height = Math.round(Math.min(screenWidth, screenHeight) * 0.7f);
                PrefVideo.width = Math.round(PrefVideo.height * ratio);
            }
            else
            {
                PrefVideo.width = Math.round(Math.min(screenWidth, screenHeight) * 0.7f);
                PrefVideo.height = Math.round(PrefVideo.width / ratio);
            }
        }

        // A stored size may come from a video of the other orientation, so the sides are swapped
        // to match the current one.
        if (portrait)
        {
            if (PrefVideo.width > PrefVideo.height)
            {
                int temp = PrefVideo.width;
                PrefVideo.width = PrefVideo.height;
                PrefVideo.height = temp;
            }
        }
        else
        {
            if (PrefVideo.width < PrefVideo.height)
            {
                int temp = PrefVideo.width;
                PrefVideo.width = PrefVideo.height;
                PrefVideo.height = temp;
            }
        }
        // Clamping width first and then height keeps the ratio and leaves both sides within the
        // screen.
        if (PrefVideo.width > screenWidth)
        {
            PrefVideo.width = screenWidth;
            PrefVideo.height = Math.round(PrefVideo.width / ratio);
        }
        if (PrefVideo.height > screenHeight)
        {
            PrefVideo.height = screenHeight;
            PrefVideo.width = Math.round(PrefVideo.height * ratio);
        }

        float maxX = screenWidth - PrefVideo.width;
        float maxY = screenHeight - PrefVideo.height;
        int x;
        int y;
        x = a_2.b(PrefVideo.rtX, PrefVideo.ltX, maxX, PrefVideo.ltX);
        y = a_2.b(PrefVideo.dnY, PrefVideo.upY, maxY, PrefVideo.upY);

        // If the position still overflows, the window is pinned to the right or bottom edge, and
        // the stored offsets are rewritten to match.
        if (x + PrefVideo.width > screenWidth)
        {
            x = screenWidth - PrefVideo.width;
            PrefVideo.ltX = x;
            PrefVideo.rtX = 0;
        }
        if (y + PrefVideo.height > screenHeight)
        {
            y = screenHeight - PrefVideo.height;
            PrefVideo.upY = y;
            PrefVideo.dnY = 0;
        }

        // Sizes and offsets are saved before the window call, so they persist even if attaching
        // fails.
        PrefVideo.save(context);
        try
        {
            if (windowManager == null)
            {
                // In page mode 0 the window is added 4 px narrower. The delayed task then calls
                // resizeTo with the full stored width, so the window gets a second, different size
                // after the delay.
                boolean zero = pageMode == 0;
                int posWidth = PrefVideo.width;
                if (zero)
                {
                    posWidth -= 4;
                }

                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(this, createLayoutParams(x, y, posWidth, PrefVideo.height));
                if (webView != null)
                {
                    // While the screen is off the WebView stays paused; EventReceiver resumes it
                    // when the screen comes back on.
                    if (!screenOff)
                    {
                        webView.onResume();
                    }
                    int startX = x;
                    int startY = y;
                    // After 400 ms the page is scrolled to the top. In mode 0 the display is
                    // re-measured and the window resized; then a script from
                    // MainUtil.getVideoScript is run, which plays the element if it is paused.
                    postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (webView == null)
                            {
                                return;
                            }

                            webView.scrollTo(0, 0);
                            if (zero)
                            {
                                int width = 0;
                                int height = 0;
                                Point point = MainUtil.getDisplaySize(context);
                                if (point != null)
                                {
                                    width = point.x;
                                    height = point.y;
                                }
                                screenWidth = width;
                                screenHeight = height;
                                resizeTo(startX, startY, PrefVideo.width);
                            }

                            if (!screenOff && webView != null)
                            {
                                StringBuilder builder = MainUtil.getVideoScript(null)
                                        .append("if(ele){if(ele.paused){ele.play();}}");
                                MainUtil.loadJavascript(webView, builder.toString(), false);
                            }
                        }
                    }, 400);
                }
            }
            else
            {
                // When the window is already attached, only its layout is updated, and the WebView
                // and playback are left as they are.
                windowManager.updateViewLayout(this,
                        createLayoutParams(x, y, PrefVideo.width, PrefVideo.height));
            }
        }
        catch (Exception e)
        {
            // Clearing windowManager makes moveTo, resizeTo and checkScreenSize return early, and
            // lets the next showPip call try addView again.
            windowManager = null;
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void checkScreenSize()
    {
        if (windowManager == null)
        {
            return;
        }

        int width = 0;
        int height = 0;
        Point point = MainUtil.getDisplaySize(context);
        if (point != null)
        {
            width = point.x;
            height = point.y;
        }
        // If the size is unchanged this returns early, so calling it on every draw is cheap until
        // the display actually changes.
        if (width == screenWidth && height == screenHeight)
        {
            return;
        }

        screenWidth = width;
        screenHeight = height;
        showPip();
    }

    private void setDeskAgent(boolean on)
    {
        // An agent locked on the WebView is never changed.
        if (webView == null || webView.agentLocked)
        {
            return;
        }

        if (on)
        {
            if (pageMode == 2 || pageMode == 3)
            {
                deskAgentOn = true;
                webView.getSettings().setUserAgentString(MainUtil.getDesktopAgent(context));
            }
        }
        else
        {
            if (deskAgentOn)
            {
                deskAgentOn = false;
                webView.setUserAgent(PrefZtwo.userAgent, context);
            }
        }
    }

    // 컨트롤 뷰가 보이는 동안 계속 다시 그림
    public static void refreshControlView(WebVideoPip pip)
    {
        // The loop ends once the control view is gone or not VISIBLE, which also clears
        // hideRunnable. Each pass invalidates, so dispatchDraw and checkScreenSize run again. The
        // one runnable is reused and posted without delay, so it runs again in the next pass of
        // the message loop.
        if (pip.controlView == null || pip.controlView.getVisibility() != VISIBLE)
        {
            pip.hideRunnable = null;
            return;
        }

        if (pip.hideRunnable == null)
        {
            pip.hideRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    refreshControlView(pip);
                }
            };
        }
        pip.invalidate();
        pip.post(pip.hideRunnable);
    }

    /**
     * Keeps the top-left corner fixed and derives the height from the requested width and the
     * ratio. If the width is below minWidth, the right-edge check is skipped, and the minimum
     * height likewise takes precedence over the bottom edge. Example: ratio 16/9, minHeight 300,
     * minWidth 533, requested width 500 gives width 533 and height round(533 / 1.778) = 300.
     */
    public void resizeTo(int x, int y, int width)
    {
        if (windowManager == null)
        {
            return;
        }

        int maxX = screenWidth;
        int maxY = screenHeight;
        if (width < minWidth)
        {
            width = minWidth;
        }
        else
        {
            if (x + width > maxX)
            {
                width = maxX - x;
            }
        }
        int height = Math.round(width / ratio);
        if (height < minHeight)
        {
            height = minHeight;
            width = Math.round(height * ratio);
        }
        else
        {
            if (y + height > maxY)
            {
                height = maxY - y;
                width = Math.round(height * ratio);
            }
        }

        PrefVideo.width = width;
        PrefVideo.height = height;
        PrefVideo.ltX = x;
        PrefVideo.rtX = maxX - (x + PrefVideo.width);
        PrefVideo.upY = y;
        PrefVideo.dnY = maxY - (y + PrefVideo.height);

        try
        {
            windowManager.updateViewLayout(this, createLayoutParams(x, y, width, height));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * screenOff is set at once on the broadcast thread. The pause or resume itself is posted to
     * the view's thread from a short-lived background thread, and each step checks webView again
     * because destroy() may have cleared it.
     */
    public class EventReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action))
            {
                screenOff = false;
                if (webView == null)
                {
                    return;
                }

                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (webView == null)
                        {
                            return;
                        }

                        post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (webView != null)
                                {
                                    webView.onResume();
                                }
                            }
                        });
                    }
                };
                thread.start();
            }
            else if (Intent.ACTION_SCREEN_OFF.equals(action))
            {
                screenOff = true;
                if (webView == null)
                {
                    return;
                }

                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        if (webView == null)
                        {
                            return;
                        }

                        post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (webView != null)
                                {
                                    webView.onPause();
                                }
                            }
                        });
                    }
                };
                thread.start();
            }
        }
    }
}
