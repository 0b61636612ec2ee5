package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZtwo;
import com.mycompany.app.soulbrowser.R;

/**
 * A bar icon. Its colours follow the bar's colour mode (0 light bar, 1 dark bar); it can show a
 * site's icon, the tab count in a rounded box, and a dimmed state.
 */
public class MyIconView extends MyButtonImage {
    public boolean iconActive;
    public boolean iconEnabled = true;
    public int tabCount;
    public int tabColor;
    public Paint tabPaint;
    public RectF tabRect = new RectF();

    public MyIconView(Context context) {
        super(context);
    }

    public MyIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the most an icon is drawn with on a bar of this colour mode
    public static float getIconAlpha(int mode) {
        return mode == 1 ? 0.9f : 0.75f;
    }

    // icon (and text) colour on a bar of this colour mode; hint gives the dimmer hint colour
    public static int getIconColor(int mode, boolean hint) {
        if (mode == 1) {
            // The hint colours are the same tones at 0x99 alpha.
            return hint ? 0x99FFFFFF : 0xFFFAFAFA;
        }
        return hint ? 0x99000000 : 0xFF000000;
    }

    // the icon colour that shows on bgColor, or on pageColor when the bar has no colour
    public static int getIconColor(int bgColor, int pageColor, boolean hint) {
        int color = bgColor != 0 ? bgColor : pageColor;
        // With no colour at all (both 0) the bar counts as light and gets the dark icon.
        return getIconColor(color != 0 && !MyRoundImage.isLight(color) ? 1 : 0, hint);
    }

    /**
     * active draws the icon at full strength (as for a pressed toggle); a disabled icon is dimmed
     * and takes no clicks.
     */
    public final void setIconMode(boolean active, boolean enabled) {
        iconActive = active;
        iconEnabled = enabled;
        setEnabled(enabled);
        // Active draws at 255. Enabled draws at maxAlpha and disabled at a third of it: with a
        // maxAlpha of 0.75 that is 191 and 64.
        setImageAlpha(Math.round((active ? 1f : enabled ? maxAlpha : maxAlpha / 3f) * 255));
    }

    /**
     * Shows the icon of url (the site's cached icon) when the album is on, else the bar's globe
     * icon in barColor's tone.
     */
    public final void setIcon(Context context, String url, View anchor, int state, boolean albumOn, int barColor) {
        Bitmap icon = albumOn && !TextUtils.isEmpty(url) ? MainUtil.getCachedIcon(context, url) : null;
        if (icon != null) {
            setImageBitmap(icon);
        } else {
            setImageResource(MainUtil.getIconRes(state, barColor));
        }
        // The url is kept as the tag even when the fallback icon shows.
        setTag(url);
    }

    // the search engine's icon, for the address bar (a user's own engine keeps the plain one)
    public final void updateEngineIcon() {
        int type = PrefZtwo.mSearchType;
        int[] icons = MainConst.searchEngineIcons;
        // A type out of range, including a negative one, gets the plain search icon for the app's
        // theme.
        setImageResource(type >= 0 && type < icons.length ? icons[type]
                : MainApp.isDarkMode ? R.drawable.outline_search_dark_24 : R.drawable.outline_search_black_24);
    }

    public final void updateView() {
        // Reapplies the last setIconMode values and redraws.
        setIconMode(iconActive, iconEnabled);
        invalidate();
    }

    // the tab icon: the count of tabs in a rounded box
    public final void setTabCount(int tabIndex, int count, int color) {
        tabCount = count;
        tabColor = color;
        if (tabPaint == null) {
            tabPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tabPaint.setTextAlign(Paint.Align.CENTER);
        }
        // The image is cleared so only the box drawn in onDraw shows.
        setImageDrawable(null);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count of 0 or less draws just the image.
        if (tabPaint == null || tabCount <= 0) {
            return;
        }
        // The box is 45% of the shorter side. For a 48px view that is a 21.6px box with a 4.32px
        // corner radius and a 2.16px stroke.
        float size = Math.min(getWidth(), getHeight()) * 0.45f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        tabRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // Colour 0 falls back to the light-bar icon colour.
        tabPaint.setColor(tabColor != 0 ? tabColor : getIconColor(0, false));
        tabPaint.setStyle(Paint.Style.STROKE);
        tabPaint.setStrokeWidth(Math.max(2, size / 10f));
        canvas.drawRoundRect(tabRect, size / 5, size / 5, tabPaint);
        tabPaint.setStyle(Paint.Style.FILL);
        // Smaller text so the three characters of "99+" fit.
        tabPaint.setTextSize(size * (tabCount > 99 ? 0.4f : 0.6f));
        String text = tabCount > 99 ? "99+" : String.valueOf(tabCount);
        // Moving the baseline by half of (descent + ascent) centres the glyphs on cy, since ascent
        // is negative.
        canvas.drawText(text, cx, cy - (tabPaint.descent() + tabPaint.ascent()) / 2, tabPaint);
    }
}
