/*
 * Binds a list of ChildItem rows to the main_list_item_web layout for a draggable list, tracking
 * per-row check flags, a highlighted row, drag and search modes, and loading row icons through a
 * MainListLoader. getView fills each row's ChildHolder and stores it as the view's tag. Later
 * calls such as setHighlightPos, refreshSelection, setChecked and setAllChecked walk dragView's
 * visible children and update those holders in place, with no full rebind. The items list and the
 * checkedFlags array come from the ListTaskConfig and share positions, so moveItem shifts both
 * together and saveOrder writes the resulting order to the memo or web book tables. Rows below
 * headerCount are never reported as checked and cannot be moved.
 */
package com.mycompany.app.main;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mycompany.app.db.book.DbBookMemo;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.fragment.FragmentDragView;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.main.MainItem.ChildItem;
import com.mycompany.app.main.MainListAdapter.ChildHolder;
import com.mycompany.app.main.MainListAdapter.ListMoreListener;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

public class MainListAdapter2 extends ArrayAdapter {
    public Context context;
    public int listType;
    public FragmentDragView dragView;
    /**
     * The same list object is handed to the ArrayAdapter super constructor, so removing and
     * inserting entries here changes what the base class sees too.
     */
    public List<ChildItem> items;
    /**
     * Indexed by list position in parallel with items; getCheckedItems and getCheckedIds return
     * null when its length differs from items.size().
     */
    public boolean[] checkedFlags;
    /**
     * Kept in step with checkedFlags by setChecked and setAllChecked; isAllChecked compares it
     * with items.size() - headerCount, so a full selection counts only rows past the header.
     */
    public int checkedCount;
    /**
     * Number of leading rows that isChecked always reports as unchecked and that moveItem will
     * neither move nor drop items into; taken from the config's sortOrder value.
     */
    public int headerCount;
    /**
     * Position whose name is drawn red when PrefUtil.isExtraFlag allows it for this list type.
     */
    public int highlightPos;

    /**
     * When true, rows show the drag handle instead of the more button, the button area lets
     * touches through, and moveItem accepts moves that are not saved.
     */
    public boolean dragMode;
    /**
     * With a non-empty keyword, getView highlights the keyword inside names and size texts and
     * uses a dimmer name colour.
     */
    public boolean searchMode;
    public String keyword;
    public ListMoreListener moreListener;
    public MainListLoader imageLoader;

    public MainListAdapter2(Context context, FragmentDragView dragView, ListTask.ListTaskConfig config) {
        super(context, R.layout.main_list_item_web, config.childItems);
        this.context = context;
        listType = config.mode;
        this.dragView = dragView;
        items = config.childItems;
        checkedFlags = config.selected;
        checkedCount = config.checkedCount;
        headerCount = config.sortOrder;
        // -1 when the config has no current child item, which no bound row position equals.
        highlightPos = config.childItem == null ? -1 : config.childItem.position;
        dragMode = config.isAlbumList;
        keyword = config.title;

        // Icons missing from the cache are loaded asynchronously. The completion callback can
        // arrive after the row view has been recycled for another item, so it checks the holder
        // before drawing.
        imageLoader = new MainListLoader(context, false, new MainListLoader.ListLoadListener() {
            @Override
            public void onLoadStart(View view, ChildItem data) {
            }

            @Override
            public void onLoadComplete(ChildItem data, View view, Bitmap bitmap) {
                final ChildItem item = data;
                if (item == null || view == null) {
                    return;
                }
                Object tag = view.getTag();
                if (tag == null || !(tag instanceof ChildHolder)) {
                    return;
                }
                final ChildHolder holder = (ChildHolder) tag;
                // The view may now show a different position; drawing this bitmap there would put
                // the wrong icon on that row.
                if (holder.position != item.position) {
                    return;
                }
                // An activated back face is showing the check mark, so its icon is left alone;
                // otherwise it is refreshed to the item's own icon, which keeps the face ready for
                // a later flip.
                if (!holder.backView.isActivated()) {
                    holder.backView.setIcon(item.iconColor, item.iconRes, item.name);
                    holder.backView.refreshView();
                }
                // Type 4 icons get a light grey backing colour, the same as in the cache-hit path
                // of getView.
                if (item.iconType == 4) {
                    holder.iconView.setBackColor(0xfff2f2f2);
                }
                // The path is recorded on the icon view before the bitmap is set, matching the
                // order used for cached icons in getView.
                holder.iconView.setIconUrl(item.path, true);
                holder.iconView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list give null rather than an exception.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ChildHolder holder;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.main_list_item_web, parent, false);
            holder = new ChildHolder();
            holder.selectView = view.findViewById(R.id.item_select);
            holder.iconLayout = view.findViewById(R.id.icon_layout);
            holder.backView = view.findViewById(R.id.item_back);
            holder.iconView = view.findViewById(R.id.item_icon);
            holder.textLayout = view.findViewById(R.id.text_layout);
            holder.nameView = view.findViewById(R.id.item_name);
            holder.dateView = view.findViewById(R.id.item_date);
            holder.sizeView = view.findViewById(R.id.item_size);
            holder.buttonLayout = view.findViewById(R.id.button_layout);
            holder.moreButton = view.findViewById(R.id.item_more);
            holder.dragButton = view.findViewById(R.id.item_drag);
            view.setTag(holder);
        } else {
            view = convertView;
            Object tag = view.getTag();
            // A recycled view without a holder tag is returned as it is, without being rebound.
            if (tag == null) {
                return view;
            }
            holder = (ChildHolder) tag;
        }

        if (holder == null) {
            return view;
        }
        // Theme colours and button images are set on every bind because a recycled view may have
        // been bound while the other theme was active.
        if (MainApp.isDarkMode) {
            holder.dateView.setTextColor(0xFFA1A1A1);
            holder.sizeView.setTextColor(0xFFA1A1A1);
            holder.moreButton.setImageResource(R.drawable.outline_more_vert_dark_24);
            holder.dragButton.setImageResource(R.drawable.outline_import_export_dark_24);
        } else {
            holder.dateView.setTextColor(0xFF616161);
            holder.sizeView.setTextColor(0xFF616161);
            holder.moreButton.setImageResource(R.drawable.outline_more_vert_black_24);
            holder.dragButton.setImageResource(R.drawable.outline_import_export_black_24);
        }

        if (items == null) {
            // Position -1 and checkable false detach the holder from any real row; clearing the
            // background and activation removes a check highlight left from the view's previous
            // use.
            holder.position = -1;
            holder.id = -1;
            holder.checkable = false;
            holder.selectView.setVisibility(View.GONE);
            view.setBackground(null);
            view.setActivated(false);
            return view;
        }
        if (position < 0 || position >= items.size()) {
            holder.position = -1;
            holder.id = -1;
            holder.checkable = false;
            holder.selectView.setVisibility(View.GONE);
            view.setBackground(null);
            view.setActivated(false);
            return view;
        }
        ChildItem item = items.get(position);
        if (item == null) {
            holder.position = -1;
            holder.id = -1;
            holder.checkable = false;
            holder.selectView.setVisibility(View.GONE);
            view.setBackground(null);
            view.setActivated(false);
            return view;
        }

        holder.viewType = item.type;
        // Type 1 rows act as labels: they cannot be checked, show no date, size or buttons, use a
        // fixed icon tint, and get a touch listener that consumes every touch on the button area.
        if (holder.viewType == 1) {
            holder.position = -1;
            holder.id = -1;
            holder.checkable = false;
            holder.selectView.setVisibility(View.GONE);
            holder.iconLayout.setVisibility(View.VISIBLE);
            holder.textLayout.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
            holder.dragButton.setVisibility(View.GONE);
            holder.buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            holder.backView.setVisibility(View.INVISIBLE);
            holder.backView.setActivated(false);
            holder.iconView.setScaleX(1.0f);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setIcon(0xFFA6A9EA, item.iconRes);
            holder.nameView.setText(item.name);
            holder.nameView.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA
                    : 0xFF000000);
            view.setBackgroundResource(MainApp.isDarkMode ? R.drawable.selector_list_book_dark
                    : R.drawable.selector_list_book);
            view.setActivated(false);
            return view;
        }

        // Storing the position lets onLoadComplete, setChecked, animateCheck and the refresh loops
        // find this view again later.
        holder.position = position;
        holder.checkable = item.selectable;
        boolean checked = isChecked(position);
        // A selection marker still showing for the view's previous position is hidden; the select
        // view remembers the position it was shown for.
        if (holder.selectView.getVisibility() == View.VISIBLE
                && holder.selectView.getChildPos() != holder.position) {
            holder.selectView.setVisibility(View.GONE);
        }

        holder.iconLayout.setVisibility(View.VISIBLE);
        holder.textLayout.setVisibility(View.VISIBLE);
        holder.nameView.setVisibility(View.VISIBLE);
        // Date, size and buttons start hidden on each bind; the detail and listener checks below
        // show only what this row needs.
        holder.dateView.setVisibility(View.GONE);
        holder.sizeView.setVisibility(View.GONE);
        holder.moreButton.setVisibility(View.GONE);
        holder.dragButton.setVisibility(View.GONE);
        // In drag mode the listener returns false and passes touches on; otherwise it returns true
        // and consumes them.
        holder.buttonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !dragMode;
            }
        });
        // These are the same two end states that animateCheck's end listener sets, so a freshly
        // bound row matches one that has just finished flipping.
        if (checked) {
            holder.backView.setScaleX(1.0f);
            holder.backView.setIcon(0xFF9E9E9E, R.drawable.outline_done_white_24);
            holder.backView.setVisibility(View.VISIBLE);
            holder.backView.setActivated(true);
            holder.iconView.setVisibility(View.INVISIBLE);
        } else {
            holder.backView.setVisibility(View.INVISIBLE);
            holder.backView.setActivated(false);
            holder.iconView.setScaleX(1.0f);
            holder.iconView.setVisibility(View.VISIBLE);
        }

        if (imageLoader != null) {
            // Items flagged for the default icon skip loading entirely and use the resource icon
            // with a fixed tint.
            if (item.useDefaultIcon) {
                holder.iconView.setIcon(0xFFA6A9EA, item.iconRes);
            } else {
                // Icon types 1 to 6 and 11 have a bitmap keyed by a path; every other type uses
                // only the colour and resource icon.
                switch (item.iconType) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 11: {
                        ChildItem loadItem;
                        if (item.iconType == 11) {
                            // load the icon of the source path with a separate item
                            loadItem = new ChildItem();
                            loadItem.listType = listType;
                            loadItem.iconType = item.iconType;
                            loadItem.sourcePath = item.sourcePath;
                            loadItem.path = item.sourcePath;

                            // Id, position and colours are copied so onLoadComplete's position
                            // check and fallback icon still work for the borrowed item.
                            loadItem.id = item.id;
                            loadItem.position = item.position;
                            loadItem.iconColor = item.iconColor;
                            loadItem.iconRes = item.iconRes;
                        } else {
                            loadItem = item;
                        }

                        // With no path there is nothing to load, so a placeholder built from
                        // colour, resource and name is shown.
                        if (TextUtils.isEmpty(loadItem.path)) {
                            holder.iconView.setIcon(item.iconColor, item.iconRes, item.name);
                        } else {
                            // A cache hit is drawn at once. A miss draws the placeholder and
                            // queues a load that reports back through the listener set up in the
                            // constructor.
                            Bitmap bitmap = MainListLoader.getCachedIcon(context, loadItem.path);
                            if (MainUtil.isValidBitmap(bitmap)) {
                                // A non-zero dragState counts as a drag in progress. The back face
                                // then gets a fresh icon unless it is showing a check, and the
                                // flag is passed on to setIconUrl.
                                final boolean isDragStart = dragView != null
                                        && dragView.dragState != 0;
                                if (isDragStart && !holder.backView.isActivated()) {
                                    holder.backView.setIcon(item.iconColor, item.iconRes, item.name);
                                    holder.backView.refreshView();
                                }
                                if (loadItem.iconType == 4) {
                                    holder.iconView.setBackColor(0xfff2f2f2);
                                }
                                holder.iconView.setIconUrl(loadItem.path, isDragStart);
                                holder.iconView.setImageBitmap(bitmap);
                            } else {
                                holder.iconView.setIcon(item.iconColor, item.iconRes, item.name);
                                imageLoader.loadIcon(view, loadItem);
                            }
                        }
                    }
                    break;

                    default:
                        holder.iconView.setIcon(item.iconColor, item.iconRes);
                        break;
                }
            }
        }

        boolean isHighlight = false;
        int color = 0;
        if (searchMode && !TextUtils.isEmpty(keyword)) {
            // -1 is opaque white as an ARGB int, so matches are white in dark mode and red in
            // light mode; isHighlight and color are reused for the size text below.
            color = MainApp.isDarkMode ? -1 : 0xFFF44336;
            holder.nameView.setText(MainUtil.getHighlightText(color, item.name, keyword),
                    TextView.BufferType.SPANNABLE);
            isHighlight = true;
        } else {
            holder.nameView.setText(item.name);
        }
        // Single-line names and the red highlight are both per-list-type preferences, read on
        // every bind.
        holder.nameView.setSingleLine(PrefUtil.getSingleFlag(listType));
        if (position == highlightPos && PrefUtil.isExtraFlag(listType)) {
            holder.nameView.setTextColor(0xFFF44336);
        } else {
            if (searchMode) {
                holder.nameView.setTextColor(MainApp.isDarkMode ? 0xFFA1A1A1
                        : 0xFF000000);
            } else {
                holder.nameView.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA
                        : 0xFF000000);
            }
        }
        // Date and size appear only when the detail preference is on and the text is non-empty;
        // both were hidden above, so rows without values stay hidden.
        if (PrefUtil.getDetailFlag(listType)) {
            if (!TextUtils.isEmpty(item.date)) {
                if (item.iconRes == R.drawable.baseline_folder_white_24) {
                    holder.dateView.setText(item.date);
                } else {
                    holder.dateView.setText(item.date);
                }
                holder.dateView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(item.sizeText)) {
                if (item.iconRes == R.drawable.baseline_folder_white_24) {
                    holder.sizeView.setText(item.sizeText);
                } else {
                    // The size text gets the same keyword highlight as the name, except on folder
                    // rows.
                    if (isHighlight) {
                        holder.sizeView.setText(MainUtil.getHighlightText(color, item.sizeText, keyword),
                                TextView.BufferType.SPANNABLE);
                    } else {
                        holder.sizeView.setText(item.sizeText);
                    }
                }
                holder.sizeView.setVisibility(View.VISIBLE);
            }
        }
        // Buttons appear only when a listener exists. In drag mode the more button is INVISIBLE,
        // keeping its space, and the drag handle shows unless searching, or for list type 17
        // unless PrefList.isDragAlways is set.
        if (moreListener != null) {
            if (dragMode) {
                holder.moreButton.setVisibility(View.INVISIBLE);
                if (!searchMode && (listType != 17
                        || PrefList.isDragAlways)) {
                    holder.dragButton.setVisibility(View.VISIBLE);
                } else {
                    holder.dragButton.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.dragButton.setVisibility(View.INVISIBLE);
            }
            // The position goes into the button's tag and is read when clicked, so each rebind of
            // a recycled view refreshes the target without capturing a stale value.
            holder.moreButton.setTag(position);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.showItemMenu(v, (Integer) v.getTag());
                    }
                }
            });
        }
        view.setBackgroundResource(MainApp.isDarkMode ? R.drawable.selector_list_book_dark
                : R.drawable.selector_list_book);
        // Activation drives the selector background, so checked rows appear selected.
        view.setActivated(checked);
        return view;
    }

    /**
     * One-based ordinal for a valid position, for example 0 gives 1; -1 when there is no dragView
     * or the position is out of range.
     */
    public int getOrdinal(int position) {
        if (dragView == null || items == null || position < 0 || position >= items.size()) {
            return -1;
        }
        return position + 1;
    }

    /**
     * Repaints only the visible rows, using the same name-colour and button rules as getView, so
     * the highlight moves without a rebind. Without a dragView it returns before storing pos, and
     * highlightPos stays as it was.
     */
    public void setHighlightPos(int pos) {
        if (dragView == null) {
            return;
        }
        highlightPos = pos;
        int viewCount = dragView.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View view = dragView.getChildAt(i);
            if (view == null) {
                continue;
            }
            Object tag = view.getTag();
            if (tag != null && tag instanceof ChildHolder) {
                ChildHolder holder = (ChildHolder) tag;
                if (holder.position == highlightPos && PrefUtil.isExtraFlag(listType)) {
                    holder.nameView.setTextColor(0xFFF44336);
                } else {
                    if (searchMode) {
                        holder.nameView.setTextColor(MainApp.isDarkMode ? 0xFFA1A1A1
                                : 0xFF000000);
                    } else {
                        holder.nameView.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA
                                : 0xFF000000);
                    }
                }
                // Type 1 rows are skipped because getView never shows buttons on them.
                if (moreListener != null && holder.viewType != 1) {
                    if (dragMode) {
                        holder.moreButton.setVisibility(View.INVISIBLE);
                        if (!searchMode && (listType != 17
                                || PrefList.isDragAlways)) {
                            holder.dragButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.dragButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.moreButton.setVisibility(View.VISIBLE);
                        holder.dragButton.setVisibility(View.INVISIBLE);
                    }
                    holder.moreButton.setTag(holder.position);
                    holder.moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (moreListener != null) {
                                moreListener.showItemMenu(v, (Integer) v.getTag());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Checkable visible rows show their selection marker at their own position; every other
     * visible row has its marker cleared.
     */
    public void refreshSelection() {
        if (dragView == null) {
            return;
        }
        int viewCount = dragView.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View view = dragView.getChildAt(i);
            if (view == null) {
                continue;
            }
            Object tag = view.getTag();
            if (tag != null && tag instanceof ChildHolder) {
                ChildHolder holder = (ChildHolder) tag;
                if (holder.checkable) {
                    holder.selectView.select(holder.position);
                } else {
                    holder.selectView.clear();
                }
            }
        }
    }

    /**
     * Only the visible row bound to pos shows a marker; all others, including rows bound to
     * nothing, are cleared.
     */
    public void refreshSelectionAt(int pos) {
        if (dragView == null) {
            return;
        }
        int viewCount = dragView.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View view = dragView.getChildAt(i);
            if (view == null) {
                continue;
            }
            Object tag = view.getTag();
            if (tag != null && tag instanceof ChildHolder) {
                ChildHolder holder = (ChildHolder) tag;
                if (holder.position == pos) {
                    holder.selectView.select(pos);
                } else {
                    holder.selectView.clear();
                }
            }
        }
    }

    /**
     * Returns the stored position of the first type 0 item whose path is a directory prefix of the
     * given path. For example, an item at /a/b matches /a/b/c.txt but not /a/bc or /a/b itself.
     */
    public int findPositionByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        if (items == null || items.isEmpty()) {
            return -1;
        }
        for (ChildItem item : items) {
            if (item == null) {
                continue;
            }
            if (item.type == 0
                    && path.startsWith(item.path + "/")) {
                return item.position;
            }
        }
        return -1;
    }

    /**
     * Renumbers items by their list index and writes only those whose stored position changed.
     * List type 34 updates the memo table by id; other types pass the whole item to the web table.
     * For example, A0,C2,B1,D3 writes C as 1 and B as 2, and leaves A and D alone.
     */
    public void saveOrder() {
        if (context == null || items == null || items.isEmpty()) {
            return;
        }
        if (listType == 34) {
            int position = 0;
            for (ChildItem item : items) {
                if (item.position != position) {
                    item.position = position;
                    item.index = position;
                    DbBookMemo.updatePosition(context, item.id, position);
                }
                position++;
            }
        } else {
            int position = 0;
            for (ChildItem item : items) {
                if (item.position != position) {
                    item.position = position;
                    item.index = position;
                    DbBookWeb.updatePosition(context, item, position);
                }
                position++;
            }
        }
    }

    /**
     * Header rows are subtracted, but separator rows past the header are still counted.
     */
    public int getCheckableCount() {
        if (items == null) {
            return 0;
        }
        return items.size() - headerCount;
    }

    /**
     * Header rows read as unchecked even if their flag is set, which setAllChecked does when it
     * fills the whole array.
     */
    public boolean isChecked(int position) {
        if (checkedFlags == null || position < 0 || position >= checkedFlags.length) {
            return false;
        }
        if (position < headerCount) {
            return false;
        }
        return checkedFlags[position];
    }

    /**
     * Compares counts, not flags: with 10 items and 2 header rows, this is true once checkedCount
     * reaches 8.
     */
    public boolean isAllChecked() {
        if (items == null) {
            return false;
        }
        return checkedCount == items.size() - headerCount;
    }

    public boolean isSeparator(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return true;
        }
        ChildItem item = items.get(position);
        return item == null || item.type != 0;
    }

    /**
     * Returns null when the list is missing, the flags are out of step, or nothing is checked.
     * When every row is checked and there is a header, the result is a subList view that reflects
     * later changes to items; with no header it is a copy. Otherwise it collects checked type 0
     * rows past the header.
     */
    public List<ChildItem> getCheckedItems() {
        if (items == null) {
            return null;
        }
        if (checkedFlags == null || checkedFlags.length != items.size()) {
            return null;
        }
        if (checkedCount <= 0) {
            return null;
        }
        if (isAllChecked()) {
            if (headerCount > 0) {
                return items.subList(headerCount, items.size());
            }
            return new ArrayList<>(items);
        }
        List<ChildItem> list = new ArrayList<>();
        for (int i = headerCount; i < items.size(); i++) {
            ChildItem item = items.get(i);
            if (item == null || item.type != 0) {
                continue;
            }
            if (checkedFlags[i]) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Same null cases as getCheckedItems. When every row is checked it collects the id of each
     * type 0 item in the whole list; otherwise only checked type 0 rows past the header.
     */
    public ArrayList getCheckedIds() {
        if (items == null) {
            return null;
        }
        if (checkedFlags == null || checkedFlags.length != items.size()) {
            return null;
        }
        if (checkedCount <= 0) {
            return null;
        }
        ArrayList idArray = new ArrayList();
        if (isAllChecked()) {
            for (ChildItem item : items) {
                if (item == null || item.type != 0) {
                    continue;
                }
                idArray.add(item.id);
            }
            return idArray;
        }
        for (int i = headerCount; i < items.size(); i++) {
            ChildItem item = items.get(i);
            if (item == null || item.type != 0) {
                continue;
            }
            if (checkedFlags[i]) {
                idArray.add(item.id);
            }
        }
        return idArray;
    }

    /**
     * Changes one flag and the count, then flips the visible row if there is one. Non-type-0 rows
     * and unchanged flags return early, so the count cannot drift on repeated calls.
     */
    public void setChecked(int position, boolean checked) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        if (checkedFlags == null || position < 0 || position >= checkedFlags.length) {
            return;
        }
        ChildItem item = items.get(position);
        if (item == null || item.type != 0) {
            return;
        }
        if (checkedFlags[position] == checked) {
            return;
        }
        checkedFlags[position] = checked;
        if (checked) {
            // The count is clamped to the range 0 to items.size().
            if (checkedCount < items.size()) {
                checkedCount++;
            }
        } else {
            if (checkedCount > 0) {
                checkedCount--;
            }
        }

        if (dragView == null) {
            return;
        }
        int viewCount = dragView.getChildCount();
        View view = null;
        ChildHolder holder = null;
        for (int i = 0; i < viewCount; i++) {
            view = dragView.getChildAt(i);
            if (view == null) {
                continue;
            }
            Object tag = view.getTag();
            if (tag != null && tag instanceof ChildHolder) {
                ChildHolder tagHolder = (ChildHolder) tag;
                if (tagHolder.position == position) {
                    holder = tagHolder;
                    break;
                }
            }
        }
        // If no visible row is bound to position, holder stays null and animateCheck returns at
        // once; the new state then appears on the next getView.
        if (view != null) {
            animateCheck(view, holder, checked);
        }
    }

    /**
     * Sets every flag and the count, in or out of drag mode; an unchanged count means nothing to
     * redraw.
     */
    public void setAllChecked(boolean checked) {
        // Without a dragView or a non-empty list, not even the flags change.
        if (dragView == null || items == null || items.size() == 0) {
            return;
        }

        if (checkedFlags == null) {
            return;
        }
        // Flags, header rows included, are filled before the count is compared, so the early
        // return below still leaves them updated.
        MainUtil.fillArray(checkedFlags, checked);
        // For example, 12 items with 2 header rows gives a count of 10 when checking all.
        int nextCount = checked ? items.size() - headerCount : 0;
        if (nextCount == checkedCount) {
            return;
        }
        checkedCount = nextCount;

        int viewCount = dragView.getChildCount();
        for (int i = 0; i < viewCount; i++) {
            View view = dragView.getChildAt(i);
            if (view == null) {
                continue;
            }
            Object tag = view.getTag();
            if (tag != null && tag instanceof ChildHolder) {
                // animateCheck skips label rows and views whose activation already matches, so
                // only rows that change state flip.
                animateCheck(view, (ChildHolder) tag, checked);
            }
        }
    }

    /**
     * Moves the item at from to to, clamping to into the range headerCount to size-1. Header rows
     * cannot move, and a clamp that lands back on from is a no-op. For example, with headerCount
     * 1, moving from 3 to 0 lands at 1, while moving from 1 to 0 returns false. Outside drag mode
     * only saved moves are allowed.
     */
    public boolean moveItem(int from, int to, boolean itemSave) {
        if (!itemSave && !dragMode) {
            return false;
        }
        if (items == null) {
            return false;
        }
        if (from < headerCount) {
            return false;
        }
        if (to < headerCount) {
            if (headerCount == from) {
                return false;
            }
            to = headerCount;
        } else if (to > items.size() - 1) {
            to = items.size() - 1;
            if (to == from) {
                return false;
            }
        }
        ChildItem item = getItemAt(from);
        if (item == null) {
            return false;
        }
        items.remove(from);
        items.add(to, item);

        // move the check flag along with the item
        if (checkedCount > 0 && !isAllChecked()) {
            if (checkedFlags != null && checkedFlags.length > 0) {
                // The flag array is rebuilt through a list so the flag at from moves to to just as
                // the item did; checkedFlags[from] is read before any write. Example: [F,T,F] with
                // from 1 and to 2 becomes [F,F,T].
                List<Boolean> trueArray = new ArrayList<>();
                int flagsLen = checkedFlags.length;
                for (int i = 0; i < flagsLen; i++) {
                    trueArray.add(checkedFlags[i]);
                }
                trueArray.remove(from);
                trueArray.add(to, checkedFlags[from]);
                for (int i = 0; i < flagsLen; i++) {
                    checkedFlags[i] = trueArray.get(i);
                }
            }
        }

        // A saved move writes positions through saveOrder, and no notifyDataSetChanged call is
        // made here; an unsaved move only refreshes the list.
        if (itemSave) {
            saveOrder();
        } else {
            notifyDataSetChanged();
        }
        return true;
    }

    public ChildItem getItemAt(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Flips a visible row between its icon face and its check face. It runs only for type 0
     * holders whose view activation differs from checked, so repeat calls do nothing.
     */
    public void animateCheck(final View view, final ChildHolder holder, boolean checked) {
        if (view == null || holder == null || holder.viewType != 0) {
            return;
        }
        if (holder.backView == null) {
            return;
        }
        if (checked == view.isActivated()) {
            return;
        }
        // The check icon is set before the flip so the back face already shows it while turning.
        holder.backView.setIcon(0xFF9E9E9E, R.drawable.outline_done_white_24);
        Animator animator;
        // Checking flips from the icon to the back face; unchecking flips the other way.
        if (checked) {
            animator = MainUtil.getFlipAnimator(holder.iconView, holder.backView);
        } else {
            animator = MainUtil.getFlipAnimator(holder.backView, holder.iconView);
        }
        if (animator != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The final face follows isChecked for the holder's current position, not the
                    // checked argument, so a row recycled or toggled again during the flip settles
                    // on the right face.
                    if (view == null || holder == null || holder.backView == null) {
                        return;
                    }
                    if (isChecked(holder.position)) {
                        holder.backView.setScaleX(1.0f);
                        holder.backView.setIcon(0xFF9E9E9E,
                                R.drawable.outline_done_white_24);
                        holder.backView.setVisibility(View.VISIBLE);
                        holder.backView.setActivated(true);
                        holder.iconView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.backView.setVisibility(View.INVISIBLE);
                        holder.backView.setActivated(false);
                        holder.iconView.setScaleX(1.0f);
                        holder.iconView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        }
        // Activation is set at once, not when the flip ends, so a second call for the same state
        // returns early at the activation test.
        view.setBackgroundResource(MainApp.isDarkMode ? R.drawable.selector_list_book_dark
                : R.drawable.selector_list_book);
        view.setActivated(checked);
    }
}
