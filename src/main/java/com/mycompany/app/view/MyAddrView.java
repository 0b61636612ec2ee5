package com.mycompany.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

/**
 * The address bar: a search-engine icon, the address edit and an action icon at the end that
 * clears the text, or pastes (event 0) when the text is empty and the clipboard has some. The
 * icons' events go to the bar listener.
 */
public class MyAddrView extends FrameLayout {
    public static final int EVENT_PASTE = 0;
    public static final int EVENT_ENGINE = 1;
    public static final int EVENT_CLEAR = 2;

    public MyBarView.BarListener listener;
    public MyIconView engineIcon;
    public MyIconView clearIcon;
    public View editView;
    public int[] iconList;
    public int colorMode;
    public int barColor;
    public boolean mainMode = true;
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
        if (engineIcon != null) {
            engineIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBarClick(EVENT_ENGINE, v, false);
                    }
                }
            });
        }
        if (clearIcon != null) {
            clearIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBarClick(textEmpty ? EVENT_PASTE : EVENT_CLEAR, v, false);
                    }
                }
            });
        }
    }

    public final void setListener(MyBarView.BarListener listener) {
        this.listener = listener;
    }

    public final void setIconList(int[] list) {
        iconList = list;
        updateIcons(colorMode, barColor, false, mainMode);
    }

    public final void setBarColor(int mode, int color) {
        setBarColor(mode, color, true, mainMode);
    }

    public final void setBarColor(int mode, int color, boolean keepBg, boolean main) {
        colorMode = mode;
        barColor = color;
        if (!keepBg) {
            setBackgroundColor(color);
        }
        updateIcons(mode, color, keepBg, main);
    }

    // the setting preview draws the bar in the given colour
    public final void setSettingColor(int color) {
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
        updateClear();
    }

    public final void setEditState(boolean empty, boolean hasClip) {
        textEmpty = empty;
        this.hasClip = hasClip;
        updateClear();
    }

    // while focused, an empty text shows the paste icon and a text the clear icon
    public final void setTextEmpty(boolean empty, boolean focused) {
        textEmpty = empty;
        if (clearIcon != null) {
            clearIcon.setVisibility(focused ? View.VISIBLE : View.GONE);
        }
        updateClear();
    }

    public final void updateClear() {
        if (clearIcon == null) {
            return;
        }
        if (textEmpty) {
            clearIcon.setVisibility(hasClip ? View.VISIBLE : View.INVISIBLE);
            clearIcon.setImageResource(MainUtil.getMenuIcon(EVENT_PASTE, barColor));
        } else {
            clearIcon.setVisibility(View.VISIBLE);
            clearIcon.setImageResource(MainUtil.getMenuIcon(EVENT_CLEAR, barColor));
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
        editView = null;
    }
}
