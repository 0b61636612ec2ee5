/*
 * Reacts to the outcome of a WebSnsLoad media lookup for a DialogDownUrl, on both failure and
 * success. On failure it stops the loader's WebView, resets its flags and turns the cover into an
 * error panel with retry or list buttons and a report button. On success it stores the item list
 * and, on the cover view's UI queue, handles three cases: no item, a single item used directly, or
 * several items shown in a list. The list's callbacks copy, pick or play entries. All state is
 * shared through the dialog's fields, chiefly listItems, downUrl, pickUrl and mimeType.
 */
package com.mycompany.app.dialog;

import android.graphics.Color;
import util.StringUtil;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDownAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonText;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.web.WebSnsLoad;
import com.mycompany.app.web.WebViewActivity;

import java.util.List;

class DialogDownUrl$13 implements WebSnsLoad.SnsLoadListener {
   /**
    * Dialog whose fields both callbacks read and write; the UI steps in both callbacks are skipped
    * once its coverView is null.
    */
   public final DialogDownUrl dialog;

   public DialogDownUrl$13(DialogDownUrl dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onLoadFailed(int type) {
      // stop the pending page load
      WebSnsLoad snsLoad = this.dialog.snsLoad;
      // Clearing mLoading, mPageLoaded and mCheckCount together with stopLoading leaves snsLoad in
      // a not-loading state, but only when its WebView still exists.
      if (snsLoad != null) {
         WebView webView = snsLoad.mWebView;
         if (webView != null) {
            snsLoad.mLoading = false;
            snsLoad.mPageLoaded = false;
            snsLoad.mCheckCount = 0;
            webView.stopLoading();
         }
      }

      if (this.dialog.coverView != null) {
         // Hides the cover and busy state so the error text and buttons below become visible.
         this.dialog.coverView.setVisibility(8);
         this.dialog.setBusy(false);
         this.dialog.errorText.setText("Error code : 1");
         this.dialog.errorText.setVisibility(0);
         this.dialog.buttonFrame.setVisibility(0);
         // With face items available, retry moves to the sub button and the main button offers the
         // list; otherwise only the main button shows, as retry.
         if (this.dialog.faceItems != null && !this.dialog.faceItems.isEmpty()) {
            this.dialog.subButton.setVisibility(0);
            this.dialog.subButton.setText(R.string.retry);
            this.dialog.mainButton.setText(R.string.list);
         } else {
            this.dialog.subButton.setVisibility(8);
            this.dialog.mainButton.setText(R.string.retry);
         }

         // The report button is looked up, coloured and given its click listener only on the first
         // failure; later failures reuse it, so its listener keeps the type captured that first
         // time.
         if (this.dialog.reportButton == null) {
            this.dialog.reportButton = (MyButtonText)this.dialog.mainLayout.findViewById(R.id.error_view);
            // Text and button colours follow the app-wide dark mode flag.
            if (MainApp.isDarkMode) {
               this.dialog.reportButton.setTextColor(-328966);
               this.dialog.reportButton.setButtonColors(-328966, -15198184);
            } else {
               this.dialog.reportButton.setTextColor(Color.BLACK);
               this.dialog.reportButton.setButtonColors(Color.BLACK, -855310);
            }

            this.dialog.reportButton.setOnClickListener(new DialogDownUrl$16(this.dialog, type));
         }

         this.dialog.reportButton.setVisibility(0);
      }

   }

   @Override
   public final void onLoadResult(final int type, List<MainDownAdapter.DownListItem> list) {
      if (this.dialog.coverView != null) {
         // The list is stored before posting, because the posted runnable reads it through
         // listItems.size().
         this.dialog.listItems = list;
         // View.post runs the rest on the UI thread that owns the dialog's views.
         this.dialog.coverView.post(new Runnable() {
            @Override
            public final void run() {
               // Skipped if the list view is gone by the time the runnable runs.
               if (DialogDownUrl$13.this.dialog.listView != null) {
                  MainDownAdapter.DownListItem item = DialogDownUrl.getDownItem(DialogDownUrl$13.this.dialog, 0);
                  // A null first item takes the no-item path, so the branches below always have at
                  // least one item.
                  if (item == null) {
                     DialogDownUrl$13.this.dialog.onNoItem();
                  } else {
                     // If the dialog has a face item for this type, it takes the first item's link
                     // as its image URL, and hasFace records that for the single-item branch.
                     WebViewActivity.FaceItem faceItem = DialogDownUrl$13.this.dialog.getFaceItem(type);
                     boolean hasFace;
                     if (faceItem != null) {
                        faceItem.imageUrl = item.link;
                        hasFace = true;
                     } else {
                        hasFace = false;
                     }

                     DialogDownUrl$13.this.dialog.onItemLoaded();
                     DialogDownUrl$13.this.dialog.isLoading = false;
                     DialogDownUrl$13.this.dialog.setMode(DialogDownUrl$13.this.dialog.currentMode);
                     DialogDownUrl$13.this.dialog.listFrame.setVisibility(0);
                     if (DialogDownUrl$13.this.dialog.subButton != null) {
                        DialogDownUrl$13.this.dialog.subButton.setVisibility(0);
                     }

                     // A single item skips the list entirely: for example, with one item whose
                     // link is L, downUrl becomes L, and then either the album download starts or
                     // list mode is turned off.
                     if (DialogDownUrl$13.this.dialog.listItems.size() == 1) {
                        if (hasFace) {
                           DialogDownUrl$13.this.dialog.pickUrl = DialogDownUrl.getPickUrl(DialogDownUrl$13.this.dialog.downUrl, item.mimeType);
                        } else if (DialogDownUrl$13.this.dialog.snsData != null && "JPG".equals(item.mimeType)) {
                           String name = MainUtil.getNameNoExt(MainUtil.getEditText(DialogDownUrl$13.this.dialog.nameEdit, true));
                           StringBuilder builder;
                           if (!TextUtils.isEmpty(name)) {
                              builder = StringUtil.newBuilder(name, ".jpg");
                              DialogDownUrl$13.this.dialog.nameEdit.setText(builder.toString());
                           } else {
                              DialogDownUrl$13.this.dialog.nameEdit.setText("Instagram.jpg");
                           }
                        }

                        DialogDownUrl$13.this.dialog.downUrl = item.link;
                        // Both album prefs must be non-empty to download straight to the album;
                        // otherwise the dialog stays open in its normal mode.
                        if (!TextUtils.isEmpty(PrefAlbum.folderUri) && !TextUtils.isEmpty(PrefAlbum.folderName)) {
                           if (DialogDownUrl$13.this.dialog.listener == null) {
                              // Without a listener nothing can receive the album download, so the
                              // dialog is left as it stands.
                              return;
                           }

                           String url = MainUtil.fixUrl(DialogDownUrl$13.this.dialog.downUrl);
                           MainUtil.getEditText(DialogDownUrl$13.this.dialog.nameEdit, true);
                           // Passes the dialog's current mimeType; unlike item clicks, this path
                           // does not set it from the item.
                           DialogDownUrl$13.this.dialog.listener.onAlbumDown(url, DialogDownUrl$13.this.dialog.mimeType);
                        } else {
                           DialogDownUrl$13.this.dialog.setListMode(false);
                        }
                     } else {
                        // Reached with two or more items; each adapter callback maps its position
                        // back to an item through getDownItem.
                        DialogDownUrl$13.this.dialog.listAdapter = new MainDownAdapter(DialogDownUrl$13.this.dialog.activity, DialogDownUrl$13.this.dialog.listItems, 0, DialogDownUrl$13.this.dialog.pageUrl, new MainDownAdapter.MainDownListener() {
                           @Override
                           public final void onCopyClick(int position) {
                              // When the position resolves to no item, the current downUrl is
                              // copied instead.
                              String defUrl = DialogDownUrl$13.this.dialog.downUrl;
                              MainDownAdapter.DownListItem downItem = DialogDownUrl.getDownItem(DialogDownUrl$13.this.dialog, position);
                              String url;
                              if (downItem != null) {
                                 url = downItem.link;
                              } else {
                                 url = defUrl;
                              }

                              MainUtil.copyText(DialogDownUrl$13.this.dialog.context, "Copied URL", url);
                           }

                           @Override
                           public final void onItemClick(int position) {
                              MainDownAdapter.DownListItem downItem = DialogDownUrl.getDownItem(DialogDownUrl$13.this.dialog, position);
                              if (downItem != null) {
                                 // Both URLs take the chosen link. Without the album prefs, the
                                 // mime type is updated and the list closes so the user continues
                                 // in the dialog. With the prefs, the item downloads straight to
                                 // the album.
                                 DialogDownUrl$13.this.dialog.pickUrl = downItem.link;
                                 DialogDownUrl$13.this.dialog.downUrl = downItem.link;
                                 if (TextUtils.isEmpty(PrefAlbum.folderUri) || TextUtils.isEmpty(PrefAlbum.folderName)) {
                                    DialogDownUrl$13.this.dialog.setMimeType(downItem.mimeType);
                                    DialogDownUrl$13.this.dialog.setListMode(false);
                                    return;
                                 }

                                 if (DialogDownUrl$13.this.dialog.listener == null) {
                                    return;
                                 }

                                 DialogDownUrl$13.this.dialog.setMimeType(downItem.mimeType);
                                 String url = MainUtil.fixUrl(DialogDownUrl$13.this.dialog.downUrl);
                                 MainUtil.getEditText(DialogDownUrl$13.this.dialog.nameEdit, true);
                                 DialogDownUrl$13.this.dialog.listener.onAlbumDown(url, DialogDownUrl$13.this.dialog.mimeType);
                                 return;
                              }

                              // An unresolved position only closes the list.
                              DialogDownUrl$13.this.dialog.setListMode(false);
                           }

                           @Override
                           public final void onPlayClick(int position) {
                              if (DialogDownUrl$13.this.dialog.listener == null) {
                                 return;
                              }

                              // Play fields are cleared on each click. playItem is set again only
                              // if the position resolves, while playData and playExtra stay null
                              // here.
                              DialogDownUrl$13.this.dialog.playItem = null;
                              DialogDownUrl$13.this.dialog.playData = null;
                              DialogDownUrl$13.this.dialog.playExtra = null;
                              String url = DialogDownUrl$13.this.dialog.downUrl;
                              MainDownAdapter.DownListItem downItem = DialogDownUrl.getDownItem(DialogDownUrl$13.this.dialog, position);
                              if (downItem != null) {
                                 url = downItem.link;
                                 DialogDownUrl$13.this.dialog.playItem = downItem;
                              }

                              String name = MainUtil.getEditText(DialogDownUrl$13.this.dialog.nameEdit, true);
                              DialogDownUrl$13.this.dialog.listener.onView(url, name, DialogDownUrl$13.this.dialog.mimeType, false);
                           }
                        });
                        com.google.android.gms.internal.ads.a_2.t(1, DialogDownUrl$13.this.dialog.listView);
                        DialogDownUrl$13.this.dialog.listView.setAdapter(DialogDownUrl$13.this.dialog.listAdapter);
                        DialogDownUrl$13.this.dialog.setRecyclerView(DialogDownUrl$13.this.dialog.listView, new MyDialogBottom.BotListListener() {
                           @Override
                           public final void onScrolledFromTop(boolean scrolled) {
                              if (DialogDownUrl$13.this.dialog.listView != null) {
                                 if (scrolled) {
                                    DialogDownUrl$13.this.dialog.listView.showDivider();
                                 } else {
                                    DialogDownUrl$13.this.dialog.listView.hideDivider();
                                 }

                              }
                           }
                        });
                        DialogDownUrl$13.this.dialog.setListMode(true);
                     }

                  }
               }
            }
         });
      }

   }
}
