/*
 * Scans the folder set in PrefPath for one source type on a background task and adds each new
 * matching file to that type's data list. start cancels any running scan before creating a fresh
 * ScanTask, which holds its owner only weakly. The task reads the tree's children through the
 * content resolver, filters them and reports through ListScanListener. Both completion callbacks
 * clear the owner's task field before calling the listener.
 */
package com.mycompany.app.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.DataAlbum;
import com.mycompany.app.data.DataCmp;
import com.mycompany.app.data.DataPdf;
import com.mycompany.app.data.DataUtil;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.pref.PrefPath;

import java.lang.ref.WeakReference;

public class ListScan {
   public Context context;
   /**
    * Picks both the PrefPath tree to scan and the data list that receives items: 1 album, 2 PDF, 3
    * archive; any other value scans nothing.
    */
   public int type;
   /**
    * When set, any file type 1 to 3 is accepted; otherwise only files whose type equals type.
    */
   public boolean multiType;
   public ListScanListener listener;
   /**
    * The current scan, or null; cleared by cancel and by both completion callbacks.
    */
   public ScanTask task;

   public ListScan(Context context, int type, boolean multiType, ListScanListener listener) {
      this.context = context;
      this.type = type;
      this.multiType = multiType;
      this.listener = listener;
   }

   public final void cancel() {
      ScanTask scanTask = this.task;
      // A task that has already finished is not cancelled, but the field is cleared in every case.
      if(scanTask != null && scanTask.status != MyAsyncTask.Status.FINISHED) {
         scanTask.cancel(false);
      }

      this.task = null;
   }

   public final void start() {
      // Repeated starts leave only the newest task attached, after asking the older one to cancel.
      this.cancel();
      this.task = new ScanTask(this);
      this.task.execute(new Void[0]);
   }

   public static class ScanTask extends MyAsyncTask {
      public boolean scanned;
      /**
       * Weak, so a pending task does not keep the ListScan and its context alive; each use
       * re-checks for null.
       */
      public final WeakReference<ListScan> scanRef;

      public ScanTask(ListScan scan) {
         this.scanRef = new WeakReference<>(scan);
      }

      @Override
      public final Object doInBackground(Object[] params) {
         // Set at the start of any run, even one that adds nothing, so onPostExecute reports
         // finish whenever this method ran.
         this.scanned = true;
         WeakReference<ListScan> ref = this.scanRef;
         if(ref != null) {
            ListScan scan = ref.get();
            if(scan != null && !this.cancelled) {
               String treeUri = null;
               if(scan.type == 1) {
                  treeUri = PrefPath.albumPath;
               } else if(scan.type == 2) {
                  treeUri = PrefPath.pdfPath;
               } else if(scan.type == 3) {
                  treeUri = PrefPath.mCmpPath;
               }

               // An empty path means that type's folder is not set, and the task ends without a
               // query.
               if(!TextUtils.isEmpty(treeUri)) {
                  Cursor cursor = null;
                  try {
                     Uri tree = Uri.parse(treeUri);
                     // Lists only the direct children of the tree's root document; subfolders are
                     // not descended into.
                     Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
                     String[] projection = new String[]{"document_id", "_display_name", "last_modified", "_size"};
                     cursor = scan.context.getContentResolver().query(childrenUri, projection, null, null, null);
                     if(cursor != null && cursor.moveToFirst()) {
                        int idIndex = cursor.getColumnIndex("document_id");
                        int nameIndex = cursor.getColumnIndex("_display_name");
                        int dateIndex = cursor.getColumnIndex("last_modified");
                        int sizeIndex = cursor.getColumnIndex("_size");
                        // Only for this one fixed tree is each file's existence checked separately
                        // below.
                        boolean isDownloads = treeUri.equals("content://com.android.providers.downloads.documents/tree/downloads/document/downloads");
                        // Counts are read once before the loop and cap how many stored matches are
                        // looked for.
                        int albumCount = DataAlbum.getInstance().getCount();
                        int pdfCount = DataPdf.getInstance().getCount();
                        int cmpCount = DataCmp.getInstance().getCount();
                        boolean hasTreeName = false;
                        int cmpFound = 0;
                        int albumFound = 0;
                        int pdfFound = 0;
                        String treeName = null;

                        do {
                           // Checked once per row; the cursor is closed here because this return
                           // skips the close after the loop.
                           if(this.cancelled) {
                              cursor.close();
                              return null;
                           }

                           String name = cursor.getString(nameIndex);
                           if(TextUtils.isEmpty(name)) {
                              continue;
                           }

                           int fileType = DataUtil.getFileType(name);
                           if(scan.multiType) {
                              if(fileType != 1 && fileType != 2 && fileType != 3) {
                                 continue;
                              }
                           } else if(fileType != scan.type) {
                              continue;
                           }

                           long size = cursor.getLong(sizeIndex);
                           // Empty files are never added.
                           if(size == 0L) {
                              continue;
                           }

                           Uri docUri = DocumentsContract.buildDocumentUriUsingTree(tree, cursor.getString(idIndex));
                           if(docUri == null) {
                              continue;
                           }

                           String uriStr = docUri.toString();
                           if(TextUtils.isEmpty(uriStr)) {
                              continue;
                           }

                           // skip items that are already stored, up to the stored count
                           if(scan.type == 1) {
                              // After albumFound reaches albumCount, hasItem is no longer called.
                              // For example, with 5 stored albums, once 5 rows matched, every
                              // later row is added without a lookup.
                              if(albumFound < albumCount && DataAlbum.getInstance().hasItem(uriStr)) {
                                 ++albumFound;
                                 continue;
                              }
                           } else if(scan.type == 2) {
                              if(pdfFound < pdfCount && DataPdf.getInstance().hasItem(uriStr)) {
                                 ++pdfFound;
                                 continue;
                              }
                           } else if(scan.type == 3 && cmpFound < cmpCount && DataCmp.getInstance().hasItem(uriStr)) {
                              ++cmpFound;
                              continue;
                           }

                           if(isDownloads) {
                              boolean exists;
                              if(scan.context != null) {
                                 try {
                                    // A failed existence check counts as missing, so the file is
                                    // skipped.
                                    exists = DocumentFile.fromSingleUri(scan.context, docUri).exists();
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                    exists = false;
                                 }
                              } else {
                                 exists = false;
                              }

                              if(!exists) {
                                 continue;
                              }
                           }

                           // The tree label is looked up once, on the first accepted file, and
                           // shared by every item of this scan.
                           if(!hasTreeName) {
                              treeName = MainUri.getPathLabel(scan.context, treeUri);
                              hasTreeName = true;
                           }

                           MainUri.UriItem item = new MainUri.UriItem();
                           item.type = fileType;
                           item.treeUri = treeUri;
                           item.treeName = treeName;
                           item.path = uriStr;
                           item.name = name;
                           item.date = cursor.getLong(dateIndex);
                           item.size = size;
                           // The item goes to the list for scan.type, not fileType, so in
                           // multiType mode a PDF found in the album tree is added to the album
                           // list with type 2.
                           if(scan.type == 1) {
                              DataAlbum.getInstance().addItem(item);
                           } else if(scan.type == 2) {
                              DataPdf.getInstance().addItem(item);
                           } else if(scan.type == 3) {
                              DataCmp.getInstance().addItem(item);
                           }
                        } while(cursor.moveToNext());
                     }
                  } catch (Exception e) {
                     // Any failure ends the scan quietly; items added before it stay in their
                     // list.
                     e.printStackTrace();
                  }

                  // Closes the cursor after a normal end or an exception.
                  if(cursor != null) {
                     cursor.close();
                  }
               }
            }
         }

         return null;
      }

      @Override
      public final void onCancelled(Object result) {
         // Reports onScanCancelled whether or not doInBackground ran.
         WeakReference<ListScan> ref = this.scanRef;
         if(ref != null) {
            ListScan scan = ref.get();
            if(scan != null) {
               scan.task = null;
               ListScanListener listener = scan.listener;
               if(listener != null) {
                  listener.onScanCancelled();
               }

            }
         }
      }

      @Override
      public final void onPostExecute(Object result) {
         WeakReference<ListScan> ref = this.scanRef;
         if(ref != null) {
            ListScan scan = ref.get();
            if(scan != null) {
               scan.task = null;
               // Stays false only if doInBackground never started, and then no finish is reported.
               if(this.scanned) {
                  ListScanListener listener = scan.listener;
                  if(listener != null) {
                     listener.onScanFinished();
                  }
               }

            }
         }
      }
   }

   public interface ListScanListener {
      void onScanCancelled();

      void onScanFinished();
   }
}
