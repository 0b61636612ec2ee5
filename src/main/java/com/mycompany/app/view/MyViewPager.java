/*
 * A ViewPager that can size its height to its pages instead of its parent, and whose touch
 * handling can be switched off. onMeasure reads wrapType, currentMin, fitScreen and heightOffset
 * to choose between default sizing, a wrapped height or a fallback to the parent's height. Changes
 * to these fields take effect only at the next measure pass, since nothing here requests a layout.
 */
package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.mycompany.app.main.MainUtil;

public class MyViewPager extends ViewPager {

    /**
     * 0 keeps default measuring, 2 keeps one page visible at the chosen height, and any other
     * value uses the tallest page.
     */
    public int wrapType;
    public boolean fitScreen;
    public int heightOffset;
    /**
     * In wrap mode 2, true picks the shortest page instead of the tallest.
     */
    public boolean currentMin;
    public boolean blockTouch;
    public boolean editMode;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // With either flag set, both touch handlers return false, so the pager neither steals nor
        // handles swipes.
        if (blockTouch || editMode) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wrapType == 0) {
            /**
             * If all we are going for is the default behavior, we may as well
             * just call up and get done with it. Otherwise, we will need to do
             * some work.
             */
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Height is unspecified so each page reports its natural height, while width still
            // follows the parent.
            int mode = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int targetHeight = 0;
            int heightMeasureSpecCurrent = 0;
            int childCount = getChildCount();
            if (wrapType == 2) {
                // only the child with the chosen height stays visible
                int currentPosition = -1;
                int height;
                for (int i = 0; i < childCount; i++) {
                    View view = getChildAt(i);
                    view.measure(widthMeasureSpec, mode);
                    height = view.getMeasuredHeight();
                    if (currentMin) {
                        // A targetHeight of 0 marks the first child as baseline. Heights 120, 80
                        // and 200 give index 1 (80) when currentMin is set, and index 2 (200)
                        // otherwise.
                        if (targetHeight == 0 || height < targetHeight) {
                            targetHeight = height;
                            currentPosition = i;
                        }
                    } else {
                        // Only strictly greater heights win, so ties keep the earlier child; if
                        // every page is 0 high, currentPosition stays -1 and all pages turn
                        // invisible.
                        if (height > targetHeight) {
                            targetHeight = height;
                            currentPosition = i;
                        }
                    }
                }
                for (int i = 0; i < childCount; ++i) {
                    View view = getChildAt(i);
                    if (currentPosition == i) {
                        view.setVisibility(VISIBLE);
                    } else {
                        view.setVisibility(INVISIBLE);
                    }
                }
                // EXACTLY forces the pager to the selected page's height.
                heightMeasureSpecCurrent = MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY);
            } else {
                int height;
                for (int i = 0; i < childCount; i++) {
                    View view = getChildAt(i);
                    view.measure(widthMeasureSpec, mode);
                    height = view.getMeasuredHeight();
                    if (height > targetHeight) {
                        targetHeight = height;
                    }
                }
                heightMeasureSpecCurrent = MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY);
            }
            if (fitScreen) {
                int screenHeight = 0;
                Point point = MainUtil.getRealScreenSize(getContext());
                if (point != null) {
                    screenHeight = point.y;
                }
                int finalSize = screenHeight - heightOffset;
                // If the screen size is unknown, finalSize is not positive and the wrapped height
                // is kept. With a 2000 screen and an offset of 300, content of 1800 exceeds 1700,
                // so the parent's spec is used.
                if (finalSize > 0 && targetHeight > finalSize) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpecCurrent);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (blockTouch || editMode) {
            return false;
        }
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * No relayout is triggered here.
     */
    public void setWrapType(int type) {
        wrapType = type;
    }

    public void setCurrentMin(boolean min) {
        currentMin = min;
    }

    public void setBlockTouch(boolean block) {
        blockTouch = block;
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
    }
}
