package com.mycompany.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mycompany.app.main.MainUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A tool bar: a row of equally wide icons, one per bar type code. A tap or a long press on an
 * icon tells the listener its type. Some types have a role the browser updates: back (1),
 * forward (2), tabs (3) and the page/album icon (4).
 */
public class MyBarView extends LinearLayout {
    // action codes of MainConst.mainMenuLabels: previous/next page, tab list, address (search)
    public static final int TYPE_BACK = 26;
    public static final int TYPE_FORWARD = 27;
    public static final int TYPE_TAB = 30;
    public static final int TYPE_ICON = 44;

    public interface BarListener {
        void onBarClick(int type, View view, boolean longClick);
    }

    public static class BarItem {
        public View view;
        public int type;
    }

    public BarListener listener;
    public int[] barTypes;
    public int[] iconList;
    public MyIconView[] iconViews;
    public List<BarItem> barItems;
    public MyIconView iconView;
    public MyIconView backIcon;
    public MyIconView forwardIcon;
    public MyIconView tabIcon;
    public int barColor;
    public int iconColor;
    public int filterColor;
    public boolean active = true;
    /**
     * False after a timed hide from updateView has run.
     */
    public boolean visible = true;
    public boolean isLoading;
    public boolean addrNoti;
    public Paint notiPaint;

    public MyBarView(Context context) {
        this(context, null);
    }

    public MyBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
    }

    public final void setListener(BarListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the bar for the type codes and applies the state; the remaining arguments are the
     * page state update takes.
     */
    public final void setBarItems(Context context, int[] types, String cropPath, String dirPath,
                                  int position, boolean albumOn, int tabIndex, int albumCount,
                                  int barColor, int iconTone, int defaultIcon, int barMode) {
        // Views are rebuilt only when the type codes differ; null types keep the current bar.
        if (types != null && (barTypes == null || !java.util.Arrays.equals(types, barTypes))) {
            buildItems(context, types);
        }
        update(context, cropPath, dirPath, position, albumOn, tabIndex, albumCount, barColor, iconTone);
    }

    public final void buildItems(Context context, int[] types) {
        removeAllViews();
        // A copy, so later changes to the caller's array still count as a change in the compare
        // above.
        barTypes = types.clone();
        iconViews = new MyIconView[types.length];
        barItems = new ArrayList<>();
        // Role icons are reset; if a type occurs twice, the last icon of it holds the role.
        iconView = backIcon = forwardIcon = tabIcon = null;
        for (int i = 0; i < types.length; i++) {
            final int type = types[i];
            final MyIconView icon = new MyIconView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBarClick(type, v, false);
                    }
                }
            });
            icon.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onBarClick(type, v, true);
                    }
                    // Consumes the long press so no click follows.
                    return true;
                }
            });
            // Width 0 with weight 1 makes all icons equally wide.
            addView(icon, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            iconViews[i] = icon;
            BarItem item = new BarItem();
            item.view = icon;
            item.type = type;
            barItems.add(item);
            if (type == TYPE_BACK) {
                backIcon = icon;
            } else if (type == TYPE_FORWARD) {
                forwardIcon = icon;
            } else if (type == TYPE_TAB) {
                tabIcon = icon;
            } else if (type == TYPE_ICON) {
                iconView = icon;
            }
        }
    }

    public final void update(Context context, String cropPath, String dirPath, int position,
                             boolean albumOn, int tabIndex, int albumCount, int barColor, int iconTone) {
        this.barColor = barColor;
        iconColor = iconTone;
        if (iconViews == null) {
            return;
        }
        for (int i = 0; i < iconViews.length; i++) {
            MyIconView icon = iconViews[i];
            // The tab icon shows a count, not a resource, so it is skipped.
            if (icon == null || icon == tabIcon) {
                continue;
            }
            icon.setImageResource(MainUtil.getMenuIcon(barTypes[i], barColor));
        }
        if (iconView != null) {
            iconView.setIconMode(albumOn, true);
        }
        if (tabIcon != null) {
            // The count shown is at least 1.
            tabIcon.setTabCount(tabIndex, Math.max(albumCount, 1), 0);
        }
        invalidate();
    }

    public final void refresh() {
        if (iconViews != null) {
            for (MyIconView icon : iconViews) {
                if (icon != null) {
                    icon.updateView();
                }
            }
        }
        invalidate();
    }

    public final void refreshLayout() {
        requestLayout();
        refresh();
    }

    public final void setBarColor(int color, boolean keepBg) {
        barColor = color;
        if (!keepBg) {
            setBackgroundColor(color);
        }
        invalidate();
    }

    public final void setBarColors(int barColor, int pageColor, Context context, boolean albumOn) {
        // A bar colour of 0 falls back to the page colour.
        int color = barColor != 0 ? barColor : pageColor;
        setBarColor(color, false);
        // Mode 1 for a dark colour, 0 for a light one or 0.
        int mode = color != 0 && !MyRoundImage.isLight(color) ? 1 : 0;
        if (iconViews != null) {
            for (MyIconView icon : iconViews) {
                if (icon != null) {
                    icon.setMaxAlpha(MyIconView.getIconAlpha(mode));
                }
            }
        }
        if (iconView != null) {
            iconView.setIconMode(albumOn, true);
        }
    }

    // the page state: title and url go to the page icon, the count to the tab icon
    public final void setBarInfo(Context context, String title, String url, int siteType,
                                 boolean hasImages, int tabIndex, int tabCount, int iconColor, int style) {
        this.iconColor = iconColor;
        if (iconView != null) {
            iconView.setIcon(context, url, this, siteType, hasImages, barColor);
        }
        if (tabIcon != null) {
            tabIcon.setTabCount(tabIndex, tabCount, iconColor);
        }
    }

    public final void setIconState(MyIconView icon, boolean albumOn, int color) {
        if (icon == null) {
            return;
        }
        icon.setIconMode(albumOn, true);
        if (color != 0) {
            icon.setColorFilter(color);
        } else {
            icon.clearColorFilter();
        }
    }

    public final void setLoading(int color, boolean loading) {
        isLoading = loading;
        iconColor = color;
        invalidate();
    }

    // the bar shows for showTime ms (0: stays) in the icon colour
    public final void updateView(int showTime, int color) {
        iconColor = color;
        visible = true;
        setVisibility(View.VISIBLE);
        if (showTime > 0) {
            // Each call posts its own hide and none is removed here, so a hide posted earlier
            // still runs.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    visible = false;
                    setVisibility(View.GONE);
                }
            }, showTime);
        }
        refresh();
    }

    public final void setAddrNoti(boolean noti) {
        // Unchanged state leaves the icons alone.
        if (addrNoti == noti) {
            return;
        }
        addrNoti = noti;
        if (iconViews != null) {
            for (MyIconView icon : iconViews) {
                if (icon != null) {
                    // Only the page icon shows the notice.
                    icon.setNoti(noti && icon == iconView);
                }
            }
        }
    }

    public final void setFilterColor(int color) {
        filterColor = color;
        invalidate();
    }

    public final void release() {
        active = false;
        listener = null;
        if (iconViews != null) {
            for (MyIconView icon : iconViews) {
                if (icon != null) {
                    icon.release();
                }
            }
        }
        iconViews = null;
        barItems = null;
        iconView = backIcon = forwardIcon = tabIcon = null;
        removeAllViews();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The filter covers the icons, and the loading line is drawn over it.
        if (filterColor != 0) {
            canvas.drawColor(filterColor);
        }
        if (isLoading) {
            if (notiPaint == null) {
                notiPaint = new Paint();
            }
            notiPaint.setColor(iconColor != 0 ? iconColor : Color.GRAY);
            // A line at the bottom, 1/24 of the bar height but at least 2 px, e.g. 5 px on a 120
            // px bar.
            canvas.drawRect(0, getHeight() - Math.max(2, getHeight() / 24f), getWidth(), getHeight(), notiPaint);
        }
    }
}
