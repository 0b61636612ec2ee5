/*
 * Hosts a stack of WebNestView page children, shows the one at pageIndex, and draws transitions
 * over them. The slide, vertical and swipe animators and the fade write tabX, tabY, swipeX and
 * fadeAlpha, and post invalidations. dispatchDraw reads those values to translate or scale the
 * children and paint a shade, and dispatchTouchEvent swallows input while any of them is set. When
 * a slide or fade ends or is cancelled, animListener is told which animation finished. Around the
 * stack, the page URLs are joined into one string and rebuilt from a list, the stack is trimmed to
 * a page limit, and a snapshot of web preferences is kept for change checks.
 */
package com.mycompany.app.web;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.pref.PrefZtwo;

import java.util.ArrayList;
import java.util.List;

public class WebNestFrame extends FrameLayout {
    public boolean rtl;
    public boolean external;
    public boolean addPage;
    /**
     * Stored and returned as is; nothing else in this class reads it.
     */
    public WebTabAdapter.WebTabItem backItem;
    /**
     * Filled behind the children before they draw unless it is transparent; set only through
     * updateDarkMode and setDarkMode, so it is 0 (transparent) until one of them runs.
     */
    public int bgColor;
    /**
     * Stays null until a fade, slide or tabX/tabY setter creates it; while null, dispatchDraw
     * skips every animated branch and draws the children plainly.
     */
    public Paint paint;
    /**
     * True only while dispatchDraw runs; the animator callbacks read it to avoid posting another
     * invalidate mid-draw, except on their final value.
     */
    public boolean drawing;
    /**
     * Index of the current child page; getWebView returns null when it is outside 0..childCount-1.
     */
    public int pageIndex;

    public WebNestView.WebAnimListener animListener;

    /**
     * Fade progress from 100 down to 0; any non-zero value makes dispatchDraw use the scaled fade
     * branch and blocks touches.
     */
    public int fadeAlpha;
    /**
     * While true, dispatchDraw draws nothing at all and touches are consumed.
     */
    public boolean fadeNeed;
    public ValueAnimator fadeAnim;

    /**
     * Kind of slide held by tabAnim, or 0 when none runs; dispatchDraw treats 1 specially by
     * drawing the children in place instead of translating them.
     */
    public int animType;
    /**
     * Horizontal offset in pixels; any value above 0 selects the horizontal branch of
     * dispatchDraw.
     */
    public float tabX;
    public ValueAnimator tabAnim;
    public float tabTargetX;
    public float tabY;
    public float tabTargetY;

    public float swipeX;
    public ValueAnimator swipeAnim;
    /**
     * Value at which the swipe's update callback forces a final invalidate even mid-draw.
     */
    public int swipeTarget;

    /**
     * Snapshot of web settings taken by loadPrefs and compared by isPrefChanged.
     */
    public boolean cachedWebOption;
    public boolean cachedWebExtra;
    public boolean lastWebOption;
    public boolean lastWebExtra;
    public int cachedWebLevel;
    public int cachedWebScale;
    public int cachedWebStyle;
    public boolean cachedWebCustom;

    /**
     * <p>Constructor</p>
     */
    public WebNestFrame(Context context) {
        super(context);

        // Direction and the add-page setting are read once here; refreshPage later re-syncs
        // addPage if the setting changes.
        rtl = MainUtil.isRtl(context);
        addPage = PrefZtwo.mAddPage;
        loadPrefs();
    }

    /**
     * <p>Returns the background color.</p>
     */
    public static int getBackgroundColor(boolean isDark) {
        // A transparent-dark setting wins only when the caller also passes isDark; otherwise the
        // app-wide dark mode picks black or white.
        if (PrefWeb.mDarkTransparent && isDark) {
            return 16777216;
        }
        if (MainApp.isDarkMode) {
            return Color.BLACK;
        }
        return Color.WHITE;
    }

    /**
     * <p>Returns a string in which all tab urls are separated by delimiters.</p>
     */
    public static String joinTabUrls(List<View> pageList) {
        // Returns null both for a null or empty list and when no entry contributed text.
        if (pageList == null || pageList.isEmpty()) {
            return null;
        }
        StringBuilder tabInfo = null;
        // Page views add their URL and an activated placeholder View (as built by getPageList)
        // adds the current-page marker, joined with "!@!"; e.g. [page "a", placeholder, page "b"]
        // gives "a!@!sb_curr_page!@!b". Pages with an empty URL and inactive non-page views are
        // skipped.
        for (View tabView : pageList) {
            if (tabView == null) {
                continue;
            }
            if (tabView instanceof WebNestView) {
                String pageUrl = ((WebNestView) tabView).getWebUrl();
                if (TextUtils.isEmpty(pageUrl)) {
                    continue;
                }
                if (tabInfo == null) {
                    tabInfo = new StringBuilder();
                } else {
                    tabInfo.append("!@!");
                }
                tabInfo.append(pageUrl);
            } else if (tabView.isActivated()) {
                if (tabInfo == null) {
                    tabInfo = new StringBuilder();
                } else {
                    tabInfo.append("!@!");
                }
                tabInfo.append("sb_curr_page");
            }
        }
        if (tabInfo == null) {
            return null;
        }
        return tabInfo.toString();
    }

    /**
     * <p>Returns the ability to go back.</p>
     */
    public final boolean canGoBack() {
        WebNestView webNestView = getWebView();
        if (webNestView != null && webNestView.canGoBack()) {
            return true;
        }
        // Falls back to the page stack: going back is possible when a page sits before the current
        // one.
        if (pageIndex <= 0) {
            return false;
        }
        return true;
    }

    /**
     * <p>Returns the ability to go forward.</p>
     */
    public final boolean canGoForward() {
        WebNestView webNestView = getWebView();
        if (webNestView != null && webNestView.canGoForward()) {
            return true;
        }
        // Forward is possible when a page sits after the current one, e.g. pageIndex 2 with 3
        // children gives false.
        if (pageIndex >= getChildCount() - 1) {
            return false;
        }
        return true;
    }

    /**
     * <p>Cancels all animations, and resets related variables.</p>
     */
    public final void clearAnimations() {
        // cancel() on a started animator runs its cancel callback while the field is still set, so
        // that callback clears it and notifies animListener before the nulling here.
        cancelFadeAnim();
        if (tabAnim != null) {
            tabAnim.cancel();
            tabAnim = null;
        }
        if (swipeAnim != null) {
            swipeAnim.cancel();
            swipeAnim = null;
        }
        animType = 0;
    }

    /**
     * <p>Cancels fade-in animations, and resets related variables.</p>
     */
    public final void cancelFadeAnim() {
        if (fadeAnim != null) {
            fadeAnim.cancel();
            fadeAnim = null;
        }
        fadeNeed = false;
        fadeAlpha = 0;
    }

    /**
     * <p>Draws the actual subview.</p>
     */
    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Leaves the frame blank until setFadeAnim's delayed start clears the flag.
        if (fadeNeed) {
            drawing = false;
            return;
        }
        drawing = true;
        // No paint means no transition has been set up yet, so only the background and the
        // children are drawn.
        if (paint == null) {
            if (bgColor != Color.TRANSPARENT) {
                canvas.drawColor(bgColor);
            }
            super.dispatchDraw(canvas);
            drawing = false;
            return;
        }
        // Fade: slideRate grows from 0 to 1 as fadeAlpha falls, scaling the children from 0.9 to
        // full size over a background rect and a darkening shade. E.g. fadeAlpha 50 on a 1000 px
        // wide view gives slideRate 0.5, scale 0.95, a 25 px inset each side and shade alpha 80.
        if (fadeAlpha > 0) {
            int width = getWidth();
            // A view that has no size yet draws nothing, rather than dividing by zero below.
            if (width == 0) {
                drawing = false;
                return;
            }
            int height = getHeight();
            if (height == 0) {
                drawing = false;
                return;
            }

            float slideRate = (100 - fadeAlpha) / 100f;
            float scaleRate = 0.9f + 0.1f * slideRate;
            float scaleX = (width - (width * scaleRate)) / 2;
            float scaleY = (height - (height * scaleRate)) / 2;

            canvas.drawColor(MainUtil.colorWithAlpha(Color.BLACK, (int) (161 * slideRate)));
            canvas.drawRect(scaleX, scaleY, width - scaleX, height - scaleY, paint);
            canvas.scale(scaleRate, scaleRate, width / 2f, height / 2f);

            super.dispatchDraw(canvas);
            drawing = false;
            return;
        }
        if (tabX > 0) {
            // Type 1 keeps the children in place and only shades them: a gradient shade on one
            // side of tabX and a fixed color on the other.
            if (animType == 1) {
                if (bgColor != Color.TRANSPARENT) {
                    canvas.drawColor(bgColor);
                }
                super.dispatchDraw(canvas);

                int width = getWidth();
                if (width == 0) {
                    drawing = false;
                    return;
                }
                // At or past full width the frame draws nothing at all.
                if (tabX >= width) {
                    drawing = false;
                    return;
                }
                int height = getHeight();
                if (rtl) {
                    // In RTL the shade grows with tabX; e.g. width 1000 and tabX 250 give alpha
                    // (250/1000)*161 = 40.
                    int alpha = (int) ((tabX / (float) width) * 161);
                    if (alpha == 0) {
                        drawing = false;
                        return;
                    }
                    paint.setColor(MainUtil.colorWithAlpha(Color.BLACK, alpha));
                    canvas.drawRect(tabX, 0, width, height, paint);
                    paint.setColor(MainApp.isDarkMode ? Color.BLACK : 0xA1000000);
                    canvas.drawRect(0, 0, tabX, height, paint);
                } else {
                    // Left-to-right the shade fades as tabX grows; e.g. width 1000 and tabX 250
                    // give alpha (750/1000)*161 = 120. An alpha that truncates to 0 (tabX 994
                    // gives 0.966) ends the draw here.
                    int alpha = (int) (((width - tabX) / (float) width) * 161);
                    if (alpha == 0) {
                        drawing = false;
                        return;
                    }
                    paint.setColor(MainUtil.colorWithAlpha(Color.BLACK, alpha));
                    canvas.drawRect(0, 0, tabX, height, paint);
                    paint.setColor(MainApp.isDarkMode ? Color.BLACK : 0xA1000000);
                    canvas.drawRect(tabX, 0, width, height, paint);
                }
                drawing = false;
                return;
            }

            // Other slide types move the children: left-to-right they are translated right by
            // tabX, with the uncovered strip on the left shaded; RTL shifts them by tabX - width
            // so their right edge sits at tabX.
            int width = getWidth();
            if (width == 0) {
                drawing = false;
                return;
            }
            if (tabX >= width) {
                drawing = false;
                return;
            }
            int height = getHeight();
            if (rtl) {
                int alpha = (int) ((tabX / (float) width) * 161);
                if (alpha == 0) {
                    drawing = false;
                    return;
                }
                // The strip the translated children leave uncovered is filled with the background,
                // or with a fixed color when the background is transparent.
                paint.setColor(bgColor != Color.TRANSPARENT ? bgColor : 0xA1000000);
                canvas.drawRect(0, 0, tabX, height, paint);
                // The translation is undone before the shade, so the shade is drawn in frame
                // coordinates.
                canvas.translate(tabX - width, 0);
                super.dispatchDraw(canvas);
                canvas.translate(-(tabX - width), 0);
                paint.setColor(MainUtil.colorWithAlpha(Color.BLACK, alpha));
                canvas.drawRect(tabX, 0, width, height, paint);
            } else {
                int alpha = (int) (((width - tabX) / (float) width) * 161);
                if (alpha == 0) {
                    drawing = false;
                    return;
                }
                paint.setColor(bgColor != Color.TRANSPARENT ? bgColor : 0xA1000000);
                canvas.drawRect(tabX, 0, width, height, paint);
                canvas.translate(tabX, 0);
                super.dispatchDraw(canvas);
                canvas.translate(-tabX, 0);
                paint.setColor(MainUtil.colorWithAlpha(Color.BLACK, alpha));
                canvas.drawRect(0, 0, tabX, height, paint);
            }
            drawing = false;
            return;
        }

        // Vertical slide: the children move down by tabY and the strip above them is shaded; e.g.
        // height 2000 and tabY 500 give alpha (1500/2000)*161 = 120.
        if (tabY > 0) {
            int height = getHeight();
            if (height == 0) {
                drawing = false;
                return;
            }
            if (tabY >= height) {
                drawing = false;
                return;
            }
            int alpha = (int) (((height - tabY) / (float) height) * 161);
            if (alpha == 0) {
                drawing = false;
                return;
            }
            int width = getWidth();
            paint.setColor(bgColor != Color.TRANSPARENT ? bgColor : 0xA1000000);
            canvas.drawRect(0, tabY, width, height, paint);
            canvas.translate(0, tabY);
            super.dispatchDraw(canvas);
            canvas.translate(0, -tabY);
            paint.setColor(MainUtil.colorWithAlpha(Color.BLACK, alpha));
            canvas.drawRect(0, 0, width, tabY, paint);
            drawing = false;
            return;
        }

        // Swipe offsets can be negative, so both signs are tested. The children move with their
        // own background, and the uncovered strip is shaded: on the left for positive swipeX, on
        // the right for negative.
        if (swipeX > 0 || swipeX < 0) {
            int width = getWidth();
            if (width == 0) {
                drawing = false;
                return;
            }
            // An offset of a full width or more in either direction draws nothing.
            if (swipeX >= width || swipeX <= -width) {
                drawing = false;
                return;
            }
            int alpha = (int) (((width - Math.abs(swipeX)) / (float) width) * 161);
            if (alpha == 0) {
                drawing = false;
                return;
            }
            canvas.translate(swipeX, 0);
            if (bgColor != Color.TRANSPARENT) {
                canvas.drawColor(bgColor);
            }
            super.dispatchDraw(canvas);
            canvas.translate(-swipeX, 0);
            paint.setColor(MainUtil.colorWithAlpha(Color.BLACK, alpha));
            if (swipeX > 0) {
                canvas.drawRect(0, 0, swipeX, getHeight(), paint);
            } else {
                canvas.drawRect(width + swipeX, 0, width, getHeight(), paint);
            }
            drawing = false;
            return;
        }

        // At rest: background, then children.
        if (bgColor != Color.TRANSPARENT) {
            canvas.drawColor(bgColor);
        }
        super.dispatchDraw(canvas);
        drawing = false;
    }

    /**
     * <p>Processes all touch and pointer events.</p>
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Touches are consumed without reaching the pages while a fade is pending or running or
        // any offset is non-zero, so a page cannot be tapped mid-transition.
        if (fadeNeed || fadeAlpha != 0 || tabX > 0 || tabY > 0 || swipeX > 0 || swipeX < 0) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * <p>Updates the visibity state of each view.</p>
     */
    public final void updateVisibility() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View tabView = getChildAt(i);
            if (tabView == null || !(tabView instanceof WebNestView)) {
                continue;
            }
            // The current page is shown and resumed, and the others are hidden and paused. Each
            // change happens only on a visibility transition, so onResume/onPause are not
            // repeated; children that are not WebNestView are left alone.
            if (i == pageIndex) {
                if (tabView.getVisibility() != VISIBLE) {
                    tabView.setVisibility(VISIBLE);
                    ((WebNestView) tabView).onResume();
                }
            } else if (tabView.getVisibility() == VISIBLE) {
                tabView.setVisibility(GONE);
                ((WebNestView) tabView).onPause();
            }
        }
    }

    /**
     * <p>Destroys all child views.</p>
     */
    public final boolean destroyChildren(WebNestView webView) {
        // animListener is cleared only after clearAnimations, so the cancel callbacks it triggers
        // still reach the listener.
        clearAnimations();
        animListener = null;
        paint = null;
        backItem = null;

        int childCount = getChildCount();
        if (childCount == 0) {
            return false;
        }
        boolean foundView = false;
        // Children are removed from the last index down, so removing one does not shift the
        // indexes still to visit.
        for (int i = childCount - 1; i >= 0; i--) {
            View tabView = getChildAt(i);
            if (tabView == null) {
                continue;
            }
            if (tabView instanceof WebNestView) {
                ((WebNestView) tabView).destroy();
                // Returns true when the given view was one of the destroyed children; it is
                // destroyed and removed either way.
                if (webView != null && !foundView && webView.equals(tabView)) {
                    foundView = true;
                }
            }
            removeView(tabView);
        }
        return foundView;
    }

    /**
     * <p>Returns the back tab item.</p>
     */
    public WebTabAdapter.WebTabItem getBackItem() {
        return backItem;
    }

    /**
     * <p>Returns the current page index.</p>
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * <p>Returns a list of tabs.</p>
     */
    public List<View> getPageList() {
        // Null when the add-page setting is off, when there are no children, or when the window
        // holds only the current page.
        if (!PrefZtwo.mAddPage) {
            return null;
        }
        // The window ends two pages past the current one and holds at most 10 pages. E.g.
        // pageIndex 12 with 20 children gives endIdx 15 and startIdx 5, so children 5..14 with
        // index 12 swapped for a placeholder.
        int maxIndex = pageIndex + 3;
        int limitSize = 10;
        int endIdx = Math.min(maxIndex, getChildCount());
        if (endIdx <= 0) {
            return null;
        }
        List<View> pageList = null;
        boolean webNestExist = false;
        int startIdx = endIdx - limitSize;
        if (startIdx < 0) {
            startIdx = 0;
        }
        for (int i = startIdx; i < endIdx; ++i) {
            if (i == pageIndex) {
                // The current page is represented by a new, detached, activated View that
                // joinTabUrls turns into the current-page marker.
                View currView = new View(getContext());
                currView.setActivated(true);
                if (pageList == null) {
                    pageList = new ArrayList<>();
                }
                pageList.add(currView);
                webNestExist = true;
                continue;
            }
            View subView = getChildAt(i);
            if (subView == null) {
                continue;
            }
            if (pageList == null) {
                pageList = new ArrayList<>();
            }
            pageList.add(subView);
        }
        if (pageList == null || pageList.isEmpty()) {
            return null;
        }
        if (pageList.size() == 1 && webNestExist) {
            return null;
        }
        return pageList;
    }

    /**
     * <p>Returns the horizontal offset position.</p>
     */
    public float getTabX() {
        return tabX;
    }

    /**
     * <p>Returns the vertical offset position.</p>
     */
    public float getTabY() {
        return tabY;
    }

    /**
     * <p>Returns the current web view.</p>
     */
    public WebNestView getWebView() {
        if (pageIndex < 0 || pageIndex >= getChildCount()) {
            return null;
        }
        View tabView = getChildAt(pageIndex);
        if (tabView == null) {
            return null;
        }
        if (!(tabView instanceof WebNestView)) {
            return null;
        }
        return (WebNestView) tabView;
    }

    /**
     * <p>Returns the internal WebNestView at the given index.</p>
     */
    public final WebNestView getWebViewAt(int index) {
        if (index < 0 || index >= getChildCount()) {
            return null;
        }
        View tabView = getChildAt(index);
        if (tabView == null) {
            return null;
        }
        if (!(tabView instanceof WebNestView)) {
            return null;
        }
        return (WebNestView) tabView;
    }

    /**
     * <p>Changes the current dark mode.</p>
     */
    public final void updateDarkMode(boolean isDark) {
        // Unlike setDarkMode, this does not invalidate; the new color shows on the next draw.
        bgColor = getBackgroundColor(isDark);
    }

    /**
     * <p>Resets variables related to tab movement.</p>
     */
    public final void resetTab() {
        // Returns early when already at rest, to avoid a needless redraw; running animators are
        // not cancelled here and may write their offsets again.
        if (fadeAlpha == 0 && Float.compare(tabX, 0) == 0
                && Float.compare(tabY, 0) == 0 && Float.compare(swipeX, 0) == 0) {
            return;
        }
        fadeAlpha = 0;
        tabX = 0;
        tabY = 0;
        swipeX = 0;
        invalidate();
    }

    public final boolean isSwiping() {
        if (swipeAnim != null) {
            return true;
        }
        return false;
    }

    /**
     * <p>Checks if the configurable settings have been changed.</p>
     */
    public final boolean isPrefChanged() {
        // Returns true once per change: on a difference the snapshot is overwritten, so an
        // immediate second call returns false.
        int newWebLevel = MainUtil.getWebLevel();
        int newWebScale = MainUtil.getWebScale();
        int newWebStyle = MainUtil.getWebStyle();
        boolean newWebOption = PrefWeb.mWebOption;
        boolean newWebExtra = PrefWeb.mWebExtra;
        boolean newWebCustom = MainUtil.isWebCustom();

        if (cachedWebOption != PrefWeb.mWebOption || cachedWebExtra != PrefWeb.mWebExtra || cachedWebLevel != newWebLevel
                || cachedWebScale != newWebScale || cachedWebStyle != newWebStyle
                || lastWebOption != newWebOption || lastWebExtra != newWebExtra || cachedWebCustom != newWebCustom) {
            cachedWebOption = PrefWeb.mWebOption;
            cachedWebExtra = PrefWeb.mWebExtra;
            cachedWebLevel = newWebLevel;
            cachedWebScale = newWebScale;
            cachedWebStyle = newWebStyle;
            lastWebOption = newWebOption;
            lastWebExtra = newWebExtra;
            cachedWebCustom = newWebCustom;
            return true;
        }
        return false;
    }

    /**
     * <p>Remove tabs that exceed the maximum value.</p>
     */
    public final void trimPages() {
        // A limit below 3 turns trimming off.
        if (PrefZtwo.mPageLimit < 3) {
            return;
        }
        if (getChildCount() <= PrefZtwo.mPageLimit) {
            return;
        }
        int childSize = getChildCount();
        // Keeps mPageLimit pages centered on the current one, shifted back when the window runs
        // past the end. E.g. limit 5, 10 children and pageIndex 8: startIdx 6 and endIdx 10,
        // clamped to endIdx 9 and startIdx 5.
        int startIdx = pageIndex - (PrefZtwo.mPageLimit / 2);
        if (startIdx < 0) {
            startIdx = 0;
        }
        int endIdx = startIdx + PrefZtwo.mPageLimit - 1;
        if (endIdx >= childSize) {
            endIdx = childSize - 1;
            startIdx = childSize - PrefZtwo.mPageLimit;
        }
        // Views outside the window are collected first and removed afterwards, so removals do not
        // shift the indexes still being read.
        List<View> pageList = null;
        if (startIdx > 0) {
            for (int i = 0; i < startIdx; i++) {
                View preView = getChildAt(i);
                if (preView == null) {
                    continue;
                }
                if (pageList == null) {
                    pageList = new ArrayList<>();
                }
                pageList.add(preView);
            }
        }
        if (endIdx + 1 < childSize) {
            for (int i = endIdx + 1; i < childSize; i++) {
                View nextView = getChildAt(i);
                if (nextView == null) {
                    continue;
                }
                if (pageList == null) {
                    pageList = new ArrayList<>();
                }
                pageList.add(nextView);
            }
        }
        if (pageList == null) {
            return;
        }
        int maxSize = pageList.size();
        if (maxSize == 0) {
            return;
        }
        for (int i = 0; i < maxSize; i++) {
            View tabView = pageList.get(i);
            if (tabView == null) {
                continue;
            }
            if (tabView instanceof WebNestView) {
                ((WebNestView) tabView).destroy();
            }
            removeView(tabView);
        }
        // Every removed page before the window shifts the current one down; in the example,
        // pageIndex 8 becomes 3.
        pageIndex -= startIdx;
    }

    /**
     * <p>Applies the add-page setting, resumes the current web view if asked, and trims the pages.</p>
     */
    public final void refreshPage(boolean isPause) {
        // Picks up a changed add-page setting, which may collapse the stack before the current
        // page is looked up.
        if (addPage != PrefZtwo.mAddPage) {
            setAddPage(PrefZtwo.mAddPage);
        }
        WebNestView webNestView = getWebView();
        if (webNestView == null) {
            return;
        }
        // Resumes the current page only when the caller says it was paused; trimming is skipped
        // entirely when there is no current page.
        if (isPause) {
            webNestView.onResume();
        }
        trimPages();
    }

    /**
     * <p>Cancels all animations when this frame is detached.</p>
     */
    @Override
    public final void onDetachedFromWindow() {
        // Stops animators so their callbacks do not keep posting invalidations to a detached view.
        clearAnimations();
        super.onDetachedFromWindow();
    }

    /**
     * <p>Fade in/out</p>
     */
    public void setFadeAnim(boolean isDark) {
        // Ignored while a fade is already set up, whether pending or running.
        if (fadeAnim != null) {
            return;
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(getBackgroundColor(isDark));
        // fadeAlpha 100 takes effect at once, so until the animator starts dispatchDraw shows the
        // children at 0.9 scale with no shade.
        fadeAlpha = 100;
        fadeAnim = ValueAnimator.ofInt(100, 0);
        fadeAnim.setDuration(300L);
        fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Callbacks after cancelFadeAnim has dropped the animator are ignored.
                if (fadeAnim == null) {
                    return;
                }
                int value = (Integer) animation.getAnimatedValue();
                if (fadeAlpha == value) {
                    return;
                }
                fadeNeed = false;
                fadeAlpha = value;
                // Mid-draw updates skip the invalidate, except the final value 0, which must
                // trigger a redraw back to the plain state.
                if (drawing && value != 0) {
                    return;
                }
                post(new Runnable() {
                    public void run() {
                        invalidate();
                    }
                });
            }
        });
        fadeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the fade state first; the animator is nulled and animListener told with
                // type 1 only when the field is still set, so a finish is reported once.
                fadeNeed = false;
                fadeAlpha = 0;
                if (fadeAnim == null) {
                    return;
                }
                fadeAnim = null;
                if (animListener != null) {
                    animListener.onWebAnim(1, false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                fadeNeed = false;
                fadeAlpha = 0;
                if (fadeAnim == null) {
                    return;
                }
                fadeAnim = null;
                if (animListener != null) {
                    animListener.onWebAnim(1, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The animator starts 200 ms later; cancelling it before then leaves the frame at
        // fadeAlpha 100.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeNeed = false;
                if (fadeAnim != null) {
                    fadeAnim.start();
                }
            }
        }, 200);
    }

    /**
     * <p>Move horizontally.</p>
     */
    public final boolean slideHorizontal(int anim, boolean isRight) {
        // Returns false when anim is 0, when another slide or vertical move is running, or when no
        // width is known; only one tabAnim runs at a time.
        if (anim == 0) {
            return false;
        }
        if (tabAnim != null) {
            return false;
        }
        cancelFadeAnim();
        int endX;
        // Before the first layout the parent's width is used instead.
        int width = getWidth();
        if (width == 0) {
            ViewParent parent = getParent();
            if (parent == null) {
                return false;
            }
            width = ((View) parent).getWidth();
            if (width == 0) {
                return false;
            }
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        // Type 1 first places the frame at its start: fully off to the right left-to-right (tabX =
        // width), or at 0 in RTL.
        if (anim == 1) {
            if (rtl) {
                tabX = 0;
            } else {
                tabX = width;
            }
        }
        // The end offset depends on direction, isRight and whether anim is 3. E.g. left-to-right,
        // anim 1, isRight false: start at width, end at 0, so the frame slides in from the right.
        if (rtl) {
            if (isRight) {
                endX = anim == 3 ? width : 0;
            } else {
                endX = anim == 3 ? 0 : width;
            }
        } else {
            if (isRight) {
                endX = anim == 3 ? 0 : width;
            } else {
                endX = anim == 3 ? width : 0;
            }
        }
        float endXF = endX;
        // Already at the target: the listener is told at once and false is returned, since no
        // animator is created.
        if (Float.compare(tabX, endXF) == 0) {
            animType = 0;
            if (animListener != null) {
                animListener.onWebAnim(anim, isRight);
            }
            return false;
        }

        animType = anim;
        tabTargetX = endXF;
        tabAnim = ValueAnimator.ofFloat(tabX, endXF);
        // Duration is proportional to the distance: a full width takes 300 ms and half a width 150
        // ms.
        tabAnim.setDuration((long) (Math.abs(endXF - tabX) / (float) width * 300));
        tabAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (tabAnim == null) {
                    return;
                }
                float value = (Float) animation.getAnimatedValue();
                if (Float.compare(tabX, value) == 0) {
                    return;
                }
                tabX = value;
                // Each changed value posts an invalidate unless a draw is in progress; the target
                // value always posts one, so the last frame is drawn.
                if (!drawing || Float.compare(value, tabTargetX) == 0) {
                    post(new Runnable() {
                        public void run() {
                            invalidate();
                        }
                    });
                }
            }
        });
        tabAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator a) {
            }

            @Override
            public void onAnimationEnd(Animator a) {
                // Only the first of the cancel and end callbacks finds tabAnim set, so the
                // listener hears of this slide once.
                if (tabAnim != null) {
                    tabAnim = null;
                    if (animListener != null) {
                        animListener.onWebAnim(anim, isRight);
                    }
                }
                animType = 0;
            }

            @Override
            public void onAnimationCancel(Animator a) {
                if (tabAnim != null) {
                    tabAnim = null;
                    if (animListener != null) {
                        animListener.onWebAnim(anim, isRight);
                    }
                }
                animType = 0;
            }

            @Override
            public void onAnimationRepeat(Animator a) {
            }
        });
        tabAnim.start();
        return true;
    }

    /**
     * <p>Move vertically.</p>
     */
    public final boolean slideVertical(int anim) {
        // Only types 2 (slide down to the full height) and 3 (slide back to 0) are accepted.
        if (anim != 2 && anim != 3) {
            return false;
        }
        if (tabAnim != null) {
            return false;
        }
        cancelFadeAnim();
        int endY;
        int height = getHeight();
        if (height == 0) {
            ViewParent parent = getParent();
            if (parent == null) {
                return false;
            }
            height = ((View) parent).getHeight();
            if (height == 0) {
                return false;
            }
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        if (anim == 3) {
            endY = 0;
        } else {
            endY = height;
        }
        float endYF = endY;
        if (Float.compare(tabY, endYF) == 0) {
            animType = 0;
            if (animListener != null) {
                animListener.onWebAnim(anim, false);
            }
            return false;
        }

        animType = anim;
        tabTargetY = endYF;
        tabAnim = ValueAnimator.ofFloat(tabY, endYF);
        // Same proportional timing as the horizontal slide, measured against the height.
        tabAnim.setDuration((long) (Math.abs(endYF - tabY) / (float) height * 300));
        tabAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (tabAnim == null) {
                    return;
                }
                float value = (Float) animation.getAnimatedValue();
                if (Float.compare(tabY, value) == 0) {
                    return;
                }
                tabY = value;
                if (!drawing || Float.compare(value, tabTargetY) == 0) {
                    post(new Runnable() {
                        public void run() {
                            invalidate();
                        }
                    });
                }
            }
        });
        tabAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator a) {
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (tabAnim != null) {
                    tabAnim = null;
                    if (animListener != null) {
                        animListener.onWebAnim(anim, false);
                    }
                }
                animType = 0;
            }

            @Override
            public void onAnimationCancel(Animator a) {
                if (tabAnim != null) {
                    tabAnim = null;
                    if (animListener != null) {
                        animListener.onWebAnim(anim, false);
                    }
                }
                animType = 0;
            }

            @Override
            public void onAnimationRepeat(Animator a) {
            }
        });
        tabAnim.start();
        return true;
    }

    /**
     * <p>Runs the horizontal swipe animation.</p>
     */
    void slideSwipe() {
        // A running swipe is not restarted.
        if (swipeAnim != null) {
            return;
        }
        cancelFadeAnim();

        int startX;
        int endX = 0;
        if (rtl) {
            // The animated value runs from startX to 0 in 300 ms and is mapped to swipeX. With
            // mSwipeWidth 100, left-to-right values -100..0 give swipeX 100..0. RTL values 200,
            // 150, 100, 50, 0 give 0, -50, -100, -50, 0, an out-and-back move.
            startX = MainApp.mSwipeWidth * 2;
        } else {
            startX = -MainApp.mSwipeWidth;
        }
        swipeTarget = endX;

        swipeAnim = ValueAnimator.ofInt(startX, endX);
        swipeAnim.setDuration(300L);
        swipeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (swipeAnim == null) {
                    return;
                }
                int value = (Integer) animation.getAnimatedValue();
                int swipePos;
                if (value < MainApp.mSwipeWidth) {
                    swipePos = -value;
                } else {
                    swipePos = -(MainApp.mSwipeWidth * 2 - value);
                }
                if (swipeX == swipePos) {
                    return;
                }
                swipeX = swipePos;
                if (!drawing || Float.compare(swipePos, swipeTarget) == 0) {
                    post(new Runnable() {
                        public void run() {
                            invalidate();
                        }
                    });
                }
            }
        });
        swipeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator a) {
            }

            @Override
            public void onAnimationEnd(Animator a) {
                // The swipe ends without notifying animListener; only the offset is cleared.
                swipeAnim = null;
                swipeX = 0;
            }

            @Override
            public void onAnimationCancel(Animator a) {
                swipeAnim = null;
                swipeX = 0;
            }

            @Override
            public void onAnimationRepeat(Animator a) {
            }
        });
        swipeAnim.start();
    }

    /**
     * <p>Loads web configuration information.</p>
     */
    public final void loadPrefs() {
        // Sets the baseline that isPrefChanged compares against; both the cached and last
        // option/extra flags start equal.
        cachedWebOption = PrefWeb.mWebOption;
        cachedWebExtra = PrefWeb.mWebExtra;
        cachedWebLevel = MainUtil.getWebLevel();
        cachedWebScale = MainUtil.getWebScale();
        cachedWebStyle = MainUtil.getWebStyle();
        lastWebOption = PrefWeb.mWebOption;
        lastWebExtra = PrefWeb.mWebExtra;
        cachedWebCustom = MainUtil.isWebCustom();
    }

    /**
     * <p>Sets the value of the add-page.</p>
     */
    public void setAddPage(boolean add) {
        // Turning the setting on only records it; turning it off with two or more pages keeps just
        // the current page, which then becomes index 0.
        if (addPage == add) {
            return;
        }
        addPage = add;
        if (addPage) {
            return;
        }
        if (getChildCount() < 2) {
            return;
        }
        WebNestView webNestView = getWebView();
        if (webNestView == null) {
            return;
        }
        removeAllViewsInLayout();
        addView(webNestView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageIndex = 0;
    }

    /**
     * <p>Sets the animation Listener.</p>
     */
    public void setAnimListener(WebNestView.WebAnimListener listener) {
        animListener = listener;
    }

    /**
     * <p>Sets the back tab item.</p>
     */
    public void setBackItem(WebTabAdapter.WebTabItem backItem) {
        this.backItem = backItem;
    }

    /**
     * <p>Changes the current dark mode.</p>
     */
    public void setDarkMode(boolean isDark) {
        // Redraws only when the resulting color actually changes.
        int tempColor = getBackgroundColor(isDark);
        if (bgColor == tempColor) {
            return;
        }
        bgColor = tempColor;
        invalidate();
    }

    /**
     * <p>Sets the external flag.</p>
     */
    public void setExternal(boolean flag) {
        external = flag;
    }

    /**
     * <p>Sets the fade then draw flag.</p>
     */
    public void setFadeNeed(boolean flag) {
        fadeNeed = flag;
    }

    /**
     * <p>Sets the current page index.</p>
     */
    public void setPageIndex(int index) {
        pageIndex = index;
    }

    /**
     * <p>Sets a list of web page addresses.</p>
     */
    public void setPageList(List<String> addressList) {
        if (addressList == null || addressList.isEmpty()) {
            return;
        }
        // Pages are restored only into a frame whose current page is still at index 0.
        if (pageIndex != 0) {
            return;
        }
        WebNestView webNestView = getWebView();
        if (webNestView == null) {
            return;
        }
        Context context = webNestView.getContext();
        boolean isDesktop = webNestView.deskMode;

        int listSize = addressList.size();
        // The last current-page marker splits the list; without a marker, every entry becomes an
        // earlier page and the current page ends up last.
        int currIndex = listSize;
        for (int i = listSize - 1; i > -1; --i) {
            String itemUrl = addressList.get(i);
            if ("sb_curr_page".equals(itemUrl)) {
                currIndex = i;
                break;
            }
        }
        // Entries before the marker are walked backwards and each is inserted at index 0, which
        // keeps their order. E.g. ["a","sb_curr_page","b","c"] gives children [a, current, b, c]
        // and pageIndex 1.
        for (int i = currIndex - 1; i > -1; --i) {
            String itemUrl = addressList.get(i);
            if (TextUtils.isEmpty(itemUrl)) {
                itemUrl = "about:blank";
            }
            WebNestView nestView = new WebNestView(context);
            nestView.setBlankPage(itemUrl);
            nestView.setDeskMode(isDesktop);
            nestView.setScrollPos(PrefZone.scrollPos);
            nestView.setVisibility(View.GONE);
            nestView.onPause();
            // Passing true to addViewInLayout adds each hidden, paused page without requesting a
            // layout per insert.
            addViewInLayout(nestView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT), true);
        }
        for (int i = currIndex + 1; i < listSize; ++i) {
            String itemUrl = addressList.get(i);
            if (TextUtils.isEmpty(itemUrl)) {
                itemUrl = "about:blank";
            }
            WebNestView nestView = new WebNestView(context);
            nestView.setBlankPage(itemUrl);
            nestView.setDeskMode(isDesktop);
            nestView.setScrollPos(PrefZone.scrollPos);
            nestView.setVisibility(View.GONE);
            nestView.onPause();
            addViewInLayout(nestView, getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT), true);
        }
        // The index is clamped to the last child; e.g. ["a","b"] with no marker gives currIndex 2,
        // three children and pageIndex 2.
        int childCount = getChildCount() - 1;
        if (currIndex > childCount) {
            pageIndex = childCount;
        } else {
            pageIndex = currIndex;
        }
    }

    /**
     * <p>Moves horizontally.</p>
     * <p>RTL</p>
     */
    public void setTabX(float offset) {
        // In RTL the offset is kept strictly inside the width (e.g. -5 becomes 0.1), so
        // dispatchDraw's horizontal branch stays active at both edges; left-to-right values are
        // not clamped.
        if (rtl) {
            if (offset <= 0) {
                offset = 0.1f;
            } else if (offset >= getWidth()) {
                offset = getWidth() - 0.1f;
            }
        }
        if (Float.compare(tabX, offset) == 0) {
            return;
        }
        tabX = offset;
        // Creating the paint here lets dispatchDraw take the offset branches on the next draw.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        invalidate();
    }

    /**
     * <p>Moves vertically.</p>
     */
    public void setTabY(float offset) {
        if (Float.compare(tabY, offset) == 0) {
            return;
        }
        tabY = offset;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        invalidate();
    }

    /**
     * <p>Sets the visibility of internal views.</p>
     */
    @Override
    public void setVisibility(int visibility) {
        // The current page follows the frame's visibility; the other pages keep theirs.
        super.setVisibility(visibility);
        WebNestView webNestView = getWebView();
        if (webNestView != null) {
            webNestView.setVisibility(visibility);
        }
    }

    // state the browser screen sets on a tab frame
    public boolean shortcut;
    public boolean fullMode;
    public boolean tabMode;
    public boolean locked;
    public float tabOffset;
    public ValueAnimator fadeAnimator;
    public Paint fadePaint;
    public int fadeSize;

    /**
     * Same as refreshPage(false): the current page is not resumed.
     */
    public final void refreshPage() {
        refreshPage(false);
    }

    // the next draw shows the frame's current state at once
    public final void prepareDraw() {
        // With drawing set, the animator callbacks skip their own invalidates until this draw runs
        // and clears the flag.
        drawing = true;
        invalidate();
    }

    // the frame shows the start page
    public final void setShortcut(boolean isShortcut) {
        shortcut = isShortcut;
        // The shortcut flag is passed as the dark flag, so it decides whether the transparent-dark
        // color can apply.
        updateDarkMode(isShortcut);
    }

    public final void setFullMode(boolean full) {
        fullMode = full;
    }

    public final void setTabMode(boolean mode) {
        tabMode = mode;
    }

    public final void updateLayout() {
        requestLayout();
    }

    // the tab frame was dragged: it slides back into place; true when a slide started
    public final boolean endMove(int anim) {
        // Nothing to do at offset 0; otherwise the sign of tabX picks the direction handed to
        // slideHorizontal.
        if (Float.compare(tabX, 0f) == 0) {
            return false;
        }
        return slideHorizontal(anim, tabX < 0);
    }

    // a swipe ends: the frame slides out (or back); true when a slide started
    public final boolean finishSwipe(int anim, boolean forward) {
        return slideHorizontal(anim, forward);
    }

    public final boolean needsParams() {
        // True without layout params or when the settings changed; the check updates the snapshot,
        // so a later call returns false for the same change.
        return getLayoutParams() == null || isPrefChanged();
    }

    public final boolean needsLayout() {
        return getWidth() == 0 || isLayoutRequested();
    }

    public final WebNestView getPageView(int index) {
        return getWebViewAt(index);
    }

    // movement state is dropped; without keep the running animations stop too
    public final void resetState(boolean keep) {
        // Running animators keep going when keep is true, so they may set offsets again after the
        // reset.
        if (!keep) {
            clearAnimations();
        }
        tabOffset = 0f;
        resetTab();
    }

    public final void resetSwipe() {
        // cancel() lets the swipe's own callback clear swipeAnim and swipeX; both are also cleared
        // here so the reset holds when no swipe was running.
        if (swipeAnim != null) {
            swipeAnim.cancel();
            swipeAnim = null;
        }
        swipeX = 0f;
        invalidate();
    }

    // every page view goes; true when view was one of them
    public final boolean destroyViews(WebNestView view) {
        // The other wrappers below discard the result of destroyChildren.
        return destroyChildren(view);
    }

    public final void destroy(WebNestView view) {
        destroyChildren(view);
    }

    public final void release(WebNestView view) {
        destroyChildren(view);
    }

    public final boolean isLocked() {
        // A running swipe counts as locked as well as the explicit flag.
        return locked || isSwiping();
    }

    public final boolean isMoving() {
        // Counts slide and swipe animators and the slide offsets; fade state and swipeX alone are
        // not checked.
        return tabAnim != null || swipeAnim != null || Float.compare(tabX, 0f) != 0 || Float.compare(tabY, 0f) != 0;
    }

    public final boolean isTouchBlocked() {
        return isMoving();
    }

    public final boolean canSwipeForward() {
        // Looks only at the page stack, unlike canGoForward, which also asks the current page's
        // history.
        return pageIndex < getChildCount() - 1;
    }

    public final void clearAnim() {
        // The separate fade animator is stopped first, then the frame's own animations.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        clearAnimations();
    }

    public final void refreshFrame() {
        updateVisibility();
        invalidate();
    }

    public final void setFrameListener(WebNestView.WebAnimListener listener) {
        setAnimListener(listener);
    }

    // the edit buttons of the pages follow the button setting
    public final void setEditButton() {
        // Reloading the snapshot means a following isPrefChanged returns false for the changes
        // seen so far.
        loadPrefs();
        invalidate();
    }

    // the fade over a frame that is being replaced
    public static class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public final WebNestFrame frame;

        public FadeUpdateListener(WebNestFrame frame) {
            this.frame = frame;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            frame.fadeAlpha = (int) animation.getAnimatedValue();
            frame.invalidate();
        }
    }

    /**
     * A cancelled animator also reaches onAnimationEnd through the adapter, so both finishes clear
     * fadeAnimator and fadeAlpha and redraw the frame at rest.
     */
    public static class FadeEndListener extends android.animation.AnimatorListenerAdapter {
        public final WebNestFrame frame;

        public FadeEndListener(WebNestFrame frame) {
            this.frame = frame;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            frame.fadeAnimator = null;
            frame.fadeAlpha = 0;
            frame.invalidate();
        }
    }
}
