/*
 * Handles a tap on a list row. Taps are ignored while the view is busy or has no adapter. In check
 * mode a tap toggles the row's checked flag and refreshes the check title and buttons. Otherwise
 * list type 34 copies the row's title, and a row with an empty path shows a toast. Any other row
 * first has its on-screen place saved in posMap under the task title, which onLoaded reads when
 * the list returns, and is then passed to the listener as onItemChecked(0, item, true).
 */
package com.mycompany.app.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mycompany.app.soulbrowser.R;

import java.util.HashMap;
import java.util.List;

class MainListView2$11 implements AdapterView.OnItemClickListener {
   public final MainListView2 outer;

   public MainListView2$11(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (this.outer.isBusy()) {
         return;
      }

      MainListAdapter2 adapter = this.outer.listAdapter;
      if (adapter == null) {
         return;
      }

      // Toggling needs both checkable and the adapter's dragMode; separators cannot be checked,
      // and positions outside checkedFlags are left alone.
      if (this.outer.checkable && adapter.dragMode) {
         if (adapter.isSeparator(position)) {
            return;
         }

         MainListAdapter2 checkAdapter = this.outer.listAdapter;
         boolean[] checked = checkAdapter.checkedFlags;
         if (checked != null && position >= 0 && position < checked.length) {
            checkAdapter.setChecked(position, !checked[position]);
         }

         this.outer.updateCheckTitle();
         this.outer.updateCheckButtons();
         return;
      }

      if (this.outer.listener == null) {
         return;
      }

      MainItem.ChildItem item = adapter.getItemAt(position);
      if (item == null) {
         return;
      }

      if (this.outer.listType == 34) {
         MainUtil.copyText(this.outer.context, "Copied memo", item.title);
         return;
      }

      if (TextUtils.isEmpty(item.path)) {
         MainUtil.showToast(this.outer.context, R.string.invalid_path);
         return;
      }

      // Remember where the opened item was shown, so the list can return there
      MainListView2 mainView = this.outer;
      // Rows below headerCount save no position.
      if (position >= mainView.headerCount && mainView.listView != null && mainView.listAdapter != null) {
         String key = mainView.listTask.getTitle();
         if (!TextUtils.isEmpty(key)) {
            int childCount = mainView.listView.getChildCount();
            int offset = 0;
            // The offset is the tapped row's Y plus topBarHeight, found by matching
            // ChildHolder.position among the visible children. It stays 0 if the row is not
            // visible. Example: Y 40.4 with topBarHeight 56 gives 96.
            for (int i = 0; i < childCount; i++) {
               View child = mainView.listView.getChildAt(i);
               if (child != null) {
                  Object tag = child.getTag();
                  if (tag instanceof MainListAdapter.ChildHolder && position == ((MainListAdapter.ChildHolder) tag).position) {
                     offset = Math.round(child.getY() + mainView.topBarHeight);
                     break;
                  }
               }
            }

            // When a top bar exists the offset is never below its height, so a partly hidden row
            // is restored just under the bar.
            if (mainView.topBar != null && offset < mainView.topBarHeight) {
               offset = mainView.topBarHeight;
            }

            if (mainView.posMap == null) {
               mainView.posMap = new HashMap<>();
            }

            MainListView2.ListPos listPos = new MainListView2.ListPos();
            MainListAdapter2 listAdapter = mainView.listAdapter;
            List<MainItem.ChildItem> items = listAdapter.items;
            // The path is stored so onLoaded can confirm the same item is still at this position
            // before restoring it.
            listPos.path = items != null && position >= 0 && position < items.size() ? listAdapter.items.get(position).path : null;
            listPos.position = position;
            listPos.offset = offset;
            mainView.posMap.put(key, listPos);
         }
      }

      this.outer.listener.onItemChecked(0, item, true);
   }
}
