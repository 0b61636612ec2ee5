package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

/**
 * The address bar: a search-engine icon, the address edit and at the end the clear icon while
 * there is text, or else the icons of the list (0 paste, shown with a clip, 1 prefix, 2 QR,
 * 3 voice), whose codes go to the bar listener as events.
 */
public class MyAddrView extends FrameLayout {
    /**
     * The paste icon shows only while there is a clip.
     */
    public static final int EVENT_PASTE = 0;

    public MyBarView.BarListener listener;
    public MyIconView engineIcon;
    public MyIconView clearIcon;
    public View editView;
    public int[] iconList;
    public LinearLayout iconFrame;
    public MyIconView[] iconViews;
    public int colorMode;
    public int barColor;
    public boolean mainMode = true;
    /**
     * Starts true, so the list's icons show before any edit state arrives.
     */
    public boolean textEmpty = true;
    public boolean hasClip;

    public MyAddrView(Context context) {
        this(context, null);
    }

    public MyAddrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        engineIcon = findViewById(R.id.icon_engine);
        clearIcon = findViewById(R.id.icon_clear);
        editView = findViewById(R.id.edit_text);
    }

    public final void setListener(MyBarView.BarListener listener) {
        this.listener = listener;
    }

    public final void setIconList(int[] list) {
        iconList = list;
        // The old frame is removed first so repeated calls do not stack frames.
        if (iconFrame != null) {
            removeView(iconFrame);
        }
        // Icons take the clear icon's layout width as their square size, or wrap content without
        // it.
        int size = clearIcon == null ? LayoutParams.WRAP_CONTENT : clearIcon.getLayoutParams().width;
        iconFrame = new LinearLayout(getContext());
        // A null list gives an empty frame.
        iconViews = new MyIconView[list == null ? 0 : list.length];
        for (int i = 0; i < iconViews.length; i++) {
            final int event = list[i];
            iconViews[i] = new MyIconView(getContext());
            iconViews[i].setIconMode(false, true);
            iconViews[i].setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBarClick(event, v, false);
                }
            });
            iconFrame.addView(iconViews[i], size, size);
        }
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        // New icons get the current colour and mode straight away.
        updateIcons(colorMode, barColor, false, mainMode);
    }

    public final void setBarColor(int mode, int color) {
        setBarColor(mode, color, true, mainMode);
    }

    public final void setBarColor(int mode, int color, boolean keepBg, boolean main) {
        colorMode = mode;
        barColor = color;
        // With keepBg the view keeps its background and only the icons change.
        if (!keepBg) {
            setBackgroundColor(color);
        }
        updateIcons(mode, color, keepBg, main);
    }

    // the setting preview draws the bar in the given colour
    public final void setSettingColor(int color) {
        // Mode 1 for a dark colour, 0 for a light one or colour 0; the preview always paints the
        // background.
        setBarColor(color != 0 && !MyRoundImage.isLight(color) ? 1 : 0, color, false, true);
    }

    public final void updateIcons(int mode, int frameColor, boolean keepBg, boolean main) {
        colorMode = mode;
        mainMode = main;
        float alpha = MyIconView.getIconAlpha(mode);
        if (engineIcon != null) {
            engineIcon.setMaxAlpha(alpha);
            engineIcon.setBgPreColor(MainUtil.getBgPreColor(frameColor, 0));
        }
        if (clearIcon != null) {
            clearIcon.setMaxAlpha(alpha);
            clearIcon.setBgPreColor(MainUtil.getBgPreColor(frameColor, 0));
        }
        // Mode 0 picks one table, any other mode the other.
        int[] icons = mode == 0 ? MainConst.blackToolbarIcons : MainConst.darkToolbarIcons;
        for (int i = 0; iconViews != null && i < iconViews.length; i++) {
            int code = iconList[i];
            // Codes outside the table fall back to icon 0.
            iconViews[i].setImageResource(icons[code >= 0 && code < icons.length ? code : 0]);
            iconViews[i].setMaxAlpha(alpha);
            iconViews[i].setBgPreColor(MainUtil.getBgPreColor(frameColor, 0));
        }
        updateClear();
    }

    public final void setEditState(boolean empty, boolean hasClip) {
        textEmpty = empty;
        this.hasClip = hasClip;
        updateClear();
    }

    // while focused, an empty text shows the list's icons and a text the clear icon
    public final void setTextEmpty(boolean empty, boolean focused) {
        textEmpty = empty;
        if (clearIcon != null) {
            // updateClear runs after this and hides the clear icon again when the text is empty.
            clearIcon.setVisibility(focused ? View.VISIBLE : View.GONE);
        }
        updateClear();
    }

    public final void updateClear() {
        for (int i = 0; iconViews != null && i < iconViews.length; i++) {
            // Icons show only on empty text; the paste icon also needs a clip.
            boolean shown = textEmpty && (iconList[i] != EVENT_PASTE || hasClip);
            iconViews[i].setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        // On non-empty text the clear icon keeps the visibility setTextEmpty gave it.
        if (clearIcon != null && textEmpty) {
            clearIcon.setVisibility(View.GONE);
        }
    }

    public final void release() {
        listener = null;
        if (engineIcon != null) {
            engineIcon.release();
            engineIcon = null;
        }
        if (clearIcon != null) {
            clearIcon.release();
            clearIcon = null;
        }
        for (int i = 0; iconViews != null && i < iconViews.length; i++) {
            iconViews[i].release();
        }
        // With null views, updateIcons and updateClear skip the icons; iconFrame stays attached.
        iconViews = null;
        editView = null;
    }
}
