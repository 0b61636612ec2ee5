/*
 * Builds and shows the options popup for the list header when it is clicked and no popup is open
 * yet. The items depend on the list type. Media types 1 to 3 get recent, continue and scan-folder
 * entries; type 13 gets settings and select-folder; 18 gets a history-time entry; 23 gets
 * auto-update. Checkable items start from the stored per-type flags. Clicks go to
 * MainListOptionMenuListener and dismissal to MainListSecondaryMenuDismissListener, which share
 * mGroupPopupMenu with this code.
 */
package com.mycompany.app.main;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.soulbrowser.R;

class MainListView$11 implements View.OnClickListener {
    public final MainListView listView;

    public MainListView$11(MainListView view) {
        this.listView = view;
    }

    @Override
    public void onClick(View anchor) {
        // A click while the popup is showing does nothing, so only one popup exists at a time.
        if (this.listView.mGroupPopupMenu == null) {
            if (this.listView.mGroupPopupMenu != null) {
                this.listView.mGroupPopupMenu.dismiss();
                this.listView.mGroupPopupMenu = null;
            }

            if (anchor != null) {
                // The popup theme follows the app's dark mode.
                if (MainApp.isDarkMode) {
                    this.listView.mGroupPopupMenu = new PopupMenu(new ContextThemeWrapper(this.listView.mMainActivity, R.style.CheckMenuThemeDark), anchor);
                } else {
                    this.listView.mGroupPopupMenu = new PopupMenu(new ContextThemeWrapper(this.listView.mMainActivity, R.style.CheckMenuTheme), anchor);
                }

                Menu menu = this.listView.mGroupPopupMenu.getMenu();
                int type = this.listView.mListType;
                boolean isMedia;
                if (type != 1 && type != 2 && type != 3) {
                    isMedia = false;
                } else {
                    isMedia = true;
                }

                // The click listener tells choices apart by item id, not title: 0 settings, 1
                // sort, 2 recent, 3 detail, 4 single, 5 continue, 6 scan or select folder, 7
                // history time, 11 auto update.
                if (type == 13) {
                    menu.add(0, 0, 0, R.string.setting);
                }

                menu.add(0, 1, 0, R.string.sort);
                if (isMedia) {
                    menu.add(0, 2, 0, R.string.show_recent).setCheckable(true).setChecked(PrefUtil.isExtraFlag(this.listView.mListType));
                }

                menu.add(0, 3, 0, R.string.show_detail).setCheckable(true).setChecked(PrefUtil.getDetailFlag(this.listView.mListType));
                menu.add(0, 4, 0, R.string.show_single).setCheckable(true).setChecked(PrefUtil.getSingleFlag(this.listView.mListType));
                if (isMedia) {
                    MenuItem continueItem = menu.add(0, 5, 0, R.string.open_continue).setCheckable(true);
                    type = this.listView.mListType;
                    boolean openContinue;
                    if (type == 1) {
                        openContinue = PrefList.openContinue;
                    } else if (type == 2) {
                        openContinue = PrefList.openContinue;
                    } else if (type == 3) {
                        openContinue = PrefList.openContinue;
                    } else {
                        openContinue = false;
                    }

                    continueItem.setChecked(openContinue);
                }

                // The folder entries share id 6 and appear only without a simple header; e.g. type
                // 2 gets scan_dir, type 13 gets select_dir, and other types get neither.
                if (!this.listView.mIsSimpleHeader) {
                    if (isMedia) {
                        menu.add(0, 6, 0, R.string.scan_dir);
                    } else if (this.listView.mListType == 13) {
                        menu.add(0, 6, 0, R.string.select_dir);
                    }
                }

                type = this.listView.mListType;
                if (type == 18) {
                    menu.add(0, 7, 0, R.string.history_time);
                } else if (type == 23) {
                    menu.add(0, 11, 0, R.string.auto_update);
                }

                this.listView.mGroupPopupMenu.setOnMenuItemClickListener(new MainListOptionMenuListener(this.listView));
                this.listView.mGroupPopupMenu.setOnDismissListener(new MainListSecondaryMenuDismissListener(this.listView));
                this.listView.mGroupPopupMenu.show();
            }

        }
    }
}
