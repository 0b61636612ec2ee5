/*
 * Shows a bottom-sheet confirmation for deleting one or more list entries of a given numeric type,
 * runs the deletion in a MyAsyncTask, and reports progress as "done / total". The constructor
 * builds the view, picks the icon and button text from the type and items, and wires the button.
 * The first tap posts a runnable that notifies the listener, shows the progress frame and starts a
 * DialogTask. A later tap, cancel() or back-out goes through requestCancel. The task reads the
 * dialog only through a weak reference, and its completion or cancellation clears mTask and calls
 * the listener's onDeleteEnd.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookAds;
import com.mycompany.app.data.book.DataBookAlbum;
import com.mycompany.app.data.book.DataBookBlock;
import com.mycompany.app.data.book.DataBookCmp;
import com.mycompany.app.data.book.DataBookDown;
import com.mycompany.app.data.book.DataBookFilter;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.data.book.DataBookHistory;
import com.mycompany.app.data.book.DataBookJava;
import com.mycompany.app.data.book.DataBookLink;
import com.mycompany.app.data.book.DataBookPdf;
import com.mycompany.app.data.book.DataBookPms;
import com.mycompany.app.data.book.DataBookPop;
import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookAds;
import com.mycompany.app.db.book.DbBookAgent;
import com.mycompany.app.db.book.DbBookAlbum;
import com.mycompany.app.db.book.DbBookBlock;
import com.mycompany.app.db.book.DbBookCmp;
import com.mycompany.app.db.book.DbBookDown;
import com.mycompany.app.db.book.DbBookFilter;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.db.book.DbBookHistory;
import com.mycompany.app.db.book.DbBookJava;
import com.mycompany.app.db.book.DbBookLink;
import com.mycompany.app.db.book.DbBookMemo;
import com.mycompany.app.db.book.DbBookPage;
import com.mycompany.app.db.book.DbBookPdf;
import com.mycompany.app.db.book.DbBookPms;
import com.mycompany.app.db.book.DbBookPop;
import com.mycompany.app.db.book.DbBookSearch;
import com.mycompany.app.db.book.DbBookTab;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.db.book.DbBookUser;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyLineFrame;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyProgressBar;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.image.ImageDownloader;
import com.mycompany.app.web.WebClean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.NoneBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialog's fields double as a lifecycle marker. dismiss() nulls them, and the click handler,
 * the posted runnable, the image callback and the task all check for null before touching views.
 */
public class DialogDeleteBook extends MyDialogBottom {

    /**
     * Receives onDeleteStart when deletion begins and onDeleteEnd when the task finishes or is
     * cancelled.
     */
    public DeleteBookListener mListener;
    /**
     * Holds the running task, or null when none is running. cancelTask, onPostExecute and
     * onCancelled all reset it, and requestCancel uses null to decide between cancelling and
     * dismissing.
     */
    public DialogTask mTask;
    public Context mContext;
    public List<MainItem.ChildItem> mItems;
    /**
     * When true the task wipes the whole store for mType instead of deleting the listed items one
     * by one.
     */
    public boolean mClearAll;
    /**
     * Numeric kind of entry being deleted. It selects the icon, the button text and which store
     * the task touches.
     */
    public int mType;
    /**
     * Passed to the type 29 download and page deletes, and also makes the type 29 clear-all loop
     * delete each item's file.
     */
    public boolean mDeleteFile;
    /**
     * Set only in the constructor, for type 29 with a single item whose state matches the running
     * test there. The task then stops that download instead of deleting it.
     */
    public boolean mIsDownloading;

    public MyDialogLinear mMainLayout;
    public MyRoundImage mIconView;
    public TextView mNameView;
    public MyLineFrame mProgressFrame;
    public TextView mProgressText;
    public MyProgressBar mProgressBar;
    public MyLineText mApplyView;

    /**
     * Built lazily, only for the type 22 remote icon load, and kept for reuse.
     */
    public DisplayImageOptions mDisplayOptions;
    /**
     * Created only when a single item's icon is not cached. It is released in dismiss.
     */
    public MainListLoader mListLoader;
    /**
     * Blocks repeated taps between a click and the run of its posted runnable, so two tasks cannot
     * be started from one burst of taps.
     */
    public boolean mIsPosting;

    /**
     * iconPath, when not empty, replaces the per-item icon and title with a folder icon and that
     * path. deleteFile and clearAll are copied into fields that the task snapshots when it is
     * created.
     */
    public DialogDeleteBook(MainActivity activity, int type, List<MainItem.ChildItem> items, String iconPath,
                            boolean clearAll, boolean deleteFile, DeleteBookListener listener) {
        super(activity);

        // With null or empty items the constructor returns before any field or content view is
        // set.
        if (items == null || items.isEmpty()) {
            return;
        }

        mContext = getContext();
        mListener = listener;
        mType = type;
        mItems = items;
        mClearAll = clearAll;
        mDeleteFile = deleteFile;

        View view = View.inflate(mContext, R.layout.dialog_delete_book, null);
        mMainLayout = (MyDialogLinear) view.findViewById(R.id.main_layout);
        mIconView = (MyRoundImage) view.findViewById(R.id.icon_view);
        mNameView = (TextView) view.findViewById(R.id.name_view);
        mProgressFrame = (MyLineFrame) view.findViewById(R.id.progress_view);
        mProgressText = (TextView) view.findViewById(R.id.progress_text);
        mProgressBar = (MyProgressBar) view.findViewById(R.id.progress_seek);
        mApplyView = (MyLineText) view.findViewById(R.id.apply_view);

        // Dark mode swaps every text color and the button background. The light branch uses
        // Color.BLACK and a fixed color int for the button text.
        if (MainApp.isDarkMode) {
            ((TextView) view.findViewById(R.id.progress_title)).setTextColor(-328966);
            mNameView.setTextColor(-328966);
            mProgressText.setTextColor(-328966);
            mApplyView.setBackgroundResource(R.drawable.selector_normal_dark);
            mApplyView.setTextColor(-328966);
        } else {
            ((TextView) view.findViewById(R.id.progress_title)).setTextColor(Color.BLACK);
            mNameView.setTextColor(Color.BLACK);
            mProgressText.setTextColor(Color.BLACK);
            mApplyView.setBackgroundResource(R.drawable.selector_normal);
            mApplyView.setTextColor(-14784824);
        }

        // A folder path wins over all item-based naming and icon logic below.
        if (!TextUtils.isEmpty(iconPath)) {
            mNameView.setText(iconPath);
            mIconView.setIcon(-5854742, R.drawable.baseline_folder_white_24);
        } else {
            // A single item shows its title. Several items show the count followed by the items
            // string, so 5 items gives "5" plus that string.
            if (mItems.size() == 1) {
                mNameView.setText(mItems.get(0).title);
            } else {
                mNameView.setText(mItems.size() + mContext.getString(R.string.items));
            }

            // Type 22 icons come from a remote image. One item with a path tries the cached bitmap
            // keyed by its title, and otherwise shows a placeholder while ImageLoader fetches it.
            if (mType == 22) {
                if (mIconView != null && mItems != null && !mItems.isEmpty()) {
                    if (mItems.size() != 1) {
                        mIconView.setIcon(-855310, R.drawable.outline_public_black_24);
                    } else {
                        MainItem.ChildItem item = mItems.get(0);
                        if (item != null) {
                            if (TextUtils.isEmpty(item.path)) {
                                mIconView.setIcon(-855310, R.drawable.outline_public_black_24);
                            } else {
                                // The title, not the path, serves both as the cache key and as the
                                // URL to load.
                                String key = item.title;
                                Bitmap cacheIcon = ImageDownloader.getCachedBitmap(key, 0, true);
                                if (MainUtil.isValidBitmap(cacheIcon)) {
                                    mIconView.setImageBitmap(cacheIcon);
                                } else {
                                    mIconView.setIcon(-855310, R.drawable.outline_public_black_24);
                                    // This ViewItem is filled in but not read again below. Only
                                    // its url goes to ImageLoader.
                                    MainItem.ViewItem viewItem = new MainItem.ViewItem();
                                    viewItem.type = 7;
                                    viewItem.url = viewItem.path = item.title;
                                    viewItem.position = item.position;
                                    viewItem.imageType = 2;
                                    // The options are memory-cached RGB_565 with no display
                                    // animation, and they are built once per dialog.
                                    if (mDisplayOptions == null) {
                                        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                                        builder.cacheInMemory(true);
                                        builder.bitmapConfig(Bitmap.Config.RGB_565);
                                        builder.displayer(new NoneBitmapDisplayer());
                                        mDisplayOptions = builder.build();
                                    }
                                    // The callback may arrive after dismiss has nulled mIconView,
                                    // hence the local copy and null check inside it.
                                    ImageLoader.getInstance().displayImage(viewItem.url, mIconView, mDisplayOptions,
                                            new SimpleImageLoadingListener() {
                                                @Override
                                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                                    if (!MainUtil.isValidBitmap(loadedImage)) {
                                                        return;
                                                    }
                                                    MyRoundImage iconView = mIconView;
                                                    if (iconView == null) {
                                                        return;
                                                    }
                                                    // Clearing the icon URL before setting the bitmap
                                                    // replaces the placeholder icon state with the
                                                    // loaded image.
                                                    iconView.setIconUrl(null, true);
                                                    iconView.setImageBitmap(loadedImage);
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            } else {
                if (mIconView != null && mItems != null && !mItems.isEmpty()) {
                    // These types show a fixed globe icon regardless of how many items there are.
                    if (mType == 19
                            || mType == 20
                            || mType == 21
                            || mType == 25
                            || mType == 26
                            || mType == 27
                            || mType == 28) {
                        mIconView.setIcon(-855310, R.drawable.outline_public_black_24);
                    } else if (mItems.size() != 1) {
                        // For several items the icon depends only on mType. Unlisted types fall
                        // back to the generic file icon.
                        if (mType == 14) {
                            mIconView.setIcon(-855310, R.drawable.outline_local_library_black_24);
                        } else if (mType == 15) {
                            mIconView.setIcon(-855310, R.drawable.outline_pdf_file_black_24);
                        } else if (mType == 16) {
                            mIconView.setIcon(-855310, R.drawable.outline_zip_file_black_24);
                        } else if (mType == 23) {
                            mIconView.setIcon(-855310, R.drawable.outline_verified_user_black_24);
                        } else if (mType == 24) {
                            mIconView.setIcon(-855310, R.drawable.outline_verified_user_black_24);
                        } else if (mType == 32) {
                            mIconView.setIcon(-855310, R.drawable.outline_search_black_24);
                        } else if (mType == 34) {
                            mIconView.setIcon(-855310, R.drawable.outline_text_snippet_black_24);
                        } else if (mType == 17
                                || mType == 18
                                || mType == 33
                                || mType == 38) {
                            mIconView.setIcon(-855310, R.drawable.outline_public_black_24);
                        } else {
                            mIconView.setIcon(-855310, R.drawable.outline_insert_drive_file_black_24);
                        }
                    } else {
                        // A single item uses its own icon data. For certain file types it may also
                        // load a thumbnail.
                        MainItem.ChildItem item = mItems.get(0);
                        if (item != null) {
                            // A type 29 item whose status is not 3 keeps its own iconColor/iconRes
                            // and skips the thumbnail load.
                            if (mType == 29 && item.status != 3) {
                                mIconView.setIcon(item.iconColor, item.iconRes);
                            } else if (item.fileType == 1
                                    || item.fileType == 2
                                    || item.fileType == 3
                                    || item.fileType == 4
                                    || item.fileType == 5
                                    || item.fileType == 6
                                    || item.fileType == 11) {
                                // For fileType 11 a separate ChildItem is built so the loader gets
                                // a different path and id. Type 38 uses type 36, item.path and
                                // item.tabId, while other types use thumbPath and id. Any other
                                // listed fileType reuses the item itself.
                                MainItem.ChildItem temp = new MainItem.ChildItem();
                                if (item.fileType == 11) {
                                    if (type == 38) {
                                        temp.type = 36;
                                        temp.path = item.path;
                                        temp.id = item.tabId;
                                    } else {
                                        temp.type = type;
                                        temp.path = item.thumbPath;
                                        temp.id = item.id;
                                    }
                                    temp.fileType = item.fileType;
                                    temp.thumbPath = item.thumbPath;
                                    temp.position = item.position;
                                    temp.iconColor = item.iconColor;
                                    temp.iconRes = item.iconRes;
                                } else {
                                    temp = item;
                                }
                                // With no path there is nothing to load. Types 17, 18 and 33 also
                                // pass the title to setIcon.
                                if (TextUtils.isEmpty(temp.path)) {
                                    if (mType == 17
                                            || mType == 18
                                            || mType == 33) {
                                        mIconView.setIcon(item.iconColor, item.iconRes, item.title);
                                    } else {
                                        mIconView.setIcon(temp.iconColor, temp.iconRes);
                                    }
                                } else {
                                    // A cached icon for the path is used at once. Only on a miss
                                    // is a MainListLoader created.
                                    Bitmap bitmap = MainListLoader.getCachedIcon(mContext, temp.path);
                                    if (MainUtil.isValidBitmap(bitmap)) {
                                        // fileType 4 icons get a fixed back color behind the
                                        // bitmap, both here and in the loader callback.
                                        if (temp.fileType == 4) {
                                            mIconView.setBackColor(-855310);
                                        }
                                        mIconView.setImageBitmap(bitmap);
                                    } else {
                                        // The loader's completion callback sets the bitmap on
                                        // mIconView. The placeholder icon set just below shows
                                        // until then.
                                        mListLoader = new MainListLoader(mContext, false,
                                                new MainListLoader.ListLoadListener() {
                                                    @Override
                                                    public void onLoadStart(View iconView, MainItem.ChildItem parent) {
                                                    }

                                                    @Override
                                                    public void onLoadComplete(MainItem.ChildItem parent, View iconView,
                                                                           Bitmap bitmap) {
                                                        if (parent.fileType == 4) {
                                                            mIconView.setBackColor(-855310);
                                                        }
                                                        mIconView.setIconUrl(null, true);
                                                        mIconView.setImageBitmap(bitmap);
                                                    }
                                                });
                                        if (mType == 17
                                                || mType == 18
                                                || mType == 33) {
                                            mIconView.setIcon(item.iconColor, item.iconRes, item.title);
                                        } else {
                                            mIconView.setIcon(temp.iconColor, temp.iconRes);
                                        }
                                        // The tag carries the item position into loadIcon together
                                        // with the view.
                                        mIconView.setTag(temp.position);
                                        mListLoader.loadIcon(mIconView, temp);
                                    }
                                }
                            } else {
                                // Items outside the thumbnail file types just show their icon,
                                // with the title for types 17, 18 and 33.
                                if (mType == 17
                                        || mType == 18
                                        || mType == 33) {
                                    mIconView.setIcon(item.iconColor, item.iconRes, item.title);
                                } else {
                                    mIconView.setIcon(item.iconColor, item.iconRes);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only type 29 can show stop, delete_file or delete_record. Every other type shows delete.
        if (mType == 29) {
            // a single running download is stopped instead of deleted
            if (mItems.size() == 1) {
                MainItem.ChildItem item = mItems.get(0);
                // The test requires a non-type-8 item with status 1 or 2, no finish time and a
                // positive start time. For example, startTime 500 and finishTime 0 with status 2
                // makes the button read stop.
                if (item != null && item.type != 8
                        && (item.status == 1
                        || item.status == 2)
                        && item.finishTime == 0 && item.startTime > 0) {
                    mIsDownloading = true;
                    mApplyView.setText(R.string.stop);
                }
            }
            if (!mIsDownloading) {
                if (mDeleteFile) {
                    mApplyView.setText(R.string.delete_file);
                } else {
                    mApplyView.setText(R.string.delete_record);
                }
            }
        } else {
            mApplyView.setText(R.string.delete);
        }
        // The button has two roles. Before deletion starts it launches the task, and once
        // activated it requests cancellation.
        mApplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mApplyView == null) {
                    return;
                }
                // setActivated(true) is applied when the task starts and again in requestCancel,
                // so a tap after that cancels instead of starting again.
                if (mApplyView.isActivated()) {
                    requestCancel();
                    return;
                }
                if (mIsPosting) {
                    return;
                }
                mIsPosting = true;
                // The work is posted to the view's queue instead of run inline. mIsPosting keeps
                // further taps from queueing another start before it runs.
                mApplyView.post(new Runnable() {
                    @Override
                    public void run() {
                        // dismiss may null these fields between the click and the run, so they are
                        // checked again here.
                        if (mItems == null || mItems.isEmpty() || mListener == null) {
                            mIsPosting = false;
                            return;
                        }
                        // The listener hears onDeleteStart before the first progress update. The
                        // counter starts at "0 / n", for example "0 / 4" for four items.
                        mListener.onDeleteStart();
                        int maxCount = mItems.size();
                        mProgressText.setText("0 / " + maxCount);
                        mProgressBar.setMax(maxCount);
                        // Once deleting has begun, an outside touch no longer cancels the dialog.
                        // Only the button or cancel() can stop it.
                        setCanceledOnTouchOutside(false);
                        mProgressFrame.setVisibility(View.VISIBLE);
                        mApplyView.setActivated(true);
                        mApplyView.setText(R.string.cancel);
                        mApplyView.setTextColor(
                                MainApp.isDarkMode ? -328966 : Color.BLACK);
                        // Any leftover task is cancelled and cleared before the new one is
                        // created, so mTask always refers to the current run.
                        cancelTask(false);
                        mTask = new DialogTask(DialogDeleteBook.this);
                        mTask.execute();
                        mIsPosting = false;
                    }
                });
            }
        });

        setContentView(view);
    }

    /**
     * Every cancel of the dialog, such as the back key, is routed to requestCancel, so a running
     * deletion is cancelled before any dismissal.
     */
    @Override
    public final void cancel() {
        requestCancel();
    }

    /**
     * Tears down loaders, releases views and nulls references, then calls the super dismiss.
     * mContext doubles as the already-dismissed flag.
     */
    @Override
    public final void dismiss() {
        if (mContext == null) {
            return;
        }
        // The task is cancelled first, so it finds no live dialog state when it next checks.
        cancelTask(false);
        if (mListLoader != null) {
            mListLoader.release();
            mListLoader = null;
        }
        if (mMainLayout != null) {
            mMainLayout.release();
            mMainLayout = null;
        }
        if (mIconView != null) {
            mIconView.release();
            mIconView = null;
        }
        if (mProgressFrame != null) {
            mProgressFrame.release();
            mProgressFrame = null;
        }
        if (mProgressBar != null) {
            mProgressBar.release();
            mProgressBar = null;
        }
        if (mApplyView != null) {
            mApplyView.release();
            mApplyView = null;
        }
        mContext = null;
        mListener = null;
        mItems = null;
        mNameView = null;
        mProgressText = null;
        mDisplayOptions = null;
        super.dismiss();
    }

    /**
     * Without a task or layout there is nothing to wait for, so it dismisses at once. Otherwise it
     * locks the UI in a canceling state and cancels the task, whose onCancelled then reports
     * onDeleteEnd.
     */
    public final void requestCancel() {
        if (mMainLayout == null || mTask == null) {
            dismiss();
            return;
        }
        // Touch is blocked and the button disabled, so no new tap can restart the work while
        // cancellation is pending.
        mMainLayout.setBlockTouch(true);
        mApplyView.setEnabled(false);
        mApplyView.setActivated(true);
        mApplyView.setText(R.string.canceling);
        mApplyView.setTextColor(MainApp.isDarkMode ? -8355712 : -2434342);
        cancelTask(true);
    }

    /**
     * A task whose status is FINISHED is only dropped, not cancelled. isCancel is passed through
     * to the task's cancel.
     */
    public final void cancelTask(boolean isCancel) {
        if (mTask != null && mTask.status != MyAsyncTask.Status.FINISHED) {
            mTask.cancel(isCancel);
        }
        // The reference is dropped even when the task is still running, so the dialog treats it as
        // gone from here on.
        mTask = null;
    }

    /**
     * Performs the deletes for one run. It reads dialog state only through the weak reference and
     * keeps its own copies of the settings.
     */
    public static class DialogTask extends MyAsyncTask<Void, Void, Void> {

        /**
         * Held weakly so the task does not keep the dialog alive. Every callback checks for a
         * cleared reference.
         */
        public final WeakReference<DialogDeleteBook> mWeakOptions;
        public int type;
        public List<MainItem.ChildItem> items;
        public boolean clearAll;
        public boolean deleteFile;
        /**
         * Total used for the progress display, set from the item count in doInBackground.
         */
        public int maxCount;
        /**
         * Incremented once per processed item, including items handled after a store-wide clear.
         */
        public int doneCount;

        /**
         * type, items, clearAll and deleteFile are copied at construction, before dismiss can null
         * the dialog's fields. mContext and mIsDownloading are still read live from the dialog
         * later.
         */
        public DialogTask(DialogDeleteBook options) {
            mWeakOptions = new WeakReference<>(options);
            DialogDeleteBook dialogOptions = mWeakOptions.get();
            if (dialogOptions == null) {
                return;
            }
            type = dialogOptions.mType;
            items = dialogOptions.mItems;
            clearAll = dialogOptions.mClearAll;
            deleteFile = dialogOptions.mDeleteFile;
        }

        /**
         * Two modes. Without clearAll each item is deleted from its in-memory store and database,
         * one by one. With clearAll the type's whole store is wiped first, then the items are
         * walked only to evict thumbnails or delete files.
         */
        @Override
        public final Void doInBackground(Void[] params) {
            if (mWeakOptions == null) {
                return null;
            }
            DialogDeleteBook options = mWeakOptions.get();
            // Stops early if the dialog is gone or dismissed, the task is cancelled, or there are
            // no items. onPostExecute or onCancelled still reports the end.
            if (options == null || cancelled || options.mContext == null || items == null
                    || items.isEmpty()) {
                return null;
            }

            // The loops iterate a private copy, so changes to the caller's list during the run do
            // not disturb them.
            items = new ArrayList<>(items);
            // count keeps the item total for the type 29 single-stop check in the clear-all
            // branch.
            int count = maxCount = items.size();
            if (!clearAll) {
                for (MainItem.ChildItem item : items) {
                    // The cancelled flag is checked before each item, so cancellation takes effect
                    // between items, never partway through one.
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }

                    // Each branch removes the entry from its in-memory store and then from its
                    // database. Several delete by row id only when the id is positive.
                    if (type == 14) {
                        DataBookAlbum.getInstance().removeItem(item.id);
                        DbBookAlbum.deleteItem(item.id, options.mContext, item.thumbPath);
                    } else if (type == 15) {
                        DataBookPdf.getInstance().removeItem(item.id);
                        DbBookPdf.deleteItem(item.id, options.mContext, item.thumbPath);
                    } else if (type == 16) {
                        DataBookCmp.getInstance().removeItem(item.id);
                        DbBookCmp.deleteItem(item.id, options.mContext, item.thumbPath);
                    } else if (type == 17) {
                        DbBookWeb.deleteItem(item.id, options.mContext);
                    } else if (type == 18) {
                        DataBookHistory.getInstance().removeItem(item.id);
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            DbUtil.deleteById(DbBookHistory.getInstance(context).getWritableDatabase(),
                                    "DbBookHistory_table", item.id);
                        }
                    } else if (type == 19) {
                        // For types 19, 20, 21, 25, 26 and 27, entries are also removed by path
                        // from the in-memory store, not just by id.
                        DataBookAds.getInstance().removePath(item.path);
                        DataBookAds.getInstance().removeItem(item.id);
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            DbUtil.deleteById(DbBookAds.getInstance(context).getWritableDatabase(),
                                    "DbBookAds_table", item.id);
                        }
                    } else if (type == 20) {
                        DataBookPop.getInstance().removePath(item.path);
                        DataBookPop.getInstance().removeItem(item.id);
                        Context context = options.mContext;
                        if (context != null) {
                            // An item without a positive id is deleted by matching _path instead,
                            // provided the path is not empty.
                            SQLiteDatabase db = DbBookPop.getInstance(context).getWritableDatabase();
                            if (item.id > 0L) {
                                DbUtil.deleteById(db, "DbBookPop_table", item.id);
                            } else if (!TextUtils.isEmpty(item.path)) {
                                DbUtil.delete(db, "DbBookPop_table", "_path=?", new String[]{item.path});
                            }
                        }
                    } else if (type == 21) {
                        DataBookLink.getInstance().removePath(item.path);
                        DataBookLink.getInstance().removeItem(item.id);
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            DbUtil.deleteById(DbBookLink.getInstance(context).getWritableDatabase(),
                                    "DbBookLink_table", item.id);
                        }
                    } else if (type == 22) {
                        // The matching WebClean entry is removed along with the type 22 rows.
                        // Without an id the row is matched on both _path and _image.
                        WebClean.getInstance().removeItem(item.path, item.title);
                        DataBookBlock.getInstance().removeItem(item.id);
                        Context context = options.mContext;
                        if (context != null) {
                            SQLiteDatabase db = DbBookBlock.getInstance(context).getWritableDatabase();
                            if (item.id > 0L) {
                                DbUtil.deleteById(db, "DbBookBlock_table", item.id);
                            } else if (!TextUtils.isEmpty(item.path) && !TextUtils.isEmpty(item.title)) {
                                // Both values must be non-empty to reach this delete, so a partial
                                // key never matches rows too broadly.
                                DbUtil.delete(db, "DbBookBlock_table", "_path=? AND _image=?",
                                        new String[]{item.path, item.title});
                            }
                        }
                    } else if (type == 23) {
                        // A type 23 row's thumbnail file is deleted only when the item has a
                        // positive id and a thumbPath. A file-delete failure is printed and the
                        // row delete still runs.
                        DataBookFilter.getInstance().removeItem(item.id);
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            if (!TextUtils.isEmpty(item.thumbPath)) {
                                try {
                                    new File(item.thumbPath).delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            DbUtil.deleteById(DbBookFilter.getInstance(context).getWritableDatabase(),
                                    "DbBookFilter_table", item.id);
                        }
                        // Deleting the entry whose path is "sb_user_filter_path" also wipes every
                        // DbBookUser row, independent of the id check.
                        if ("sb_user_filter_path".equals(item.path)) {
                            DbBookUser.deleteAll(options.mContext);
                        }
                    } else if (type == 24) {
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            DbUtil.deleteById(DbBookUser.getInstance(context).getWritableDatabase(),
                                    "DbBookUser_table", item.id);
                        }
                    } else if (type == 25) {
                        DataBookGesture.getInstance().removePath(item.path);
                        DataBookGesture.getInstance().removeItem(item.id);
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            DbUtil.deleteById(DbBookGesture.getInstance(context).getWritableDatabase(),
                                    "DbBookGesture_table", item.id);
                        }
                    } else if (type == 26) {
                        DataBookJava.getInstance().removePath(item.path);
                        DataBookJava.getInstance().removeItem(item.id);
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            DbUtil.deleteById(DbBookJava.getInstance(context).getWritableDatabase(),
                                    "DbBookJava_table", item.id);
                        }
                    } else if (type == 27) {
                        DataBookTrans.getInstance().removePath(item.path);
                        DataBookTrans.getInstance().removeItem(item.id);
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            DbUtil.deleteById(DbBookTrans.getInstance(context).getWritableDatabase(),
                                    "DbBookTrans_table", item.id);
                        }
                    } else if (type == 28) {
                        DataBookPms.getInstance().removeItem(item.id);
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            DbUtil.deleteById(DbBookPms.getInstance(context).getWritableDatabase(),
                                    "DbBookPms_table", item.id);
                        }
                    } else if (type == 32) {
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            DbUtil.deleteById(DbBookSearch.getInstance(context).getWritableDatabase(),
                                    "DbBookSearch_table", item.id);
                        }
                    } else if (type == 33) {
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            DbUtil.deleteById(DbBookAgent.getInstance(context).getWritableDatabase(),
                                    "DbBookAgent_table", item.id);
                        }
                    } else if (type == 34) {
                        Context context = options.mContext;
                        if (context != null && item.id > 0L) {
                            DbUtil.deleteById(DbBookMemo.getInstance(context).getWritableDatabase(),
                                    "DbBookMemo_table", item.id);
                        }
                    } else if (type == 29) {
                        // Type 8 items go through DbBookPage, and the in-memory DataBookDown entry
                        // is removed under the negated id.
                        if (item.type == 8) {
                            DataBookDown.getInstance().removeItem(-item.id);
                            DbBookPage.deleteItem(options.mContext, item.id, item.path, deleteFile);
                        } else if (options.mIsDownloading) {
                            MainItem.ChildItem downItem = DataBookDown.getInstance().getItem(item.id);
                            if (downItem != null) {
                                downItem.status = 3;
                                downItem.isRunning = false;
                            }
                            DbBookDown.stopItem(options.mContext, item.id);
                            MainApp mainApp = MainApp.getApp(options.mContext);
                            if (mainApp != null) {
                                mainApp.cancelDown(item.id, true);
                            }
                        } else {
                            // A plain delete removes the cache entry and the row (with its file
                            // when deleteFile is set), then cancels any transfer with false.
                            DataBookDown.getInstance().removeItem(item.id);
                            DbBookDown.deleteItem(options.mContext, item.id, item.path, item.thumbPath, deleteFile);
                            MainApp mainApp = MainApp.getApp(options.mContext);
                            if (mainApp != null) {
                                mainApp.cancelDown(item.id, false);
                            }
                        }
                    } else if (type == 38) {
                        DbBookTab.deleteItem(options.mContext, item.tabId);
                    }
                    // doneCount is incremented even for types with no branch here, so the bar
                    // still reaches the total.
                    doneCount++;
                    publishProgress();
                }
                // After the type 24 rows are deleted, the code checks whether any remaining user
                // row has a non-empty _path and syncs the user filter entry to that result.
                if (type == 24) {
                    // keep the user filter only while some user entry still has a path
                    boolean isFilter = false;
                    Cursor cursor = null;
                    try {
                        SQLiteDatabase db =
                                DbBookUser.getInstance(options.mContext).getWritableDatabase();
                        // All columns and rows are read, and the scan stops at the first non-empty
                        // _path. A query failure leaves isFilter false.
                        cursor = DbUtil.query(db, "DbBookUser_table", null, null,
                                null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int pathIdx = cursor.getColumnIndex("_path");
                            do {
                                if (!TextUtils.isEmpty(cursor.getString(pathIdx))) {
                                    isFilter = true;
                                    break;
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The filter entry is inserted in the database and put in the in-memory store.
                    // The return skips the removal below.
                    if (isFilter) {
                        MainItem.ChildItem filterItem = DbBookFilter.insertItem(
                                options.mContext,
                                "sb_user_filter_path",
                                "sb_user_filter_path");
                        DataBookFilter.getInstance().putItem(filterItem);
                        return null;
                    }
                    // With no user paths left, the user filter entry is removed from both the
                    // in-memory store and the database.
                    DataBookFilter.getInstance().removeUserItem();
                    DbBookFilter.deleteUserItem(options.mContext);
                }
                return null;
            }

            // Clear-all branch. Each type clears its in-memory cache, nulling entries or
            // blockCache where present, and then deletes every row of its table.
            if (type == 14) {
                DataBookAlbum.getInstance().clearCache();
                DbBookAlbum.deleteAll(options.mContext);
            } else if (type == 15) {
                DataBookPdf.getInstance().clearCache();
                DbBookPdf.deleteAll(options.mContext);
            } else if (type == 16) {
                DataBookCmp.getInstance().clearCache();
                DbBookCmp.deleteAll(options.mContext);
            } else if (type == 17) {
                DbBookWeb.deleteAll(options.mContext);
            } else if (type == 18) {
                DataBookHistory.getInstance().clearCache();
                DbBookHistory.deleteAll(options.mContext, true);
            } else if (type == 19) {
                // For types 19 to 21 and 25 to 27, entries is nulled before clearCache, so both
                // in-memory views are emptied.
                DataBookAds.getInstance().entries = null;
                DataBookAds.getInstance().clearCache();
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookAds.getInstance(context).getWritableDatabase(), "DbBookAds_table", null, null);
                }
            } else if (type == 20) {
                DataBookPop.getInstance().entries = null;
                DataBookPop.getInstance().clearCache();
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookPop.getInstance(context).getWritableDatabase(), "DbBookPop_table", null, null);
                }
            } else if (type == 21) {
                DataBookLink.getInstance().entries = null;
                DataBookLink.getInstance().clearCache();
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookLink.getInstance(context).getWritableDatabase(), "DbBookLink_table", null, null);
                }
            } else if (type == 22) {
                WebClean.getInstance().blockCache = null;
                DataBookBlock.getInstance().clearCache();
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookBlock.getInstance(context).getWritableDatabase(), "DbBookBlock_table", null, null);
                }
            } else if (type == 23) {
                DataBookFilter.getInstance().clearCache();
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookFilter.getInstance(context).getWritableDatabase(), "DbBookFilter_table", null, null);
                    // Clearing type 23 also deletes each listed item's thumbnail file. Failures
                    // are printed per item and do not stop the loop.
                    if (items != null && !items.isEmpty()) {
                        for (MainItem.ChildItem item : items) {
                            try {
                                if (!TextUtils.isEmpty(item.thumbPath)) {
                                    new File(item.thumbPath).delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Both type 23 and type 24 clear-all wipe DbBookUser. Type 24 also removes the
                // user filter entry.
                DbBookUser.deleteAll(options.mContext);
            } else if (type == 24) {
                DbBookUser.deleteAll(options.mContext);
                DataBookFilter.getInstance().removeUserItem();
                DbBookFilter.deleteUserItem(options.mContext);
            } else if (type == 25) {
                DataBookGesture.getInstance().entries = null;
                DataBookGesture.getInstance().clearCache();
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookGesture.getInstance(context).getWritableDatabase(), "DbBookGesture_table", null, null);
                }
            } else if (type == 26) {
                DataBookJava.getInstance().entries = null;
                DataBookJava.getInstance().clearCache();
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookJava.getInstance(context).getWritableDatabase(), "DbBookJava_table", null, null);
                }
            } else if (type == 27) {
                DataBookTrans.getInstance().entries = null;
                DataBookTrans.getInstance().clearCache();
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookTrans.getInstance(context).getWritableDatabase(), "DbBookTrans_table", null, null);
                }
            } else if (type == 28) {
                DataBookPms.getInstance().clearCache();
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookPms.getInstance(context).getWritableDatabase(), "DbBookPms_table", null, null);
                }
            } else if (type == 32) {
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookSearch.getInstance(context).getWritableDatabase(), "DbBookSearch_table", null, null);
                }
            } else if (type == 33) {
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookAgent.getInstance(context).getWritableDatabase(), "DbBookAgent_table", null, null);
                }
            } else if (type == 34) {
                Context context = options.mContext;
                if (context != null) {
                    DbUtil.delete(DbBookMemo.getInstance(context).getWritableDatabase(), "DbBookMemo_table", null, null);
                }
            } else if (type == 29) {
                // A clear-all on a single running download becomes a stop, just like the per-item
                // stop branch.
                MainItem.ChildItem downItem = null;
                if (options.mIsDownloading && count == 1) {
                    downItem = items.get(0);
                }
                if (downItem != null) {
                    MainItem.ChildItem item = DataBookDown.getInstance().getItem(downItem.id);
                    if (item != null) {
                        item.status = 3;
                        item.isRunning = false;
                    }
                    DbBookDown.stopItem(options.mContext, downItem.id);
                    MainApp mainApp = MainApp.getApp(options.mContext);
                    if (mainApp != null) {
                        mainApp.cancelDown(downItem.id, true);
                    }
                } else {
                    // The full type 29 clear removes the cached entries and all pages, then
                    // deletes only the DbBookDown rows whose _secret matches the current secret
                    // mode.
                    DataBookDown.getInstance().clearCache();
                    DbBookPage.deleteAll(options.mContext, deleteFile);
                    Context context = options.mContext;
                    boolean secret = PrefSync.secretMode;
                    if (context != null) {
                        // The secret flag becomes "1" when set and "0" otherwise, so a clear in
                        // one mode leaves the other mode's rows in place.
                        String[] args = {secret ? "1" : "0"};
                        DbUtil.delete(DbBookDown.getInstance(context).getWritableDatabase(), "DbBookDown_table",
                                "_secret=?", args);
                    }
                    MainApp mainApp = MainApp.getApp(options.mContext);
                    // When the app is bound and has a messenger, a Message with what 10 is sent to
                    // it. A send failure is only printed.
                    if (mainApp != null && mainApp.isBound && mainApp.messenger != null) {
                        try {
                            Message message = Message.obtain(null, 10);
                            mainApp.messenger.send(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // After a type 29 clear, each item's file is deleted when deleteFile is set and its
            // thumbnail is evicted from the image memory cache, with progress counted per item.
            if (type == 29) {
                for (MainItem.ChildItem item : items) {
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    if (deleteFile && !TextUtils.isEmpty(item.path)) {
                        MainUtil.deleteFile(options.mContext, item.path);
                    }
                    if (!TextUtils.isEmpty(item.thumbPath)) {
                        // The cache key comes from ImageDownloader.getUri, so the evicted entry
                        // uses the same key form as the loader's own.
                        MemoryCacheUtils.removeFromCache(ImageDownloader.getUri(item.thumbPath), ImageLoader.getInstance().getMemoryCache());
                    }
                    doneCount++;
                    publishProgress();
                }
                return null;
            }
            // Other clear-all types evict thumbnails item by item. Types 17 and 18 skip this loop,
            // so their progress stays at 0 until onPostExecute.
            if (type != 17 && type != 18) {
                for (MainItem.ChildItem item : items) {
                    if (cancelled) {
                        return null;
                    }
                    if (item == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(item.thumbPath)) {
                        MemoryCacheUtils.removeFromCache(ImageDownloader.getUri(item.thumbPath), ImageLoader.getInstance().getMemoryCache());
                    }
                    doneCount++;
                    publishProgress();
                }
                return null;
            }
            return null;
        }

        /**
         * Mirrors doneCount and maxCount into the dialog's text and bar. It does nothing once
         * dismiss has nulled mProgressText.
         */
        @Override
        public final void onProgressUpdate(Void[] progress) {
            if (mWeakOptions == null) {
                return;
            }
            DialogDeleteBook options = mWeakOptions.get();
            if (options == null || options.mProgressText == null) {
                return;
            }
            // doneCount is clamped to maxCount. For example, with maxCount 3, a doneCount of 4 is
            // shown as "3 / 3".
            if (doneCount > maxCount) {
                doneCount = maxCount;
            }
            options.mProgressText.setText("" + doneCount + " / " + maxCount);
            options.mProgressBar.setMax(maxCount);
            options.mProgressBar.setProgress(doneCount);
        }

        /**
         * mTask is cleared so requestCancel after completion dismisses at once, and then the
         * listener is told the run ended.
         */
        @Override
        public final void onPostExecute(Void result) {
            if (mWeakOptions == null) {
                return;
            }
            DialogDeleteBook options = mWeakOptions.get();
            if (options == null) {
                return;
            }
            options.mTask = null;
            if (options.mListener != null) {
                options.mListener.onDeleteEnd();
            }
        }

        /**
         * Same cleanup as a normal finish. The listener cannot tell a cancelled run from a
         * completed one, since both call onDeleteEnd.
         */
        @Override
        public final void onCancelled(Void result) {
            if (mWeakOptions == null) {
                return;
            }
            DialogDeleteBook options = mWeakOptions.get();
            if (options == null) {
                return;
            }
            options.mTask = null;
            if (options.mListener != null) {
                options.mListener.onDeleteEnd();
            }
        }
    }

    /**
     * Callback pair that brackets one deletion run. Start comes from the click runnable, and end
     * comes from either task completion callback.
     */
    public interface DeleteBookListener {
        /**
         * Called before the task is created and before the first progress update.
         */
        void onDeleteStart();

        /**
         * Called once the task finishes or is cancelled, provided the dialog is still reachable
         * and the listener has not been nulled by dismiss.
         */
        void onDeleteEnd();
    }
}
