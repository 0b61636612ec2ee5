/*
 * Handles picks from the popup menu shown for one list row. The menu item id (0 to 14) selects an
 * action on the row captured at construction, carried out through MainListView's static helpers,
 * its listener, its dialogs or MainUtil. Every handled id returns true so the menu counts the
 * click as consumed; any other id returns false. Cases 13 and 14 store a new dialog in a
 * MainListView field and attach a dismiss listener that lets the list view clear that field again.
 */
package com.mycompany.app.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogInfo;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

class MainListView$68 implements PopupMenu.OnMenuItemClickListener {
    public final MainListView mainListView;
    public final MainItem.ChildItem childItem;

    public MainListView$68(MainListView mainListView, MainItem.ChildItem childItem) {
        this.mainListView = mainListView;
        this.childItem = childItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The ids must match those given to the menu items when the popup was filled; any other id
        // falls through to default and returns false.
        switch (menuItem.getItemId()) {
            case 0:
                // A null list puts the filter update in single-row mode, driven by this row's url,
                // title and id.
                MainListView.openUpdateFilter(mainListView, null, childItem.url, childItem.title, childItem.itemId);
                return true;
            case 1:
                // With no listener set, the pick does nothing but is still reported as handled.
                if (mainListView.mListener != null) {
                    mainListView.mListener.onItemLongClick(childItem);
                }
                return true;
            case 2:
                if (mainListView.mListener != null) {
                    mainListView.mListener.onItemClick(childItem);
                }
                return true;
            case 3:
                // An intent can only be started from the activity, so without one the pick is
                // swallowed.
                if (mainListView.mMainActivity == null) {
                    return true;
                }
                Intent intent = MainUtil.getViewIntent(mainListView.mContext);
                // the site the file came from, not the file itself
                intent.putExtra("EXTRA_PATH", MainUtil.getBaseUrl(childItem.url, true));
                intent.addFlags(67108864);
                mainListView.mMainActivity.startActivity(intent);
                return true;
            case 4:
                if (mainListView.mListener != null) {
                    mainListView.mListener.onItemAction(3, childItem);
                }
                return true;
            case 5:
                if (mainListView.mListener != null) {
                    mainListView.mListener.onItemAction(4, childItem);
                }
                return true;
            case 6:
                // List type 29 may keep a download path before the URL, so the URL is first
                // derived from it.
                if (mainListView.mListType == 29) {
                    MainUtil.copyText(mainListView.mContext, "Copied URL", MainUtil.getDownUrl(childItem.url));
                } else {
                    MainUtil.copyText(mainListView.mContext, "Copied URL", childItem.url);
                }
                return true;
            case 7:
                // The delete helpers take lists, so the single row is wrapped. mIsSingleDelete
                // chooses between the generic delete dialog and the file delete dialog.
                ArrayList arrayList = new ArrayList();
                arrayList.add(childItem);
                if (mainListView.mIsSingleDelete) {
                    MainListView.showDeleteDialog(mainListView, arrayList, null, true);
                } else {
                    MainListView.showFileDelete(mainListView, arrayList);
                }
                return true;
            case 8:
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(childItem);
                // Unlike case 7, this case ignores mIsSingleDelete and always uses
                // showDeleteDialog, with false as its last argument.
                MainListView.showDeleteDialog(mainListView, arrayList2, null, false);
                return true;
            case 9:
                MainListView.openFileRename(mainListView, childItem);
                return true;
            case 10: {
                // Types 19 to 22 and 25 to 27 edit the URL. Type 23 shows the book list for the
                // user-filter row and edits the URL for other rows. Type 32 edits a search and 33
                // a memo. Any other type, for example 24, does nothing.
                int i = mainListView.mListType;
                if (i != 19 && i != 20 && i != 21 && i != 22 && i != 25 && i != 26 && i != 27) {
                    if (i == 23) {
                        if ("sb_user_filter_path".equals(childItem.url)) {
                            mainListView.showListBook();
                        } else {
                            mainListView.showEditUrl(childItem);
                        }
                    } else if (i == 32) {
                        mainListView.showEditSearch(childItem);
                    } else if (i == 33) {
                        MainListView.showEditMemo(mainListView, childItem);
                    }
                } else {
                    mainListView.showEditUrl(childItem);
                }
                return true;
            }
            case 11: {
                // Each branch creates a launcher shortcut, and the cover effect is shown only when
                // the MainUtil call returns true. The user-filter row is the exception: it shows
                // the effect before its background thread runs.
                int i = mainListView.mListType;
                if (i == 23) {
                    if ("sb_user_filter_path".equals(childItem.url)) {
                        String title = childItem.title;
                        MainListView mainListView2 = mainListView;
                        mainListView2.showCoverEffect();
                        // MainListView$70's posted step reads lastSubtitle as the shortcut title,
                        // so it must be set before start().
                        mainListView2.lastSubtitle = title;
                        // collects the stored user paths off the main thread
                        new MainListView$70(mainListView2).start();
                    } else if (URLUtil.isNetworkUrl(childItem.url)) {
                        if (MainUtil.makeShortcut(mainListView.mMainActivity, childItem.url, childItem.title)) {
                            mainListView.showCoverEffect();
                        }
                    } else {
                        // A non-network target in type 23 gets a type shortcut with no icon.
                        if (MainUtil.makeTypeShortcut(mainListView.mListType, mainListView.mMainActivity, childItem.url, childItem.title, null)) {
                            mainListView.showCoverEffect();
                        }
                    }
                    return true;
                }
                // Types 18 and 32 skip the inner block and reach makeShortcut below. Type 33 also
                // uses makeShortcut but returns inside. Every other type gets a type shortcut with
                // an icon derived from the title.
                if (i != 18) {
                    i = mainListView.mListType;
                    if (i != 32) {
                        if (i == 33) {
                            if (MainUtil.makeShortcut(mainListView.mMainActivity, childItem.url, childItem.title)) {
                                mainListView.showCoverEffect();
                            }
                            return true;
                        }
                        if (MainUtil.makeTypeShortcut(mainListView.mListType, mainListView.mMainActivity, childItem.url, childItem.title, MainUtil.getShortcutIcon(childItem.title))) {
                            mainListView.showCoverEffect();
                        }
                        return true;
                    }
                }
                if (MainUtil.makeShortcut(mainListView.mMainActivity, childItem.url, childItem.title)) {
                    mainListView.showCoverEffect();
                }
                return true;
            }
            case 12:
                // Needs a listener, an adapter and a non-empty URL; otherwise the pick is consumed
                // with no update.
                if (mainListView.mListener == null || mainListView.mListAdapter == null || childItem == null || TextUtils.isEmpty(childItem.url)) {
                    return true;
                }
                ArrayList<MainItem.ChildItem> arrayList3 = new ArrayList<>();
                arrayList3.add(childItem);
                mainListView.mListener.onItemsUpdated(arrayList3);
                return true;
            case 13:
                String url = childItem.url;
                if (TextUtils.isEmpty(url)) {
                    MainUtil.showToast(mainListView.mContext, R.string.empty);
                    return true;
                } else if ("file:///android_asset/shortcut.html".equals(url)) {
                    MainUtil.showToast(mainListView.mContext, R.string.not_supported_page);
                    return true;
                } else if (MainUtil.checkDownUrl(mainListView.mMainActivity, url) || mainListView.mMainActivity == null || mainListView.hasOpenDialog()) {
                    return true;
                } else {
                    // Any earlier download dialog is closed before its field is overwritten, so
                    // only one is tracked.
                    mainListView.dismissSetDown();
                    boolean downDirect = MainUtil.isDownDirect(mainListView.mContext);
                    // MainListView$93 keeps this url and later downloads from it.
                    mainListView.mSetDownDialog = new DialogSetDown(mainListView.mMainActivity, url, null, downDirect, false, 0, new MainListView$93(mainListView, url));
                    mainListView.mSetDownDialog.setOnDismissListener(new MainListView$94(mainListView));
                    mainListView.mSetDownDialog.show();
                    return true;
                }
            case 14:
                MainListView mainListView3 = mainListView;
                final MainItem.ChildItem childItem2 = childItem;
                if (mainListView3.mMainActivity != null) {
                    if (mainListView3.hasOpenDialog()) {
                        return true;
                    }
                    // An existing info dialog is closed before the row is checked for null, so a
                    // null row still removes an old dialog.
                    mainListView3.dismissInfo();
                    if (childItem2 == null) {
                        return true;
                    }
                    mainListView3.mInfoDialog = new DialogInfo(mainListView3.mMainActivity, mainListView3.mListType, childItem2);
                    mainListView3.mInfoDialog.setOnDismissListener(new MainListView$95(mainListView3));
                    mainListView3.mInfoDialog.show();
                }
                return true;
            default:
                return false;
        }
    }
}
