/*
 * A RelativeLayout that paints, in order, an optional solid theme color, a translucent up-arrow
 * hint, its children and then an optional filter color over everything. The hint's position comes
 * from calcBottomOffset, which clamps the shared PrefTts.handPosY and turns it into a distance
 * from the view's height. Once a BodyListener is set, the view reports size changes and
 * repositions the hint, and it consumes all touches, reporting a tap on release unless a sideways
 * or downward drag cancelled it.
 */
package com.mycompany.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefTts;
import com.mycompany.app.soulbrowser.R;

public class MyBrightRelative extends RelativeLayout {
    public BodyListener listener;
    public int filterColor;
    public int themeColor;
    public float lastTouchX;
    public float lastTouchY;
    public boolean isTapping;
    public int handNotiResId;
    public Drawable handNotiDrawable;

    public interface BodyListener {
        void onResize();
        void onTap();
    }

    public MyBrightRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setHandNotiPos(Activity activity){
        if (this.handNotiDrawable == null) {
            return;
        }
        int offsetX = getWidth() / 2;
        // The hint is centred horizontally and halfway up the bottom offset, so it sits midway
        // between the bottom edge and the hand position.
        int offsetY = calcBottomOffset(activity) / 2;

        // 아이콘을 (offsetX, offsetY) 중심에 배치
        int iconHalf = (MainApp.buttonSize - MainApp.iconSize) / 2;
        // The square's side is buttonSize minus iconSize, with odd differences rounded down to an
        // even size by the integer division.
        this.handNotiDrawable.setBounds(offsetX - iconHalf, offsetY - iconHalf,
                offsetX + iconHalf, offsetY + iconHalf);
        invalidate();
    }

    /**
     * Clamping writes back into the shared PrefTts.handPosY, so later readers see the corrected
     * value.
     */
    public final int calcBottomOffset(Activity activity) {
        int min = getHeight();
        // Before the first layout the height is 0, so the size from MainUtil.getDisplaySizeItem is used, or 0 when
        // that returns null.
        if (min == 0) {
            MainUtil.SizeItem p = MainUtil.getDisplaySizeItem(activity);
            min = p == null ? 0 : p.height;
        }
        // PrefTts.handPosY 값을 50 ~ 90 범위로 제한
        if (PrefTts.handPosY < 50) {
            PrefTts.handPosY = 50;
        } else if (PrefTts.handPosY > 90) {
            PrefTts.handPosY = 90;
        }
        float ratio = 1.0f - PrefTts.handPosY / 100.0f;
        // Example: height 1000 and handPosY 70 give a ratio of 0.3 and an offset of 300; the clamp
        // keeps the result between 10% and 50% of the height.
        int offsetY = Math.round(ratio * min);
        return offsetY;
    }

    public final void updateHandNotiIcon(Activity activity, boolean isDarkTheme, int color) {
        int resId = MainUtil.getColorMode(color, isDarkTheme) == 0
                ? R.drawable.outline_keyboard_arrow_up_black_24
                : R.drawable.outline_keyboard_arrow_up_dark_24;
        // The drawable is reloaded only when the color mode picks a different resource, so
        // repeated calls with the same mode leave the bounds unchanged.
        if (handNotiResId == resId) {
            return;
        }
        handNotiResId = resId;
        handNotiDrawable = MainUtil.getDrawable(getContext(), handNotiResId);
        // 178 of 255 makes the arrow about 70% opaque.
        handNotiDrawable.setAlpha(178);
        setHandNotiPos(activity);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (themeColor != 0) {
            canvas.drawColor(themeColor);
        }

        if (handNotiDrawable != null) {
            // 위쪽 화살표 아이콘 그리기
            handNotiDrawable.draw(canvas);
        }

        // Children draw after the background and arrow, and the filter is drawn afterwards so it
        // dims the children as well.
        super.dispatchDraw(canvas);

        if (filterColor != 0) {
            // 밝기 설정 그리기
            canvas.drawColor(filterColor);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (listener != null) {
            listener.onResize();
            // A null activity is passed; calcBottomOffset uses the activity only when the height
            // is still 0.
            setHandNotiPos(null);
        }
    }

    /*
    filterColor不一致时，重新绘制
     */
    public void setFilterColor(int color) {
        // A color of 0 turns the overlay off, and an unchanged value skips the redraw.
        if (this.filterColor == color) {
            return;
        }
        this.filterColor = color;
        // 밝기 설정 그리기
        invalidate();
    }

    /*
    themeColor不相同时，重新绘制
     */
    public void setThemeColor(int color) {
        if (this.themeColor == color) {
            return;
        }
        this.themeColor = color;
        invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }

        // Raw screen coordinates keep the drag distance independent of the view's own position.
        float nowX = event.getRawX();
        float nowY = event.getRawY();

        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN : {
                isTapping = true;
                lastTouchX = nowX;
                lastTouchY = nowY;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (isTapping && listener != null) {
                    // Tap event check
                    listener.onTap();
                }
                isTapping = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL : {
                isTapping = false;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // 임계값 이하의 미세한 이동은 무시한다.
                float moveX = Math.abs(nowX - lastTouchX);
                float moveY = Math.abs(nowY - lastTouchY);
                // Example with buttonSize 100: a drag of 20 across and 150 up keeps or restores
                // the tap, 150 down cancels it, and 150 across cancels it; when both axes pass the
                // threshold, isTapping is left as it was.
                if (moveX > MainApp.buttonSize || moveY > MainApp.buttonSize) {
                    if (moveX < MainApp.buttonSize && moveY > MainApp.buttonSize) {
                        isTapping = nowY < lastTouchY;
                    } else if (moveX > MainApp.buttonSize && moveY < MainApp.buttonSize) {
                        isTapping = false;
                    }
                    // The reference point moves only after a step passes the threshold, so small
                    // jitters never add up.
                    lastTouchX = nowX;
                    lastTouchY = nowY;
                }
                return true;
            }
        }
        return true;
    }
    /**
     * Setting a non-null listener also turns on the custom touch handling and the hint
     * repositioning on resize.
     */
    public void setListener(BodyListener listener) {
        this.listener = listener;
    }
}
