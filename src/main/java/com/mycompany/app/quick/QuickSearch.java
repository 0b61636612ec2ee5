/*
 * Shows a grid of quick-search items over its parent and forwards taps on them to a
 * QuickSearchListener. initViews builds the GridLayoutManager, the QuickAdapter and the grid size
 * listener once, then reloadItems reads the item list on a background thread and posts it to the
 * adapter on the view's thread. Preference values from PrefZtri, PrefPdf and PrefWeb are copied
 * into the span and was* fields, so refresh can compare them with the live preferences and rebuild
 * only when something differs. applyTheme sets colours and grid visibility from these flags, and
 * release drops the grid, adapter and listener.
 */
package com.mycompany.app.quick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.mycompany.app.db.book.DbBookQuick;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.pref.PrefZtri;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.web.WebTabGridItem;

import java.util.List;

public class QuickSearch extends FrameLayout {
    public Context context;
    public GridLayoutManager layoutManager;
    public MyRecyclerView gridView;
    public QuickAdapter adapter;
    public QuickSearchListener listener;

    /**
     * Span counts last applied, copied from PrefZtri; refresh compares them with the live
     * preferences to notice a changed setting.
     */
    public int portraitSpan;
    public int landscapeSpan;
    /**
     * Set while a background load runs, so a second reloadItems call returns instead of starting
     * another thread.
     */
    public boolean isLoading;

    public boolean isNightMode;
    public boolean isBottom;

    /**
     * Snapshots of preference values from the last apply; each is compared with its live
     * preference in refresh or reloadItems.
     */
    public boolean wasEnabled;
    public boolean wasWebPref;
    public boolean wasPdfFlag;
    public boolean wasHideFlag;

    public QuickSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void initViews() {
        // gridView doubles as the initialised flag, so repeated calls return at once.
        if (gridView != null) return;
        gridView = findViewById(R.id.grid_view);

        // A zero span is replaced with 5 in the shared preference itself, so later reads here and
        // in refresh see 5.
        if (PrefZtri.quickSpanPort == 0) {
            PrefZtri.quickSpanPort = 5;
        }
        if (PrefZtri.quickSpanLand == 0) {
            PrefZtri.quickSpanLand = 5;
        }
        wasEnabled = PrefZtri.quickEnabled;
        portraitSpan = PrefZtri.quickSpanPort;
        landscapeSpan = PrefZtri.quickSpanLand;
        wasPdfFlag = PrefPdf.pdfFlag;
        wasHideFlag = PrefZtri.quickShowEmpty;
        gridView.setRoundSize(MainApp.ROUND_SIZE);
        // Called only after gridView is set, because applyTheme returns early while gridView is
        // null.
        applyTheme(isNightMode, false);

        // A click on this frame itself, rather than on an item, asks the listener to close the
        // overlay.
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onClose();
            }
        });

        // With a portrait span of 4 and a landscape span of 6, a device in landscape starts with 6
        // columns.
        int spanCount;
        if (MainUtil.isLandscape(context)) {
            spanCount = landscapeSpan == 0 ? 5 : landscapeSpan;
        } else {
            spanCount = portraitSpan == 0 ? 5 : portraitSpan;
        }
        layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter == null) {
                    return 1;
                }
                int spanSize = 1;
                QuickAdapter.QuickItem item = adapter.getItem(position);
                // items of any type other than 0 and 1 take the whole row
                if (item != null && item.type != 0 && item.type != 1) {
                    spanSize = 0;
                }
                // Falls back to a single cell when the layout manager has been cleared, for
                // example after release.
                if (spanSize == 1 || layoutManager == null) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
        // Only onItemClick and onItemLongClick act here; the check, edit, add and list callbacks
        // are left empty.
        adapter = new QuickAdapter(context, 2, isNightMode, isBottom, layoutManager, new QuickAdapter.QuickListener() {
            @Override
            public void onItemCheck(QuickAdapter.QuickItem item, boolean isDown) {}

            @Override
            public void onEditMode(boolean isFooter) {}

            @Override
            public void onItemEdit(QuickAdapter.QuickItem item) {}

            @Override
            public void onAddClick() {}

            @Override
            public void onItemClick(QuickAdapter.QuickHolder holder, int position) {
                if (adapter == null || listener == null) {
                    return;
                }
                QuickAdapter.QuickItem item = adapter.getItem(position);
                if (item == null) {
                    return;
                }

                // Items with a preview open it instead of a search, centred in this view and sized
                // like the tapped cell, or as a square of five base sizes when the holder has no
                // view.
                if (item.hasPreview) {
                    int sizeW;
                    int sizeH;
                    if (holder != null && holder.itemView != null) {
                        sizeW = holder.itemView.getWidth();
                        sizeH = holder.itemView.getHeight();
                    } else {
                        sizeW = MainApp.baseSize * 5;
                        sizeH = sizeW;
                    }
                    // Argument order follows the listener: centre x, centre y, width, title, then
                    // height.
                    listener.onItemPreview(getWidth() / 2, getHeight() / 2, sizeW, item.text, sizeH);
                    return;
                }

                // Type 0 sends its text through MainUtil.getSearchText, type 1 sends null text,
                // and any other type is ignored.
                if (item.type == 0) {
                    listener.onItemSelected(item.type, MainUtil.getSearchText(item.text));
                } else if (item.type == 1) {
                    listener.onItemSelected(item.type, null);
                }
            }

            @Override
            public void onListChanged() {}

            @Override
            public void onItemLongClick(QuickAdapter.QuickHolder holder, int position) {
                if (adapter == null || listener == null || layoutManager == null) {
                    return;
                }
                QuickAdapter.QuickItem item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Long press is reported only for type 0 items, by adapter position.
                if (item.type == 0) {
                    listener.onItemHold(position);
                }
            }
        });
        // Runs after the adapter exists, so the adapter receives isBottom and the close callback.
        updateLayoutParams();

        // The grid may not be measured yet here; the size listener below passes the real height
        // when the size changes, but only in bottom mode.
        adapter.setViewHeight(gridView.getHeight(), isBottom);
        gridView.setSizeListener((view, width, height) -> {
            if (!isBottom) {
                return;
            }
            if (adapter == null) {
                return;
            }
            adapter.setViewHeight(height, isBottom);
            adapter.notifyDataSetChanged();
        });

        gridView.setLayoutManager(layoutManager);
        gridView.setAdapter(adapter);

        // The list is loaded only after the adapter is attached to the grid.
        reloadItems();
    }

    public final void reloadItems() {
        if (adapter == null) {
            return;
        }

        // In bottom mode, when quickEnabled flipped since the last load, the adapter gets the
        // current grid height before its list changes.
        if (isBottom && adapter != null && wasEnabled != PrefZtri.quickEnabled) {
            adapter.setViewHeight(gridView.getHeight(), isBottom);
        }
        wasEnabled = PrefZtri.quickEnabled;
        // When quick search is off, the adapter gets a null list and applyTheme then hides the
        // grid.
        if (!wasEnabled) {
            isLoading = false;
            if (adapter != null) {
                adapter.setList(null, false);
            }
            applyTheme(isNightMode, false);
            return;
        }

        // A load already running covers this request; its result is posted when it finishes.
        if (isLoading) {
            return;
        }
        isLoading = true;
        new Thread() {
            @Override
            public void run() {
                // The database read runs off the UI thread; the list reaches the adapter only
                // inside post, on the view's thread.
                List<QuickAdapter.QuickItem> _list =
                        DbBookQuick.getQuickList(context, false);
                // isLoading is cleared before posting, so a reload requested while the post is
                // pending starts a new thread.
                isLoading = false;
                if (adapter == null) {
                    return;
                }

                post(() -> {
                    if (adapter != null) {
                        adapter.setList(_list, false);
                    }
                    // Run after the list is set, because grid visibility depends on the list size.
                    applyTheme(isNightMode, false);
                });
            }
        }.start();
    }

    /**
     * isDraw only decides whether the adapter receives the night flag and redraws; colours and
     * visibility are updated whenever the grid exists.
     */
    public final void applyTheme(boolean isNight, boolean isDraw) {
        if (gridView == null) {
            return;
        }

        isNightMode = isNight;
        // The frame gets the first value for web dark mode at night and for the light app theme,
        // and the second for the dark app theme.
        if (PrefWeb.webDark && isNightMode) {
            setBackgroundColor(553648128);
        } else if (MainApp.isDarkMode) {
            setBackgroundColor(-2130706432);
        } else {
            setBackgroundColor(553648128);
        }

        boolean applyTheme;
        // Dark grid colours apply when the app is dark, or when web dark mode is on at night.
        if (MainApp.isDarkMode || (PrefWeb.webDark && isNightMode)) {
            applyTheme = true;
        } else {
            applyTheme = false;
        }
        // In bottom mode the grid has no background and the colour goes to setDownColor; at the
        // top the grid is painted and the down colour is 0.
        if (isBottom) {
            gridView.setBackground(null);
            gridView.setDownColor(applyTheme ? -14606047 : -1);
        } else {
            gridView.setDownColor(0);
            gridView.setBackgroundColor(applyTheme ? -14606047 : -1);
        }

        int visibility = 0;
        // The grid gets the platform GONE value when quick search is off, or when empty lists are
        // not shown and the adapter is null or has no items; otherwise it stays visible.
        if (!PrefZtri.quickEnabled
                || (!PrefZtri.quickShowEmpty && (adapter == null || adapter.getListSize() == 0))) {
            visibility = 8;
        }
        gridView.setVisibility(visibility);

        if (isDraw && adapter != null) {
            adapter.isNight = isNightMode;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes isBottom to the adapter and, in bottom mode, a grid listener that closes the overlay;
     * bottom mode then makes the grid fill the height at the bottom, and top mode wraps its
     * content at the top.
     */
    public final void updateLayoutParams() {
        if (adapter != null) {
            adapter.isBottom = isBottom;
            if (isBottom) {
                adapter.gridListener = new WebTabGridItem.TabGridListener() {
                    @Override
                    public void onClose() {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                };
            } else {
                adapter.gridListener = null;
            }
        }

        if (gridView == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gridView.getLayoutParams();
        if (params == null) {
            return;
        }
        int height;
        int gravity;
        if (isBottom) {
            height = LayoutParams.MATCH_PARENT;
            gravity = Gravity.BOTTOM;
        } else {
            height = LayoutParams.WRAP_CONTENT;
            gravity = Gravity.TOP;
        }
        // Skips requestLayout when the params already match, which avoids a layout pass on each
        // refresh.
        if (params.height == height && params.gravity == gravity) {
            return;
        }
        params.height = height;
        params.gravity = gravity;
        gridView.requestLayout();
    }

    /**
     * isDraw is the new night flag. The rebuild block runs only when a tracked preference, the
     * night flag or bottom mode differs from what was last applied.
     */
    public final void refresh(boolean isEnabled, boolean isDraw, boolean isBottom) {
        if (gridView == null) {
            return;
        }
        // Undoes any earlier setInvisible(true) before visibility is decided.
        setInvisible(false);
        if (!isEnabled) {
            setVisibility(GONE);
            return;
        }

        if (wasWebPref != PrefWeb.webDark || this.isNightMode != isDraw || portraitSpan != PrefZtri.quickSpanPort
                || landscapeSpan != PrefZtri.quickSpanLand || wasPdfFlag != PrefPdf.pdfFlag
                || wasHideFlag != PrefZtri.quickShowEmpty || this.isBottom != isBottom) {
            if (PrefZtri.quickSpanPort == 0) {
                PrefZtri.quickSpanPort = 5;
            }
            if (PrefZtri.quickSpanLand == 0) {
                PrefZtri.quickSpanLand = 5;
            }

            // updateLayoutParams reads this.isBottom, so the new value is assigned before it is
            // called.
            if (this.isBottom != isBottom) {
                this.isBottom = isBottom;
                updateLayoutParams();
            }

            wasWebPref = PrefWeb.webDark;
            this.isNightMode = isDraw;
            portraitSpan = PrefZtri.quickSpanPort;
            landscapeSpan = PrefZtri.quickSpanLand;
            wasPdfFlag = PrefPdf.pdfFlag;
            wasHideFlag = PrefZtri.quickShowEmpty;
            applyTheme(isDraw, false);

            boolean isLand = MainUtil.isLandscape(context);
            if (layoutManager != null) {
                int curSpan = layoutManager.getSpanCount();
                // With spans of 5 in portrait and 7 in landscape, a 5-column grid in landscape
                // switches to 7; equal counts leave the manager alone.
                int newSpan = isLand ? landscapeSpan : portraitSpan;
                if (newSpan != 0 && curSpan != newSpan) {
                    layoutManager.setSpanCount(newSpan);
                }
            }

            if (adapter != null) {
                adapter.isNight = isNightMode;
                adapter.setViewHeight(gridView.getHeight(), isBottom);
                adapter.updatePrefs();
                adapter.notifyDataSetChanged();
            }
        }

        // A change in quickEnabled is picked up by a reload, which also empties or fills the grid.
        if (wasEnabled != PrefZtri.quickEnabled) {
            reloadItems();
        }
        setVisibility(VISIBLE);
    }

    /**
     * Only toggles between visible and invisible; a grid set GONE by applyTheme stays GONE either
     * way.
     */
    public void setInvisible(boolean invisible) {
        if (gridView == null) {
            return;
        }
        if (invisible) {
            if (gridView.getVisibility() == VISIBLE) {
                gridView.setVisibility(View.INVISIBLE);
            }
        } else if (gridView.getVisibility() == View.INVISIBLE) {
            gridView.setVisibility(VISIBLE);
        }
    }

    // drops the grid and the callbacks before the overlay is removed
    public final void release() {
        listener = null;
        if (gridView != null) {
            gridView.release();
            gridView = null;
        }
        adapter = null;
        layoutManager = null;
    }

    public interface QuickSearchListener {
        void onClose();
        void onItemSelected(int type, String text);
        void onItemHold(int position);
        void onItemPreview(int dragX, int dragY, int itemW, String title, int itemH);
    }
}
