/*
 * Drives a RecyclerView of browser tabs and tab groups, in grid (0), list (1) or simple (2)
 * layout, with an optional spacer row at the top. mItems holds the rows as shown: a single tab, a
 * group whose children are tabs, or a non-tab row such as the header. flattenItems turns those
 * rows into the flat tab list mDisplayItems and queues database updates for tabs whose order or
 * group data changed. saveTabs compares the old flat list with a fresh one and deletes database
 * rows for tabs that disappeared, either at once or through the pending fields that deletePending
 * later applies. The selection is kept as three linked values (tab id, flat tab index, adapter
 * position), and every mutating method adjusts them together.
 */
package com.mycompany.app.web;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefZone;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyFadeView;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MyTextFast;
import com.mycompany.app.view.MyTextImage;
import com.mycompany.app.view.MyThumbView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions index mItems directly, so the first mHeaderCount entries of mItems stand for
 * header rows and every tab row sits at position mHeaderCount or later.
 */
public class WebTabAdapter extends RecyclerView.Adapter
{
    public Context mContext;
    /**
     * Either 0 or 1 after construction; positions below it are spacer rows and are excluded from
     * tab counts, removal and reordering.
     */
    public int mHeaderCount = 1;
    /**
     * Flat list of tab copies built by flattenItems, one per stored tab with its running
     * flatIndex; saveTabs diffs against it and getKeptItem walks it, so it reflects the last
     * flatten, not necessarily the current rows.
     */
    public List<WebTabItem> mDisplayItems;
    /**
     * Rows in display order; a row with non-null children is a group, and the header placeholders
     * sit at the front.
     */
    public List<WebTabItem> mItems;
    public LinearLayoutManager mLayoutManager;
    /**
     * The three selection fields must describe the same tab: its id, its index in the flat tab
     * list, and the adapter position of the row that contains it.
     */
    public long mSelectedId;
    public int mSelectedTabIndex;
    public int mSelectedPosition;
    /**
     * Copied from PrefZone.mTabListType; also returned by getItemViewType for tab rows, so it
     * picks the item layout.
     */
    public int mLayoutMode;
    public int mViewWidth;
    /**
     * Used by getItemHeight as the row height for the grid layout.
     */
    public int mViewHeight;
    public boolean mBookMode;
    /**
     * Height of the spacer row; it is folded into the view type so a new height creates a new
     * spacer holder.
     */
    public int mSpacerHeight;
    /**
     * Lazily computed pixel heights for list and simple rows; zero means not computed yet.
     */
    public int mListItemHeight;
    public int mGridItemHeight;
    /**
     * Border widths: mDefaultStroke for unselected rows, mEnableStroke for the selected row.
     */
    public int mDefaultStroke;
    public int mEnableStroke;
    /**
     * Compact grid mode: rows take a fixed width of twice MainApp.tabWidth, fill the height, and
     * no header or spacer is used.
     */
    public boolean mFixedSize;
    public boolean mEditMode;
    public MainListLoader mImageLoader;
    public WebTabListener mListener;
    /**
     * Deferred-delete state: mHasPendingClear asks deletePending to wipe every tab of this book
     * mode; mPendingDeleteIds lists single tab ids to delete.
     */
    public boolean mHasPendingClear;
    public ArrayList<Long> mPendingDeleteIds;
    /**
     * Undo record written by removeItem and consumed by undoRemove: the removed row, the tab id
     * and flat index to select again, and the position to reinsert at.
     */
    public WebTabItem mPendingItem;
    public long mPendingId;
    public int mPendingGroup;
    public int mRemovedIndex;

    /**
     * items becomes the flat tab list and dbItems the row list; the selection trio must already be
     * consistent with them, since nothing here recomputes it until flattenItems runs.
     */
    public WebTabAdapter(Context context, boolean noHeader, List<WebTabItem> items, List<WebTabItem> dbItems, long selectedId, int selectedTabIndex, int selectedPosition, int viewWidth, int viewHeight, boolean bookMode,LinearLayoutManager layoutManager) {
        // Compact mode applies only when the list type is grid, so compact list or simple layouts
        // still get a header.
        mFixedSize = PrefZone.tabCompact && PrefZone.mTabListType == 0;
        if(!mFixedSize && !noHeader) {
            mHeaderCount = 1;
        } else {
            mHeaderCount = 0;
        }
        mContext = context;
        mDisplayItems = items;
        mItems = dbItems;
        mSelectedId = selectedId;
        mSelectedTabIndex = selectedTabIndex;
        mSelectedPosition = selectedPosition;
        mLayoutMode = PrefZone.mTabListType;
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        mBookMode = bookMode;
        mLayoutManager = layoutManager;

        // The grid layout draws a 1dp border on unselected rows; the other layouts use a single
        // pixel.
        if (mLayoutMode == 0) {
            mDefaultStroke = Math.round(MainUtil.dpToPx(mContext, 1.0F));
        } else {
            mDefaultStroke = 1;
        }
        mEnableStroke = Math.round(MainUtil.dpToPx(mContext, 3.0F));

        // 이미지 로더
        mImageLoader = new MainListLoader(mContext, false, new MainListLoader.ListLoadListener() {
            @Override
            public void onLoadStart(View view, MainItem.ChildItem item) {
            }

            @Override
            public void onLoadComplete(MainItem.ChildItem item, View view, Bitmap bitmap) {
                if (item == null) {
                    return;
                }
                // The holder is found through the view's tag, which onBindViewHolder sets on every
                // view it hands to the loader.
                WebTabHolder holder = getHolder(view);
                if (holder == null) {
                    return;
                }
                // A recycled holder may now show another tab; dropping the bitmap when the ids
                // differ keeps a late load from landing on the wrong row.
                if (holder.itemId != item.itemId) {
                    return;
                }
                if (holder.viewType == 2) {
                    if (view instanceof MyRoundImage) {
                        MyRoundImage iconView = (MyRoundImage) view;
                        iconView.setImageBitmap(bitmap);
                    }
                } else if (holder.viewType == 0) {
                    // Type 36 marks favicon requests made for the grid text icon in
                    // onBindViewHolder; other grid requests are thumbnails made by bindThumb.
                    if (item.type == 36) {
                        if (view instanceof MyTextImage) {
                            MyTextImage tIconView = (MyTextImage) view;
                            tIconView.setImageBitmap(bitmap);
                        }
                    } else {
                        if (view instanceof MyThumbView) {
                            MyThumbView thumbView = (MyThumbView) view;
                            thumbView.setThumb(bitmap);
                        }
                    }
                } else {
                    if (view instanceof MyThumbView) {
                        MyThumbView thumbView = (MyThumbView) view;
                        thumbView.setThumb(bitmap);
                    }
                }
            }
        });
    }

    /**
     * Returns the WebTabHolder stored in a view's tag, or null when the tag is missing or of
     * another type, which is how header rows and stale views are ignored.
     */
    public static WebTabHolder getHolder(View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            return null;
        }
        if (!(tag instanceof WebTabHolder)) {
            return null;
        }
        return (WebTabHolder) tag;
    }

    /**
     * Outside edit mode this is simply the row at the first tab position, which may be a group; in
     * edit mode it is the first checked tab row, or null when nothing is checked.
     */
    public final WebTabItem getFirstTabItem() {
        if (mItems == null || mItems.isEmpty()) {
            return null;
        }
        if (!mEditMode) {
            return getItem(mHeaderCount);
        }
        for (WebTabItem item : mItems) {
            if (item == null) {
                continue;
            }
            if (item.itemType == 0 && item.checked) {
                return item;
            }
        }
        return null;
    }

    /**
     * Counts rows, not tabs: a group counts once. With five entries and one header it returns 4;
     * the result never goes below 0.
     */
    public final int getTabCount() {
        if (mItems == null || mItems.size() == 0) {
            return 0;
        }
        int count = mItems.size() - mHeaderCount;
        if (count < 0) {
            return 0;
        }
        return count;
    }

    public final WebTabItem getItem(int index) {
        if (mItems == null || index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }

    /**
     * True only when the number of checked tab rows reaches the row count without the header.
     * Example: entries header, A, B, C with A, B and C checked gives 3 >= 3, so true; an empty
     * list or a list holding only the header gives false.
     */
    public final boolean isAllChecked() {
        if (mItems == null || mItems.isEmpty()) {
            return false;
        }
        int checkedCount = 0;
        for (WebTabItem item : mItems) {
            if (item == null) {
                continue;
            }
            if (item.itemType == 0 && item.checked) {
                checkedCount++;
            }
        }
        int count = mItems.size() - mHeaderCount;
        if (count <= 0) {
            return false;
        }
        return checkedCount >= count;
    }

    /**
     * Counts checked rows of item type 0, so a checked group counts once however many tabs it
     * holds.
     */
    public final int getCheckedCount() {
        if (mItems == null || mItems.isEmpty()) {
            return 0;
        }
        int checkedCount = 0;
        for (WebTabItem item : mItems) {
            if (item == null) {
                continue;
            }
            if (item.itemType == 0 && item.checked) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    /**
     * The first argument sets the spacer height; the second and third are stored as mViewWidth and
     * mViewHeight. A full rebind happens only when the layout type, a stored size or the spacer
     * height actually changes.
     */
    public final void updateLayout(int viewWidth, int viewHeight, int viewHigher, boolean resetHeight) {
        boolean changed;
        // The stored sizes are compared against the same two arguments that are stored just below.
        if (mLayoutMode == PrefZone.mTabListType && mViewWidth == viewHeight && mViewHeight == viewHigher) {
            changed = false;
        } else {
            changed = true;
        }
        mLayoutMode = PrefZone.mTabListType;
        mViewWidth = viewHeight;
        mViewHeight = viewHigher;
        int prevHeight = mSpacerHeight;
        if (mFixedSize) {
            mSpacerHeight = 0;
        } else if (resetHeight) {
            if (mLayoutMode != 0) {
                mSpacerHeight = viewWidth - getItemHeight(mLayoutMode) - MainApp.cornerSize;
            } else {
                mSpacerHeight = viewWidth - getItemHeight(mLayoutMode);
            }
            if (mSpacerHeight < 1) {
                mSpacerHeight = 1;
            }
        } else {
            // Without a reset the spacer shrinks to 1 px rather than 0, so it is still a row with
            // a height.
            mSpacerHeight = 1;
        }
        if (changed || mSpacerHeight != prevHeight) {
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws the border of the selected row and, when neighbor is set, of one adjacent row: the
     * row above when the selection is at mHeaderCount + 1 or at the last position, otherwise the
     * row below.
     */
    public final void updateSelection(boolean neighbor) {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        updateItemStroke(mSelectedPosition);
        if (!neighbor) {
            return;
        }
        if (mSelectedPosition == mHeaderCount + 1
                || mSelectedPosition == mItems.size() - 1) {
            updateItemStroke(mSelectedPosition - 1);
        } else {
            updateItemStroke(mSelectedPosition + 1);
        }
    }

    /**
     * Types 1 and 2 have fixed dp heights, converted once and cached; any other type, including
     * the grid, uses mViewHeight.
     */
    public final int getItemHeight(int viewType) {
        if (viewType == 1) {
            if (mListItemHeight == 0) {
                mListItemHeight = Math.round(MainUtil.dpToPx(mContext, 80.0F));
            }
            return mListItemHeight;
        } else if (viewType == 2) {
            if (mGridItemHeight == 0) {
                mGridItemHeight = Math.round(MainUtil.dpToPx(mContext, 56.0F));
            }
            return mGridItemHeight;
        }
        return mViewHeight;
    }

    @Override
    public final int getItemCount() {
        if (mItems == null) {
            return 0;
        }
        return mItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Spacer rows get view type 3 plus the spacer height. Because RecyclerView only reuses
        // holders of the same view type, a spacer created for an old height is never reused after
        // mSpacerHeight changes.
        if (position < mHeaderCount) {
            return 3 + mSpacerHeight;
        }
        return mLayoutMode;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WebTabHolder holder;
        // Spacer rows are a bare View sized to mSpacerHeight at creation time; onBindViewHolder
        // never resizes them.
        if (viewType >= 3) {
            View spacerView = new View(parent.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mSpacerHeight);
            spacerView.setLayoutParams(params);
            holder = new WebTabHolder(spacerView, viewType);
        } else {
            final int layout;
            if (viewType == 1) {
                layout = R.layout.web_grid_tab_list;
            } else if (viewType == 2) {
                layout = R.layout.web_grid_tab_simple;
            } else {
                layout = R.layout.web_grid_tab;
            }
            int width;
            int height;
            // Compact grid rows have a fixed width and fill the parent's height; other rows fill
            // the width and take the per-layout height from getItemHeight.
            if (mFixedSize) {
                width = MainApp.tabWidth * 2;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = getItemHeight(viewType);
            }
            View itemView = a_2.g(parent, layout, parent, false);
            // The computed size replaces whatever layout params the inflated layout brought, so
            // the row size is set only here.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            itemView.setLayoutParams(params);
            holder = new WebTabHolder(itemView, viewType);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final WebTabHolder holder = (WebTabHolder) viewHolder;
        if (holder.itemView == null) {
            return;
        }
        WebTabItem item = getItem(position);
        if (item == null) {
            return;
        }
        // The holder records which tab it shows so that late loader callbacks can be matched
        // against it.
        holder.itemId = item.id;
        holder.itemType = item.itemType;
        // Rows of item type 1 get no tag, so getHolder returns null for them and all click and
        // loader paths skip them.
        if (holder.itemType == 1) {
            holder.itemView.setTag(null);
        } else {
            if (holder.viewType == 0) {
                // In compact grid mode the edit button is shrunk to buttonSmall; the size check
                // avoids a layout request when it already matches.
                if (PrefZone.tabCompact) {
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) holder.editView.getLayoutParams();
                    if (params != null && (params.width != MainApp.buttonSmall
                            || params.height != MainApp.buttonSmall)) {
                        params.width = MainApp.buttonSmall;
                        params.height = MainApp.buttonSmall;
                        holder.editView.requestLayout();
                    }
                }
            } else if (holder.viewType == 1) {
                ViewGroup.MarginLayoutParams params =
                        (FrameLayout.LayoutParams) holder.titleFrame.getLayoutParams();
                if (params != null) {
                    int marginEnd;
                    // Group rows show both an edit and a delete button, so the title frame leaves
                    // room for two buttons; single tabs leave room for one.
                    if (item.children != null) {
                        marginEnd = MainApp.buttonSize * 2;
                    } else {
                        marginEnd = MainApp.buttonSize;
                    }
                    if (params.getMarginEnd() != marginEnd) {
                        params.setMarginEnd(marginEnd);
                        holder.titleFrame.requestLayout();
                    }
                }
            } else {
                ViewGroup.MarginLayoutParams params =
                        (FrameLayout.LayoutParams) holder.titleView.getLayoutParams();
                if (params != null) {
                    int marginEnd;
                    if (item.children != null) {
                        marginEnd = MainApp.buttonSize * 2;
                    } else {
                        marginEnd = MainApp.buttonSize;
                    }
                    if (params.getMarginEnd() != marginEnd) {
                        params.setMarginEnd(marginEnd);
                        holder.titleView.requestLayout();
                    }
                }
            }
            // The tag links the row view back to this holder for updateItemView, updateItemStroke
            // and the click listeners.
            holder.itemView.setTag(holder);
            // The selection is decided by adapter position, so mSelectedPosition must be current
            // before a rebind.
            if (position == mSelectedPosition) {
                holder.gridItem.setBorder(-5854742, mEnableStroke, true);
            } else {
                holder.gridItem.setBorder(MainApp.isDarkMode ?
                        0xFF3F3F3F : 0xFFDADADA, mDefaultStroke, false);
            }
            holder.gridItem.setListener(new WebTabGridItem.TabGridListener() {
                @Override
                public void onTabGridEvent() {
                    if (mListener != null) {
                        mListener.onSelectionChanged();
                    }
                }
            });
            // A group takes the colour of its first child and falls back to red when that is 0;
            // single tabs keep 0, which later selects the default title background.
            int color = 0;
            if (item.children != null) {
                if (item.children.size() > 0) {
                    WebTabItem firstTab = item.children.get(0);
                    if(firstTab != null) {
                        color = firstTab.color;
                    }
                }

                if (color == 0) {
                    color = Color.RED;
                }
            }
            // The title is reused as the letter placeholder of the text icons below.
            String title = WebViewActivity.getTabTitle(mContext, item);
            holder.titleView.setText(title);

            if (holder.infoView != null) {
                if (item.children != null) {
                    holder.infoView.setVisibility(View.GONE);
                } else {
                    holder.infoView.setText(item.url);
                    holder.infoView.setVisibility(View.VISIBLE);
                }
            }
            // Binding shows the edit-mode state without animation; updateItemView runs the same
            // steps with animation for rows already on screen.
            holder.deleteView.setVisible(!mEditMode, false);
            holder.checkView.setVisible(mEditMode, false);
            holder.checkView.setChecked(item.checked, false);
            holder.editView.setVisible(!mEditMode && item.children != null, false);
            if (holder.fadeView != null) {
                if (item.checked) {
                    holder.fadeView.showFade(false);
                } else {
                    holder.fadeView.hideFade(false);
                }
            }
            // List rows draw the thumbnail with a rounded clip and a border, and show a folder
            // icon for groups; the other layouts turn both off.
            if (holder.imageView != null) {
                holder.imageView.setTag(holder);
                if (holder.viewType == 1) {
                    holder.imageView.setRoundClip(true);
                    holder.imageView.setBorder(MainApp.isDarkMode ?
                            0xFF3F3F3F : 0xFFDADADA, mDefaultStroke);
                    if (item.children != null) {
                        holder.folderView.setImageResource(WebTabBarAdapter.getFolderIcon(color, 0));
                        holder.folderView.setVisibility(View.VISIBLE);
                    } else {
                        holder.folderView.setVisibility(View.GONE);
                    }
                } else {
                    holder.imageView.setRoundClip(false);
                    holder.imageView.setBorder(0, 0);
                }
            }
            // In the grid only the thumbnail and the check box react to taps; in the other layouts
            // the whole row does. Each listener reads getAdapterPosition at click time, so it
            // stays right after moves that did not rebind the row.
            if (holder.viewType == 0) {
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener == null) {
                            return;
                        }
                        final WebTabHolder holder = getHolder(view);
                        if (holder == null) {
                            return;
                        }
                        mListener.onItemClick(holder, holder.getAdapterPosition());
                    }
                });
                holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The thumbnail gets its own long-press feedback before the listener is
                        // told; the long press is always reported as consumed.
                        if (view != null && (view instanceof MyThumbView)) {
                            MyThumbView thumbView = (MyThumbView) view;
                            thumbView.onLongPress();
                        }
                        if (mListener == null) {
                            return true;
                        }
                        final WebTabHolder holder = getHolder(view);
                        if (holder == null) {
                            return true;
                        }
                        mListener.onItemLongClick(holder, holder.getAdapterPosition());
                        return true;
                    }
                });
                holder.checkView.setTag(holder);
                holder.checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check box is visible only in edit mode, and taps on it are ignored
                        // outside it as well.
                        if (!mEditMode) {
                            return;
                        }
                        if (mListener == null) {
                            return;
                        }
                        final WebTabHolder holder = getHolder(v);
                        if (holder == null) {
                            return;
                        }
                        mListener.onItemClick(holder, holder.getAdapterPosition());
                    }
                });
            } else {
                holder.itemView.setBackgroundResource(MainApp.isDarkMode ? R.drawable.selector_list_back_dark : R.drawable.selector_list_back);
                holder.itemView.setActivated(item.checked);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener == null) {
                            return;
                        }
                        final WebTabHolder holder = getHolder(view);
                        if (holder == null) {
                            return;
                        }
                        mListener.onItemClick(holder, holder.getAdapterPosition());
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mListener == null) {
                            return true;
                        }
                        final WebTabHolder holder = getHolder(v);
                        if (holder == null) {
                            return true;
                        }
                        mListener.onItemLongClick(holder, holder.getAdapterPosition());
                        return true;
                    }
                });
            }
            holder.deleteView.setTag(holder);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener == null) {
                        return;
                    }
                    final WebTabHolder holder = getHolder(view);
                    // The delete and edit callbacks receive -1 when the tapped view no longer
                    // leads to a holder, so listeners must handle a negative position.
                    int index = -1;
                    if (holder != null && holder.itemView != null) {
                        index = holder.getAdapterPosition();
                    }
                    mListener.onDeleteClick(index);
                }
            });
            holder.editView.setTag(holder);
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener == null) {
                        return;
                    }
                    final WebTabHolder holder = getHolder(view);
                    int index = -1;
                    if (holder != null && holder.itemView != null) {
                        index = holder.getAdapterPosition();
                    }
                    mListener.onEditClick(index);
                }
            });

            // Icons are chosen in this order: a folder icon for groups, a globe with the title for
            // tabs without a URL, a home icon for the built-in shortcut page, then the cached
            // favicon or, failing that, a placeholder while the favicon loads asynchronously.
            if (holder.viewType == 2) {
                if (holder.iconView != null) {
                    holder.iconView.setTag(holder);
                    if (holder.iconView != null && mImageLoader != null) {
                        if (item.children != null) {
                            holder.iconView.setImageResource(WebTabBarAdapter.getFolderIcon(color, 0));
                        } else if (TextUtils.isEmpty(item.url)) {
                            holder.iconView.setIcon(
                                    0xFFF2F2F2, R.drawable.outline_public_black_24, title);
                        } else if ("file:///android_asset/shortcut.html".equals(item.url)) {
                            holder.iconView.setIcon(0xFFF2F2F2, R.drawable.outline_home_black_24);
                        } else {
                            Bitmap bitmap = MainListLoader.getCachedIcon(mContext, item.url);
                            if (MainUtil.isBitmapValid(bitmap)) {
                                holder.iconView.setImageBitmap(bitmap);
                            } else {
                                // The request carries the tab id so that onLoadComplete can reject
                                // it when the holder has been rebound meanwhile.
                                MainItem.ChildItem viewItem = new MainItem.ChildItem();
                                viewItem.type = 36;
                                viewItem.listType = 11;
                                viewItem.itemId = item.id;
                                viewItem.path = item.url;
                                holder.iconView.setIcon(
                                        0xFFF2F2F2, R.drawable.outline_public_black_24, title);
                                mImageLoader.loadIcon(holder.iconView, viewItem);
                            }
                        }
                    }
                }
            } else if (holder.viewType == 0) {
                if (holder.textIcon != null) {
                    holder.textIcon.setTag(holder);
                    if (holder.textIcon != null && mImageLoader != null) {
                        if (item.children != null) {
                            holder.textIcon.setImageResource(R.drawable.outline_folder_open_dark_24);
                        } else if (TextUtils.isEmpty(item.url)) {
                            holder.textIcon.setText(title);
                        } else if ("file:///android_asset/shortcut.html".equals(item.url)) {
                            holder.textIcon.setImageResource(R.drawable.outline_home_dark_24);
                        } else {
                            Bitmap bitmap = MainListLoader.getCachedIcon(mContext, item.url);
                            if (MainUtil.isBitmapValid(bitmap)) {
                                holder.textIcon.setImageBitmap(bitmap);
                            } else {
                                MainItem.ChildItem viewItem = new MainItem.ChildItem();
                                viewItem.type = 36;
                                viewItem.listType = 11;
                                viewItem.itemId = item.id;
                                viewItem.path = item.url;
                                holder.textIcon.setText(title);
                                mImageLoader.loadIcon(holder.textIcon, viewItem);
                            }
                        }
                    }
                }
                bindThumb(item, holder.imageView, position);
            } else {
                bindThumb(item, holder.imageView, position);
            }
            // List and simple rows use plain themed text; grid rows draw the title on the group
            // colour, or on dark grey for single tabs, with light text in both themes.
            if (holder.viewType == 1) {
                if (MainApp.isDarkMode) {
                    holder.titleView.setBackColor(0);
                    holder.titleView.setTextColor(0xFFFAFAFA);
                    holder.infoView.setTextColor(0xFFA1A1A1);
                    holder.deleteView.setImageResource(R.drawable.outline_close_dark_18);
                    holder.editView.setImageResource(R.drawable.outline_edit_dark_24);
                } else {
                    holder.titleView.setBackColor(0);
                    holder.titleView.setTextColor(0xFF000000);
                    holder.infoView.setTextColor(0xFF616161);
                    holder.deleteView.setImageResource(R.drawable.outline_close_black_18);
                    holder.editView.setImageResource(R.drawable.outline_edit_black_24);
                }
            } else if (holder.viewType == 2) {
                if (MainApp.isDarkMode) {
                    holder.titleView.setBackColor(0);
                    holder.titleView.setTextColor(0xFFFAFAFA);
                    holder.deleteView.setImageResource(R.drawable.outline_close_dark_18);
                    holder.editView.setImageResource(R.drawable.outline_edit_dark_24);
                } else {
                    holder.titleView.setBackColor(0);
                    holder.titleView.setTextColor(0xFF000000);
                    holder.deleteView.setImageResource(R.drawable.outline_close_black_18);
                    holder.editView.setImageResource(R.drawable.outline_edit_black_24);
                }
            } else {
                if (color != 0) {
                    holder.titleView.setBackColor(color);
                } else {
                    holder.titleView.setBackColor(0xFF3F3F3F);
                }
                holder.titleView.setTextColor(0xFFFAFAFA);
                holder.deleteView.setImageResource(R.drawable.outline_close_dark_18);
                // The edit button's corner radius follows the row's corner: plain corner size in
                // compact mode, corner size plus the extra amount otherwise.
                if (PrefZone.tabCompact) {
                    holder.editView.setBgNorRadius(MainApp.cornerSize);
                } else {
                    holder.editView.setBgNorRadius(MainApp.cornerSize + MainApp.cornerExtra);
                }
                if (MainApp.isDarkMode) {
                    holder.editView.setImageResource(R.drawable.outline_edit_dark_24);
                    holder.editView.setBgNorColor(0xE1000000);
                } else {
                    holder.editView.setImageResource(R.drawable.outline_edit_black_24);
                    holder.editView.setBgNorColor(0xE1FFFFFF);
                }
            }
        }
    }

    /**
     * Groups hand all their children to the thumbnail view and return; single tabs first clear any
     * group state the recycled view still holds, since the same view shows both kinds.
     */
    public final void bindThumb(WebTabItem item, MyThumbView thumbView, int position) {
        if (thumbView == null || mImageLoader == null) {
            return;
        }
        if (item.children != null) {
            thumbView.setBackgroundColor(MainApp.isDarkMode ? 0xFF000000 : 0xFFFFFFFF);
            thumbView.setGroup(position, item.children, mBookMode);
            return;
        }
        thumbView.setGroup(0, null, false);
        if (TextUtils.isEmpty(item.url)) {
            thumbView.setImageDrawable(null);
            thumbView.setBackgroundColor(MainApp.isDarkMode ? 0xFF000000 : 0xFFFFFFFF);
            return;
        }
        String path = item.url + item.isPrivate + mBookMode;
        String cacheKey = WebTabAdapter.getThumbKey(path);
        Bitmap cacheBitmap = ImageLoader.getInstance().getMemoryCache().get(cacheKey);
        if (MainUtil.isBitmapValid(cacheBitmap)) {
            thumbView.setThumb(cacheBitmap);
            return;
        }
        // On a cache miss the view is blanked first and a type 37 request is queued;
        // onLoadComplete sets the bitmap only if the holder still shows this tab.
        MainItem.ChildItem viewItem = new MainItem.ChildItem();
        viewItem.type = 37;
        viewItem.listType = 11;
        viewItem.itemId = item.id;
        viewItem.path = path;
        thumbView.setImageDrawable(null);
        thumbView.setBackgroundColor(MainApp.isDarkMode ? 0xFF000000 : 0xFFFFFFFF);
        mImageLoader.loadIcon(thumbView, viewItem);
    }

    /**
     * Sets the flag on every tab row, visible or not, but redraws only the rows on screen; the
     * others show the new state when they are next bound.
     */
    public final void setAllChecked(boolean checked, boolean anim) {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        // 아이템 전체 선택 설정
        for (WebTabItem item : mItems) {
            if (item == null) {
                continue;
            }
            if (item.itemType == 0) {
                item.checked = checked;
            }
        }
        if (mLayoutManager == null) {
            return;
        }
        int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
        // The last visible position is made exclusive by adding 1, so the loop covers the whole
        // visible range.
        int lastVisible = mLayoutManager.findLastVisibleItemPosition() + 1;
        for (int i = firstVisible; i < lastVisible; i++) {
            updateItemView(i, anim);
        }
    }

    /**
     * Calls that repeat the current mode do nothing. Entering edit mode checks the row at
     * position, if it is a tab row, and redraws the visible rows; leaving it unchecks every row.
     */
    public final void setEditMode(int position, boolean editMode) {
        if (mEditMode == editMode) {
            return;
        }
        mEditMode = editMode;
        // 편집 모드 진입
        if (mEditMode) {
            WebTabItem item = getItem(position);
            if (item != null && item.itemType == 0) {
                item.checked = true;
            }
            if (mLayoutManager == null) {
                return;
            }
            int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = mLayoutManager.findLastVisibleItemPosition() + 1;
            for (int i = firstVisible; i < lastVisible; i++) {
                updateItemView(i, false);
            }
        }
        // 편집 모드 취소
        else {
            setAllChecked(false, false);
        }
    }

    /**
     * Replaces both lists and the selection trio, then rebinds everything; the loader's cached
     * item is cleared first.
     */
    public final void setData(List<WebTabItem> itemList, List<WebTabItem> items, long selectedId, int selectedTabIndex, int selectedPosition) {
        if (mImageLoader != null) {
            mImageLoader.cacheItem = null;
        }
        mDisplayItems = itemList;
        mItems = items;
        mSelectedId = selectedId;
        mSelectedTabIndex = selectedTabIndex;
        mSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Drops the loader and all references; after this the adapter's methods only see null lists
     * and a null context.
     */
    public final void release() {
        if (mImageLoader != null) {
            mImageLoader.release();
            mImageLoader = null;
        }
        mContext = null;
        mLayoutManager = null;
        mDisplayItems = null;
        mItems = null;
        mListener = null;
    }

    /**
     * The pending fields are copied and cleared before any database work, so every pending request
     * is applied at most once. A pending clear takes precedence and the id list is then dropped
     * unapplied.
     */
    public final void deletePending() {
        ArrayList<Long> pendingIds = mPendingDeleteIds;
        boolean hasPendingClear = mHasPendingClear;
        mHasPendingClear = false;
        mPendingDeleteIds = null;
        mPendingItem = null;
        mPendingId = 0;
        mPendingGroup = 0;
        mRemovedIndex = 0;
        if (hasPendingClear) {
            DbBookTab.deleteBySecret(mContext, mBookMode);
            return;
        }
        if (pendingIds == null || pendingIds.isEmpty()) {
            return;
        }
        SQLiteDatabase db = DbBookTab.getInstance(mContext).getWritableDatabase();
        for (Long pendingId : pendingIds) {
            if (pendingId == null) {
                continue;
            }
            // Each pending tab is deleted by matching its id against the _rsv4 column of the tab
            // table.
            DbUtil.delete(db, "DbBookTab2_table", "_rsv4=?",
                    new String[]{Long.toString(pendingId)});
        }
    }

    /**
     * Rebuilds the flat list with refresh on, which also notifies the rows whose stored position
     * or data changed.
     */
    public final void refreshItems() {
        mDisplayItems = flattenItems(mItems, true);
    }

    /**
     * Returns the index-th tab of the old flat list when the removed ids are skipped. Example:
     * flat ids 10, 11, 12, 13 with 11 removed and index 1 gives 12.
     */
    private WebTabItem getKeptItem(List<Long> removedIds, int index) {
        int count = 0;
        for (WebTabItem item : mDisplayItems) {
            if (item == null || removedIds.contains(item.id)) {
                continue;
            }
            if (count == index) {
                return item;
            }
            count++;
        }
        return null;
    }

    /**
     * Removes the checked tabs of the group at position, drops the group when none remain, and
     * picks a new selection; saveTabs then deletes the removed tabs from the database at once and
     * rebuilds the flat list. It returns false for header positions and rows that are not
     * non-empty groups.
     */
    public final boolean removeCheckedChildren(int position) {
        if (mItems == null || mItems.size() <= mHeaderCount) {
            return false;
        }
        if (position < mHeaderCount || position >= mItems.size()) {
            return false;
        }
        final WebTabItem groupItem = mItems.get(position);
        if (groupItem == null || groupItem.children == null || groupItem.children.isEmpty()) {
            return false;
        }
        // 체크되지 않는 리스트
        ArrayList<WebTabItem> saveList = new ArrayList<>();
        ArrayList<Long> removedIds = new ArrayList<>();
        int prevIndex = mSelectedTabIndex;
        for (WebTabItem item : groupItem.children) {
            if (item == null) {
                continue;
            }
            if (item.checked) {
                removedIds.add(item.id);
                // Each removed tab at or before the selected flat index shifts it down by one.
                // Example: tabs at 3 and 4 removed with 5 selected leaves index 3, which
                // getKeptItem turns into the same tab once the removed ones are skipped.
                if (item.flatIndex <= prevIndex) {
                    mSelectedTabIndex--;
                }
            } else {
                saveList.add(item);
            }
        }
        // 체크 해제된 하위 탭이 없다면 그룹 삭제
        if (saveList.isEmpty()) {
            mItems.remove(position);
        } else {
            groupItem.children = saveList;
        }
        if (mItems.isEmpty()) {
            mSelectedId = 0;
            mSelectedTabIndex = 0;
            // With no rows left, the selection falls back to the first tab position.
            mSelectedPosition = mHeaderCount;
        } else {
            if (mSelectedTabIndex < 0) {
                mSelectedTabIndex = 0;
            }
            WebTabItem selectItem = null;
            // The selection is looked up in the old flat list before saveTabs rebuilds it. The
            // index was already adjusted for the removed tabs, so the lookup skips those tabs.
            if (mDisplayItems != null && mSelectedTabIndex >= 0
                    && mSelectedTabIndex < mDisplayItems.size()) {
                selectItem = getKeptItem(removedIds, mSelectedTabIndex);
            }
            if (selectItem != null) {
                mSelectedId = selectItem.id;
            } else {
                mSelectedId = 0;
                mSelectedTabIndex = 0;
                mSelectedPosition = mHeaderCount;
            }
        }
        // flattenItems inside saveTabs finds the selected id again and resets the flat index and
        // adapter position to match the new layout.
        saveTabs(false, false);
        return true;
    }

    /**
     * Removes one row outside edit mode. The database is not touched here; the tab disappears from
     * storage the next time saveTabs compares the flat lists. Any earlier undo record and pending
     * delete request are cleared first, without being applied.
     */
    public final boolean removeItem(int position, boolean showUndo) {
        if (mEditMode || position < mHeaderCount || mItems == null
                || position >= mItems.size()) {
            return false;
        }
        // 삭제할 목록, 복구할 목록 초기화
        mHasPendingClear = false;
        mPendingDeleteIds = null;
        mPendingItem = null;
        mPendingId = 0;
        mPendingGroup = 0;
        mRemovedIndex = 0;
        // 실행 취소 기록
        if (showUndo) {
            mRemovedIndex = position;
            mPendingItem = getItem(position);
            if (mPendingItem == null) {
                return false;
            }
            // For a group the selection to restore is its last tab; a single tab restores itself.
            if (mPendingItem.children != null && !mPendingItem.children.isEmpty()) {
                WebTabItem lastItem = mPendingItem.children.get(mPendingItem.children.size() - 1);
                if (lastItem != null) {
                    mPendingId = lastItem.id;
                    mPendingGroup = lastItem.flatIndex;
                } else {
                    mPendingId = mPendingItem.id;
                    mPendingGroup = mPendingItem.flatIndex;
                }
            } else {
                mPendingId = mPendingItem.id;
                mPendingGroup = mPendingItem.flatIndex;
            }
        }
        // 아이템 삭제
        mItems.remove(position);
        // Removing a row at or above the selection moves the selection up one row. Example:
        // selection at 3 and row 2 removed gives 2. Removing the selected row itself selects the
        // row above it, and a group there selects its last tab.
        if (position <= mSelectedPosition) {
            mSelectedPosition -= 1;
            WebTabItem selectItem = getItem(mSelectedPosition);
            if (selectItem == null) {
                mSelectedId = 0;
                mSelectedTabIndex = 0;
            } else if (selectItem.children == null || selectItem.children.isEmpty()) {
                mSelectedId = selectItem.id;
                mSelectedTabIndex = selectItem.flatIndex;
            } else {
                WebTabItem lastItem = selectItem.children.get(selectItem.children.size() - 1);
                if (lastItem != null) {
                    mSelectedId = lastItem.id;
                    mSelectedTabIndex = lastItem.flatIndex;
                } else {
                    mSelectedId = selectItem.id;
                    mSelectedTabIndex = selectItem.flatIndex;
                }
            }
        }
        // Only the removed row is notified; the flat list still holds the removed tabs until it is
        // rebuilt.
        notifyItemRemoved(position);
        return true;
    }

    /**
     * Works once per removal: the undo record is copied and cleared before anything else, so a
     * second call returns false. Edit mode refuses undo.
     */
    public final boolean undoRemove() {
        if (mEditMode) {
            return false;
        }
        final WebTabItem pendingItem = mPendingItem;
        final long pendingId = mPendingId;
        final int pendingGroup = mPendingGroup;
        final int removedIndex = mRemovedIndex;
        mHasPendingClear = false;
        mPendingDeleteIds = null;
        mPendingItem = null;
        mPendingId = 0;
        mPendingGroup = 0;
        mRemovedIndex = 0;
        if (removedIndex < mHeaderCount || pendingItem == null) {
            return false;
        }
        // 복구 아이템
        int prevSelected = mSelectedPosition;
        mSelectedId = pendingId;
        mSelectedTabIndex = pendingGroup;
        mSelectedPosition = removedIndex;
        // 데이터 재설정
        if (mItems == null || mItems.isEmpty()) {
            mItems = new ArrayList<>();
        }
        // 리스트에 아이템 삽입
        if (removedIndex < mItems.size()) {
            mItems.add(removedIndex, pendingItem);
        } else {
            mItems.add(pendingItem);
        }
        notifyItemChanged(prevSelected);
        notifyItemInserted(removedIndex);
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(removedIndex);
        }
        return true;
    }

    /**
     * With deleteAll the row list is dropped entirely and saveTabs deletes every stored tab of
     * this book mode. Otherwise unchecked rows survive and the selection is recomputed the same
     * way as in removeCheckedChildren.
     */
    public final boolean removeCheckedItems(boolean deleteAll) {
        if (mItems == null || mItems.size() <= mHeaderCount) {
            return false;
        }
        if (deleteAll) {
            mItems = null;
            mSelectedId = 0;
            mSelectedTabIndex = 0;
            mSelectedPosition = mHeaderCount;
            saveTabs(false, false);
            return true;
        }
        // 체크되지 않는 리스트
        ArrayList<WebTabItem> saveList = new ArrayList<>();
        ArrayList<Long> removedIds = new ArrayList<>();
        int prevIndex = mSelectedTabIndex;
        for (WebTabItem item : mItems) {
            if (item == null) {
                continue;
            }
            // Rows are only ever checked here when their item type is 0, so header rows stay
            // unchecked and remain at the front of the kept list.
            if (item.checked) {
                if (item.children != null) {
                    // every tab of a removed group at or before the selection shifts it
                    for (WebTabItem child : item.children) {
                        if (child != null) {
                            removedIds.add(child.id);
                            if (child.flatIndex <= prevIndex) {
                                mSelectedTabIndex--;
                            }
                        }
                    }
                } else {
                    removedIds.add(item.id);
                    if (item.flatIndex <= prevIndex) {
                        mSelectedTabIndex--;
                    }
                }
            } else {
                saveList.add(item);
            }
        }
        // 체크 해제된 아이템이 없다면 모두 삭제
        if (saveList.isEmpty()) {
            mSelectedId = 0;
            mSelectedTabIndex = 0;
            mSelectedPosition = mHeaderCount;
        } else {
            if (mSelectedTabIndex < 0) {
                mSelectedTabIndex = 0;
            }
            WebTabItem selectItem = null;
            if (mDisplayItems != null && mSelectedTabIndex >= 0
                    && mSelectedTabIndex < mDisplayItems.size()) {
                selectItem = getKeptItem(removedIds, mSelectedTabIndex);
            }
            if (selectItem != null) {
                mSelectedId = selectItem.id;
            } else {
                mSelectedId = 0;
                mSelectedTabIndex = 0;
                mSelectedPosition = mHeaderCount;
            }
        }
        // The kept rows replace the list before saveTabs, so the flat-list diff there sees exactly
        // the removed tabs and deletes them.
        mItems = saveList;
        // 저장 및 동기화
        saveTabs(false, false);
        return true;
    }

    /**
     * Moves a row between two tab positions and notifies the move. Flat indexes and the database
     * change only when the flat list is rebuilt later.
     */
    public final boolean reorderItem(int fromPosition, int toPosition) {
        if (mItems == null) {
            return false;
        }
        if (fromPosition < mHeaderCount || toPosition < mHeaderCount) {
            return false;
        }
        if (fromPosition >= mItems.size() || toPosition >= mItems.size()) {
            return false;
        }
        WebTabItem item = mItems.remove(fromPosition);
        if (item == null) {
            return false;
        }
        mItems.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Handles a drop of one row onto another: dropping on a group adds the dragged tab or tabs to
     * it, while dropping on a single tab makes a new group of both. The flat list is then rebuilt
     * without row notifications and the whole list rebinds.
     */
    public final void moveItem(int fromPosition, int toPosition) {
        if (mItems == null) {
            return;
        }
        if (fromPosition < mHeaderCount || toPosition < mHeaderCount) {
            return;
        }
        if (fromPosition >= mItems.size() || toPosition >= mItems.size()) {
            return;
        }
        WebTabItem fromItem = getItem(fromPosition);
        if (fromItem == null) {
            return;
        }
        WebTabItem toItem = getItem(toPosition);
        if (toItem == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // 드롭된 탭 그룹에 추가
        if (toItem.children != null) {
            mItems.remove(fromItem);
            WebTabItem firstItem = toItem.children.get(0);
            if (firstItem != null) {
                if (fromItem.children != null) {
                    for (WebTabItem item : fromItem.children) {
                        item.time = firstItem.time;
                        item.title = firstItem.title;
                        item.color = firstItem.color;
                        item.dirty = true;
                        toItem.children.add(item);
                    }
                } else {
                    fromItem.time = firstItem.time;
                    fromItem.title = firstItem.title;
                    fromItem.color = firstItem.color;
                    fromItem.dirty = true;
                    toItem.children.add(fromItem);
                }
            }
            mDisplayItems = flattenItems(mItems, false);
            notifyDataSetChanged();
            return;
        }
        // 두 항목을 그룹화
        mItems.remove(toItem);
        mItems.remove(fromItem);
        toItem.time = now;
        toItem.dirty = true;
        if (fromItem.children != null) {
            WebTabItem firstItem = fromItem.children.get(0);
            if (firstItem != null) {
                toItem.title = firstItem.title;
                toItem.color = firstItem.color;
            }
        }
        // 서로를 자식으로 지닌 상위 탭 생성
        ArrayList<WebTabItem> copyList = new ArrayList<>();
        copyList.add(toItem);
        if (fromItem.children != null) {
            for (WebTabItem item : fromItem.children) {
                item.time = now;
                item.dirty = true;
                copyList.add(item);
            }
        } else {
            fromItem.time = now;
            fromItem.dirty = true;
            copyList.add(fromItem);
        }
        // Removing both rows shifts later positions, so the new group takes the target's place.
        // Example: from 2 to 5 in h, a, F, b, c, T, d leaves h, a, b, c, d, and inserting at 4
        // gives h, a, b, c, G, d.
        if (fromPosition < toPosition) {
            toPosition = toPosition - 1;
        }
        // The new group row has default fields, id 0 included; flattenItems skips it by id only
        // after it collapses to one child.
        WebTabItem topItem = new WebTabItem();
        topItem.children = copyList;
        mItems.add(toPosition, topItem);
        mDisplayItems = flattenItems(mItems, false);
        notifyDataSetChanged();
    }

    /**
     * Takes the child at index out of the group at position and places it as a standalone row
     * right after the group, clearing its group time, title and colour. A group left with one tab
     * dissolves. Example: group [x, y] at 3 with y taken out leaves x at 3 and y at 4.
     */
    public final void removeChildItem(int position, int index) {
        if (mItems == null) {
            return;
        }
        if (position < mHeaderCount) {
            return;
        }
        if (position >= mItems.size()) {
            return;
        }
        WebTabItem groupItem = getItem(position);
        if (groupItem == null || groupItem.children == null || groupItem.children.isEmpty()) {
            return;
        }
        WebTabItem child = groupItem.children.get(index);
        if (child == null) {
            return;
        }
        groupItem.children.remove(index);
        child.time = 0;
        child.title = null;
        child.color = 0;
        child.dirty = true;
        // The child is inserted before the group is checked, so a dissolving group's last tab
        // lands at the group's position, ahead of the removed child.
        mItems.add(position + 1, child);
        if (groupItem.children.size() == 0) {
            mItems.remove(groupItem);
        } else if (groupItem.children.size() == 1) {
            mItems.remove(groupItem);
            WebTabItem parentChild = groupItem.children.get(0);
            if (parentChild != null) {
                groupItem.children.remove(0);
                parentChild.time = 0;
                parentChild.title = null;
                parentChild.color = 0;
                parentChild.dirty = true;
                mItems.add(position, parentChild);
            }
        }
        notifyItemChanged(position);
        notifyItemInserted(position + 1);
        // The flat list is rebuilt with refresh on, which also queues the database updates for the
        // dirty tabs.
        mDisplayItems = flattenItems(mItems, true);
    }

    /**
     * Brings the database in line with the rows. With waitSync off, earlier pending deletions run
     * first and removals are deleted now; with waitSync on, they are recorded for deletePending
     * instead.
     */
    public final void saveTabs(boolean waitSync, boolean refresh) {
        if (!waitSync) {
            // 이전 삭제 작업 우선 처리
            deletePending();
        }
        // A list holding only the header, or none at all, means every tab of this book mode goes.
        if (mItems == null || mItems.size() <= mHeaderCount) {
            // 데이터 재설정
            mDisplayItems = null;

            // 리스트의 모든 아이템 한번에 삭제
            if (waitSync) {
                mHasPendingClear = true;
            } else {
                DbBookTab.deleteBySecret(mContext, mBookMode);
            }
            return;
        }
        // 데이터 재설정
        ArrayList<WebTabItem> fileList = flattenItems(mItems, refresh);
        if (fileList == null || fileList.isEmpty()) {
            mDisplayItems = null;

            if (waitSync) {
                mHasPendingClear = true;
            } else {
                DbBookTab.deleteBySecret(mContext, mBookMode);
            }
            return;
        }
        // Without an earlier flat list there is nothing to compare against, so the new list is
        // stored and no rows are deleted.
        if (mDisplayItems == null) {
            mDisplayItems = fileList;
            return;
        }
        SQLiteDatabase db = DbBookTab.getInstance(mContext).getWritableDatabase();
        boolean contains;
        // Any id in the old flat list but missing from the new one is a removed tab. Example: old
        // ids 1, 2, 3 and new ids 1, 3 delete tab 2.
        for (WebTabItem oldItem : mDisplayItems) {
            if (oldItem == null) {
                continue;
            }
            contains = false;
            for (WebTabItem newItem : fileList) {
                if (newItem == null) {
                    continue;
                }
                if (oldItem.id == newItem.id) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                // 삭제된 아이템일 경우 동기화 처리
                if (waitSync) {
                    if (mPendingDeleteIds == null) {
                        mPendingDeleteIds = new ArrayList<>();
                    }
                    mPendingDeleteIds.add(oldItem.id);
                } else {
                    DbUtil.delete(db, "DbBookTab2_table", "_rsv4=?",
                            new String[]{Long.toString(oldItem.id)});
                }
            }
        }
        // 데이터 재설정
        mDisplayItems = fileList;
    }

    /**
     * Builds the flat tab list from the rows and, as a side effect, keeps the rows and the
     * database consistent. Each tab becomes a new item with a running flatIndex, each row gets its
     * adapter position, and the selection trio follows mSelectedId. Example: header, A, group [B,
     * C], D gives A at index 0 and position 1, B and C at indexes 1 and 2 sharing position 2, and
     * D at index 3 and position 3.
     */
    public final ArrayList<WebTabItem> flattenItems(List<WebTabItem> items, boolean refresh) {
        if (items == null || items.isEmpty()) {
            return null;
        }

        ArrayList<WebTabItem> fileList = new ArrayList<>();
        int index = 0;
        int position = mHeaderCount;
        boolean changed;

        for (WebTabItem item : items) {
            if (item == null) {
                continue;
            }
            // Non-tab rows, such as the header, add no tabs and take no position; counting starts
            // at mHeaderCount.
            if (item.itemType != 0) {
                continue;
            }
            if (item.children != null) {
                int size = item.children.size();
                if (size == 0) {
                    continue;
                }
                // A group with one valid child collapses into a plain tab that takes the child's
                // identity and is marked dirty so its group data is cleared in the database.
                if (size == 1) {
                    WebTabItem childItem = item.children.get(0);
                    if (childItem == null) {
                        continue;
                    }
                    if (childItem.id <= 0) {
                        continue;
                    }
                    item.id = childItem.id;
                    item.url = childItem.url;
                    item.thumbPath = childItem.thumbPath;
                    item.isPrivate = childItem.isPrivate;
                    item.nestFrame = childItem.nestFrame;
                    item.children = null;
                    item.dirty = true;
                }
            }
            // 단일 아이템 데이터 생성
            if (item.children == null) {
                // Rows without a positive id are skipped, so new group rows never enter the flat
                // list themselves.
                if (item.id <= 0) {
                    continue;
                }
                WebTabItem fileItem = new WebTabItem();
                fileItem.id = item.id;
                fileItem.flatIndex = index;
                fileItem.url = item.url;
                fileItem.thumbPath = item.thumbPath;
                fileItem.isPrivate = item.isPrivate;
                fileItem.nestFrame = item.nestFrame;
                if (mSelectedId == fileItem.id) {
                    mSelectedTabIndex = index;
                    mSelectedPosition = position;
                }
                // DB 갱신
                changed = false;
                // A tab that changed or moved has its group fields reset and an update queued. The
                // copy sent leaves time, title and colour at 0, null and 0, so the database entry
                // is stored without group data.
                if (item.dirty || item.flatIndex != index) {
                    item.time = 0;
                    item.title = null;
                    item.color = 0;
                    item.flatIndex = index;
                    item.children = null;
                    item.dirty = false;
                    DbBookTab.queueUpdate(mContext, fileItem.id, fileItem.time, fileItem.title,
                            fileItem.color, index);
                    changed = refresh;
                }
                // With refresh on, a row is redrawn when its data changed or its position moved;
                // without refresh, only the stored position is updated.
                if (changed || item.position != position) {
                    item.position = position;
                    if (refresh) {
                        notifyItemChanged(position);
                    }
                }
                fileList.add(fileItem);
                index++;
                position++;
                continue;
            }
            // 그룹 자식 아이템 데이터 생성
            changed = false;
            // Group tabs keep their own time, title and colour, and the queued update writes them
            // along with the new flat index.
            for (WebTabItem subItem : item.children) {
                if (subItem.id <= 0) {
                    continue;
                }
                WebTabItem fileItem = new WebTabItem();
                fileItem.id = subItem.id;
                fileItem.time = subItem.time;
                fileItem.title = subItem.title;
                fileItem.color = subItem.color;
                fileItem.flatIndex = index;
                fileItem.url = subItem.url;
                fileItem.thumbPath = subItem.thumbPath;
                fileItem.isPrivate = subItem.isPrivate;
                fileItem.nestFrame = subItem.nestFrame;
                if (mSelectedId == fileItem.id) {
                    mSelectedTabIndex = index;
                    mSelectedPosition = position;
                }
                if (subItem.dirty || subItem.flatIndex != index) {
                    subItem.flatIndex = index;
                    subItem.dirty = false;
                    DbBookTab.queueUpdate(mContext, fileItem.id, fileItem.time, fileItem.title,
                            fileItem.color, index);
                    changed = refresh;
                }
                fileList.add(fileItem);
                index++;
            }
            // A whole group occupies one position, so position advances once per group while index
            // advances once per tab.
            if (changed || item.position != position) {
                item.position = position;
                if (refresh) {
                    notifyItemChanged(position);
                }
            }
            position++;
        }
        return fileList;
    }

    /**
     * Flips the check of one tab row and animates its visible view; header and non-tab rows are
     * ignored.
     */
    public final void toggleChecked(int position) {
        WebTabItem item = getItem(position);
        if (item == null) {
            return;
        }
        if (item.itemType != 0) {
            return;
        }
        item.checked = !item.checked;
        updateItemView(position, true);
    }

    /**
     * Redraws only the border of a visible row, comparing the given position with the selection;
     * rows that are off screen or have no holder tag are skipped.
     */
    public final void updateItemStroke(int position) {
        if (mLayoutManager == null) {
            return;
        }
        View view = mLayoutManager.findViewByPosition(position);
        if (view == null) {
            return;
        }
        WebTabHolder holder = getHolder(view);
        if (holder == null) {
            return;
        }
        WebTabItem item = getItem(holder.getAdapterPosition());
        if (item == null) {
            return;
        }
        if (item.itemType != 0) {
            return;
        }
        if (position == mSelectedPosition) {
            holder.gridItem.setBorder(-5854742, mEnableStroke, true);
        } else {
            holder.gridItem.setBorder(MainApp.isDarkMode ?
                    0xFF3F3F3F : 0xFFDADADA, mDefaultStroke, false);
        }
    }

    /**
     * Applies the selection and edit-mode state to a visible row, animated when anim is set; it
     * mirrors the same steps in onBindViewHolder so both paths show the same state.
     */
    public final void updateItemView(int position, boolean anim) {
        if (mLayoutManager == null) {
            return;
        }
        View view = mLayoutManager.findViewByPosition(position);
        if (view == null) {
            return;
        }
        WebTabHolder holder = getHolder(view);
        if (holder == null) {
            return;
        }
        WebTabItem item = getItem(holder.getAdapterPosition());
        if (item == null) {
            return;
        }
        if (item.itemType != 0) {
            return;
        }
        if (position == mSelectedPosition) {
            holder.gridItem.setBorder(-5854742, mEnableStroke, true);
        } else {
            holder.gridItem.setBorder(MainApp.isDarkMode ? 0xFF3F3F3F : 0xFFDADADA, mDefaultStroke, false);
        }
        holder.deleteView.setVisible(!mEditMode, anim);
        holder.checkView.setVisible(mEditMode, anim);
        holder.checkView.setChecked(item.checked, anim);
        holder.editView.setVisible(!mEditMode && item.children != null, anim);
        if (holder.fadeView != null) {
            if (item.checked) {
                holder.fadeView.showFade(anim);
            } else {
                holder.fadeView.hideFade(anim);
            }
        }
        if (holder.viewType != 0) {
            holder.itemView.setBackgroundResource(MainApp.isDarkMode ? R.drawable.selector_list_back_dark : R.drawable.selector_list_back);
            holder.itemView.setActivated(item.checked);
        }
    }

    /**
     * Receives taps from the rows; positions come from getAdapterPosition, and the delete and edit
     * callbacks may receive -1.
     */
    public interface WebTabListener {
        void onItemClick(WebTabHolder holder, int position);
        void onItemLongClick(WebTabHolder holder, int position);
        void onDeleteClick(int position);
        void onEditClick(int position);
        void onSelectionChanged();
    }

    /**
     * One row or one tab. A positive id marks a stored tab; non-null children make it a group row;
     * flatIndex is its place in the flat tab list and position its adapter position, both written
     * by flattenItems.
     */
    public static class WebTabItem {
        public long id;
        public long time;
        public String title;
        public String url;
        public String thumbPath;
        public boolean isPrivate;
        public WebNestFrame nestFrame;
        /**
         * Compared with the running index in flattenItems; a mismatch queues a database update.
         */
        public int flatIndex;
        public long reserved;
        public int position;
        public int color;
        /**
         * 0 for tabs and groups; any other value marks a row that is never checked, flattened or
         * tagged.
         */
        public int itemType;
        /**
         * Set when group data changed; flattenItems clears it after queueing the update.
         */
        public boolean dirty;
        public boolean checked;
        public List<WebTabItem> children;
        // label, theme colour and desktop mode of the tab (the group name is title)
        public String label;
        public int themeColor;
        public boolean isDesk;
        // link the tab was opened from and its scroll position
        public long linkId;
        public String linkUrl;
        public int scrollX;
        public int scrollY;
    }

    /**
     * Holds the views of one row plus the id and item type it currently shows; header holders have
     * every view field null.
     */
    public static class WebTabHolder extends RecyclerView.ViewHolder {
        public long itemId;
        public int viewType;
        public int itemType;
        public RelativeLayout titleFrame;
        public MyTextFast titleView;
        public MyTextFast infoView;
        public MyButtonImage deleteView;
        public MyButtonCheck checkView;
        public MyButtonImage editView;
        public MyThumbView imageView;
        public ImageView folderView;
        public MyRoundImage iconView;
        public MyTextImage textIcon;
        public MyFadeView fadeView;
        public WebTabGridItem gridItem;

        public WebTabHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            // 3 이상: 상단 여백, 0: 그리드, 1: 리스트, 2: 심플
            if (viewType >= 3) {
                return;
            }
            titleView = view.findViewById(R.id.title_view);
            deleteView = view.findViewById(R.id.delete_view);
            checkView = view.findViewById(R.id.check_view);
            editView = view.findViewById(R.id.edit_view);
            if (viewType == 1) {
                // In the list and simple layouts the inflated root itself is cast to
                // WebTabGridItem, so those layouts must use it as their root view; the grid layout
                // finds it as a child instead.
                gridItem = (WebTabGridItem) view;
                imageView = view.findViewById(R.id.image_view);
                folderView = view.findViewById(R.id.folder_view);
                titleFrame = view.findViewById(R.id.title_frame);
                infoView = view.findViewById(R.id.info_view);
            } else if (viewType == 2) {
                gridItem = (WebTabGridItem) view;
                iconView = view.findViewById(R.id.icon_view);
            } else {
                gridItem = view.findViewById(R.id.frame_view);
                textIcon = view.findViewById(R.id.ticon_view);
                imageView = view.findViewById(R.id.image_view);
                fadeView = view.findViewById(R.id.fade_view);
            }
        }
    }

    // memory cache key of a tab thumbnail (path: url + private flag + book mode)
    public static String getThumbKey(String path) {
        // bindThumb reads the ImageLoader memory cache with this key, so a thumbnail is found
        // there only if it was stored under the same key.
        return "thumb://" + path;
    }

}
