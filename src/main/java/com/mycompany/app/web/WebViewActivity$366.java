/*
 * Turns fling gestures over the web view into history moves, tab swipes, tab frame opening and bar
 * swipe actions. It reads state that the activity's touch handling left in fields such as
 * swipeSide, swipeMode, barTouched and touchView. getSwipeSense picks a sensitivity from PrefZtwo
 * by swipeSenseType, and getFlingVelocity turns it into the minimum horizontal speed a fling
 * needs. onFling branches on swipeSide and swipeMode, and every pass that reaches its end clears
 * the bar and touch fields.
 */
package com.mycompany.app.web;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtwo;

class WebViewActivity$366 extends GestureDetector.SimpleOnGestureListener {
    public final WebViewActivity activity;

    public WebViewActivity$366(final WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * swipeSenseType values 1 to 4 select senseLeft, senseRight, senseTab and senseBar, and any
     * other value falls back to senseDefault.
     */
    public final int getSwipeSense() {
        int v = 0;
        if (this.activity.swipeSenseType == 1) {
            v = PrefZtwo.senseLeft;
        }
        else if (this.activity.swipeSenseType == 2) {
            v = PrefZtwo.senseRight;
        }
        else if (this.activity.swipeSenseType == 3) {
            v = PrefZtwo.senseTab;
        }
        else if (this.activity.swipeSenseType == 4) {
            v = PrefZtwo.senseBar;
        }
        else {
            v = PrefZtwo.senseDefault;
        }
        return v;
    }

    /**
     * A higher sense gives a lower threshold. Examples: 200 gives 10; 150 gives 5*50+10 = 260; 100
     * gives 510. Below 100 an extra factor raises the value, so 50 gives 5*150*1.6+10 = 1210.
     */
    public final int getFlingVelocity() {
        final int a = this.getSwipeSense();
        if (a == 200) {
            return 10;
        }
        if (a < 100) {
            return Math.round(5.0f * (200 - a) * (2.1f - a / 100.0f) + 10);
        }
        return Math.round(5.0f * (200 - a) + 10);
    }

    /**
     * A null web view counts as left to right, so the sides keep their default back and forward
     * mapping.
     */
    private boolean isRtl() {
        return this.activity.webView != null && this.activity.webView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * n and n2 are the horizontal and vertical fling velocities in pixels per second, as
     * GestureDetector reports them. Negative n means leftward and negative n2 means upward.
     */
    @Override
    public final boolean onFling(final MotionEvent motionEvent, final MotionEvent motionEvent2, final float n, final float n2) {
        if (this.activity.webCoord == null || this.activity.webView == null) {
            return false;
        }
        // Side 3 looks only at vertical speed: a downward fling faster than 1800 shows the next
        // frame at the nest frame's tab Y, and anything slower resets the tab swipe. This path
        // returns before the field reset at the end.
        if (this.activity.swipeSide == 3) {
            if (n2 > 1800.0f) {
                if (this.activity.nestFrame != null) {
                    this.activity.showNextFrame(this.activity.nestFrame.getTabY(), true);
                }
            }
            else {
                this.activity.resetTabSwipe(this.activity.swipeSide);
            }
            return super.onFling(motionEvent, motionEvent2, n, n2);
        }
        // In mode 0, flings drive back and forward history. b2 and b mean the web view cannot go
        // back or forward, and both stay false when swipeEffect is off.
        if (this.activity.swipeMode == 0) {
            boolean b = false;
            boolean b2 = false;
            if (PrefZtwo.swipeEffect) {
                b2 = !this.activity.webView.canGoBack();
                b = !this.activity.webView.canGoForward();
                // In right to left layouts the sides swap: the left side leads forward and the
                // right side leads back.
                if (this.activity.swipeSide == 1) {
                    if (this.isRtl()) {
                        if (b) {
                            // When history in that direction is used up, a fling past the
                            // threshold with a positive swipeOffset calls animForward or animBack,
                            // and a weaker fling resets the page swipe.
                            if (this.activity.webView != null && this.activity.webView.swipeOffset > 0.0f && n > this.getFlingVelocity()) {
                                this.activity.animForward(0.0f, true);
                            }
                            else {
                                this.activity.resetPageSwipe(this.activity.swipeSide);
                            }
                        }
                    }
                    else if (b2) {
                        if (this.activity.webView != null && this.activity.webView.swipeOffset > 0.0f && n > this.getFlingVelocity()) {
                            this.activity.animBack(0.0f, true);
                        }
                        else {
                            this.activity.resetPageSwipe(this.activity.swipeSide);
                        }
                    }
                }
                else if (this.activity.swipeSide == 2) {
                    if (this.isRtl()) {
                        if (b2) {
                            if (this.activity.webView != null && this.activity.webView.swipeOffset > 0.0f && n < -this.getFlingVelocity()) {
                                this.activity.animBack(0.0f, true);
                            }
                            else {
                                this.activity.resetPageSwipe(this.activity.swipeSide);
                            }
                        }
                    }
                    else if (b) {
                        if (this.activity.webView != null && this.activity.webView.swipeOffset > 0.0f && n < -this.getFlingVelocity()) {
                            this.activity.animForward(0.0f, true);
                        }
                        else {
                            this.activity.resetPageSwipe(this.activity.swipeSide);
                        }
                    }
                }
            }
            // Navigation needs three things: either a sense of at least 100 or a mainly horizontal
            // fling, the matching navigation overlay showing, and enough speed. Example: with
            // sense 50, velocities (1500, 2000) fail the horizontal test even though 1500 is above
            // the 1210 threshold.
            if (this.getSwipeSense() >= 100 || Math.abs(n) > Math.abs(n2)) {
                if (this.activity.swipeSide == 1) {
                    if (this.isRtl()) {
                        if (!b && this.activity.scrollNaviLeft != null && this.activity.scrollNaviLeft.isShown() && n > this.getFlingVelocity()) {
                            this.activity.moveForward();
                        }
                    }
                    else if (!b2 && this.activity.scrollNaviLeft != null && this.activity.scrollNaviLeft.isShown() && n > this.getFlingVelocity()) {
                        this.activity.moveBack();
                    }
                }
                else if (this.activity.swipeSide == 2) {
                    if (this.isRtl()) {
                        if (!b2 && this.activity.scrollNaviRight != null && this.activity.scrollNaviRight.isShown() && n < -this.getFlingVelocity()) {
                            this.activity.moveBack();
                        }
                    }
                    else if (!b && this.activity.scrollNaviRight != null && this.activity.scrollNaviRight.isShown() && n < -this.getFlingVelocity()) {
                        this.activity.moveForward();
                    }
                }
            }
        }
        else if (this.activity.swipeSide == 1) {
            // Any non-zero swipeMode is a tab swipe. Side 1 needs a positive tabX and a rightward
            // fling past the threshold, or else the tab swipe resets.
            if (this.activity.nestFrame != null && this.activity.nestFrame.tabX > 0.0f && n > this.getFlingVelocity()) {
                // In right to left layouts this fling closes the tab. Otherwise it drags with code
                // 2 when tabIndex is above 0, and code 4 at index 0.
                if (this.isRtl()) {
                    this.activity.animTabClose(0.0f, true);
                }
                else if (this.activity.tabIndex > 0) {
                    this.activity.dragTab(0.0f, 2, true);
                }
                else {
                    this.activity.dragTab(0.0f, 4, true);
                }
            }
            else {
                this.activity.resetTabSwipe(this.activity.swipeSide);
            }
        }
        else if (this.activity.swipeSide == 2) {
            // Side 2 mirrors side 1 with a leftward fling: left to right layouts close the tab and
            // right to left layouts drag.
            if (this.activity.nestFrame != null && this.activity.nestFrame.tabX > 0.0f && n < -this.getFlingVelocity()) {
                if (this.isRtl()) {
                    if (this.activity.tabIndex > 0) {
                        this.activity.dragTab(0.0f, 2, true);
                    }
                    else {
                        this.activity.dragTab(0.0f, 4, true);
                    }
                }
                else {
                    this.activity.animTabClose(0.0f, true);
                }
            }
            else {
                this.activity.resetTabSwipe(this.activity.swipeSide);
            }
        }
        else if (this.activity.barTouched) {
            // Bar swipes count only when vertical speed is greater. Up needs n2 below -400 and
            // down needs it above 400, and the configured action must lie in 1 to 69.
            if (Math.abs(n2) > Math.abs(n)) {
                if (n2 < -400.0f) {
                    if (PrefWeb.swipeUpAction >= 0 && PrefWeb.swipeUpAction < 70 && PrefWeb.swipeUpAction != 0) {
                        // The finger must have drifted less than touchSlop sideways from downX, or
                        // travelled more than twice touchSlop vertically from downY. With a slop
                        // of 10, an 8 px drift or a 25 px vertical travel both pass.
                        if (Math.abs(motionEvent2.getX() - this.activity.downX) < MainApp.touchSlop || Math.abs(motionEvent2.getY() - this.activity.downY) > MainApp.touchSlop * 2) {
                            // Action 38 goes through runTouchAction with the stored touch index
                            // and anchor, and every other action goes to handleAction with no
                            // view.
                            if (PrefWeb.swipeUpAction == 38) {
                                WebViewActivity.runTouchAction(this.activity, this.activity.touchIndex, this.activity.touchAnchor);
                            }
                            else {
                                this.activity.handleAction(null, PrefWeb.swipeUpAction);
                            }
                        }
                    }
                }
                else if (n2 > 400.0f && PrefWeb.swipeDownAction >= 0 && PrefWeb.swipeDownAction < 70 && PrefWeb.swipeDownAction != 0 && (Math.abs(motionEvent2.getX() - this.activity.downX) < MainApp.touchSlop || Math.abs(motionEvent2.getY() - this.activity.downY) > MainApp.touchSlop * 2)) {
                    if (PrefWeb.swipeDownAction == 38) {
                        WebViewActivity.runTouchAction(this.activity, this.activity.touchIndex, this.activity.touchAnchor);
                    }
                    else {
                        this.activity.handleAction(null, PrefWeb.swipeDownAction);
                    }
                }
            }
        }
        else if (this.activity.touchView != null) {
            // A pending touch view fires its action only on an upward fling faster than 400. It is
            // cleared before the action runs.
            final View touchView = this.activity.touchView;
            final int touchAction = this.activity.touchAction;
            this.activity.touchView = null;
            this.activity.touchAction = -1;
            if (n2 < -400.0f) {
                this.activity.handleAction(touchView, touchAction);
            }
        }
        // Clears the gesture state on every path that reaches this line, including paths that did
        // nothing.
        this.activity.barTouched = false;
        this.activity.touchIndex = -1;
        this.activity.touchView = null;
        this.activity.touchAction = -1;
        return super.onFling(motionEvent, motionEvent2, n, n2);
    }
}
