/*
 * Dispatches choices from a list-level popup menu by item id. Id 0 opens the sort dialog, 1 and 2
 * flip the detail and single flags stored per list type, and 3 to 5 forward to the list listener.
 * Every id, unknown ones included, returns true, so each click is reported as handled.
 */
package com.mycompany.app.main;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogSetSort2;
import com.mycompany.app.pref.PrefUtil;

class MainListView2$34 implements PopupMenu.OnMenuItemClickListener {
    public final MainListView2 listView;

    public MainListView2$34(MainListView2 list) {
        this.listView = list;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 0:
                if (!(this.listView.activity == null || this.listView.isBusy())) {
                    // clearSortDialog is called before a new dialog is stored in sortDialog.
                    // MainListView2$40 makes the same call on dismiss, and MainListView2$39
                    // reloads the list on apply.
                    this.listView.clearSortDialog();
                    this.listView.sortDialog = new DialogSetSort2(this.listView.activity, new MainListView2$39(this.listView));
                    this.listView.sortDialog.setOnDismissListener(new MainListView2$40(this.listView));
                    this.listView.sortDialog.show();
                }
                break;
            case 1:
                // The checked state is read before the toggle, so the stored flag becomes its
                // opposite; a checked entry writes false. notifyDataSetChanged then redraws the
                // rows with the new flag.
                PrefUtil.setDetailFlag(this.listView.listType, this.listView.context, !menuItem.isChecked());
                if (this.listView.listAdapter != null) {
                    this.listView.listAdapter.notifyDataSetChanged();
                    break;
                }
                break;
            case 2:
                PrefUtil.setSingleFlag(this.listView.listType, this.listView.context, !menuItem.isChecked());
                if (this.listView.listAdapter != null) {
                    this.listView.listAdapter.notifyDataSetChanged();
                    break;
                }
                break;
            case 3:
                // Ids 3 and 5 both call onToggle, with true and false respectively, while id 4
                // calls onFinish.
                if (this.listView.listener != null) {
                    this.listView.listener.onToggle(true);
                    break;
                }
                break;
            case 4:
                if (this.listView.listener != null) {
                    this.listView.listener.onFinish();
                    break;
                }
                break;
            case 5:
                if (this.listView.listener != null) {
                    this.listView.listener.onToggle(false);
                    break;
                }
                break;
        }
        return true;
    }
}
