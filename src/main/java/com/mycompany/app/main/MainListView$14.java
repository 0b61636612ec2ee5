/*
 * Reacts to scrolling of the expandable list. It enables or disables list scrolling, remembers the
 * last reported position, moves the scroll bar and slides the header along with the list. Back at
 * position 0, it either snaps the header fully hidden or calls onScrolled, depending on scroll
 * depth and touch state.
 */
package com.mycompany.app.main;

import android.view.View;

import com.mycompany.app.fragment.FragmentExpandView;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.view.MyScrollBar;

class MainListView$14 implements FragmentExpandView.FragmentScrollListener {
    public final MainListView listView;

    public MainListView$14(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onScrollEnd(int scrollState, boolean refreshHeader) {
        MainListView view = this.listView;
        // onScrolled runs only when the end state is 0; the header is refreshed separately when
        // asked.
        if (scrollState == 0) {
            view.onScrolled();
        }

        if (refreshHeader) {
            view.updateHeaderVisibility(false);
        }
    }

    @Override
    public void onScrolled(int position, int scrollY, int deltaY, int touchState, int scrollOffset, int scrollRange) {
        if (this.listView.mExpandView != null) {
            // With a view mode set and find closed, list scrolling is disabled; otherwise it is
            // enabled only while scrollY is positive.
            if (!this.listView.mIsFindActive && PrefUtil.isViewModeSet(this.listView.mListType)) {
                this.listView.mExpandView.setScrollEnabled(false);
            } else {
                this.listView.mExpandView.setScrollEnabled(scrollY > 0);
            }

            if (position != 0) {
                this.listView.pendingScrollPos = position;
                // Any scroll away from position 0 cancels the focus scroll that a later load would
                // otherwise perform.
                this.listView.mIsLoadNeeded = false;
                MyScrollBar bar = this.listView.mScrollBar;
                if (bar != null) {
                    bar.updateScroll(scrollOffset, scrollRange);
                }

                View header = this.listView.mHeaderView;
                if (header == null) {
                    return;
                }

                if (this.listView.mIsSelectInitial) {
                    // move the header with the list, clamped between fully hidden and fully shown
                    float translation = header.getTranslationY() - (float) deltaY;
                    // Example with headerHeight 100 and translation -30: deltaY 20 gives -50,
                    // which is kept; deltaY 90 gives -120, clamped to -100; deltaY -40 gives 10,
                    // clamped to 0.
                    float clamped = 0.0F;
                    if (translation < -MainApp.headerHeight) {
                        clamped = -MainApp.headerHeight;
                    } else if (!(translation > 0.0F)) {
                        clamped = translation;
                    }

                    this.listView.setHeaderTranslation(clamped, false);
                } else {
                    // Without mIsSelectInitial the header stays fully shown.
                    this.listView.setHeaderTranslation(0.0F, false);
                }
            } else {
                // Repeated reports of position 0 are ignored, so this runs once per arrival at the
                // top.
                if (this.listView.pendingScrollPos == position) {
                    return;
                }

                this.listView.pendingScrollPos = position;
                if (scrollY >= MainApp.headerHeight && touchState != 2) {
                    // Scrolled at least one header height with touch state 1, the header is hidden
                    // with true passed, unlike the false used while dragging, and only if it is
                    // not already at -headerHeight.
                    if (touchState == 1 && this.listView.mHeaderView != null && Float.compare(this.listView.mHeaderView.getTranslationY(), (float) (-MainApp.headerHeight)) != 0) {
                        this.listView.setHeaderTranslation((float) (-MainApp.headerHeight), true);
                    }
                } else {
                    this.listView.onScrolled();
                }
            }

        }
    }
}
