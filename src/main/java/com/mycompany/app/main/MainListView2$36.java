/*
 * Runs the action picked from the per-item popup built in MainListView2$30, for the one item
 * captured at construction. Ids 0 and 1 start a background move, 2 and 3 hand the item to the
 * listener, and 4 copies its URL. Ids 5 to 7 pass a one-item list to MainListView2's delete, move
 * and action helpers. Ids 8, 10 and 11 open dialogs whose dismiss listeners clear the matching
 * field, and those branches require an activity and a list that is not busy. Unknown ids return
 * false, so the popup treats them as unhandled.
 */
package com.mycompany.app.main;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogEditMemo;
import com.mycompany.app.dialog.DialogInfo;
import com.mycompany.app.dialog.DialogSetDown;
import com.mycompany.app.dialog.DialogWebBookEdit;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;

class MainListView2$36 implements PopupMenu.OnMenuItemClickListener {
    public final MainListView2 listView;
    public final MainItem.ChildItem item;

    public MainListView2$36(MainListView2 list, MainItem.ChildItem childItem) {
        this.listView = list;
        this.item = childItem;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 0:
                if (this.listView.listAdapter != null) {
                    // The list is marked busy before MainListView2$38 starts; that thread moves
                    // the item off the UI thread and clears busy in its posted step. The flag true
                    // targets the top and false the bottom.
                    this.listView.setBusy(200L, true);
                    new MainListView2$38(this.item.index, this.listView, true).start();
                }
                break;
            case 1:
                if (this.listView.listAdapter != null) {
                    this.listView.setBusy(200L, true);
                    new MainListView2$38(this.item.index, this.listView, false).start();
                }
                break;
            case 2:
                if (this.listView.listener != null) {
                    // Menu id 2 becomes action code 3 and id 3 becomes code 4; the listener
                    // decides what those codes do.
                    this.listView.listener.onItemAction(3, this.item);
                    break;
                }
                break;
            case 3:
                if (this.listView.listener != null) {
                    this.listView.listener.onItemAction(4, this.item);
                    break;
                }
                break;
            case 4:
                MainUtil.copyText(this.listView.context, "Copied URL", this.item.url);
                break;
            case 5:
                // The single item is wrapped in a list so the same helpers serve multi-selection.
                // Type 34 lists delete through deleteMemos; other types go through startAction
                // with code 2 and no path.
                ArrayList arrayList = new ArrayList();
                arrayList.add(this.item);
                if (this.listView.listType == 34) {
                    MainListView2.deleteMemos(this.listView, arrayList);
                    break;
                } else {
                    MainListView2.startAction(2, this.listView, null, arrayList);
                    break;
                }
            case 6:
                arrayList = new ArrayList();
                arrayList.add(this.item);
                // Move goes through startMove and rename (id 7) through startAction code 4, each
                // with the same kind of one-item list.
                MainListView2.startMove(this.listView, arrayList);
                break;
            case 7:
                arrayList = new ArrayList();
                arrayList.add(this.item);
                MainListView2.startAction(4, this.listView, null, arrayList);
                break;
            case 8:
                // Type 34 edits open DialogEditMemo with the item's id and title. Every other type
                // opens DialogWebBookEdit with the item's url and title.
                if (this.listView.listType == 34) {
                    MainItem.ChildItem memoItem = this.item;
                    if (this.listView.activity != null && !this.listView.isBusy()) {
                        this.listView.clearMemoDialog();
                        if (memoItem != null) {
                            // Check mode is switched off and every row unchecked before the dialog
                            // opens. After a save, MainListView2$49 selects the saved id.
                            if (this.listView.checkMode) {
                                this.listView.checkMode = false;
                                if (this.listView.listAdapter != null) {
                                    this.listView.listAdapter.setAllChecked(false);
                                }
                            }
                            this.listView.memoDialog = new DialogEditMemo(this.listView.listType, memoItem.itemId, this.listView.activity, new MainListView2$49(this.listView), null, memoItem.title);
                            this.listView.memoDialog.setOnDismissListener(new MainListView2$50(this.listView));
                            this.listView.memoDialog.show();
                        }
                    }
                    break;
                }
                MainItem.ChildItem pageItem = this.item;
                if (this.listView.activity != null && !this.listView.isBusy()) {
                    // Any edit dialog still showing is dismissed and the field nulled before a new
                    // one is created, so only one edit dialog stays referenced.
                    if (this.listView.editDialog != null && this.listView.editDialog.isShowing()) {
                        this.listView.editDialog.dismiss();
                    }
                    this.listView.editDialog = null;
                    if (pageItem != null) {
                        if (this.listView.checkMode) {
                            this.listView.checkMode = false;
                            if (this.listView.listAdapter != null) {
                                this.listView.listAdapter.setAllChecked(false);
                            }
                        }
                        // currentPath is nulled here, and MainListView2$41 sets it to the saved
                        // item's path in onSaved.
                        this.listView.currentPath = null;
                        this.listView.editDialog = new DialogWebBookEdit(this.listView.activity, pageItem, pageItem.url, pageItem.title, new MainListView2$41(this.listView));
                        this.listView.editDialog.setOnDismissListener(new MainListView2$42(this.listView));
                        this.listView.editDialog.show();
                    }
                }
                break;
            case 9:
                // The list reloads only when saveBookmark returns true.
                if (MainUtil.saveBookmark(this.listView.activity, this.item.url, this.item.title)) {
                    this.listView.reloadList();
                    break;
                }
                break;
            case 10:
                String url = this.item.url;
                // An empty or null URL shows a toast, and the bundled shortcut page is reported as
                // unsupported. Otherwise handleUrl gets the first chance, and the download dialog
                // opens only when it returns false.
                if (TextUtils.isEmpty(url)) {
                    MainUtil.showToast(this.listView.context, R.string.empty);
                } else if ("file:///android_asset/shortcut.html".equals(url)) {
                    MainUtil.showToast(this.listView.context, R.string.not_supported_page);
                } else if (!MainUtil.handleUrl(this.listView.activity, url) && this.listView.activity != null && !this.listView.isBusy()) {
                    this.listView.clearDownDialog();
                    // downMode is read from MainUtil.isDownMode for the current context and passed
                    // to DialogSetDown along with the URL.
                    boolean downMode = MainUtil.isDownMode(this.listView.context);
                    this.listView.downDialog = new DialogSetDown(this.listView.activity, url, null, downMode, false, 0, new MainListView2$51(this.listView, url));
                    this.listView.downDialog.setOnDismissListener(new MainListView2$52(this.listView));
                    this.listView.downDialog.show();
                }
                break;
            case 11:
                MainItem.ChildItem infoItem = this.item;
                if (this.listView.activity != null && !this.listView.isBusy()) {
                    this.listView.clearInfoDialog();
                    if (infoItem != null) {
                        // DialogInfo receives the list type along with the item, and its dismiss
                        // goes to MainListView2$53.
                        this.listView.infoDialog = new DialogInfo(this.listView.activity, this.listView.listType, infoItem);
                        this.listView.infoDialog.setOnDismissListener(new MainListView2$53(this.listView));
                        this.listView.infoDialog.show();
                    }
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
