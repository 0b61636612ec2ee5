/*
 * Base of the image viewers. create picks a viewer subclass by view type, and the base methods are
 * do-nothing hooks for lifecycle, key, touch and result events that return -1 or false, so an
 * unknown type behaves as an empty viewer. Static helpers map a source type to the album, PDF or
 * archive list and answer item, index, count and whole-list lookups on it, giving null, -1 or 0
 * when the type has no list.
 */
package com.mycompany.app.image;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.Window;

import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataList;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainItem;

import java.util.List;

public class ImageViewWrapper {
   public static ImageViewWrapper create(Context context, MainActivity activity, int viewType, Window window, Intent intent, ImageViewActivity.SavedItem savedItem, boolean secretMode, ImageViewListener listener) {
      ImageViewWrapper wrapper;
      // 0 is page effect, 1 page scroll, 2 horizontal list and 3 vertical list; any other value
      // gives a plain wrapper whose methods do nothing.
      if(viewType == 0) {
         wrapper = new ImageViewPageEffect(context, activity, window, intent, savedItem, secretMode, listener);
      } else if(viewType == 1) {
         wrapper = new ImageViewPageScroll(context, activity, window, intent, savedItem, secretMode, listener);
      } else if(viewType == 3) {
         wrapper = new ImageViewListVert(context, activity, window, intent, savedItem, secretMode, listener);
      } else if(viewType == 2) {
         wrapper = new ImageViewListHori(context, activity, window, intent, savedItem, secretMode, listener);
      } else {
         wrapper = new ImageViewWrapper();
      }

      return wrapper;
   }

   public int getViewCount() {
      // -1 here means no viewer of any kind is shown.
      return -1;
   }

   public int getViewType() {
      return -1;
   }

   /** Index of the shown item in the list it was opened from, or -1. */
   public int getListIndex() {
      return -1;
   }

   public void onBackPressed() {
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
   }

   public boolean onKeyDown(int keyCode) {
      // False reports the key as not handled, leaving it to the caller.
      return false;
   }

   public boolean onTouchEvent(MotionEvent event) {
      return false;
   }

   public void onConfigurationChanged(Configuration config) {
   }

   public void onDestroy() {
   }

   public void onPause(boolean isFinish) {
   }

   public void onResume() {
   }

   public void onStop() {
   }

   public void onWindowFocus(boolean hasFocus) {
   }

   /** The list (albums, PDFs or archives) the shown item belongs to, by source type 1-3. */
   public static DataList getDataList(int sourceType) {
      if(sourceType == 1) {
         return DataAlbum.getInstance();
      } else if(sourceType == 2) {
         return DataPdf.getInstance();
      } else if(sourceType == 3) {
         return DataCmp.getInstance();
      }
      return null;
   }

   /**
    * Returns the list's own items field, not a copy, or null for a type outside 1-3.
    */
   public static List<MainItem.ChildItem> getChildList(int sourceType) {
      DataList list = getDataList(sourceType);
      return list == null ? null : list.items;
   }

   public static MainItem.ChildItem getChildItem(int sourceType, int index) {
      DataList list = getDataList(sourceType);
      // For example, type 5 gives null whatever the index; otherwise the list's getItem decides.
      return list == null ? null : list.getItem(index);
   }

   public static int getChildIndex(int sourceType, String path) {
      DataList list = getDataList(sourceType);
      // -1 for a type without a list; otherwise the result of indexOf for the path.
      return list == null ? -1 : list.indexOf(path);
   }

   public static int getChildCount(int sourceType) {
      DataList list = getDataList(sourceType);
      // 0 when the type has no list, so callers can loop without a null check.
      return list == null ? 0 : list.getCount();
   }

   public interface ImageViewListener {
      void onItemSaved(ImageViewActivity.SavedItem item);
   }
}
