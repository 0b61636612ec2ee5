package com.mycompany.app.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mycompany.app.fragment.FragmentExpandView;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyListChild;
import com.mycompany.app.view.MyListGroup;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MySelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the grouped list screens (MainListView). Children are one flat list; a group covers
 * childCount items from its startIndex. Check state is kept per child (childChecked) and summed per
 * group (groupCheckCount, groupChecked) while select mode is on.
 */
public class MainListAdapter extends BaseExpandableListAdapter {
    public Context context;
    public int listType;
    public FragmentExpandView listView;
    public List<MainItem.GroupItem> groupList;
    public List<MainItem.ChildItem> childList;
    public List<String> names;
    public boolean[] groupChecked;
    public int[] groupCheckCount;
    public boolean[] childChecked;
    public int checkCount;
    public int checkGroupCount;
    /**
     * Leading rows that are not items (never checked or counted).
     */
    public int headerCount;
    public int focusPos;
    public int expandedGroupPos;
    /**
     * Set by a tap on a group row, so the next expand or collapse records that group.
     */
    public boolean pendingExpand;
    public boolean isSelect;
    public boolean isFind;
    public boolean isExpand;
    public boolean isAlbumList;
    public boolean isSimpleList;
    public String title;
    public String findText;
    public MainListLoader loader;
    public ListMoreListener moreListener;
    public ListRectListener rectListener;
    public ListHeadListener headListener;

    public MainListAdapter(Context context, FragmentExpandView listView, ListTask.ListTaskConfig config) {
        this.context = context;
        this.listView = listView;
        listType = config.mode;
        groupList = config.groupItems;
        childList = config.childItems;
        names = config.names;
        groupChecked = config.checked;
        groupCheckCount = config.positions;
        childChecked = config.selected;
        checkCount = config.checkedCount;
        headerCount = config.sortOrder;
        // With no focused child, -1 matches no row.
        focusPos = config.childItem == null ? -1 : config.childItem.position;
        expandedGroupPos = -1;
        isAlbumList = config.isAlbumList;
        // Select mode starts on only for album lists that come with a check array.
        isSelect = config.isAlbumList && childChecked != null;
        isExpand = true;
        title = config.title;
        // The loader is created with true only for list types 13 and 29.
        loader = new MainListLoader(context, listType == 13 || listType == 29, new MainListLoader.ListLoadListener() {
            @Override
            public void onLoadStart(View view, MainItem.ChildItem item) {
            }

            @Override
            public void onLoadComplete(MainItem.ChildItem item, View view, Bitmap bitmap) {
                // Results for views that are not child rows are ignored. A null bitmap leaves the
                // back face showing.
                if (view == null || !(view.getTag() instanceof ChildHolder)) {
                    return;
                }
                ChildHolder holder = (ChildHolder) view.getTag();
                // The row was rebound to another item while loading.
                if (holder.id != item.id || holder.position != item.position || bitmap == null) {
                    return;
                }
                holder.iconView.setImageBitmap(bitmap);
                holder.iconView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A group's size is the larger of childCount and count, so either field alone may carry it.
     * For example, childCount 0 and count 5 gives 5. A null group gives 0.
     */
    public static int childCountOf(MainItem.GroupItem group) {
        return group == null ? 0 : Math.max(group.childCount, group.count);
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPos) {
        return childCountOf(getGroup(groupPos));
    }

    @Override
    public MainItem.GroupItem getGroup(int groupPos) {
        if (groupList == null || groupPos < 0 || groupPos >= groupList.size()) {
            return null;
        }
        return groupList.get(groupPos);
    }

    @Override
    public MainItem.ChildItem getChild(int groupPos, int childPos) {
        MainItem.GroupItem group = getGroup(groupPos);
        return getChildItem(group == null ? childPos : group.startIndex + childPos);
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        MainItem.GroupItem group = getGroup(groupPos);
        // Ids are flat child indexes. For example, startIndex 12 and childPos 3 gives 15. Without
        // a group, childPos is taken as the flat index itself.
        return group == null ? childPos : group.startIndex + childPos;
    }

    @Override
    public boolean hasStableIds() {
        // Flat indexes shift whenever the child list changes, so ids are not reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return true;
    }

    public final MainItem.ChildItem getChildItem(int position) {
        if (childList == null || position < 0 || position >= childList.size()) {
            return null;
        }
        return childList.get(position);
    }

    public final List<MainItem.ChildItem> getChildList() {
        return childList;
    }

    /**
     * The children of one group, or null.
     */
    public final List<MainItem.ChildItem> getChildList(int groupPos) {
        MainItem.GroupItem group = getGroup(groupPos);
        if (group == null || childList == null) {
            return null;
        }
        // Bounds are clamped to the child list. The slice is copied into a new list, and null
        // rather than an empty list is returned when the range holds nothing.
        int start = Math.max(0, group.startIndex);
        int end = Math.min(childList.size(), start + childCountOf(group));
        return start < end ? new ArrayList<>(childList.subList(start, end)) : null;
    }

    /**
     * Items, without the leading header rows.
     */
    public final int getItemCount() {
        // Header rows are not items. For example, 10 children with 2 header rows gives 8. The
        // result never goes below 0.
        return childList == null ? 0 : Math.max(0, childList.size() - headerCount);
    }

    /**
     * Index of the group holding the child at position, or -1.
     */
    public final int getGroupIndex(int position) {
        if (groupList == null || position < 0) {
            return -1;
        }
        for (int i = 0; i < groupList.size(); i++) {
            MainItem.GroupItem group = groupList.get(i);
            // The first group whose range [startIndex, startIndex + size) holds the position wins.
            // For example, startIndex 4 and size 3 covers positions 4 to 6.
            if (group != null && position >= group.startIndex && position < group.startIndex + childCountOf(group)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Row of the list view that shows the child at position (its group row while collapsed).
     */
    public final int toListPosition(int position) {
        int groupPos = getGroupIndex(position);
        if (groupPos < 0 || listView == null) {
            return 0;
        }
        MainItem.GroupItem group = groupList.get(groupPos);
        // An expanded group maps to the child's own row and a collapsed one to its group row. Any
        // negative result is clamped to 0, the same value returned for a position in no group.
        long packed = listView.isGroupExpanded(groupPos)
                ? FragmentExpandView.getPackedPositionForChild(groupPos, position - group.startIndex)
                : FragmentExpandView.getPackedPositionForGroup(groupPos);
        return Math.max(0, listView.getFlatListPosition(packed));
    }

    public final boolean isGroupChecked(int groupPos) {
        return groupChecked != null && groupPos >= 0 && groupPos < groupChecked.length && groupChecked[groupPos];
    }

    public final boolean isAllChecked() {
        int count = getItemCount();
        // An empty list is never reported as all checked.
        return count > 0 && checkCount >= count;
    }

    /**
     * Header rows and group-title rows cannot be checked.
     */
    public final boolean isItemDisabled(int position) {
        MainItem.ChildItem item = getChildItem(position);
        return item == null || position < headerCount || item.viewType == 1;
    }

    /**
     * Returns whether the state changed.
     */
    public final boolean setChecked(int position, boolean checked) {
        // Checking a header or title row is refused, but unchecking is always let through so a
        // stale check can still be cleared. A call that would not change the state returns false
        // before any counter moves, so counts never drift on repeated calls.
        if (childChecked == null || position < 0 || position >= childChecked.length
                || childChecked[position] == checked || (checked && isItemDisabled(position))) {
            return false;
        }
        childChecked[position] = checked;
        checkCount += checked ? 1 : -1;
        int groupPos = getGroupIndex(position);
        // The group counter moves only when the position falls inside a known group.
        // updateGroupCheck then recomputes that group's flag and checkGroupCount. Only the one row
        // is rebound, not the whole list.
        if (groupCheckCount != null && groupPos >= 0 && groupPos < groupCheckCount.length) {
            groupCheckCount[groupPos] += checked ? 1 : -1;
            updateGroupCheck(groupPos);
        }
        updateItem(position);
        return true;
    }

    public final void setGroupChecked(int groupPos, boolean checked) {
        MainItem.GroupItem group = getGroup(groupPos);
        if (group == null || childChecked == null) {
            return;
        }
        int start = group.startIndex;
        int end = Math.min(childChecked.length, start + childCountOf(group));
        // The range is clamped to the check array. Counters move only for children whose state
        // really changes, and a single notifyDataSetChanged follows the loop.
        for (int i = Math.max(0, start); i < end; i++) {
            if (childChecked[i] != checked && !(checked && isItemDisabled(i))) {
                childChecked[i] = checked;
                checkCount += checked ? 1 : -1;
                if (groupCheckCount != null && groupPos < groupCheckCount.length) {
                    groupCheckCount[groupPos] += checked ? 1 : -1;
                }
            }
        }
        updateGroupCheck(groupPos);
        notifyDataSetChanged();
    }

    public final void setAllChecked(boolean checked) {
        if (childChecked != null) {
            checkCount = 0;
            for (int i = 0; i < childChecked.length; i++) {
                // Rows that cannot be checked always end unchecked. checkCount is rebuilt from
                // scratch rather than adjusted.
                childChecked[i] = checked && !isItemDisabled(i);
                if (childChecked[i]) {
                    checkCount++;
                }
            }
        }
        // checkGroupCount is zeroed and every groupChecked entry cleared before updateGroupCheck
        // runs, so each full group is counted exactly once from zero. Calling updateGroupCheck on
        // the old flags would leave already-full groups uncounted.
        checkGroupCount = 0;
        if (groupChecked != null) {
            for (int i = 0; i < groupChecked.length; i++) {
                if (groupCheckCount != null && i < groupCheckCount.length) {
                    // When checking all, each group count is set to the full group size.
                    groupCheckCount[i] = checked ? childCountOf(getGroup(i)) : 0;
                }
                groupChecked[i] = false;
                updateGroupCheck(i);
            }
        }
        notifyDataSetChanged();
    }

    public final void updateGroupCheck(int groupPos) {
        if (groupChecked == null || groupPos < 0 || groupPos >= groupChecked.length) {
            return;
        }
        int count = groupCheckCount != null && groupPos < groupCheckCount.length ? groupCheckCount[groupPos] : 0;
        // A group counts as full only with at least one check and a count reaching its size, so an
        // empty group is never checked. checkGroupCount moves only when the flag flips, keeping it
        // equal to the number of true entries.
        boolean all = count > 0 && count >= childCountOf(getGroup(groupPos));
        if (groupChecked[groupPos] != all) {
            groupChecked[groupPos] = all;
            checkGroupCount += all ? 1 : -1;
        }
    }

    public final List<MainItem.ChildItem> getCheckedItems() {
        List<MainItem.ChildItem> list = new ArrayList<>();
        if (childList == null || childChecked == null) {
            return list;
        }
        // Stops at the shorter of the two arrays and skips null items. The result keeps flat-list
        // order.
        for (int i = 0; i < childList.size() && i < childChecked.length; i++) {
            if (childChecked[i] && childList.get(i) != null) {
                list.add(childList.get(i));
            }
        }
        return list;
    }

    public final ArrayList<Long> getCheckedIds() {
        ArrayList<Long> ids = new ArrayList<>();
        for (MainItem.ChildItem item : getCheckedItems()) {
            ids.add(item.id);
        }
        return ids;
    }

    public final ArrayList<String> getCheckedList() {
        ArrayList<String> paths = new ArrayList<>();
        for (MainItem.ChildItem item : getCheckedItems()) {
            // Items without a path are left out, so this list can be shorter than getCheckedIds.
            if (!TextUtils.isEmpty(item.path)) {
                paths.add(item.path);
            }
        }
        return paths;
    }

    public final void setFocus(int position, boolean animate) {
        focusPos = position;
        notifyDataSetChanged();
    }

    public final void reloadData() {
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row on screen.
     */
    public final void updateAll() {
        if (listView == null) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Rows without a ChildHolder, such as group rows, are skipped. Each child row is
            // rebound from the childIndex its last getChildView set.
            Object tag = listView.getChildAt(i).getTag();
            if (tag instanceof ChildHolder) {
                ChildHolder holder = (ChildHolder) tag;
                MainItem.ChildItem item = getChildItem(holder.childIndex);
                if (item != null) {
                    bindChildView(holder, item);
                }
            }
        }
    }

    /**
     * Rebinds the row of one child if it is on screen.
     */
    public final void updateItem(int position) {
        if (listView == null) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object tag = listView.getChildAt(i).getTag();
            if (tag instanceof ChildHolder && ((ChildHolder) tag).childIndex == position) {
                MainItem.ChildItem item = getChildItem(position);
                if (item != null) {
                    bindChildView((ChildHolder) tag, item);
                }
            }
        }
    }

    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        View view = convertView;
        if (view == null || !(view.getTag() instanceof GroupHolder)) {
            view = makeGroupView(parent.getContext());
        }
        holder = (GroupHolder) view.getTag();
        holder.groupPosition = groupPos;
        MainItem.GroupItem group = getGroup(groupPos);
        // The header is hidden for title rows (viewType 1), untitled groups, during find, and for
        // list types that are not grouped. The view is still returned so the group keeps its slot.
        boolean show = group != null && group.viewType != 1 && !TextUtils.isEmpty(group.title)
                && !isFind && PrefUtil.isGroupList(listType);
        holder.textLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return view;
        }
        boolean dark = MainApp.isDarkMode;
        holder.textLayout.setBackgroundResource(dark ? R.drawable.selector_list_back_black : R.drawable.selector_list_back_gray);
        holder.nameView.setText(group.title);
        holder.nameView.setTextColor(dark ? 0xFFFAFAFA : 0xFF000000);
        holder.nameView.setSingleLine(PrefUtil.isSingleLine(listType));
        if (PrefUtil.isShowCount(listType)) {
            int count = childCountOf(group);
            // Only counts above 1 take the plural string, so 0 and 1 both use the singular.
            holder.sizeView.setText(count + context.getString(count > 1 ? R.string.items : R.string.item));
            holder.sizeView.setTextColor(dark ? 0xFFFAFAFA : 0xFF9E9E9E);
            holder.sizeView.setVisibility(View.VISIBLE);
        } else {
            holder.sizeView.setVisibility(View.GONE);
        }
        boolean checked = isGroupChecked(groupPos);
        holder.textLayout.setActivated(checked);
        holder.moreView.setImageResource(dark ? R.drawable.outline_more_vert_dark_24 : R.drawable.outline_more_vert_black_24);
        holder.moreView.setVisibility(moreListener != null && !isSelect ? View.VISIBLE : View.GONE);
        // The click handler reads the group position from the tag rather than a captured value.
        holder.moreView.setTag(groupPos);
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onMoreClick(v, (Integer) v.getTag());
                }
            }
        });
        holder.checkView.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        holder.checkView.setChecked(checked, false);
        return view;
    }

    public final View makeGroupView(Context context) {
        MyListGroup view = new MyListGroup(context);
        GroupHolder holder = new GroupHolder();
        int size = MainApp.buttonSize;
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        textLayout.setPadding(MainApp.paddingSize, 0, 0, 0);
        holder.nameView = new TextView(context);
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textLayout.addView(holder.nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        holder.sizeView = new TextView(context);
        holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textLayout.addView(holder.sizeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout buttonLayout = new FrameLayout(context);
        holder.moreView = new MyButtonImage(context);
        holder.moreView.setScaleType(MyButtonImage.ScaleType.CENTER);
        buttonLayout.addView(holder.moreView, new FrameLayout.LayoutParams(size, size));
        holder.checkView = new MyButtonCheck(context);
        buttonLayout.addView(holder.checkView, new FrameLayout.LayoutParams(size, size));
        textLayout.addView(buttonLayout, new LinearLayout.LayoutParams(size, size));
        holder.textLayout = textLayout;
        holder.buttonLayout = buttonLayout;
        view.addView(textLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size));
        view.setTag(holder);
        return view;
    }

    @Override
    public View getChildView(int groupPos, int childPos, boolean isLast, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused only if it carries a ChildHolder. Group rows are never reused
        // as children.
        if (view == null || !(view.getTag() instanceof ChildHolder)) {
            MyListChild childView = new MyListChild(parent.getContext());
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_item_web, childView, false);
            childView.addView(row);
            ChildHolder holder = new ChildHolder();
            holder.childView = childView;
            holder.selectView = row.findViewById(R.id.item_select);
            holder.iconLayout = row.findViewById(R.id.icon_layout);
            holder.backView = row.findViewById(R.id.item_back);
            holder.iconView = row.findViewById(R.id.item_icon);
            holder.textLayout = row.findViewById(R.id.text_layout);
            holder.nameView = row.findViewById(R.id.item_name);
            holder.dateView = row.findViewById(R.id.item_date);
            holder.sizeView = row.findViewById(R.id.item_size);
            holder.buttonLayout = row.findViewById(R.id.button_layout);
            holder.moreButton = row.findViewById(R.id.item_more);
            holder.dragButton = row.findViewById(R.id.item_drag);
            childView.setTag(holder);
            view = childView;
        }
        ChildHolder holder = (ChildHolder) view.getTag();
        MainItem.GroupItem group = getGroup(groupPos);
        int position = group == null ? childPos : group.startIndex + childPos;
        holder.groupPosition = groupPos;
        holder.childIndex = position;
        MainItem.ChildItem item = getChildItem(position);
        // An out-of-range child marks the holder with -1 and returns the view unbound, so no
        // pending icon load can match it.
        if (item == null) {
            holder.position = -1;
            holder.id = -1;
            holder.checkable = false;
            return view;
        }
        bindChildView(holder, item);
        return view;
    }

    public final void bindChildView(ChildHolder holder, MainItem.ChildItem item) {
        final int position = holder.childIndex;
        // Writes the flat index back into the item. onLoadComplete compares item.position and
        // item.id with the holder, so a bitmap that arrives after the row was recycled for another
        // child is dropped.
        item.position = position;
        holder.position = position;
        holder.id = item.id;
        holder.viewType = item.viewType;
        holder.checkable = !isItemDisabled(position);
        boolean dark = MainApp.isDarkMode;
        boolean checked = childChecked != null && position < childChecked.length && childChecked[position];
        // The name falls back from title to name, then to path.
        String name = !TextUtils.isEmpty(item.title) ? item.title : item.name;
        holder.nameView.setText(TextUtils.isEmpty(name) ? item.path : name);
        holder.nameView.setSingleLine(PrefUtil.isSingleLine(listType));
        // The focused row turns red only when the list type enables focus colour.
        boolean focus = position == focusPos && PrefUtil.isFocusColor(listType);
        holder.nameView.setTextColor(focus ? 0xFFF44336 : dark ? 0xFFFAFAFA : 0xFF000000);
        String date = !TextUtils.isEmpty(item.timeText) ? item.timeText : item.dateText;
        holder.dateView.setText(date);
        holder.dateView.setVisibility(!isSimpleList && PrefUtil.getDetailFlag(listType) && !TextUtils.isEmpty(date)
                ? View.VISIBLE : View.GONE);
        // The size line falls back to the path.
        String size = !TextUtils.isEmpty(item.sizeText) ? item.sizeText : item.path;
        holder.sizeView.setText(size);
        holder.sizeView.setVisibility(!isSimpleList && !TextUtils.isEmpty(size) ? View.VISIBLE : View.GONE);
        holder.dateView.setTextColor(dark ? 0xFFA1A1A1 : 0xFF616161);
        holder.sizeView.setTextColor(dark ? 0xFFA1A1A1 : 0xFF616161);
        holder.selectView.setVisibility(View.GONE);
        // The back face shows the item colour and icon; the check mark covers it in select mode.
        holder.backView.setIcon(item.bgColor != 0 ? item.bgColor : item.color, item.iconRes != 0 ? item.iconRes : item.icon,
                item.title);
        holder.backView.setVisibility(View.VISIBLE);
        // The icon stays hidden until the loader delivers a bitmap, and the back face shows in the
        // meantime.
        holder.iconView.setVisibility(View.INVISIBLE);
        // Only items with a path or url start an icon load.
        if (loader != null && (!TextUtils.isEmpty(item.path) || !TextUtils.isEmpty(item.url))) {
            loader.loadIcon(holder.childView, item);
        }
        holder.childView.setActivated(checked);
        holder.childView.setBackgroundResource(dark ? R.drawable.selector_list_back_black : R.drawable.selector_list_back_gray);
        // The listener captures the final flat position. Outside select mode, and for rows that
        // cannot be checked, there is no listener and the icon is not clickable, so taps reach the
        // row.
        holder.iconLayout.setOnClickListener(isSelect && holder.checkable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rectListener != null) {
                    rectListener.onRectToggle(position);
                }
            }
        } : null);
        holder.iconLayout.setClickable(isSelect && holder.checkable);
        holder.moreButton.setImageResource(dark ? R.drawable.outline_more_vert_dark_24 : R.drawable.outline_more_vert_black_24);
        // INVISIBLE rather than GONE keeps the button's space, so the text does not shift when
        // select mode toggles.
        holder.moreButton.setVisibility(moreListener != null && !isSelect ? View.VISIBLE : View.INVISIBLE);
        holder.moreButton.setTag(position);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.showItemMenu(v, (Integer) v.getTag());
                }
            }
        });
        holder.dragButton.setVisibility(View.GONE);
        // A stopped download offers to resume from its status line.
        final ChildHolder bound = holder;
        final MainItem.ChildItem boundItem = item;
        // The status line is tappable only for list type 29 while the item is stopped and select
        // mode is off. Otherwise the listener is cleared.
        holder.sizeView.setOnClickListener(listType == 29 && item.isStopped && !isSelect ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onHolderBind(bound, boundItem);
                }
            }
        } : null);
        holder.sizeView.setClickable(listType == 29 && item.isStopped && !isSelect);
    }

    public static class GroupHolder {
        public int groupPosition;
        public View iconLayout;
        public MyRoundImage itemBack;
        public MyButtonCheck itemIcon;
        public View textLayout;
        public TextView nameView;
        public TextView sizeView;
        public View buttonLayout;
        public MyButtonImage moreView;
        public MyButtonCheck checkView;
    }

    public static class ChildHolder {
        public int position;
        public long id;
        public boolean checkable;
        public int viewType;
        public int childIndex;
        public int groupPosition;
        public MyListChild childView;
        public MySelectView selectView;
        public View iconLayout;
        public MyRoundImage backView;
        public MyRoundImage iconView;
        public View textLayout;
        public TextView nameView;
        public TextView dateView;
        public TextView sizeView;
        public View buttonLayout;
        public View statusView;
        public MyButtonImage moreButton;
        public MyButtonImage dragButton;
    }

    /**
     * Row and group "more" buttons of a list.
     */
    public interface ListMoreListener {
        /**
         * The more button of a group row.
         */
        void onMoreClick(View view, int groupPos);

        /**
         * The more button of an item row.
         */
        void showItemMenu(View view, int position);

        /**
         * An item row asks to be removed (swipe).
         */
        void onMoreEmpty(int position);

        /**
         * The status of an item row was tapped, e.g. to resume a stopped download.
         */
        void onHolderBind(ChildHolder holder, MainItem.ChildItem item);
    }

    public interface ListRectListener {
        /**
         * The icon of an item row was tapped in select mode.
         */
        void onRectToggle(int position);
    }

    public interface ListHeadListener {
        /**
         * The group pinned at the top, or -1.
         */
        int getHeadCount();
    }
}
