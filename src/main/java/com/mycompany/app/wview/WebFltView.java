package com.mycompany.app.wview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyBarView;
import com.mycompany.app.view.MyButtonImage;

/**
 * Round button floating over the page. Its type picks the icon: 0 speech, 1 url, 2 news, 3 list,
 * 4 tabs, 5 text zoom; other types show the menu icon set by setIconView. A tap or a long press
 * goes to the listener with the type.
 */
public class WebFltView extends FrameLayout {
    /** Listener in click / long-click form; both arrive through onBarClick. */
    public interface FltListener extends MyBarView.BarListener {
        default void onFltClick() {
        }

        default void onFltLongClick(View anchor) {
        }

        @Override
        default void onBarClick(int type, View view, boolean longClick) {
            if (longClick) {
                onFltLongClick(view);
            } else {
                onFltClick();
            }
        }
    }

    public int type;
    public int iconCode = -1;
    public MyButtonImage iconView;
    public ProgressBar loadView;
    public MyBarView.BarListener listener;
    public boolean isShowing;
    public boolean hideBlocked;
    public boolean loading;
    public boolean released;

    public WebFltView(Context context, int type) {
        super(context);
        this.type = type;
    }

    public final void initView() {
        if (iconView != null) {
            return;
        }
        Context context = getContext();
        iconView = new MyButtonImage(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconView.setBgNorRadius(MainApp.FLT_SIZE / 2f);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBarClick(type, WebFltView.this, false);
                }
            }
        });
        iconView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onBarClick(type, WebFltView.this, true);
                }
                return true;
            }
        });
        updateColor();
        isShowing = getVisibility() == View.VISIBLE;
    }

    public final void setFltListener(MyBarView.BarListener listener) {
        this.listener = listener;
    }

    // while blocked (a popup of this view is open) hide requests are ignored
    public final void setHideBlocked(boolean blocked) {
        hideBlocked = blocked;
    }

    public final boolean isHidden() {
        return !isShowing;
    }

    public final void show(boolean anim) {
        if (released) {
            return;
        }
        isShowing = true;
        animate().cancel();
        setVisibility(View.VISIBLE);
        if (anim) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(MyButtonImage.FADE_TIME).start();
        } else {
            setAlpha(1f);
        }
    }

    public final void hide(boolean anim) {
        if (hideBlocked || !isShowing) {
            return;
        }
        isShowing = false;
        animate().cancel();
        if (anim) {
            animate().alpha(0f).setDuration(MyButtonImage.FADE_TIME).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!isShowing) {
                        setVisibility(View.GONE);
                    }
                }
            }).start();
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        isShowing = visibility == View.VISIBLE;
    }

    // the menu code shown by a free float button (types 6 and above)
    public final void setIconView(int code) {
        iconCode = code;
        updateColor();
    }

    // the news button shows a spinner instead of its icon while loading
    public final void setLoading(boolean loading) {
        this.loading = loading;
        if (loading && loadView == null) {
            loadView = new ProgressBar(getContext());
            int size = MainApp.FLT_SIZE / 2;
            addView(loadView, new LayoutParams(size, size, Gravity.CENTER));
        }
        if (loadView != null) {
            loadView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (iconView != null) {
            iconView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }
    }

    // a colour filter over the icon, or none
    public final void setFilter(Integer color, boolean update) {
        if (iconView == null) {
            return;
        }
        if (color == null || color == 0) {
            iconView.clearColorFilter();
        } else {
            iconView.setColorFilter(color);
        }
        if (update) {
            iconView.invalidate();
        }
    }

    public final void updateColor() {
        if (iconView == null) {
            return;
        }
        boolean dark = MainApp.isDarkMode;
        iconView.setBgColor(dark ? 0xE0303030 : 0xE0F0F0F0, dark ? 0xFF505050 : 0xFFD0D0D0);
        iconView.setImageResource(getIconRes(dark));
        iconView.setMaxAlpha(1f);
    }

    public final int getIconRes(boolean dark) {
        switch (type) {
            case 0:
                return dark ? R.drawable.outline_record_voice_over_dark_24 : R.drawable.outline_record_voice_over_black_24;
            case 1:
                return dark ? R.drawable.outline_article_dark_24 : R.drawable.outline_article_black_24;
            case 2:
                return dark ? R.drawable.outline_speaker_notes_dark_24 : R.drawable.outline_speaker_notes_black_24;
            case 3:
                return dark ? R.drawable.outline_filter_list_dark_24 : R.drawable.outline_filter_list_black_24;
            case 4:
                return dark ? R.drawable.outline_star_list_dark_24 : R.drawable.outline_star_list_black_24;
            case 5:
                return dark ? R.drawable.outline_zoom_in_dark_24 : R.drawable.outline_zoom_in_black_24;
            default:
                return MainUtil.getMenuIcon(Math.max(iconCode, 0), dark ? Color.WHITE : Color.BLACK);
        }
    }

    public final void updateView() {
        updateColor();
        invalidate();
    }

    // back to the start state: shown, not loading, not blocked
    public final void resetView() {
        hideBlocked = false;
        setLoading(false);
        setAlpha(1f);
        updateColor();
    }

    public final void release() {
        released = true;
        listener = null;
        animate().cancel();
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }
        loadView = null;
        removeAllViews();
    }
}
