/*
 * Builds and shows the per-item and per-group action menus of the main list, plus a resume
 * confirmation sheet. showItemMenu and onMoreClick share the view's single mChildPopupMenu slot,
 * and a new menu is built only while that slot is empty. Which actions appear depends on
 * mListType, and clicks go to separate listener objects that keep the captured item or group
 * position. onMoreEmpty and the direct-delete list types skip the menu and go straight to a
 * single-item delete dialog.
 */
package com.mycompany.app.main;

import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineFrame;

import java.util.ArrayList;

class MainListMoreListener implements MainListAdapter.ListMoreListener {

    public final MainListView mMainView;

    public MainListMoreListener(MainListView mainView) {
        mMainView = mainView;
    }

    @Override
    public final void showItemMenu(View childView, int position) {
        if (mMainView.isNotReady()) {
            return;
        }

        // These list types delete the item directly instead of showing a menu
        if (mMainView.mListType == 24
                || mMainView.mListType == 28
                || mMainView.mListType == 38) {
            // The item is wrapped in a one-element list because showDeleteDialog takes a list; a
            // null title and true match the single-item delete that onMoreEmpty uses.
            final MainItem.ChildItem childItem = mMainView.mListAdapter.getChildItem(position);
            if (childItem == null) {
                return;
            }
            ArrayList<MainItem.ChildItem> itemList = new ArrayList<>();
            itemList.add(childItem);
            MainListView.showDeleteDialog(mMainView, itemList, null, true);
            return;
        }

        final MainItem.ChildItem childItem = mMainView.mListAdapter.getChildItem(position);
        // Only one popup may exist at a time, so a tap while mChildPopupMenu is set is ignored;
        // dismissChildPopup runs before the null checks to clear any leftover state.
        if (mMainView.mChildPopupMenu == null) {
            mMainView.dismissChildPopup();
            if (childView == null || childItem == null) {
                return;
            }

            PopupMenu popupMenu;
            // In dark mode the menu is built through a ContextThemeWrapper with MenuThemeDark, so
            // its colours follow the dark theme.
            if (MainApp.isDarkMode) {
                popupMenu = new PopupMenu(new ContextThemeWrapper(mMainView.mMainActivity,
                        R.style.MenuThemeDark), childView);
            } else {
                popupMenu = new PopupMenu(mMainView.mMainActivity, childView);
            }
            mMainView.mChildPopupMenu = popupMenu;
            Menu menu = popupMenu.getMenu();
            // Item ids are fixed per action rather than per position, so the click listener can
            // switch on them whatever was added. For example, type 29 with a child of type 8 gets
            // only copy URL, delete file, delete record, rename, share and details.
            if (mMainView.mListType == 29) {
                if (childItem.type != 8) {
                    menu.add(Menu.NONE, 1, Menu.NONE, R.string.open_with);
                    menu.add(Menu.NONE, 2, Menu.NONE, R.string.down_again);
                    menu.add(Menu.NONE, 3, Menu.NONE, R.string.visit_site);
                }
                menu.add(Menu.NONE, 6, Menu.NONE, R.string.copy_url);
            } else if (mMainView.mListType == 18) {
                menu.add(Menu.NONE, 4, Menu.NONE, R.string.new_url);
                menu.add(Menu.NONE, 5, Menu.NONE, R.string.back_url);
                menu.add(Menu.NONE, 6, Menu.NONE, R.string.copy_url);
            } else if (mMainView.mListType == 23) {
                menu.add(Menu.NONE, 0, Menu.NONE, R.string.update);
            }
            if (mMainView.mListType == 29) {
                menu.add(Menu.NONE, 7, Menu.NONE, R.string.delete_file);
                menu.add(Menu.NONE, 8, Menu.NONE, R.string.delete_record);
            } else {
                menu.add(Menu.NONE, 7, Menu.NONE, R.string.delete);
            }
            // Rename is always offered on type 29; on other types it appears only when single
            // delete is off.
            if (mMainView.mListType == 29 || !mMainView.mIsSingleDelete) {
                menu.add(Menu.NONE, 9, Menu.NONE, R.string.rename);
            }
            if (mMainView.mListType == 19
                    || mMainView.mListType == 20
                    || mMainView.mListType == 21
                    || mMainView.mListType == 22
                    || mMainView.mListType == 25
                    || mMainView.mListType == 26
                    || mMainView.mListType == 27
                    || mMainView.mListType == 32
                    || mMainView.mListType == 33) {
                menu.add(Menu.NONE, 10, Menu.NONE, R.string.edit);
            } else if (mMainView.mListType == 23 && ("sb_user_filter_path".equals(childItem.path)
                    || URLUtil.isNetworkUrl(childItem.path))) {
                menu.add(Menu.NONE, 10, Menu.NONE, R.string.edit);
            }
            if (mMainView.mListType == 1
                    || mMainView.mListType == 2
                    || mMainView.mListType == 3
                    || mMainView.mListType == 18
                    || mMainView.mListType == 23
                    || mMainView.mListType == 29
                    || mMainView.mListType == 32
                    || mMainView.mListType == 33) {
                menu.add(Menu.NONE, 11, Menu.NONE, R.string.share);
            }
            if (mMainView.mListType == 1) {
                menu.add(Menu.NONE, 12, Menu.NONE, R.string.extract);
            }
            if (mMainView.mListType == 18) {
                menu.add(Menu.NONE, 13, Menu.NONE, R.string.open_with);
            }
            menu.add(Menu.NONE, 14, Menu.NONE, R.string.details);

            // The click listener is given the child item captured here rather than the position,
            // and MainListView$69 handles the dismissal.
            mMainView.mChildPopupMenu.setOnMenuItemClickListener(
                    new MainListView$68(mMainView, childItem));
            mMainView.mChildPopupMenu.setOnDismissListener(
                    new MainListView$69(mMainView));
            mMainView.mChildPopupMenu.show();
        }
    }

    @Override
    public final void onMoreEmpty(int position) {
        if (mMainView.mListAdapter == null) {
            return;
        }
        final MainItem.ChildItem childItem = mMainView.mListAdapter.getChildItem(position);
        if (childItem == null) {
            return;
        }
        ArrayList<MainItem.ChildItem> itemList = new ArrayList<>();
        itemList.add(childItem);
        MainListView.showDeleteDialog(mMainView, itemList, null, true);
    }

    @Override
    public final void onMoreClick(View groupView, int position) {
        if (mMainView.isNotReady()) {
            return;
        }
        // Group menus carry only delete actions, split into file and record deletes for type 29.
        // These ids 7 and 8 are the ones MainListGroupMenuListener handles.
        final MainItem.GroupItem groupItem = mMainView.mListAdapter.getGroup(position);
        if (mMainView.mChildPopupMenu == null) {
            mMainView.dismissChildPopup();
            if (groupView == null || groupItem == null) {
                return;
            }

            PopupMenu popupMenu;
            if (MainApp.isDarkMode) {
                popupMenu = new PopupMenu(new ContextThemeWrapper(mMainView.mMainActivity,
                        R.style.MenuThemeDark), groupView);
            } else {
                popupMenu = new PopupMenu(mMainView.mMainActivity, groupView);
            }
            mMainView.mChildPopupMenu = popupMenu;
            Menu menu = popupMenu.getMenu();
            if (mMainView.mListType == 29) {
                menu.add(Menu.NONE, 7, Menu.NONE, R.string.delete_file);
                menu.add(Menu.NONE, 8, Menu.NONE, R.string.delete_record);
            } else {
                menu.add(Menu.NONE, 7, Menu.NONE, R.string.delete);
            }

            // The group listener keeps the position and the group so it can later fetch all
            // children of that group; MainListMenuResetListener clears the shared popup slot on
            // dismiss.
            mMainView.mChildPopupMenu.setOnMenuItemClickListener(
                    new MainListGroupMenuListener(mMainView, position, groupItem));
            mMainView.mChildPopupMenu.setOnDismissListener(new MainListMenuResetListener(mMainView));
            mMainView.mChildPopupMenu.show();
        }
    }

    @Override
    public final void onHolderBind(final MainListAdapter.ChildHolder holder, final MainItem.ChildItem item) {
        if (mMainView.mMainActivity == null || mMainView.hasOpenDialog()) {
            return;
        }
        // Any previous bottom sheet is dismissed first, because mBottomDialog holds only one.
        mMainView.dismissBottomDialog();

        View dialogView = View.inflate(mMainView.mContext, R.layout.dialog_confirm, null);
        FrameLayout iconFrame = dialogView.findViewById(R.id.icon_frame);
        ImageView iconView = dialogView.findViewById(R.id.icon_view);
        TextView nameView = dialogView.findViewById(R.id.name_view);
        View roundView1 = dialogView.findViewById(R.id.round_view_1);
        View roundView2 = dialogView.findViewById(R.id.round_view_2);
        TextView guide1Text = dialogView.findViewById(R.id.guide_1_title);
        TextView guide2Text = dialogView.findViewById(R.id.guide_1_text);
        MyLineFrame confirmView = dialogView.findViewById(R.id.confirm_view);
        final MyButtonCheck confirmCheck = dialogView.findViewById(R.id.confirm_check);
        TextView confirmText = dialogView.findViewById(R.id.confirm_text);
        final TextView applyView = dialogView.findViewById(R.id.apply_view);

        guide1Text.setText(R.string.resume);
        guide2Text.setText(R.string.down_fail_guide);

        iconFrame.setVisibility(View.VISIBLE);
        roundView1.setVisibility(View.VISIBLE);
        roundView2.setVisibility(View.VISIBLE);
        // Each branch restyles the same icon, rounded corners, texts and selectors, with dark or
        // light colours.
        if (MainApp.isDarkMode) {
            iconFrame.setBackgroundColor(0xFF181818);
            iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_dark_24);
            nameView.setTextColor(0xFFFAFAFA);
            roundView1.setBackgroundResource(R.drawable.round_top_left_d);
            roundView2.setBackgroundResource(R.drawable.round_top_right_d);
            guide1Text.setTextColor(0xFFFAFAFA);
            guide2Text.setTextColor(0xFFFAFAFA);
            confirmText.setTextColor(0xFFFAFAFA);
            confirmView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
        } else {
            iconFrame.setBackgroundColor(0xFFF2F2F2);
            iconView.setImageResource(R.drawable.outline_wb_incandescent_rvs_black_24);
            nameView.setTextColor(0xFF000000);
            roundView1.setBackgroundResource(R.drawable.round_top_left_g);
            roundView2.setBackgroundResource(R.drawable.round_top_right_g);
            guide1Text.setTextColor(0xFF000000);
            guide2Text.setTextColor(0xFF000000);
            confirmText.setTextColor(0xFF000000);
            confirmView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setBackgroundResource(R.drawable.selector_normal);
        }

        confirmView.setVisibility(View.VISIBLE);
        // The confirm row and the check box each get a listener holding both the check box and the
        // apply button, so either tap can update apply together with the check.
        confirmView.setOnClickListener(new MainListView$98(confirmCheck, applyView));

        confirmCheck.setOnClickListener(new MainListView$99(confirmCheck, applyView));

        // Apply starts disabled and greyed out until the confirm listeners change it; its click
        // listener reads confirmCheck.
        applyView.setEnabled(false);
        applyView.setTextColor(MainApp.isDarkMode ? 0xFF808080 : 0xFFDADADA);
        applyView.setOnClickListener(new MainListView$100(mMainView, confirmCheck));

        mMainView.mBottomDialog = new MyDialogBottom(mMainView.mMainActivity);
        mMainView.mBottomDialog.setContentView(dialogView);
        // The dismiss listener keeps the item and the holder, so that row can be dealt with once
        // the sheet closes.
        mMainView.mBottomDialog.setOnDismissListener(
                new MainListView$101(item, holder, mMainView));
        mMainView.mBottomDialog.show();
    }
}
