/*
 * Shares the checked items as text. The handler refuses more than 100 checked items and does
 * nothing while a bottom-bar animation runs or when no item is checked. One item is shared as its
 * path with its title; several items are joined into one text. Check mode is left before sharing,
 * and afterShare runs only when shareText reports success.
 */
package com.mycompany.app.main;

import android.text.TextUtils;
import android.view.View;

import com.mycompany.app.soulbrowser.R;

import java.util.Iterator;
import java.util.List;

class MainListView2$18 implements View.OnClickListener {
   public final MainListView2 outer;

   public MainListView2$18(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onClick(View view) {
      MainListAdapter2 adapter = this.outer.listAdapter;
      if (adapter != null && this.outer.showAnimator == null) {
         if (this.outer.hideAnimator != null) {
            return;
         }

         // The limit uses checkedCount, so 101 checked items show a toast before any list is
         // built.
         if (adapter.checkedCount > 100L) {
            MainUtil.showToast(this.outer.context, R.string.share_limit);
            return;
         }

         List<MainItem.ChildItem> list = adapter.getCheckedItems();
         if (list != null) {
            if (!list.isEmpty()) {
               if (list.size() == 1) {
                  MainItem.ChildItem item = list.get(0);
                  // A null single item returns without leaving check mode.
                  if (item == null) {
                     return;
                  }

                  this.outer.setCheckMode(-1, false, true);
                  if (MainUtil.shareText(this.outer.activity, item.path, item.title)) {
                     this.outer.afterShare();
                  }

                  return;
               }

               StringBuilder builder = new StringBuilder();
               Iterator<MainItem.ChildItem> iterator = list.iterator();

               // Null items and items with an empty path are skipped. Each remaining item adds its
               // title line when it has one, then its path and a blank line. Example: title T with
               // path P adds "T\nP\n\n"; an untitled path Q adds "Q\n\n".
               while(true) {
                  MainItem.ChildItem item;
                  do {
                     do {
                        if (!iterator.hasNext()) {
                           this.outer.setCheckMode(-1, false, true);
                           if (MainUtil.shareText(this.outer.activity, builder.toString(), null)) {
                              this.outer.afterShare();
                           }

                           return;
                        }

                        item = iterator.next();
                     } while(item == null);
                  } while(TextUtils.isEmpty(item.path));

                  if (!TextUtils.isEmpty(item.title)) {
                     builder.append(item.title);
                     builder.append("\n");
                  }

                  builder.append(item.path);
                  builder.append("\n\n");
               }
            }
         }
      }

   }
}
