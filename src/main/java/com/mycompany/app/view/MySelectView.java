package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mycompany.app.main.MainApp;

/**
 * A highlight laid over an item to show it was just selected: it flashes in and fades away.
 */
public class MySelectView extends View {
    public static final int ANIM_TIME = 300;

    public float maxAlpha = 0.4f;
    // list position of the row this marker was set for, -1 if none
    public int childPos = -1;

    public MySelectView(Context context) {
        this(context, null);
    }

    public MySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(MainApp.isDarkMode ? 0xFF8AB4F8 : 0xFF1A73E8);
        setVisibility(View.GONE);
    }

    public final void setMaxAlpha(float alpha) {
        maxAlpha = alpha;
    }

    // flashes after delay ms
    public final void showView(int delay) {
        animate().cancel();
        setAlpha(0f);
        setVisibility(View.VISIBLE);
        animate().alpha(maxAlpha).setStartDelay(delay).setDuration(ANIM_TIME / 2)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animate().alpha(0f).setStartDelay(ANIM_TIME).setDuration(ANIM_TIME)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        setVisibility(View.GONE);
                                    }
                                }).start();
                    }
                }).start();
    }

    public final void hideView() {
        animate().cancel();
        setVisibility(View.GONE);
    }

    // marks the row at pos until cleared (no fade)
    public final void select(int pos) {
        childPos = pos;
        animate().cancel();
        setAlpha(maxAlpha);
        setVisibility(View.VISIBLE);
    }

    public final void clear() {
        childPos = -1;
        hideView();
    }

    public final int getChildPos() {
        return childPos;
    }
}
