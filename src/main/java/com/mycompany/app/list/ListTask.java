package com.mycompany.app.list;

import android.content.Context;

import com.mycompany.app.list.book.ListBookAds;
import com.mycompany.app.list.book.ListBookAgent;
import com.mycompany.app.list.book.ListBookAlbum;
import com.mycompany.app.list.book.ListBookBlock;
import com.mycompany.app.list.book.ListBookCmp;
import com.mycompany.app.list.book.ListBookDown;
import com.mycompany.app.list.book.ListBookFilter;
import com.mycompany.app.list.book.ListBookGesture;
import com.mycompany.app.list.book.ListBookHistory;
import com.mycompany.app.list.book.ListBookJava;
import com.mycompany.app.list.book.ListBookLink;
import com.mycompany.app.list.book.ListBookMemo;
import com.mycompany.app.list.book.ListBookPdf;
import com.mycompany.app.list.book.ListBookPms;
import com.mycompany.app.list.book.ListBookPop;
import com.mycompany.app.list.book.ListBookSearch;
import com.mycompany.app.list.book.ListBookTab;
import com.mycompany.app.list.book.ListBookTrans;
import com.mycompany.app.list.book.ListBookUser;
import com.mycompany.app.list.book.ListBookWeb;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListAdapter;
import com.mycompany.app.main.MainListAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list task whose methods do nothing; the factory returns a subclass for a known type number.
 */
public class ListTask {
   /**
    * Known numbers are 1 to 3, 13 to 29, 32 to 34 and 38; any other type gets a plain ListTask
    * that does nothing, so the result is never null.
    */
   public static ListTask create(Context context, int type, boolean multiType, ListTaskListener listener) {
      Object task;
      if(type == 1) {
         task = new ListTaskAlbum(context, multiType, listener);
      } else if(type == 2) {
         task = new ListTaskPdf(context, multiType, listener);
      } else if(type == 3) {
         task = new ListTaskCmp(context, multiType, listener);
      } else if(type == 13) {
         task = new ListTaskCast(context, multiType, listener);
      } else if(type == 14) {
         task = new ListBookAlbum(context, multiType, listener);
      } else if(type == 15) {
         task = new ListBookPdf(context, multiType, listener);
      } else if(type == 16) {
         task = new ListBookCmp(context, multiType, listener);
      } else if(type == 17) {
         // The web, memo and tab lists take no multiType flag.
         task = new ListBookWeb(context, listener);
      } else if(type == 18) {
         task = new ListBookHistory(context, multiType, listener);
      } else if(type == 19) {
         task = new ListBookAds(context, multiType, listener);
      } else if(type == 20) {
         task = new ListBookPop(context, multiType, listener);
      } else if(type == 21) {
         task = new ListBookLink(context, multiType, listener);
      } else if(type == 22) {
         task = new ListBookBlock(context, multiType, listener);
      } else if(type == 23) {
         task = new ListBookFilter(context, multiType, listener);
      } else if(type == 24) {
         task = new ListBookUser(context, multiType, listener);
      } else if(type == 25) {
         task = new ListBookGesture(context, multiType, listener);
      } else if(type == 26) {
         task = new ListBookJava(context, multiType, listener);
      } else if(type == 27) {
         task = new ListBookTrans(context, multiType, listener);
      } else if(type == 28) {
         task = new ListBookPms(context, multiType, listener);
      } else if(type == 29) {
         task = new ListBookDown(context, multiType, listener);
      } else if(type == 32) {
         task = new ListBookSearch(context, multiType, listener);
      } else if(type == 33) {
         task = new ListBookAgent(context, multiType, listener);
      } else if(type == 34) {
         task = new ListBookMemo(context, listener);
      } else if(type == 38) {
         task = new ListBookTab(context, listener);
      } else {
         task = new ListTask();
      }

      return (ListTask)task;
   }

   /**
    * Stops the running load (and any scan); its results are dropped.
    */
   public void cancel() {
   }

   public String getTitle() {
      return null;
   }

   /**
    * Both checks give the same answer here; subclasses may override either one alone.
    */
   public boolean isAlbum() {
      return this instanceof ListTaskAlbum;
   }

   public boolean isAlbumMode() {
      return this instanceof ListTaskAlbum;
   }

   /**
    * True while a folder scan runs or waits for the load to end; its end reloads the list.
    */
   public boolean isScanning() {
      return false;
   }

   /**
    * True while a load task runs; no task here, so never.
    */
   public boolean isRunning() {
      return false;
   }

   /**
    * Loads the list and marks the item at path (or, for a search list, filters by it).
    */
   public void loadPath(String path, boolean refresh, boolean reset) {
   }

   /**
    * Loads the whole list again.
    */
   public void loadList(boolean reset, boolean force, boolean update) {
   }

   /**
    * Ends search mode; the next load shows the whole list.
    */
   public void reload() {
   }

   public void refresh() {
   }

   /**
    * Loads the list and marks the item with the given id.
    */
   public void selectItem(long id, boolean selected) {
   }

   /**
    * Switches a tab list to the secret tabs.
    */
   public void useSecretTabs() {
   }

   /**
    * Lets a waiting load go on (a running task checks it); nothing waits here.
    */
   public void setWait(boolean wait) {
   }

   /**
    * Scans the folders set in PrefPath for new files; all scans every one again.
    */
   public void startScan(boolean all) {
   }

   /**
    * Searches the list for filter; null shows every item.
    */
   public void setFilter(String filter) {
   }

   public void setSelection(String path, List<Long> items, ArrayList<Long> selection, boolean notify) {
   }

   /**
    * Reloads the list, checking that the files still exist when refresh is set, and keeps the
    * given paths checked.
    */
   public void updateList(boolean refresh, ArrayList<String> items) {
   }

   /**
    * Carries results back through onLoaded; each task fills only the fields it uses, so the rest
    * may be null, false or zero.
    */
   public static class ListTaskConfig {
      public MainItem.ChildItem childItem;
      public List<MainItem.ChildItem> childItems;
      public boolean[] checked;
      public int count;
      public List<MainItem.GroupItem> groupItems;
      public List<Integer> indexes;
      public boolean isAlbumList;
      public boolean isRefresh;
      public boolean isRoot;
      public List<String> names;
      public int page;
      public String path;
      public int position;
      public int[] positions;
      public boolean[] selected;
      public boolean showHidden;
      public int sortOrder;
      public int checkedCount;
      public String title;
      public int viewType;
      public int mode;
   }

   public interface ListTaskListener {
      MainListAdapter getAdapter();

      MainListAdapter2 getSubAdapter();

      void onCancel();

      void onFinish();

      void onLoaded(ListTaskConfig config);

      void onStart();

      void onUpdate();
   }

   /**
    * Lets callers handle just onCancel and onLoaded; the other callbacks are final, do nothing and
    * give no adapters.
    */
   public static class ListTaskSimpleListener implements ListTaskListener {
      @Override
      public void onCancel() {
      }

      @Override
      public void onLoaded(ListTaskConfig config) {
      }

      @Override
      public final MainListAdapter getAdapter() {
         return null;
      }

      @Override
      public final MainListAdapter2 getSubAdapter() {
         return null;
      }

      @Override
      public final void onFinish() {
      }

      @Override
      public final void onStart() {
      }

      @Override
      public final void onUpdate() {
      }
   }
}
