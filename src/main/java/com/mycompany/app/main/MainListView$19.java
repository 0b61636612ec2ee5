/*
 * Handles a tap on a child row of MainListView's expandable list. It drops the tap while a dialog
 * is open or no adapter exists, sets the skipLoad flag of ListTaskAlbum, ListTaskPdf or
 * ListTaskCmp for list types 1/14, 2/15 and 3/16, then maps the group and child index to one flat
 * adapter position. In select mode the tap toggles that row's check. In single-delete mode each
 * list type routes the row its own way: MainTxtView, the book list, a DialogSetPms, a data-store
 * lookup or the listener. Otherwise the row goes to the listener, swapped first for its search
 * match while find is active. Every path returns true, so the list's default child-click handling
 * never runs.
 */
package com.mycompany.app.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ExpandableListView;

import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.data.DataSearch;
import com.mycompany.app.dialog.DialogSetPms;
import com.mycompany.app.list.ListTaskAlbum;
import com.mycompany.app.list.ListTaskCmp;
import com.mycompany.app.list.ListTaskPdf;
import com.mycompany.app.soulbrowser.R;

import java.util.List;

class MainListView$19 implements ExpandableListView.OnChildClickListener {
  public final MainListView this$0;

  public MainListView$19(final MainListView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public boolean onChildClick(final ExpandableListView parent, final View view, final int groupPosition, final int childPosition, final long id) {
    if (this.this$0.hasOpenDialog()) {
      return true;
    }
    if (this.this$0.mListAdapter == null) {
      return true;
    }
    switch (this.this$0.mListType) {
    case 1:
    case 14:
      ListTaskAlbum.skipLoad = true;
      break;
    case 2:
    case 15:
      ListTaskPdf.skipLoad = true;
      break;
    case 3:
    case 16:
      ListTaskCmp.skipLoad = true;
      break;
    }
    // Convert the group/child pair into a flat adapter position
    final List<MainItem.GroupItem> groupList = this.this$0.mListAdapter.groupList;
    MainItem.GroupItem groupItem;
    // With startIndex 7 for the tapped group, child 3 becomes position 10; if groupList is null,
    // the group index is out of range or the entry is null, childPosition is used unchanged.
    final int position = (groupList != null && groupPosition >= 0 && groupPosition < groupList.size() && (groupItem = groupList.get(groupPosition)) != null) ? groupItem.startIndex + childPosition : childPosition;
    // Select mode needs both an editable view and an adapter in select state, and a disabled row
    // ignores the tap entirely.
    if (this.this$0.mIsEditable && this.this$0.mListAdapter.isSelect) {
      if (this.this$0.mListAdapter.isItemDisabled(position)) {
        return true;
      }
      // The bounds check keeps a position past childChecked from being indexed, but the selection
      // and count are refreshed even when no toggle happened.
      if (this.this$0.mListAdapter.childChecked != null && position >= 0 && position < this.this$0.mListAdapter.childChecked.length) {
        this.this$0.mListAdapter.setChecked(position, !this.this$0.mListAdapter.childChecked[position]);
      }
      this.this$0.refreshSelect();
      this.this$0.updateItemCount();
      return true;
    }
    else {
      if (this.this$0.mListener == null) {
        return true;
      }
      // Every branch of this switch returns, so the code after this block runs only outside
      // single-delete mode.
      if (this.this$0.mIsSingleDelete) {
        // Types 19 to 22 and 25 to 27 do nothing on tap in this mode.
        switch (this.this$0.mListType) {
        case 19:
        case 20:
        case 21:
        case 22:
        case 25:
        case 26:
        case 27:
          return true;
        default: {
          final MainItem.ChildItem childItem = this.this$0.mListAdapter.getChildItem(position);
          if (childItem == null) {
            return true;
          }
          if (this.this$0.mListType == 23) {
            if (this.this$0.mMainActivity == null) {
              return true;
            }
            // This reserved path opens the book list instead of a file.
            if ("sb_user_filter_path".equals(childItem.path)) {
              this.this$0.showListBook();
              return true;
            }
            String path;
            // For a network URL the item's filePath is opened; otherwise path itself is taken as
            // the file.
            if (URLUtil.isNetworkUrl(childItem.path)) {
              path = childItem.filePath;
            }
            else {
              path = childItem.path;
            }
            if (!MainUtil.isValidFile(this.this$0.mContext, path)) {
              MainUtil.showToast(this.this$0.mContext, R.string.invalid_file);
              return true;
            }
            final Intent intent = new Intent(this.this$0.mContext, MainTxtView.class);
            intent.putExtra("EXTRA_PATH", path);
            this.this$0.mMainActivity.startActivity(intent);
            return true;
          }
          else {
            if (TextUtils.isEmpty(childItem.path)) {
              MainUtil.showToast(this.this$0.mContext, R.string.invalid_path);
              return true;
            }
            if (this.this$0.mListType == 18) {
              this.this$0.mListener.onItemChecked(0, childItem, true);
              return true;
            }
            if (this.this$0.mListType == 24) {
              MainListView.openListItem(this.this$0, childItem);
              return true;
            }
            if (this.this$0.mListType == 28) {
              if (this.this$0.mMainActivity == null || this.this$0.hasOpenDialog()) {
                return true;
              }
              // An earlier permission dialog is dismissed before the new one is stored in
              // mSetPmsDialog, and its dismiss listener is attached before show.
              this.this$0.dismissSetPms();
              (this.this$0.mSetPmsDialog = new DialogSetPms(this.this$0.mMainActivity, childItem, new MainListView$102(this.this$0))).setOnDismissListener(new MainListView$103(this.this$0));
              this.this$0.mSetPmsDialog.show();
              return true;
            }
            else {
              MainItem.ChildItem item;
              // Types 14, 15 and 16 replace the row with the item stored for its path in
              // DataAlbum, DataPdf or DataCmp; all other types pass the row itself.
              if (this.this$0.mListType == 14) {
                item = DataAlbum.getInstance().getItem(childItem.path);
              }
              else if (this.this$0.mListType == 15) {
                item = DataPdf.getInstance().getItem(childItem.path);
              }
              else if (this.this$0.mListType == 16) {
                item = DataCmp.getInstance().getItem(childItem.path);
              }
              else {
                item = childItem;
              }
              if (item == null) {
                MainUtil.showToast(this.this$0.mContext, R.string.invalid_path);
                return true;
              }
              // The looked-up item may be a different object from the row, so the row's listPos
              // and listOffset are copied onto it before it reaches the listener.
              item.listPos = childItem.listPos;
              item.listOffset = childItem.listOffset;
              this.this$0.mListener.onItemChecked(item.index, item, true);
              return true;
            }
          }
        }
        }
      }
      MainItem.ChildItem childItem = this.this$0.mListAdapter.getChildItem(position);
      if (childItem == null) {
        return true;
      }
      // Type 13 passes the tapped position together with the whole child list to openList instead
      // of a single item.
      if (this.this$0.mListType == 13) {
        this.this$0.mListener.openList(position, this.this$0.mListAdapter.childList);
        return true;
      }
      if (this.this$0.mIsFindActive) {
        final DataSearch search = DataSearch.getInstance();
        final String path = childItem.path;
        int index;
        // While find is active, the clicked row is swapped for the matching DataSearch item, and
        // its index is set to where its path sits in search.pathList; any gap in that chain drops the
        // click.
        if (TextUtils.isEmpty(path) || search.pathList == null || search.pathList.isEmpty() || (index = search.pathList.indexOf(path)) < 0 || search.items == null || index >= search.items.size() || (childItem = search.items.get(index)) == null) {
          childItem = null;
        }
        else {
          // Example: a path found at pathList index 4 takes items.get(4) and sets its index to 4.
          childItem.index = index;
        }
        if (childItem == null) {
          return true;
        }
        // Find is closed and the search cleared only after a match, so a failed lookup leaves find
        // open.
        this.this$0.closeFindView(false, true);
        this.this$0.clearSearch();
      }
      // Here the listener gets false as its last argument, where the single-delete branches pass
      // true.
      this.this$0.mListener.onItemChecked(childItem.index, childItem, false);
      return true;
    }
  }
}
