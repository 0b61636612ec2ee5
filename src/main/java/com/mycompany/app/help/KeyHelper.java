/*
 * Detects the soft keyboard opening and closing over a MyWebCoord view by listening for global
 * layout passes and, 400 ms after each, measuring how much of the root view lies below the
 * window's visible frame. Transitions across a 100-unit threshold are reported to a
 * KeyHelperListener. Below API level 30, and unless fullScreen and adjustPan are both set, the
 * helper also pads the view's bottom by the keyboard height. The fields viewHeight,
 * lastKeyboardHeight and keyboardShown carry state between passes and are read and updated by both
 * the layout callback and the delayed task.
 */
package com.mycompany.app.help;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.view.MyWebCoord;

public class KeyHelper {
    public View targetView;
    public View rootView;
    public boolean fullScreen;
    public boolean adjustPan;
    /**
     * Minimum hidden height, in pixels, counted as an open keyboard; set from 100 through
     * MainUtil.dpToPx.
     */
    public int keyboardThreshold;
    public int viewHeight;
    /**
     * Keyboard height from the previous delayed check; an unchanged measurement ends a check with
     * no callback at all.
     */
    public int lastKeyboardHeight;
    public boolean keyboardShown;
    public KeyHelperListener listener;
    public interface KeyHelperListener {
        void onKeyboardShown();
        void onKeyboardHidden();
        void onKeyboardStateSame();
    }

    public KeyHelper(Context context, MyWebCoord targetView, boolean fullScreen,
                     boolean adjustPan, KeyHelperListener listener) {
        // With a null view, no field is set and no layout listener is registered, so the helper
        // never reports anything.
        if (targetView == null) {
            return;
        }
        this.targetView = targetView;
        this.fullScreen = fullScreen;
        this.adjustPan = adjustPan;
        this.listener = listener;
        this.viewHeight = targetView.getHeight();
        this.keyboardThreshold = (int)MainUtil.dpToPx(context, 100.0f);
        this.targetView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (KeyHelper.this.targetView == null) {
                    return;
                }
                // With fullScreen and adjustPan both set, only a change in the view's own height
                // starts a check; other layout passes are ignored.
                if (KeyHelper.this.fullScreen && KeyHelper.this.adjustPan) {
                    int newHeight = KeyHelper.this.targetView.getHeight();
                    if (KeyHelper.this.viewHeight == newHeight) {
                        return;
                    }
                    KeyHelper.this.viewHeight = newHeight;
                }
                // Each qualifying layout pass posts its own check, run 400 ms later; overlapping
                // checks end early because the second one sees an unchanged height.
                KeyHelper.this.targetView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (KeyHelper.this.targetView == null) {
                            return;
                        }
                        // The root view is looked up once and cached for all later checks.
                        if (KeyHelper.this.rootView == null) {
                            KeyHelper.this.rootView = KeyHelper.this.targetView.getRootView();
                            if (KeyHelper.this.rootView == null) {
                                return;
                            }
                        }
                        Rect r = new Rect();
                        KeyHelper.this.rootView.getWindowVisibleDisplayFrame(r);
                        // Part of the root view hidden below the visible frame, i.e. the soft keyboard
                        int keyboardHeight = KeyHelper.this.rootView.getHeight() - r.bottom;
                        int previousHeight = KeyHelper.this.lastKeyboardHeight;
                        if (previousHeight == keyboardHeight) {
                            return;
                        }
                        KeyHelper.this.lastKeyboardHeight = keyboardHeight;
                        // A height exactly equal to the threshold matches neither branch and falls
                        // through to onKeyboardStateSame, as does any change that stays on the
                        // same side of the threshold.
                        if (!KeyHelper.this.keyboardShown && keyboardHeight > keyboardThreshold) {
                            KeyHelper.this.keyboardShown = true;
                            if (KeyHelper.this.listener != null) {
                                KeyHelper.this.listener.onKeyboardShown();
                            }
                            // From API level 30 on, only the listener is notified and padding is
                            // left alone; the same holds when fullScreen and adjustPan are both
                            // set.
                            if (Build.VERSION.SDK_INT >= 30) {
                                return;
                            }
                            if (KeyHelper.this.fullScreen && KeyHelper.this.adjustPan) {
                                return;
                            }
                            int tempHeight = keyboardHeight;
                            // With adjustPan, a growing keyboard pads only by the growth: a
                            // previous height of 200 and a new one of 900 give padding 700, while
                            // 0 and 900 give 900.
                            if (KeyHelper.this.adjustPan && keyboardHeight > previousHeight) {
                                tempHeight = keyboardHeight - previousHeight;
                            }
                            if (KeyHelper.this.targetView.getPaddingBottom() != tempHeight) {
                                // setPadding also sets left, top and right padding to zero.
                                KeyHelper.this.targetView.setPadding(0, 0, 0, tempHeight);
                            }
                        } else if (KeyHelper.this.keyboardShown && keyboardHeight < keyboardThreshold) {
                            KeyHelper.this.keyboardShown = false;
                            if (KeyHelper.this.listener != null) {
                                KeyHelper.this.listener.onKeyboardHidden();
                            }
                            if (Build.VERSION.SDK_INT >= 30) {
                                return;
                            }
                            if (KeyHelper.this.fullScreen && KeyHelper.this.adjustPan) {
                                return;
                            }
                            if (KeyHelper.this.targetView.getPaddingBottom() != 0) {
                                KeyHelper.this.targetView.setPadding(0, 0, 0, 0);
                            }
                        } else if (KeyHelper.this.listener != null) {
                            KeyHelper.this.listener.onKeyboardStateSame();
                        }
                    }
                }, 400);
            }
        });
    }
}
