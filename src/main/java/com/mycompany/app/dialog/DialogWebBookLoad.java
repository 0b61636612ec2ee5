/*
 * Imports bookmarks from a Netscape bookmark HTML file, given as a content URI string, into the
 * DbBookWeb database, showing progress and conflicts in a bottom dialog. The constructor builds
 * the views and starts a DialogTask. The task checks the file header, parses it with Jsoup, and
 * calls collectItems to flatten folders and links into htmlItems. It then adds missing folders and
 * inserts or updates each link. When a link's url is already stored in a different folder, the
 * loop stops, and onPostExecute shows the old and new entries side by side. The Skip and Overwrite
 * buttons set the item's state (1 done, 2 overwrite) and sameMode, then restart the task, which
 * resumes from the retained list. dismiss releases every view and list.
 */
package com.mycompany.app.dialog;

import util.StringUtil;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.db.DbUtil;
import com.mycompany.app.db.book.DbBookWeb;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListLoader;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefSync;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonCheck;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRoundImage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DialogWebBookLoad extends MyDialogBottom {

    /**
     * Nulled by dismiss; dismiss checks it first, so repeated dismiss calls do nothing.
     */
    public Context context;
    /**
     * Notified through onApply whenever a run returns true, so the caller can refresh after
     * bookmarks were written.
     */
    public DialogSetFull.DialogApplyListener applyListener;

    public TextView messageView;
    public LinearLayout existFrame;
    public TextView existTitle;
    public TextView oldTitle;
    public MyRoundImage oldIcon;
    public TextView oldDir;
    public TextView oldName;
    public TextView newTitle;
    public MyRoundImage newIcon;
    public TextView newDir;
    public TextView newName;
    public FrameLayout checkEqualView;
    public MyButtonCheck checkEqualCheck;
    public TextView checkEqualTitle;
    public MyCoverView loadView;
    public MyLineText skipView;
    public TextView applyView;

    /**
     * Created only when the stored duplicate's icon is not cached, and released in dismiss.
     */
    public MainListLoader listLoader;
    /**
     * Items in document order, each with state 0 (pending), 1 (handled) or 2 (overwrite). The list
     * survives restarts so the loop resumes, and it is nulled after a failed run to force a fresh
     * parse.
     */
    public List<DialogWebBookSave.HtmlItem> htmlItems;
    /**
     * Urls already collected, so a url appearing several times in the file yields only its first
     * link.
     */
    public List<String> urlList;
    /**
     * Set together with newItem when the loop stops on a conflict; both being non-null means the
     * dialog is waiting for Skip or Overwrite.
     */
    public DialogWebBookSave.HtmlItem existItem;
    public DialogWebBookSave.HtmlItem newItem;
    /**
     * The running task, nulled when it finishes, is cancelled, or is replaced by startTask.
     */
    public DialogTask task;

    // how duplicated urls are handled: 0 ask, 1 skip all, 2 overwrite all
    public int sameMode;
    /**
     * Tells the action button to restart the import rather than cancel it.
     */
    public boolean isRetry;
    /**
     * Blocks a second Skip or Apply click until the posted runnable has run.
     */
    public boolean isClicked;
    /**
     * Set by cancelLoad and read through isTaskCanceled by the background loop and by
     * collectItems.
     */
    public boolean isCanceled;

    /**
     * path is handed to both buttons as well as the first task, so every restart reads the same
     * file. startTask runs before setContentView, which works because DialogTask's constructor
     * only touches views already found in the inflated layout.
     */
    public DialogWebBookLoad(MainActivity activity, String path, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        Context context = getContext();
        this.context = context;
        this.applyListener = applyListener;

        View dialogView = View.inflate(context, R.layout.dialog_load_html, null);
        messageView = dialogView.findViewById(R.id.message_view);
        existFrame = dialogView.findViewById(R.id.exist_frame);
        existTitle = dialogView.findViewById(R.id.exist_title);
        oldTitle = dialogView.findViewById(R.id.old_title);
        oldIcon = dialogView.findViewById(R.id.old_icon);
        oldDir = dialogView.findViewById(R.id.old_dir);
        oldName = dialogView.findViewById(R.id.old_name);
        newTitle = dialogView.findViewById(R.id.new_title);
        newIcon = dialogView.findViewById(R.id.new_icon);
        newDir = dialogView.findViewById(R.id.new_dir);
        newName = dialogView.findViewById(R.id.new_name);
        checkEqualView = dialogView.findViewById(R.id.check_equal_view);
        checkEqualCheck = dialogView.findViewById(R.id.check_equal_check);
        checkEqualTitle = dialogView.findViewById(R.id.check_equal_title);
        loadView = dialogView.findViewById(R.id.load_view);
        skipView = dialogView.findViewById(R.id.skip_view);
        applyView = dialogView.findViewById(R.id.apply_view);

        if (MainApp.isDarkMode) {
            messageView.setTextColor(0xfffafafa);
            existTitle.setBackgroundColor(0xff3f3f3f);
            existTitle.setTextColor(0xffdadada);
            oldTitle.setTextColor(0xffa1a1a1);
            oldDir.setTextColor(0xfffafafa);
            oldName.setTextColor(0xfffafafa);
            newTitle.setTextColor(0xffa1a1a1);
            newDir.setTextColor(0xfffafafa);
            newName.setTextColor(0xfffafafa);
            checkEqualView.setBackgroundResource(R.drawable.selector_normal_dark);
            checkEqualTitle.setTextColor(0xfffafafa);
            skipView.setBackgroundResource(R.drawable.selector_normal_dark);
            skipView.setTextColor(0xfffafafa);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(0xfffafafa);
        } else {
            messageView.setTextColor(0xff000000);
            existTitle.setBackgroundColor(0xfff2f2f2);
            existTitle.setTextColor(0xff444444);
            oldTitle.setTextColor(0xff616161);
            oldDir.setTextColor(0xff000000);
            oldName.setTextColor(0xff000000);
            newTitle.setTextColor(0xff616161);
            newDir.setTextColor(0xff000000);
            newName.setTextColor(0xff000000);
            checkEqualView.setBackgroundResource(R.drawable.selector_normal);
            checkEqualTitle.setTextColor(0xff000000);
            skipView.setBackgroundResource(R.drawable.selector_normal);
            skipView.setTextColor(0xff1e66c8);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(0xff1e66c8);
        }

        // The row and the check itself both toggle the same check.
        checkEqualView.setOnClickListener(new DialogWebBookLoad$1(this));
        checkEqualCheck.setOnClickListener(new DialogWebBookLoad$2(this));
        skipView.setOnClickListener(new DialogWebBookLoad$3(this, path));
        applyView.setOnClickListener(new DialogWebBookLoad$4(this, path));

        startTask(path);
        setContentView(dialogView);
    }

    @Override
    public final void cancel() {
        cancelLoad();
    }

    /**
     * A finished task is not cancelled again; isClose is passed through to MyAsyncTask.cancel. The
     * field is cleared in every case, so the task's own callbacks are what notice the
     * cancellation.
     */
    public final void cancelTask(boolean isClose) {
        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
            task.cancel(isClose);
        }
        task = null;
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        cancelTask(false);
        if (listLoader != null) {
            listLoader.release();
            listLoader = null;
        }
        if (oldIcon != null) {
            oldIcon.release();
            oldIcon = null;
        }
        if (newIcon != null) {
            newIcon.release();
            newIcon = null;
        }
        if (checkEqualCheck != null) {
            checkEqualCheck.release();
            checkEqualCheck = null;
        }
        if (loadView != null) {
            loadView.release();
            loadView = null;
        }
        if (skipView != null) {
            skipView.release();
            skipView = null;
        }
        context = null;
        applyListener = null;
        messageView = null;
        existFrame = null;
        existTitle = null;
        oldTitle = null;
        oldDir = null;
        oldName = null;
        newTitle = null;
        newDir = null;
        newName = null;
        checkEqualView = null;
        checkEqualTitle = null;
        applyView = null;
        htmlItems = null;
        urlList = null;
        existItem = null;
        newItem = null;
        super.dismiss();
    }

    /**
     * Holds the dialog only weakly, so a long import does not keep a closed dialog alive; every
     * callback re-reads the reference and gives up when it is gone.
     */
    public static class DialogTask extends MyAsyncTask {

        public final WeakReference<DialogWebBookLoad> weakRef;
        public String path;
        /**
         * Records whether the bookmark header was found, and picks the failure message in
         * onPostExecute.
         */
        public boolean isBookmark;

        /**
         * Runs on the caller's thread before the task executes. It clears the conflict pair and
         * the cancel and retry flags, then puts the dialog in loading mode. In that mode the
         * action button reads Cancel and outside touches cannot close the dialog.
         */
        public DialogTask(DialogWebBookLoad dialog, String path) {
            weakRef = new WeakReference<>(dialog);
            DialogWebBookLoad dialogLoad = weakRef.get();
            if (dialogLoad == null) {
                return;
            }
            this.path = path;
            // Existing lists are kept on purpose: a restart after Skip or Overwrite must not parse
            // the file again.
            if (dialogLoad.htmlItems == null) {
                dialogLoad.htmlItems = new ArrayList<>();
            }
            if (dialogLoad.urlList == null) {
                dialogLoad.urlList = new ArrayList<>();
            }
            dialogLoad.existItem = null;
            dialogLoad.newItem = null;
            dialogLoad.isCanceled = false;
            dialogLoad.isRetry = false;
            dialogLoad.loadView.show(true);
            dialogLoad.messageView.setText(R.string.loading);
            dialogLoad.messageView.setVisibility(View.VISIBLE);
            dialogLoad.existFrame.setVisibility(View.GONE);
            dialogLoad.skipView.setVisibility(View.GONE);
            dialogLoad.applyView.setEnabled(true);
            dialogLoad.applyView.setText(R.string.cancel);
            dialogLoad.setCanceledOnTouchOutside(false);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (weakRef == null) {
                return false;
            }
            DialogWebBookLoad dialogLoad = weakRef.get();
            if (dialogLoad == null || cancelled) {
                return false;
            }
            if (dialogLoad.htmlItems == null) {
                return false;
            }
            // The file is read only when nothing has been collected yet, i.e. on the first run or
            // after a failure reset.
            if (dialogLoad.htmlItems.isEmpty()) {
                if (TextUtils.isEmpty(path)) {
                    isBookmark = false;
                    return false;
                }

                // the header must appear within the first three non-empty lines
                boolean isNetscape = false;
                InputStream inputStream = null;
                BufferedReader bufferedReader = null;
                try {
                    inputStream = dialogLoad.context.getContentResolver().openInputStream(Uri.parse(path));
                    bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"));
                    // count rises only for non-empty lines that lack the header. For example,
                    // lines "", "<html>", "", "<!DOCTYPE NETSCAPE-Bookmark-file-1>" give count 1
                    // and then a match. Lines holding only spaces are not empty, so they do count.
                    int count = 0;
                    while (count < 3) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        if (TextUtils.isEmpty(line)) {
                            continue;
                        }
                        if (line.contains("<!DOCTYPE NETSCAPE-Bookmark-file-1>")) {
                            isNetscape = true;
                            break;
                        }
                        count++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                isBookmark = isNetscape;
                if (!isBookmark) {
                    return false;
                }
                if (dialogLoad.isTaskCanceled()) {
                    return false;
                }

                // The header check consumed the first stream, so the file is opened again for
                // Jsoup, with path as the base URI.
                inputStream = null;
                try {
                    inputStream = dialogLoad.context.getContentResolver().openInputStream(Uri.parse(path));
                    Document doc = Jsoup.parse(inputStream, "UTF-8", path);
                    Elements jElements = doc.children();
                    int size = jElements.size();
                    // Parsing starts with an empty folder path; collectItems builds folder paths
                    // while it recurses.
                    for (int i = 0; i < size; i++) {
                        Element child = jElements.get(i);
                        if (dialogLoad.isTaskCanceled()) {
                            return false;
                        }
                        dialogLoad.collectItems(child, "");
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A valid header with no usable links or folders ends here; onPostExecute then shows
            // import_no_html.
            List<DialogWebBookSave.HtmlItem> htmlItems = dialogLoad.htmlItems;
            if (htmlItems == null || htmlItems.isEmpty()) {
                return false;
            }

            Context context = dialogLoad.context;
            if (context != null) {
                for (DialogWebBookSave.HtmlItem item : htmlItems) {
                    if (dialogLoad.isTaskCanceled()) {
                        break;
                    }
                    if (item == null) {
                        continue;
                    }
                    // Items handled by an earlier run, including one just skipped by the user, are
                    // passed over.
                    if (item.state == 1) {
                        continue;
                    }

                    // A folder is created only if none exists with the same parent and title, and
                    // it never triggers the duplicate prompt.
                    if (item.isDir) {
                        if (!DbBookWeb.hasDir(context, item.dir, item.title)) {
                            DbBookWeb.addFolder(context, item.dir, item.title, false);
                        }
                        item.state = 1;
                        continue;
                    }

                    // Only pending items are looked up. An item with state 2 has already been
                    // confirmed by the user, so it goes straight to the update below.
                    if (item.state == 0) {
                        // look up a saved bookmark with the same url
                        String url = item.url;
                        DialogWebBookSave.HtmlItem exist = null;
                        if (!TextUtils.isEmpty(url)) {
                            // The lookup is limited to rows of the current secret mode, matched on
                            // the url stored in _path; only the first matching row is used.
                            String[] args = {PrefSync.secretMode ? "1" : "0", url};
                            Cursor cursor = null;
                            try {
                                cursor = DbUtil.query(DbBookWeb.getInstance(context).getWritableDatabase(),
                                        "DbBookWeb_table", null, "_secret=? AND _path=?", args, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int idIndex = cursor.getColumnIndex("_id");
                                    int isDirIndex = cursor.getColumnIndex("_isdir");
                                    int dirIndex = cursor.getColumnIndex("_dir");
                                    int titleIndex = cursor.getColumnIndex("_title");
                                    exist = new DialogWebBookSave.HtmlItem();
                                    exist.isDir = cursor.getInt(isDirIndex) == 1;
                                    exist.dir = cursor.getString(dirIndex);
                                    exist.url = url;
                                    exist.title = cursor.getString(titleIndex);
                                    exist.id = cursor.getLong(idIndex);
                                    if (!exist.isDir) {
                                        exist.icon = MainUtil.getIconPath(url);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // A stored folder row with the same path is ignored, so the link is
                        // inserted. For a stored link, sameMode 0 skips it silently when the
                        // folders match and otherwise stops the loop to ask. sameMode 1 skips it,
                        // and any other mode overwrites it.
                        if (exist != null && !exist.isDir) {
                            if (dialogLoad.sameMode == 0) {
                                if (MainUtil.isEqualText(exist.dir, item.dir)) {
                                    item.state = 1;
                                    continue;
                                }
                                dialogLoad.existItem = exist;
                                dialogLoad.newItem = item;
                                // The break leaves the rest of the list pending; the method still
                                // returns true, which onPostExecute reads as a conflict because
                                // both items are set.
                                break;
                            }
                            if (dialogLoad.sameMode == 1) {
                                item.state = 1;
                                continue;
                            }
                            item.state = 2;
                        }
                    }

                    // The icon may still be invalid after both attempts; it is passed to the
                    // database call as it is.
                    Bitmap siteIcon = MainUtil.getSiteIcon(context, item.url);
                    if (!MainUtil.isValidBitmap(siteIcon)) {
                        siteIcon = MainUtil.decodeIcon(context, item.icon);
                        if (MainUtil.isValidBitmap(siteIcon)) {
                            MainUtil.saveSiteIcon(item.url, siteIcon, false);
                        }
                    }
                    if (item.state == 2) {
                        DbBookWeb.updateItem(context, item.dir, item.url, item.title, siteIcon, true);
                    } else {
                        DbBookWeb.insertItem(context, item.dir, item.url, item.title, siteIcon);
                    }
                    // Marking the item done after writing it keeps a restart from writing it a
                    // second time.
                    item.state = 1;
                }
            }
            return true;
        }

        @Override
        public final void onPostExecute(Object result) {
            Boolean success = (Boolean) result;
            if (weakRef == null) {
                return;
            }
            DialogWebBookLoad dialogLoad = weakRef.get();
            if (dialogLoad == null) {
                return;
            }
            dialogLoad.task = null;
            if (success) {
                if (dialogLoad.applyListener != null) {
                    dialogLoad.applyListener.onApply();
                }
            }
            if (dialogLoad.isTaskCanceled()) {
                MainUtil.showToast(dialogLoad.context, R.string.cancelled);
                dialogLoad.dismiss();
                return;
            }
            if (!success) {
                // Nulling the lists and resetting sameMode to ask means a Retry rebuilds
                // everything from the file, and the user's earlier "apply to all" choice is
                // dropped.
                dialogLoad.isRetry = true;
                dialogLoad.sameMode = 0;
                dialogLoad.htmlItems = null;
                dialogLoad.urlList = null;
                dialogLoad.existItem = null;
                dialogLoad.newItem = null;
                dialogLoad.loadView.hide(false);
                // If the header was found but nothing was imported, the no-bookmarks message is
                // shown; otherwise the file is reported as invalid.
                dialogLoad.messageView.setText(isBookmark
                        ? R.string.import_no_html : R.string.invalid_file);
                dialogLoad.applyView.setEnabled(true);
                dialogLoad.applyView.setText(R.string.retry);
                dialogLoad.setCanceledOnTouchOutside(true);
                return;
            }

            if (dialogLoad.existItem != null && dialogLoad.newItem != null) {
                if (dialogLoad.messageView != null) {
                    dialogLoad.loadView.hide(false);
                    dialogLoad.messageView.setVisibility(View.GONE);
                    dialogLoad.existFrame.setVisibility(View.VISIBLE);
                    // Folder paths are shown through MainUtil.getDirTitle, and the titles are
                    // shown as stored.
                    dialogLoad.oldDir.setText(MainUtil.getDirTitle(null, dialogLoad.existItem.dir));
                    dialogLoad.oldName.setText(dialogLoad.existItem.title);
                    dialogLoad.newDir.setText(MainUtil.getDirTitle(null, dialogLoad.newItem.dir));
                    dialogLoad.newName.setText(dialogLoad.newItem.title);
                    if (dialogLoad.oldIcon != null) {
                        if (dialogLoad.existItem == null) {
                            dialogLoad.oldIcon.setIcon(0xfff2f2f2, R.drawable.outline_public_black_24);
                        } else {
                            dialogLoad.oldIcon.setIcon(0xfff2f2f2, R.drawable.outline_public_black_24,
                                    dialogLoad.existItem.title);
                            // The stored bookmark's icon is shown from the loader's cache when
                            // possible; otherwise it is loaded asynchronously, and
                            // DialogWebBookLoad$5 sets it when ready.
                            Bitmap bitmap = MainListLoader.getCachedIcon(dialogLoad.context, dialogLoad.existItem.icon);
                            if (MainUtil.isValidBitmap(bitmap)) {
                                dialogLoad.oldIcon.setImageBitmap(bitmap);
                            } else {
                                MainItem.ChildItem item = new MainItem.ChildItem();
                                item.listType = 17;
                                item.fileType = 11;
                                item.path = item.iconPath = dialogLoad.existItem.icon;
                                item.itemId = dialogLoad.existItem.id;

                                if (dialogLoad.listLoader == null) {
                                    dialogLoad.listLoader = new MainListLoader(dialogLoad.context, false,
                                            new DialogWebBookLoad$5(dialogLoad));
                                }
                                dialogLoad.oldIcon.setTag(0);
                                dialogLoad.listLoader.loadIcon(dialogLoad.oldIcon, item);
                            }
                        }
                    }
                    if (dialogLoad.newIcon != null) {
                        if (dialogLoad.newItem == null) {
                            dialogLoad.newIcon.setIcon(0xfff2f2f2, R.drawable.outline_public_black_24);
                        } else {
                            dialogLoad.newIcon.setIcon(0xfff2f2f2, R.drawable.outline_public_black_24,
                                    dialogLoad.newItem.title);
                            // The incoming item's icon may need decoding, so DialogWebBookLoad$6
                            // does that off the UI thread.
                            new DialogWebBookLoad$6(dialogLoad).start();
                        }
                    }
                    dialogLoad.skipView.setVisibility(View.VISIBLE);
                    dialogLoad.applyView.setEnabled(true);
                    // From here the action button means Overwrite, and the dialog may again be
                    // closed by an outside touch.
                    dialogLoad.applyView.setText(R.string.overwrite);
                    dialogLoad.setCanceledOnTouchOutside(true);
                }
                return;
            }
            MainUtil.showToast(dialogLoad.context, R.string.success);
            dialogLoad.dismiss();
        }

        @Override
        public final void onCancelled(Object result) {
            if (weakRef == null) {
                return;
            }
            DialogWebBookLoad dialogLoad = weakRef.get();
            if (dialogLoad == null) {
                return;
            }
            dialogLoad.task = null;
            dialogLoad.existItem = null;
            dialogLoad.newItem = null;
            MainUtil.showToast(dialogLoad.context, R.string.cancelled);
            dialogLoad.dismiss();
        }
    }

    /**
     * Any previous task is cancelled first, so only one task writes to the database. The new
     * task's constructor resets the per-run flags before execution.
     */
    public final void startTask(String path) {
        cancelTask(false);
        task = new DialogTask(this, path);
        task.execute(new Void[0]);
    }

    /**
     * Walks the parsed document depth first and appends folder and link items to htmlItems, with
     * dir holding a slash-separated folder path. An element counts as a leaf only when it has no
     * child elements. Its outer HTML then decides between a folder heading (h3) and a link (a).
     * For example, with dir "", a child <h3>News</h3> turns dir into "/News". That h3 leaf becomes
     * a folder item with dir "/" and title "News". A link found later under a sibling list gets
     * dir "/News".
     */
    public final void collectItems(Element element, String dir) {
        if (element == null) {
            return;
        }
        Elements elements = element.children();
        if (elements == null || elements.isEmpty()) {
            String text = element.toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (text.startsWith("<h3")) {
                if (TextUtils.isEmpty(dir)) {
                    return;
                }
                int pos = dir.lastIndexOf("/");
                // A path without a slash, or ending in one (for example "/"), names no folder, so
                // no item is added.
                if (pos < 0 || pos + 1 >= dir.length()) {
                    return;
                }
                String convDir = dir.substring(0, pos + 1);
                if (TextUtils.isEmpty(convDir)) {
                    return;
                }
                String convName = dir.substring(pos + 1);
                if (TextUtils.isEmpty(convName)) {
                    return;
                }

                DialogWebBookSave.HtmlItem item = new DialogWebBookSave.HtmlItem();
                item.isDir = true;
                item.dir = convDir;
                item.title = convName;
                if (htmlItems != null) {
                    htmlItems.add(item);
                }
                return;
            }
            if (text.startsWith("<a")) {
                // Links outside any folder go to the root "/".
                if (TextUtils.isEmpty(dir)) {
                    dir = "/";
                }
                String url = element.attr("href");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Only the first occurrence of a url in the file becomes an item; if urlList is
                // null, nothing is added.
                if (urlList != null && !urlList.contains(url)) {
                    urlList.add(url);

                    DialogWebBookSave.HtmlItem item = new DialogWebBookSave.HtmlItem();
                    item.isDir = false;
                    item.dir = dir;
                    item.title = element.text();
                    item.url = url;
                    item.icon = element.attr("icon");
                    // A link without text takes its title from the url.
                    if (TextUtils.isEmpty(item.title)) {
                        item.title = MainUtil.getUrlTitle(item.url, false);
                    }
                    if (htmlItems != null) {
                        htmlItems.add(item);
                    }
                }
            }
            return;
        }

        int size = elements.size();
        for (int i = 0; i < size; i++) {
            Element item = elements.get(i);
            // Cancellation is checked before each child, so a large file can stop partway through
            // the parse.
            if (isTaskCanceled()) {
                return;
            }
            String text = item.toString();
            // A non-leaf h3 child with text also extends dir. The new value is kept for the later
            // siblings in this loop, which is how a folder's following list inherits its path.
            if (!TextUtils.isEmpty(text) && text.startsWith("<h3")) {
                String title = item.text();
                if (!TextUtils.isEmpty(title)) {
                    if (TextUtils.isEmpty(dir)) {
                        dir = StringUtil.concat("/", title);
                    } else {
                        if (dir.endsWith("/")) {
                            dir = StringUtil.concat(dir, title);
                        } else {
                            dir = StringUtil.concat(dir, "/", title);
                        }
                    }
                }
            }
            collectItems(item, dir);
        }
    }

    /**
     * True when either the dialog's flag or the task's own cancelled flag is set. Once task is
     * nulled, only the dialog flag counts.
     */
    public final boolean isTaskCanceled() {
        if (isCanceled) {
            return true;
        }
        if (task != null && task.cancelled) {
            return true;
        }
        return false;
    }

    /**
     * Closes at once when there is no running task or the views are gone. Otherwise it greys out
     * the button, shows the canceling text, and asks the task to stop. The task's callbacks then
     * show the cancel message and dismiss the dialog.
     */
    public final void cancelLoad() {
        if (applyView == null || task == null) {
            dismiss();
            return;
        }
        applyView.setEnabled(false);
        applyView.setText(R.string.canceling);
        applyView.setTextColor(MainApp.isDarkMode ? 0xff808080 : 0xffdadada);
        isCanceled = true;
        cancelTask(true);
    }
}
