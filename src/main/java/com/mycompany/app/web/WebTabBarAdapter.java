/*
 * Drives a horizontal tab bar in a RecyclerView. The flat tab list (mTabItems, where each tab's
 * flatIndex is its list index) is folded into visible items (mVisibleItems), and a run of tabs
 * sharing one non-zero time becomes a single folder item that holds copies of its members.
 * onBindViewHolder maps each visible position back to its flat tab through getGroupId and
 * getTabItem, then draws the icon, title, background, line and group index onto the MyTabFrame and
 * routes clicks to TabBarListener. Drag reordering calls moveItem on the visible list, then
 * saveOrder to renumber flat indices, queue database updates and report the new list.
 * mLayoutManager must be set from outside before refreshItem, refreshVisible or scroll do
 * anything.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyIconView;
import com.mycompany.app.view.MyLinearLayoutManager;
import com.mycompany.app.view.MyTabFrame;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyTextImage;
import com.mycompany.app.web.WebTabAdapter.WebTabItem;

import java.util.ArrayList;
import java.util.List;

public class WebTabBarAdapter extends RecyclerView.Adapter<WebTabBarAdapter.WebTabBarHolder> {

    public Context mContext;
    /**
     * Fetches favicons asynchronously. A result is applied only while the target view is still
     * bound to the position the request was made for.
     */
    public MainListLoader mImageLoader;
    /**
     * Not set by the constructor. Until it is assigned, refreshItem, refreshVisible and scroll all
     * return without doing anything.
     */
    public MyLinearLayoutManager mLayoutManager;
    public TabBarListener mListener;

    /**
     * Flat tab list. getTabItem indexes it by flatIndex, so each entry's flatIndex must equal its
     * index here, and saveOrder restores that after a reorder.
     */
    public List<WebTabItem> mTabItems;
    /**
     * Items shown by the bar, in display order: either single tabs or folder items whose children
     * are the grouped tabs. Null when there are no tabs.
     */
    public ArrayList<WebTabItem> mVisibleItems;
    /**
     * flatIndex of the current tab, whereas mCurrentPos is the visible position that contains it,
     * or -1.
     */
    public int mCurrentId;
    public int mCurrentPos;
    /**
     * -1 means no pending highlight. Any other value makes binding treat that position as current
     * and dim every other frame.
     */
    public int mPendingPos;

    public boolean mDarkMode;
    public boolean mPrefWebFlag;
    /**
     * mBgColor is forced to 0 whenever mMode is 0, and mThemeType is derived from both mode and
     * compactLand.
     */
    public int mMode;
    public int mBgColor;
    public int mThemeType;

    public int mCustomWidth;
    public boolean mCustomNight;
    public boolean mCustomShowClose;
    /**
     * When true, binding takes width, colored-line mode and close-button visibility from the three
     * mCustom fields instead of PrefPdf and PrefWeb.
     */
    public boolean mUseCustom;

    /**
     * groupId is the flatIndex of a single tab or of a folder's first child, and isFolder is true
     * for folder items. In onTabClick, x is the horizontal center of the tapped frame, computed as
     * getX plus half the width.
     */
    public interface TabBarListener {
        void onTabClick(int x, int groupId, int position, boolean isFolder);

        void onTabLongClick(WebTabBarHolder holder, View view, int groupId,
                            int position, boolean isFolder);

        void onCloseClick(int groupId, boolean isFolder);

        void onTabsChanged(int currentId, ArrayList<WebTabItem> tabItems);
    }

    /**
     * frameWidth and marginEnd hold the last layout values applied to the frame and name view, so
     * binding requests a new layout only when they change.
     */
    public static class WebTabBarHolder extends RecyclerView.ViewHolder {
        public MyTabFrame frame;
        public int frameWidth;
        public int marginEnd;
        public MyTextImage iconView;
        public MyTextFast nameView;
        public MyButtonImage deleteView;

        public WebTabBarHolder(View itemView) {
            super(itemView);
            frame = (MyTabFrame) itemView;
            frameWidth = MainApp.tabWidthDefault;
            marginEnd = MainApp.gapSmall * 2;
            iconView = itemView.findViewById(R.id.item_icon);
            nameView = itemView.findViewById(R.id.item_name);
            deleteView = itemView.findViewById(R.id.item_delete);
        }
    }

    /**
     * In compact mode, mode and bgColor are both zeroed before they are stored, which gives the
     * plain theme and no fill colour. setTabItems builds the visible list and the current position
     * before any other field is set.
     */
    public WebTabBarAdapter(Context context, List<WebTabItem> tabItems, int currentId,
                            boolean compactLand, int mode, int bgColor, TabBarListener listener) {
        if (isCompact(compactLand)) {
            mode = 0;
            bgColor = 0;
        }
        setTabItems(currentId, tabItems);
        mContext = context;
        mPendingPos = -1;

        mDarkMode = MainApp.isDarkMode;
        mPrefWebFlag = PrefWeb.landTabBar && compactLand;
        mMode = mode;
        mBgColor = (mode == 0) ? 0 : bgColor;
        mThemeType = MainUtil.getThemeType(mode, compactLand);
        mListener = listener;

        mImageLoader = new MainListLoader(mContext, false, new MainListLoader.ListLoadListener() {
            @Override
            public void onLoadStart(View view, MainItem.ChildItem item) {
                // Not Necessary
            }

            @Override
            public void onLoadComplete(MainItem.ChildItem item, View view, Bitmap bitmap) {
                // item.position was captured when the load was requested. If the view has since
                // been recycled to another position, the bitmap is dropped rather than shown on
                // the wrong tab.
                if (item == null || view == null) {
                    return;
                }
                if (getPosition(WebTabBarAdapter.this, view) != item.position) {
                    return;
                }
                if (view instanceof MyTextImage) {
                    MyTextImage iconView = (MyTextImage) view;
                    iconView.setImageBitmap(bitmap);
                    iconView.setAlpha(1.0f);
                }
            }
        });
    }

    @Override
    public WebTabBarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WebTabBarHolder(a_2.g(parent, R.layout.web_tab_bar_item, parent,
                false));
    }

    /**
     * Binds one visible item. Layout values are changed only when they differ from the cached
     * ones, and the frame is invalidated only when its background, line or index indicator
     * actually changed. refreshItem also calls this method directly to rebind without an adapter
     * notification.
     */
    @Override
    public void onBindViewHolder(WebTabBarHolder holder, int position) {
        if (holder.frame == null) {
            return;
        }
        WebTabItem visItem = getVisibleItem(position);
        if (visItem == null) {
            return;
        }
        // For a folder, getGroupId gives the first child's flat index, so the folder's title and
        // colour come from that tab's entry in mTabItems.
        WebTabItem item = getTabItem(getGroupId(visItem));
        if (item == null) {
            return;
        }

        // The holder is tagged on all three views so that click handlers and the loader callback
        // can recover it with getHolder.
        holder.frame.setTag(holder);
        holder.iconView.setTag(holder);
        holder.deleteView.setTag(holder);

        int width;
        boolean compactLand;
        boolean showClose;
        if (mUseCustom) {
            width = mCustomWidth;
            // Despite its name, this local comes from mCustomNight or PrefWeb.tabColored. It
            // switches the current tab to a coloured underline and stops it from counting as
            // selected.
            compactLand = mCustomNight;
            showClose = mCustomShowClose;
        } else {
            width = PrefPdf.tabBarWidth;
            compactLand = PrefWeb.tabColored;
            showClose = PrefPdf.tabBarClose;
        }
        if (holder.frameWidth != width) {
            holder.frameWidth = width;
            RecyclerView.LayoutParams lp =
                    (RecyclerView.LayoutParams) holder.frame.getLayoutParams();
            // The width is written and requestLayout called only when the params differ, which
            // avoids a layout pass on every rebind.
            if (lp.width != width) {
                lp.width = width;
                holder.frame.requestLayout();
            }
        }

        int marginEnd;
        if (showClose) {
            marginEnd = MainApp.gapSmall * 2;
        } else {
            marginEnd = MainApp.gapLarge;
        }
        if (holder.marginEnd != marginEnd) {
            holder.marginEnd = marginEnd;
            FrameLayout.LayoutParams lp =
                    (FrameLayout.LayoutParams) holder.nameView.getLayoutParams();
            if (lp.getMarginEnd() != marginEnd) {
                lp.setMarginEnd(marginEnd);
                holder.nameView.requestLayout();
            }
        }

        // A pending highlight replaces the real current position for this bind only.
        int targetPos = (mPendingPos != -1) ? mPendingPos : mCurrentPos;
        boolean isCurrent = position == targetPos;
        // With compactLand set and no pending highlight, the current tab gets only the coloured
        // line. For example, isCurrent true, compactLand true and mPendingPos -1 give isSelected
        // false.
        boolean isSelected = isCurrent && (!compactLand || mPendingPos != -1);

        int count = 0;
        int pos = 0;
        List<WebTabItem> children = visItem.children;
        if (children != null) {
            // A folder colour of 0 is shown as red, the same default that getFolderIcon applies.
            int groupColor = item.color;
            if (groupColor == 0) {
                groupColor = Color.RED;
            }
            count = children.size();
            // The current tab's offset within the folder, used for the index indicator. For
            // example, with children at flat indices 4, 5 and 6 and mCurrentId 5, pos is 5 - 4 =
            // 1.
            if (isCurrent && mPendingPos == -1) {
                pos = mCurrentId - getGroupId(visItem);
            }

            holder.iconView.setTextNumber(
                    getFolderIcon(groupColor, mThemeType),
                    count);
            if (!TextUtils.isEmpty(item.title)) {
                holder.nameView.setText(item.title);
            } else {
                holder.nameView.setText(R.string.group_title);
            }
        } else {
            String title = WebViewActivity.getTabTitle(mContext, item);
            MyTextImage iconView = holder.iconView;
            if (iconView != null && mImageLoader != null) {
                int resDef;
                int resWhite;
                // A tab with no URL shows its title text beside a globe icon and never triggers a
                // load.
                if (TextUtils.isEmpty(item.url)) {
                    resDef = R.drawable.outline_public_black_24;
                    resWhite = R.drawable.outline_public_dark_24;
                    // The light-on-dark icon variant is used for any non-plain theme or for a
                    // selected tab, and the same rule picks the home icon and the close icon
                    // below.
                    if (mThemeType != 0 || isSelected) {
                        iconView.setTextWithIcon(title, resWhite, mThemeType, isSelected);
                    } else {
                        iconView.setTextWithIcon(title, resDef, mThemeType, isSelected);
                    }
                    iconView.setAlpha(1.0f);
                } else if ("file:///android_asset/shortcut.html".equals(item.url)) {
                    resDef = R.drawable.outline_home_black_24;
                    resWhite = R.drawable.outline_home_dark_24;
                    if (mThemeType != 0 || isSelected) {
                        iconView.setImageResource(resWhite);
                    } else {
                        iconView.setImageResource(resDef);
                    }
                    if (isSelected) {
                        iconView.setAlpha(0.9f);
                    } else {
                        iconView.setAlpha(MyIconView.getIconAlpha(mThemeType));
                    }
                } else {
                    // A cached favicon is shown at once. Otherwise the placeholder is drawn and a
                    // load is queued, carrying this position so onLoadComplete can check that the
                    // view was not recycled.
                    Bitmap bitmap = MainListLoader.getCachedIcon(mContext, item.url);
                    if (MainUtil.isValidBitmap(bitmap)) {
                        iconView.setImageBitmap(bitmap);
                        iconView.setAlpha(1.0f);
                    } else {
                        MainItem.ChildItem viewItem = new MainItem.ChildItem();
                        viewItem.listType = 36;
                        viewItem.loadType = 11;
                        viewItem.tabId = item.id;
                        viewItem.path = item.url;
                        viewItem.position = position;

                        resDef = R.drawable.outline_public_black_24;
                        resWhite = R.drawable.outline_public_dark_24;
                        if (mThemeType != 0 || isSelected) {
                            iconView.setTextWithIcon(title, resWhite, mThemeType, isSelected);
                        } else {
                            iconView.setTextWithIcon(title, resDef, mThemeType, isSelected);
                        }
                        iconView.setAlpha(1.0f);
                        mImageLoader.loadIcon(iconView, viewItem);
                    }
                }
            }
            holder.nameView.setText(title);
        }

        // In pending mode, every frame except the target is faded to 0.2. The value -1234 marks
        // pending mode for the background choice below, and count 0 hides the index indicator.
        if (mPendingPos != -1) {
            holder.frame.setAlpha(isCurrent ? 1.0f : 0.2f);
            pos = -1234;
            count = 0;
        } else {
            holder.frame.setAlpha(1.0f);
        }

        // Updates the frame background, line and group index indicator.
        MyTabFrame frame = holder.frame;
        int themeType = mThemeType;
        int bgColor = mBgColor;
        int lineColor;
        // Only the current frame gets a line colour or an index indicator.
        if (isCurrent) {
            if (pos == -1234) {
                bgColor = -5854742;
                lineColor = 0;
            } else if (compactLand) {
                lineColor = PrefEditor.tabLineColor;
                // A black line would be invisible in dark mode, so it is swapped for a fixed
                // lighter colour.
                if (lineColor == Color.BLACK && MainApp.isDarkMode) {
                    lineColor = -5197648;
                }
                if (themeType == 0) {
                    bgColor = -1;
                } else if (themeType == 1 || themeType == 2) {
                    bgColor = Color.BLACK;
                } else {
                    // For theme types other than 0, 1 and 2, the theme value itself is used as the
                    // fill colour.
                    bgColor = themeType;
                }
            } else {
                if (themeType == 0) {
                    bgColor = -10395295;
                } else {
                    bgColor = -2113929217;
                }
                lineColor = 0;
            }
        } else {
            // Non-current frames in themes 0, 1 and 2 get a fixed fill, other themes keep
            // mBgColor, and in pending mode the fill is cleared. Clearing count here removes the
            // index indicator from all non-current frames.
            if (pos != -1234) {
                if (themeType == 0) {
                    bgColor = -855310;
                } else if (themeType == 1 || themeType == 2) {
                    bgColor = -14606047;
                }
            } else {
                bgColor = 0;
            }
            count = 0;
            lineColor = 0;
        }
        boolean changed;
        if (frame.bgColor != bgColor) {
            frame.bgColor = bgColor;
            // The paint and rect are created lazily and dropped when the colour is 0. The rect is
            // sized only once the frame has a non-zero width and height.
            if (bgColor != 0) {
                if (frame.bgRect == null) {
                    frame.bgRect = new RectF();
                }
                int frameW = frame.getWidth();
                int frameH = frame.getHeight();
                if (frameW != 0 && frameH != 0) {
                    frame.centerX = frameW / 2.0F;
                    frame.centerY = frameH / 2.0F;
                    frame.updateBgRect(frameW, frameH);
                }
                if (frame.bgPaint == null) {
                    frame.bgPaint = new Paint();
                    frame.bgPaint.setAntiAlias(true);
                    frame.bgPaint.setStyle(Paint.Style.FILL);
                }
                frame.bgPaint.setColor(frame.bgColor);
            } else {
                frame.bgRect = null;
                frame.bgPaint = null;
            }
            changed = true;
        } else {
            changed = false;
        }
        // updateLine's return value counts as a change here, so a line update alone is enough to
        // trigger invalidate.
        if (frame.updateLine(lineColor, false, false)) {
            changed = true;
        }
        boolean indexChanged;
        // With no folder count, any leftover indicator state from a recycled folder frame is
        // cleared, and the frame is marked changed only if something was actually present.
        if (count == 0) {
            if (frame.indexCount == 0 && frame.indexRect == null && frame.indexPaint == null) {
                indexChanged = false;
            } else {
                frame.indexPos = 0;
                frame.indexCount = 0;
                frame.indexRect = null;
                frame.indexPaint = null;
                indexChanged = true;
            }
        } else {
            // The offset is clamped into the folder. For example, count 3 and pos 5 become 2, and
            // pos -1 becomes 0.
            if (pos < 0) {
                pos = 0;
            } else if (pos >= count) {
                pos = count - 1;
            }
            int indexColor;
            if (themeType == 0) {
                indexColor = Color.BLACK;
            } else {
                indexColor = -4144960;
            }
            boolean update;
            // update becomes true if the position, count, lazy objects or colour changed, and only
            // then is the index rect recomputed.
            if (frame.indexPos == pos && frame.indexCount == count) {
                update = false;
            } else {
                frame.indexPos = pos;
                frame.indexCount = count;
                update = true;
            }
            if (frame.indexRect == null) {
                frame.indexRect = new RectF();
                update = true;
            }
            if (frame.indexPaint == null) {
                frame.indexPaint = new Paint();
                frame.indexPaint.setAntiAlias(true);
                frame.indexPaint.setStyle(Paint.Style.FILL);
                frame.indexPaint.setColor(indexColor);
                frame.indexColor = indexColor;
                update = true;
            }
            if (frame.indexColor != indexColor) {
                frame.indexColor = indexColor;
                frame.indexPaint.setColor(indexColor);
                update = true;
            }
            if (!update) {
                indexChanged = false;
            } else {
                int frameW = frame.getWidth();
                int frameH = frame.getHeight();
                if (frameW != 0 && frameH != 0) {
                    frame.centerX = frameW / 2.0F;
                    frame.centerY = frameH / 2.0F;
                    frame.updateIndexRect(frameW, frameH);
                }
                indexChanged = true;
            }
        }
        // A single invalidate covers background, line and index changes, and it is skipped when
        // nothing changed.
        if (indexChanged || changed) {
            frame.invalidate();
        }
        holder.deleteView.setVisibility(showClose ? View.VISIBLE : View.GONE);

        // Handlers look up the adapter position when the click happens instead of capturing
        // position, so they stay correct after moveItem or other shifts.
        holder.frame.setOnClickListener(view -> {
            if (mListener == null) {
                return;
            }
            int position1 = getPosition(this, view);
            WebTabItem visItem1 = getVisibleItem(position1);
            if (visItem1 == null) {
                return;
            }
            int xPos = (int) view.getX();
            int center = view.getWidth() / 2;
            xPos += center;
            mListener.onTabClick(xPos, getGroupId(visItem1), position1, visItem1.children != null);
        });
        // A long click is always consumed, even when nothing is dispatched, so a plain click never
        // follows it.
        holder.frame.setOnLongClickListener(view -> {
            if (mListener == null) {
                return true;
            }
            WebTabBarHolder holder1 = getHolder(view);
            if (holder1 == null || holder1.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return true;
            }
            int position12 = holder1.getAdapterPosition();
            WebTabItem visItem12 = getVisibleItem(position12);
            if (visItem12 == null) {
                return true;
            }
            mListener.onTabLongClick(holder1, view, getGroupId(visItem12), position12,
                    visItem12.children != null);
            return true;
        });
        holder.deleteView.setOnClickListener(view -> {
            if (mListener == null) {
                return;
            }
            int position13 = getPosition(this, view);
            WebTabItem visItem13 = getVisibleItem(position13);
            if (visItem13 == null) {
                return;
            }
            mListener.onCloseClick(getGroupId(visItem13), visItem13.children != null);
        });

        int nameColor;
        // A selected name is drawn in one of two light colours, depending on whether a pending
        // highlight is active.
        if (isSelected) {
            if (mPendingPos != -1) {
                nameColor = -1;
            } else {
                nameColor = -328966;
            }
        } else if (mThemeType == 0) {
            nameColor = Color.BLACK;
        } else {
            nameColor = -1040187393;
        }
        holder.nameView.setTextColor(nameColor);

        // The same pre colour is given to both the frame and the close button, derived from the
        // theme and the stored background.
        int preColor = MainUtil.getPreColor(mThemeType, mBgColor);
        holder.frame.setBgPreColor(preColor);
        holder.deleteView.setBgPreColor(preColor);
        if (mThemeType != 0 || isSelected) {
            holder.deleteView.setImageResource(R.drawable.outline_close_dark_18);
        } else {
            holder.deleteView.setImageResource(R.drawable.outline_close_black_18);
        }
        if (isSelected) {
            holder.deleteView.setMaxAlpha(0.9f);
        } else {
            holder.deleteView.setMaxAlpha(MyIconView.getIconAlpha(mThemeType));
        }
    }

    @Override
    public int getItemCount() {
        return mVisibleItems == null ? 0 : mVisibleItems.size();
    }

    /**
     * Releases the loader and drops the context, layout manager, listener and lists. getItemCount
     * then returns 0.
     */
    public final void release() {
        if (mImageLoader != null) {
            mImageLoader.release();
            mImageLoader = null;
        }
        mContext = null;
        mLayoutManager = null;
        mListener = null;
        mTabItems = null;
        mVisibleItems = null;
    }

    /**
     * Reorders only the visible list. Flat indices, mTabItems and the database stay unchanged
     * until saveOrder runs. For example, moving 0 to 2 in [A,B,C] gives [B,C,A].
     */
    public final boolean moveItem(int fromPos, int toPos) {
        if (mVisibleItems == null || fromPos < 0 || toPos < 0) {
            return false;
        }
        int count = mVisibleItems.size();
        if (fromPos >= count || toPos >= count) {
            return false;
        }
        WebTabItem item = mVisibleItems.remove(fromPos);
        if (item == null) {
            return false;
        }
        mVisibleItems.add(toPos, item);
        notifyItemMoved(fromPos, toPos);
        return true;
    }

    // Consecutive tabs with the same non-zero time are merged into one group item.
    public final void setTabItems(int currentId, List<WebTabItem> tabItems) {
        mTabItems = tabItems;
        mCurrentId = currentId;
        if (tabItems == null || tabItems.isEmpty()) {
            mVisibleItems = null;
            mCurrentPos = -1;
            return;
        }

        ArrayList<WebTabItem> items = new ArrayList<>();
        int pos = 0;
        int currentPos = -1;
        long tempTime = 0;
        List<WebTabItem> children = null;
        for (WebTabItem curItem : tabItems) {
            if (curItem == null) {
                continue;
            }
            WebTabItem newItem = new WebTabItem();
            newItem.flatIndex = curItem.flatIndex;
            if (children != null) {
                // A run ends when the next tab has time 0 or a different time. The collected run
                // is emitted before the current tab is placed, so pos is already advanced for it.
                if (curItem.time == 0 || curItem.time != tempTime) {
                    WebTabItem parent;
                    if (children.size() == 1) {
                        parent = children.get(0);
                        parent.children = null;
                    } else {
                        parent = new WebTabItem();
                        parent.children = children;
                    }
                    parent.position = pos;
                    items.add(parent);
                    pos += 1;
                    children = null;
                }
            }
            // Checked after any flush, so currentPos is the visible position of the run or tab
            // that will hold this tab.
            if (currentId == curItem.flatIndex) {
                currentPos = pos;
            }
            if (curItem.time != 0) {
                if (children == null) {
                    children = new ArrayList<>();
                }
                children.add(newItem);
            } else {
                newItem.position = pos;
                items.add(newItem);
                pos += 1;
            }
            tempTime = curItem.time;
        }
        // Emits the last open run after the loop, applying the same single-member unwrapping as
        // inside it.
        if (children != null) {
            WebTabItem parent;
            if (children.size() == 1) {
                parent = children.get(0);
                parent.children = null;
            } else {
                parent = new WebTabItem();
                parent.children = children;
            }
            items.add(parent);
        }
        mVisibleItems = items;
        mCurrentPos = currentPos;
    }

    /**
     * A reset, or an empty flat list, rebuilds the grouping. Otherwise the existing visible list
     * is kept and only the current position is searched for, and then every item is rebound.
     */
    public final void update(List<WebTabItem> tabItems, int currentId, boolean compactLand,
                int mode, int bgColor, boolean reset) {
        if (isCompact(compactLand)) {
            mode = 0;
            bgColor = 0;
        }
        if (mImageLoader != null) {
            mImageLoader.cacheItem = null;
        }
        if (reset || mTabItems == null || mTabItems.isEmpty()) {
            setTabItems(currentId, tabItems);
        } else {
            mCurrentPos = findPosition(currentId);
            mCurrentId = currentId;
        }

        mDarkMode = MainApp.isDarkMode;
        mPrefWebFlag = PrefWeb.landTabBar && compactLand;
        mMode = mode;
        mBgColor = (mode == 0) ? 0 : bgColor;
        mThemeType = MainUtil.getThemeType(mode, compactLand);
        notifyDataSetChanged();
    }

    /**
     * Renumbers every tab in visible order, walking folder children in sequence, and rebuilds
     * mTabItems so that flatIndex matches list index again. A database update is queued for each
     * tab that moved or was marked dirty. For example, moving folder{B1,C2} before A0 gives B=0,
     * C=1, A=2, and a current id of 0 becomes 2 with position 1.
     */
    public final void saveOrder(boolean move) {
        if (mVisibleItems == null || mVisibleItems.isEmpty()) {
            mTabItems = null;
            mCurrentId = 0;
            mCurrentPos = -1;
            if (mListener != null) {
                mListener.onTabsChanged(mCurrentId, null);
            }
            return;
        }

        ArrayList<WebTabItem> tabItems = new ArrayList<>();
        int pos = 0;
        int index = 0;
        int currentId = 0;
        int currentPos = -1;
        boolean changed = false;
        for (WebTabItem item : mVisibleItems) {
            if (item == null) {
                continue;
            }
            List<WebTabItem> children = item.children;
            if (children == null) {
                // The old flatIndex is still a valid key because mTabItems is replaced only after
                // the loop.
                WebTabItem tabItem = getTabItem(item.flatIndex);
                if (tabItem == null) {
                    continue;
                }
                // The current tab is matched before its flatIndex is overwritten, which maps the
                // old current id to the new one.
                if (mCurrentId == tabItem.flatIndex) {
                    currentId = pos;
                    currentPos = index;
                }
                tabItem.flatIndex = pos;
                if (item.dirty || item.flatIndex != pos) {
                    item.flatIndex = pos;
                    item.dirty = false;
                    DbBookTab.queueUpdate(mContext, tabItem.id, tabItem.time, tabItem.title,
                            tabItem.color, tabItem.flatIndex);
                    // Only when move is true does a renumbered tab force notifyItemChanged below.
                    // changed is reset after each visible item.
                    changed = move;
                }
                if (changed || item.position != index) {
                    item.position = index;
                    if (move) {
                        notifyItemChanged(index);
                    }
                }
                tabItems.add(tabItem);
                pos += 1;
            } else {
                boolean update = false;
                for (WebTabItem child : children) {
                    WebTabItem tabItem = getTabItem(child.flatIndex);
                    if (tabItem == null) {
                        continue;
                    }
                    if (mCurrentId == tabItem.flatIndex) {
                        currentId = pos;
                        currentPos = index;
                    }
                    tabItem.flatIndex = pos;
                    if (child.dirty || child.flatIndex != pos) {
                        child.flatIndex = pos;
                        child.dirty = false;
                        update = move;
                        DbBookTab.queueUpdate(mContext, tabItem.id, tabItem.time, tabItem.title,
                                tabItem.color, tabItem.flatIndex);
                    }
                    tabItems.add(tabItem);
                    pos += 1;
                }
                // A folder is rebound once if any child was renumbered during a move or if its own
                // position changed.
                if (update || item.position != index) {
                    item.position = index;
                    if (move) {
                        notifyItemChanged(index);
                    }
                }
            }
            index += 1;
            changed = false;
        }
        mTabItems = tabItems;
        mCurrentId = currentId;
        mCurrentPos = currentPos;
        if (mListener != null) {
            mListener.onTabsChanged(mCurrentId, tabItems);
        }
    }

    /**
     * Rebinds only the current item, because the colored-line mode affects only the current frame.
     * It has an effect only while mUseCustom is set.
     */
    public final void setCustomNight(boolean compactLand) {
        mCustomNight = compactLand;
        if (mVisibleItems == null || (mCurrentPos < 0 || mCurrentPos >= mVisibleItems.size())) {
            return;
        }
        refreshItem(mCurrentPos);
    }

    /**
     * The old visible position of currentId is found before the list is rebuilt with groupId as
     * the new current id. If the rebuild shortened the list, that old position is animated out,
     * and then the old and new current items are rebound.
     */
    public final void updateItems(int groupId, int currentId, List<WebTabItem> tabItems) {
        int lastCurrentPos = mCurrentPos;
        int currentPos = findPosition(currentId);
        int lastCount = mVisibleItems != null ? mVisibleItems.size() : 0;
        setTabItems(groupId, tabItems);
        int curCount = mVisibleItems != null ? mVisibleItems.size() : 0;
        if (curCount < lastCount) {
            if (currentPos >= 0 && currentPos < lastCount) {
                notifyItemRemoved(currentPos);
            }
        }
        if (lastCurrentPos != mCurrentPos) {
            if (lastCurrentPos >= 0 && lastCurrentPos < lastCount) {
                refreshItem(lastCurrentPos);
            }
            if (mCurrentPos >= 0 && mCurrentPos < curCount) {
                refreshItem(mCurrentPos);
            }
        }
    }

    /**
     * The +1 makes the last visible position inclusive in the loop.
     */
    public final void refreshVisible() {
        if (mLayoutManager == null) {
            return;
        }
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition() + 1;
        for (int i = first; i < last; ++i) {
            refreshItem(i);
        }
    }

    /**
     * Rebinds in place without an adapter notification, so there is no change animation. It skips
     * a view whose holder is bound to another position, such as during a move.
     */
    public final void refreshItem(int position) {
        if (mLayoutManager == null) {
            return;
        }
        View view = mLayoutManager.findViewByPosition(position);
        if (view == null) {
            return;
        }
        WebTabBarHolder holder = getHolder(view);
        if (holder == null) {
            return;
        }
        if (holder.getAdapterPosition() != position) {
            return;
        }
        onBindViewHolder(holder, position);
    }

    /**
     * i is a flatIndex. Out-of-range values, or a null list, give null.
     */
    public final WebTabItem getTabItem(int i) {
        if (mTabItems == null || i < 0 || i >= mTabItems.size()) {
            return null;
        }
        return mTabItems.get(i);
    }

    public final WebTabItem getVisibleItem(int i) {
        if (mVisibleItems == null || i < 0 || i >= mVisibleItems.size()) {
            return null;
        }
        return mVisibleItems.get(i);
    }

    /**
     * If the id is unchanged, the cached position is returned. Otherwise the search starts at the
     * clamped last position and runs toward the id change first, then the other way. For example,
     * moving from id 3 at position 2 to id 6 scans forward from 2, and if that fails, backward
     * from 1.
     */
    public final int findPosition(int currentId) {
        if (mVisibleItems == null) {
            return -1;
        }
        int count = mVisibleItems.size();
        if (count == 0) {
            return -1;
        }
        if (mTabItems == null) {
            return -1;
        }
        if (mTabItems.size() == 0) {
            return -1;
        }
        if (mCurrentId == currentId) {
            return mCurrentPos;
        }
        int lastPos = mCurrentPos;
        if (lastPos < 0) {
            lastPos = 0;
        } else if (lastPos >= count) {
            lastPos = count - 1;
        }
        if (mCurrentId < currentId) {
            int forward = findIndexForward(currentId, mVisibleItems, count, lastPos);
            if (forward == -1) {
                lastPos -= 1;
                return findIndexBackward(currentId, mVisibleItems, lastPos);
            }
            return forward;
        }
        int backward = findIndexBackward(currentId, mVisibleItems, lastPos);
        if (backward == -1) {
            lastPos += 1;
            return findIndexForward(currentId, mVisibleItems, count, lastPos);
        }
        return backward;
    }

    public static WebTabBarHolder getHolder(View view) {
        if (view == null) {
            return null;
        }
        Object holderObj = view.getTag();
        if (holderObj == null) {
            return null;
        }
        if (!(holderObj instanceof WebTabBarHolder)) {
            return null;
        }
        return (WebTabBarHolder) holderObj;
    }

    /**
     * Returns -1 when the view has no holder tag or its holder is not bound to any position.
     */
    public static int getPosition(WebTabBarAdapter adapter, View view) {
        WebTabBarHolder holder = getHolder(view);
        if (holder == null) {
            return -1;
        }
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return -1;
        }
        return holder.getAdapterPosition();
    }

    /**
     * A folder is identified by its first child's flat index. A plain item, or an empty children
     * list, uses the item's own flatIndex.
     */
    public static int getGroupId(WebTabItem item) {
        if (item.children == null) {
            return item.flatIndex;
        }
        if (item.children.size() == 0) {
            return item.flatIndex;
        }
        return item.children.get(0).flatIndex;
    }

    /**
     * quickFolderColors and quickFolderIcons are parallel arrays. Black on a non-plain theme uses
     * a dark-variant icon, and an unmatched colour falls back to the first icon.
     */
    public static int getFolderIcon(int color, int theme) {
        if (color == 0) {
            color = Color.RED;
        }
        for (int i = 0; i < MainConst.quickFolderColors.length; ++i) {
            if (color == MainConst.quickFolderColors[i]) {
                if (color == Color.BLACK && theme != 0) {
                    return R.drawable.quick_folder_15_dark_24;
                }
                return MainConst.quickFolderIcons[i];
            }
        }
        return MainConst.quickFolderIcons[0];
    }

    /**
     * Scans from index down to 0, and index must be below the list size. count moves in step with
     * index, so the returned value is the visible position whose item or folder child has this
     * flatIndex, or -1.
     */
    public static int findIndexBackward(int flatIndex, List<WebTabItem> tabList, int index) {
        int count = index;
        int result = -1;
        for (; index > -1; index -= 1) {
            WebTabItem item = tabList.get(index);
            if (item == null) {
                continue;
            }
            if (item.children != null) {
                for (WebTabItem child : item.children) {
                    if (child == null) {
                        continue;
                    }
                    if (child.flatIndex == flatIndex) {
                        return count;
                    }
                }
            } else if (item.flatIndex == flatIndex) {
                return count;
            }
            count -= 1;
        }
        return result;
    }

    /**
     * Scans from index up to count - 1, matching plain items and folder children, and returns the
     * visible position or -1.
     */
    public static int findIndexForward(int flatIndex, List<WebTabItem> tabList,
                                        int count, int index) {
        int countItem = index;
        int result = -1;
        for (; index < count; index += 1) {
            WebTabItem item = tabList.get(index);
            if (item == null) {
                continue;
            }
            if (item.children != null) {
                for (WebTabItem child : item.children) {
                    if (child == null) {
                        continue;
                    }
                    if (child.flatIndex == flatIndex) {
                        return countItem;
                    }
                }
            } else if (item.flatIndex == flatIndex) {
                return countItem;
            }
            countItem += 1;
        }
        return result;
    }

    /**
     * Compact means plain mode, or compactLand with any bar mode other than 2. In that case
     * callers force mode and background colour to 0.
     */
    public static boolean isCompact(boolean compactLand) {
        return MainUtil.isPlainMode() || (compactLand && PrefWeb.barMode != 2);
    }

    // brings the current tab into view
    public final void scroll() {
        if (mLayoutManager == null || mVisibleItems == null) {
            return;
        }
        if (mCurrentPos >= 0 && mCurrentPos < mVisibleItems.size()) {
            mLayoutManager.scrollToPosition(mCurrentPos);
        }
    }

}
