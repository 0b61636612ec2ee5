package com.mycompany.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * An icon button with a checked state: it shows checkRes while checked and uncheckRes otherwise
 * (0 shows no icon). A change with anim pops the icon in.
 */
public class MyButtonCheck extends MyButtonImage implements Checkable {
    public boolean checked;
    public int checkRes;
    public int uncheckRes;

    public MyButtonCheck(Context context) {
        super(context);
    }

    public MyButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setIcons(int checkRes, int uncheckRes) {
        this.checkRes = checkRes;
        this.uncheckRes = uncheckRes;
        updateIcon();
    }

    public final void setIconTint(int color) {
        // Colour 0 clears the tint, so the icon shows its own colours.
        setImageTintList(color == 0 ? null : ColorStateList.valueOf(color));
    }

    public final void setChecked(boolean check, boolean anim) {
        // The same state still reloads the icon but never animates.
        if (checked == check) {
            updateIcon();
            return;
        }
        checked = check;
        updateIcon();
        // Only checking pops the icon, from 70% to full size in 150 ms; unchecking changes at
        // once.
        if (anim && check) {
            setScaleX(0.7f);
            setScaleY(0.7f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
    }

    @Override
    public final void setChecked(boolean check) {
        // The Checkable setter never animates; toggle does.
        setChecked(check, false);
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void toggle() {
        setChecked(!checked, true);
    }

    public final void updateIcon() {
        int res = checked ? checkRes : uncheckRes;
        // A resource of 0 shows no icon.
        if (res == 0) {
            setImageDrawable(null);
        } else {
            setImageResource(res);
        }
    }
}
