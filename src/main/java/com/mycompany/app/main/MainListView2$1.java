/*
 * Applies the result of a list load to the outer MainListView2 and drives the view's state from
 * it. When a load finishes, onLoaded updates the tab path and selection, then either refills the
 * existing adapter or builds a new one. It then restores a position saved in posMap by the
 * item-click handler, picks one scroll target, and shows or hides the empty view and top button.
 * Last it notifies the outer listener and runs any pending task or check. The list is served only
 * through getSubAdapter, since getAdapter returns null.
 */
package com.mycompany.app.main;

import util.StringUtil;

import android.text.TextUtils;

import com.mycompany.app.fragment.FragmentTabPath;
import com.mycompany.app.list.ListTask;
import com.mycompany.app.pref.PrefList;

import java.util.List;

class MainListView2$1 implements ListTask.ListTaskListener {
   public final MainListView2 outer;

   public MainListView2$1(MainListView2 view) {
      this.outer = view;
   }

   @Override
   public final void onStart() {
   }

   @Override
   public final void onCancel() {
      // A cancelled load delivers no config, so only the outer view's update is requested, with
      // zero delay.
      this.outer.updateDelayed(0L, false);
   }

   @Override
   public final void onFinish() {
   }

   @Override
   public final MainListAdapter getAdapter() {
      // No MainListAdapter is used by this view, so the task must rely on the adapter returned by
      // getSubAdapter.
      return null;
   }

   @Override
   public final MainListAdapter2 getSubAdapter() {
      return this.outer.listAdapter;
   }

   @Override
   public final void onUpdate() {
   }

   @Override
   public final void onLoaded(ListTask.ListTaskConfig config) {
      MainListView2 mainView = this.outer;
      // With no list view the whole update is skipped, but the pending task and check at the end
      // still run.
      if (mainView.listView != null) {
         // Cleared because the items shown now come from this load; the drop handler sets it again
         // after a reorder.
         mainView.orderChanged = false;
         FragmentTabPath tabPath = mainView.tabPath;
         if (tabPath != null) {
            tabPath.setPath(mainView.context, config.path);
         }

         // config.sortOrder serves as the header count here and on the adapter; the item-click
         // handler saves no position for rows below this count.
         mainView.headerCount = config.sortOrder;
         MainItem.ChildItem childItem = config.childItem;
         if (childItem != null) {
            // -1 marks "no selection" and is tested by every fallback below.
            mainView.selectedPos = childItem.index;
         } else {
            mainView.selectedPos = -1;
         }

         int mode = mainView.listType;
         boolean changed = false;
         // List type 17 needs a new adapter when its layout preferences changed
         if (mode == 17) {
            boolean compact = PrefList.listCompact;
            boolean thumbnail = PrefList.listThumbnail;
            int columns = PrefList.listColumns;
            boolean smallText = PrefList.listSmallText;
            // For other list types changed stays false, so the adapter is reused whenever one
            // exists.
            if (mainView.lastCompact == compact && mainView.lastThumbnail == thumbnail && mainView.lastColumns == columns && mainView.lastSmallText == smallText) {
               changed = false;
            } else {
               changed = true;
            }

            // Stored so the next load compares against the values used for this one.
            mainView.lastCompact = compact;
            mainView.lastThumbnail = thumbnail;
            mainView.lastColumns = columns;
            mainView.lastSmallText = smallText;
         }

         MainListView2.ListPos listPos = null;
         ListTask task = mainView.listTask;
         if (task != null && mainView.listView != null) {
            // These config fields are filled before either branch, so a newly built adapter
            // receives the mode, showHidden set to true and isRoot taken from task.isAlbum().
            config.mode = mode;
            config.showHidden = true;
            config.isRoot = task.isAlbum();
            MainListAdapter2 adapter = mainView.listAdapter;
            if (!changed && adapter != null) {
               // Copies the adapter's dragMode into config.isAlbumList, so the setCheckMode call
               // near the end keeps the current check state across a reload.
               config.isAlbumList = adapter.dragMode;
               MainListLoader loader = adapter.imageLoader;
               if (loader != null) {
                  // Drops the loader's cached item before the item list is swapped.
                  loader.cacheItem = null;
               }

               adapter.items = config.childItems;
               adapter.checkedFlags = config.selected;
               adapter.checkedCount = config.checkedCount;
               adapter.headerCount = config.sortOrder;
               childItem = config.childItem;
               if (childItem != null) {
                  adapter.highlightPos = childItem.index;
               } else {
                  adapter.highlightPos = -1;
               }

               adapter.keyword = config.title;
               adapter.notifyDataSetChanged();
            } else {
               // A new adapter is built from config when the layout preferences changed or none
               // existed; moreListener is attached only when useItemListener is set.
               adapter = new MainListAdapter2(mainView.context, mainView.listView, config);
               mainView.listAdapter = adapter;
               if (mainView.useItemListener) {
                  adapter.moreListener = new MainListView2$30(mainView);
               }

               mainView.listView.setAdapter(adapter);
            }
         }

         // Restore the position saved when this folder was left, if the item there is unchanged
         if (mainView.listAdapter != null) {
            // The task title is the posMap key. currentPath becomes that key plus "/", and the old
            // value is kept as lastPath, the folder just left.
            String key = mainView.listTask.getTitle();
            if (!TextUtils.isEmpty(key)) {
               String lastPath = mainView.currentPath;
               mainView.currentPath = StringUtil.concat(key, "/");
               if (mainView.posMap != null && !mainView.posMap.isEmpty()) {
                  // An entry is used only when its saved path plus "/" equals lastPath, ignoring
                  // case. Example: clicking item "/a/b" in folder "/a" saves it under "/a";
                  // opening it sets currentPath to "/a/b/", and on return lastPath "/a/b/"
                  // matches.
                  MainListView2.ListPos savedPos = mainView.posMap.get(key);
                  if (savedPos == null) {
                     if (mainView.selectedPos == -1) {
                        // Fallback when nothing is selected: select the row whose path matches the
                        // folder just left.
                        mainView.selectedPos = mainView.listAdapter.findPositionByPath(lastPath);
                     }
                  } else {
                     // Removed once read, so a saved position is restored at most once.
                     mainView.posMap.remove(key);
                     if (TextUtils.isEmpty(savedPos.path)) {
                        if (mainView.selectedPos == -1) {
                           mainView.selectedPos = mainView.listAdapter.findPositionByPath(lastPath);
                        }
                     } else if (!(savedPos.path + "/").equalsIgnoreCase(lastPath)) {
                        if (mainView.selectedPos == -1) {
                           mainView.selectedPos = mainView.listAdapter.findPositionByPath(lastPath);
                        }
                     } else {
                        String savedPath = savedPos.path;
                        MainListAdapter2 adapter = mainView.listAdapter;
                        int savedIndex = savedPos.position;
                        List<MainItem.ChildItem> items = adapter.items;
                        String itemPath = null;
                        // The saved index is checked against the current items. The position is
                        // restored only if the row there still has the saved path; otherwise the
                        // fallback search is used.
                        if (items != null && savedIndex >= 0 && savedIndex < items.size()) {
                           itemPath = adapter.items.get(savedIndex).path;
                        }

                        if (!savedPath.equalsIgnoreCase(itemPath)) {
                           if (mainView.selectedPos == -1) {
                              mainView.selectedPos = mainView.listAdapter.findPositionByPath(lastPath);
                           }
                        } else {
                           listPos = savedPos;
                        }
                     }
                  }
               } else if (mainView.selectedPos == -1) {
                  mainView.selectedPos = mainView.listAdapter.findPositionByPath(lastPath);
               }
            }
         }

         // Scroll priority: config.position; then config.count when moveToCount is set; then
         // selectedPos when moveToSelected is set; then the restored listPos; then, on refresh
         // only, config.page, selectedPos or the top. A plain load with none of these does not
         // scroll.
         int position = config.position;
         if (position != -1) {
            mainView.scrollToPosition(mainView.listAdapter.getOrdinal(position), config.position, false, mainView.moveAnimated);
         } else {
            int count;
            if (mainView.moveToCount && (count = config.count) != -1) {
               // Unlike the other branches, count is not passed through getOrdinal; the first
               // argument is simply count + 1.
               mainView.scrollToPosition(count + 1, count, false, false);
            } else {
               int selected;
               if (mainView.moveToSelected && (selected = mainView.selectedPos) != -1) {
                  mainView.scrollToPosition(mainView.listAdapter.getOrdinal(selected), mainView.selectedPos, true, false);
               } else if (listPos != null) {
                  int savedIndex = listPos.position;
                  // The row is restored at the pixel offset recorded at click time; savedIndex + 1
                  // is the first argument.
                  mainView.scrollToOffset(savedIndex + 1, true, false, listPos.offset, savedIndex);
               } else if (config.isRefresh) {
                  int page = config.page;
                  if (page != -1) {
                     mainView.scrollToPosition(mainView.listAdapter.getOrdinal(page), config.page, true, false);
                  } else {
                     int selectedPos = mainView.selectedPos;
                     if (selectedPos != -1) {
                        mainView.scrollToPosition(mainView.listAdapter.getOrdinal(selectedPos), mainView.selectedPos, true, false);
                     } else {
                        mainView.scrollToPosition(0, -10, true, false);
                     }
                  }
               }
            }
         }

         // These are one-shot requests: each affects only the load that follows it.
         mainView.moveToSelected = false;
         mainView.moveToCount = false;
         mainView.moveAnimated = false;
         List<MainItem.ChildItem> items = mainView.listAdapter.items;
         int size;
         if (items == null) {
            size = 0;
         } else {
            size = items.size();
         }

         // An empty list hides the top button (GONE) and shows the fade image and empty view.
         if (size == 0) {
            if (this.outer.topButton != null) {
               this.outer.topButton.setVisibility(8);
            }

            if (this.outer.fadeImage != null) {
               this.outer.fadeImage.show();
            }

            if (this.outer.emptyView != null) {
               this.outer.emptyView.setVisibility(0);
            }
         } else {
            if (this.outer.topButton != null) {
               // The top button shows only with more than 10 items: 11 items make it VISIBLE,
               // while 10 make it INVISIBLE so it keeps its space.
               this.outer.topButton.setVisibility(size > 10 ? 0 : 4);
            }

            if (this.outer.fadeImage != null) {
               this.outer.fadeImage.hide();
            }

            if (this.outer.emptyView != null) {
               this.outer.emptyView.setVisibility(8);
            }
         }

         // Check mode is reapplied with the isAlbumList value chosen above, and then the outer
         // listener receives the same config.
         this.outer.setCheckMode(-1, config.isAlbumList, false);
         this.outer.updateDelayed(0L, false);
         MainListListener listener = this.outer.listener;
         if (listener != null) {
            listener.onConfigChanged(config);
         }
      }

      // Queued work runs after the load is applied, even when the list view was missing.
      if (this.outer.hasPendingTask) {
         this.outer.runPendingTask();
      }

      if (this.outer.hasPendingCheck) {
         this.outer.runPendingCheck();
      }

   }
}
