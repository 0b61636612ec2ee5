/*
 * Shows a full-screen dialog for browsing Google Drive folders through a GdriveManager and hands a
 * chosen ".dat" file path to a PathChangeListener. The constructor builds the views, wires every
 * click and scroll callback and starts loading "/". Each loadPath runs a ListTask that queries
 * Drive off the main flow, turns the children into sorted ChildItem rows, records each path-to-id
 * pair in DataGdrive and gives the rows to the GdriveAdapter. SortTask reorders the rows already
 * shown when sort settings are applied, and long press deletes a file on a worker thread. dismiss
 * cancels tasks, closes child dialogs, releases the views and clears the fields.
 */
package com.mycompany.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.gdrive.DataGdrive;
import com.mycompany.app.gdrive.GdriveAdapter;
import com.mycompany.app.gdrive.GdriveManager;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefList;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefUtil;
import com.mycompany.app.setting.SettingBackup;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyCoverView;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyFadeImage;
import com.mycompany.app.view.MyLineText;
import com.mycompany.app.view.MyRecyclerView;
import com.mycompany.app.view.MyRoundImage;
import com.mycompany.app.view.MyScrollBar;
import com.mycompany.app.view.MyStatusRelative;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fields are public so the static nested tasks can read and reset them through their weak
 * reference. Many callbacks re-check fields for null because dismiss clears them while tasks or
 * threads may still complete afterwards.
 */
public class DialogListGdrive extends Dialog {
    public static final int UNUSED_ZERO;

    static {
        UNUSED_ZERO = 0;
    }

    /**
     * Set in the constructor and cleared in dismiss; the popup menu, sort dialog and long-press
     * sheet are all built on this activity.
     */
    public MainActivity _activity;
    public Context _context;
    /**
     * Receives the selected file path. File selection does nothing at all while this is null.
     */
    public DialogPrintPage.PathChangeListener _listener;
    /**
     * Supplies folder-id lookup, the Drive service and deletion. ListTask yields an empty listing
     * when it is null.
     */
    public GdriveManager _gdriveManager;

    /**
     * The sort dialog and the long-press bottom sheet exclude each other: both the sort menu item
     * and long press return early while either field is non-null, and each dialog's dismiss
     * listener resets its field.
     */
    public DialogSetSort _sortDialog;
    public MyDialogBottom _bottomDialog;
    /**
     * Non-null while the overflow menu is open; the more button returns early until the menu's
     * dismiss listener clears it.
     */
    public PopupMenu _popupMenu;

    /**
     * Preference key passed to PrefUtil and DialogSetSort for the detail, single-line and sort
     * options of this list.
     */
    public int _prefId;
    /**
     * Root of the inflated layout, not only the title bar: every other view is looked up inside
     * it, and it becomes both the activity's dialog view and this dialog's content.
     */
    public MyStatusRelative _titleBar;
    public MyButtonImage _iconBack;
    public TextView _titleText;
    public MyButtonImage _iconRefresh;
    public MyButtonImage _iconMore;
    public MyRecyclerView _listView;
    public MyScrollBar _scrollBar;
    public MyFadeImage _emptyView;
    /**
     * Shown by each task constructor and hidden in onPostExecute. onCancelled does not hide it, so
     * after loadPath replaces a task the cover stays up until the newer task finishes.
     */
    public MyCoverView _loadView;

    public LinearLayoutManager _layoutManager;
    public GdriveAdapter _listAdapter;
    /**
     * Path of the listing currently displayed, always in the leading-slash form ListTask produces.
     * It changes only when a ListTask completes, so refresh and back act on the last loaded
     * folder, not on a pending one.
     */
    public String _curPath;

    /**
     * Non-null from creation until the task finishes or is cancelled. Refresh and the more button
     * ignore clicks while either task field is set.
     */
    public ListTask _listTask;
    public SortTask _sortTask;

    /**
     * Loads one folder. The constructor stores the requested path and shows the cover,
     * doInBackground fetches the children and builds the rows, and onPostExecute publishes the
     * rows and updates _curPath.
     */
    public static class ListTask extends MyAsyncTask {
        /**
         * The dialog is held weakly, and every callback re-reads it and stops once it is gone.
         */
        public final WeakReference<DialogListGdrive> _listDialog;
        public String _newPath;
        public ArrayList<MainItem.ChildItem> _itemList;

        public ListTask(DialogListGdrive dialog, String path) {
            _listDialog = new WeakReference<>(dialog);
            DialogListGdrive listDialog = _listDialog.get();
            if (listDialog == null) {
                return;
            }
            _newPath = path;
            MyCoverView loadView = listDialog._loadView;
            if (loadView != null) {
                loadView.show(true);
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (_listDialog == null) {
                return null;
            }
            DialogListGdrive listDialog = _listDialog.get();
            // Checks the task's cancelled flag so that a task whose cancel was requested, by a
            // newer loadPath or by dismiss, stops before any network work.
            if (listDialog == null || cancelled) {
                return null;
            }

            // Whatever trimSlash returns is given exactly one leading slash, and an empty result
            // maps to the root "/". This normalized form is what _curPath stores and what the "/"
            // comparison near the end relies on.
            _newPath = MainUtil.trimSlash(_newPath);
            if (TextUtils.isEmpty(_newPath)) {
                _newPath = "/";
            } else {
                _newPath = "/" + _newPath;
            }
            // Created before the manager check, so an early return still hands onPostExecute an
            // empty list and the empty view is shown.
            _itemList = new ArrayList<>();
            GdriveManager gdriveManager = listDialog._gdriveManager;
            if (gdriveManager == null) {
                return null;
            }

            List<File> fileList = null;
            // When no folder id comes back or the Drive service is missing, the query is skipped.
            // The listing then holds at most the ".." row.
            String folderId = gdriveManager.getFolderId(_newPath, true);
            Drive driveService = gdriveManager._driveService;
            if (!TextUtils.isEmpty(folderId) && driveService != null) {
                try {
                    // Lists the folder's direct, non-trashed children and requests only the fields
                    // read below. Only the files in this single response are used.
                    FileList dataList = driveService.files().list()
                            .setQ("\'" + folderId + "\' in parents and trashed=false")
                            .setFields("nextPageToken, files(" + "id" + ", " + "name" + ", " + "thumbnailLink" + ", " + "modifiedTime" + ", " + "size" + ", " + "mimeType" + ")")
                            .execute();
                    fileList = dataList.getFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ArrayList<GdriveManager.ServerFile> fileArray = null;
            // Converts each Drive File into a ServerFile. A folder is recognized by the Drive
            // folder MIME type, and a missing size or modified time leaves the ServerFile default
            // in place.
            if (fileList != null && !fileList.isEmpty()) {
                fileArray = new ArrayList<>();
                for (File file : fileList) {
                    GdriveManager.ServerFile serverFile = new GdriveManager.ServerFile();
                    serverFile.isFolder = file == null ? false : "application/vnd.google-apps.folder".equals(file.getMimeType());
                    serverFile.id = file.getId();
                    serverFile.name = file.getName();
                    file.getThumbnailLink();
                    Long fileSize = file.getSize();
                    if (fileSize != null) {
                        serverFile.size = fileSize;
                    }
                    DateTime timeStamp = file.getModifiedTime();
                    if (timeStamp != null) {
                        // DateTime.getValue is milliseconds since the epoch, the same unit
                        // MainUtil.getDateText receives through viewItem.time.
                        serverFile.time = timeStamp.getValue();
                    }
                    fileArray.add(serverFile);
                }
            }

            if (fileArray != null && !fileArray.isEmpty()) {
                for (GdriveManager.ServerFile serverFile : fileArray) {
                    if (cancelled) {
                        return null;
                    }
                    String name = serverFile.name;
                    // Nameless entries are skipped entirely, so they get neither a row nor a
                    // DataGdrive id entry.
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }

                    MainItem.ChildItem viewItem = new MainItem.ChildItem();
                    // _newPath is non-empty here and name is non-empty, so this joins the two with
                    // exactly one slash: "/docs" plus "a.dat" gives "/docs/a.dat", "/" plus
                    // "a.dat" gives "/a.dat", and a name "/x" drops its own slash to give
                    // "/docs/x".
                    String path = _newPath;
                    if (TextUtils.isEmpty(path) && TextUtils.isEmpty(name)) {
                        path = null;
                    } else {
                        if (!TextUtils.isEmpty(path) && !path.endsWith("/")) {
                            path = path + "/";
                        }
                        if (TextUtils.isEmpty(name) || !name.startsWith("/")) {
                            path = TextUtils.isEmpty(path) ? name : TextUtils.isEmpty(name)
                                    ? path
                                    : path + name;
                        } else {
                            String subName = name.substring(1);
                            path = TextUtils.isEmpty(path) ? subName : TextUtils.isEmpty(subName)
                                    ? path
                                    : path + subName;
                        }
                    }
                    viewItem.path = path;
                    viewItem.name = name;
                    viewItem.time = serverFile.time;
                    viewItem.size = serverFile.size;
                    viewItem.isDir = serverFile.isFolder;
                    viewItem.dateText = MainUtil.getDateText(viewItem.time);
                    // Lowercasing with Locale.US keeps the sort key independent of the device
                    // language.
                    String sortName = viewItem.name.toLowerCase(Locale.US);

                    // Folders show the folder label instead of a size and have no extension.
                    if (viewItem.isDir) {
                        viewItem.infoText = listDialog._context.getString(R.string.folder_dir);
                        viewItem.sortName = sortName;
                        viewItem.ext = null;
                    } else {
                        viewItem.infoText = MainUtil.getSizeText(viewItem.size);
                        // Files split at the last dot: "Notes.Backup.DAT" gives sortName
                        // "notes.backup" and ext "dat". A name without a dot keeps the whole name
                        // and a null ext, and ".hidden" gives an empty sortName with ext "hidden".
                        int nameIdx = sortName.lastIndexOf(".");
                        if (nameIdx != -1) {
                            viewItem.sortName = sortName.substring(0, nameIdx);
                            viewItem.ext = sortName.substring(nameIdx + 1);
                        } else {
                            viewItem.sortName = sortName;
                            viewItem.ext = null;
                        }
                    }
                    MainUtil.setItemIcon(viewItem, viewItem.ext);
                    _itemList.add(viewItem);

                    // Stores path to Drive id in the shared DataGdrive instance, keyed by the same
                    // path the row carries.
                    DataGdrive.getInstance().putFileId(viewItem.path, serverFile.id);
                }

                if (_itemList != null && !_itemList.isEmpty()) {
                    // Sorting happens before the ".." and trailing rows are added, so those two
                    // synthetic rows keep their fixed positions.
                    MainUtil.sortList(_itemList, MainUtil.getItemComparator(0, PrefList.sortType, PrefList.sortOrder));
                }
            }

            // entry leading to the parent folder
            if (!"/".equals(_newPath)) {
                // Type 1 marks this row, and it is inserted at index 0 after sorting; SortTask
                // looks for exactly this type at index 0 to keep it first.
                MainItem.ChildItem viewItem = new MainItem.ChildItem();
                viewItem.type = 1;
                viewItem.isDir = true;
                viewItem.name = "..";
                viewItem.path = MainUtil.getParentPath(null, _newPath);
                _itemList.add(0, viewItem);
            }

            // extra item appended at the end of long lists
            if (_itemList != null && _itemList.size() > 10) {
                // Type 2 marks a row with no name or path, placed last. The count includes the
                // ".." row, so a subfolder with 10 files (11 rows) gets it, while the root with 10
                // files does not.
                MainItem.ChildItem viewItem = new MainItem.ChildItem();
                viewItem.type = 2;
                _itemList.add(viewItem);
            }
            return null;
        }

        @Override
        public final void onCancelled(Object result) {
            if (_listDialog == null) {
                return;
            }
            DialogListGdrive listDialog = _listDialog.get();
            if (listDialog == null) {
                return;
            }
            listDialog._listTask = null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (_listDialog == null) {
                return;
            }
            DialogListGdrive listDialog = _listDialog.get();
            if (listDialog == null) {
                return;
            }
            listDialog._listTask = null;
            listDialog._curPath = _newPath;
            if (listDialog._listAdapter != null) {
                listDialog._listAdapter.listData = _itemList;
                listDialog._listAdapter.notifyDataSetChanged();
            }

            // The empty view is toggled only while the cover still exists, which after dismiss it
            // does not.
            if (listDialog._loadView != null) {
                listDialog._loadView.hide(true);
                if (_itemList == null || _itemList.isEmpty()) {
                    listDialog._emptyView.setVisibility(View.VISIBLE);
                } else {
                    listDialog._emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reorders the list already shown, using the current PrefList sort settings, without querying
     * Drive again.
     */
    public static class SortTask extends MyAsyncTask {
        public final WeakReference<DialogListGdrive> _listDialog;
        /**
         * The same list object the adapter holds; it is reordered in place and then assigned back
         * to the adapter.
         */
        public List<MainItem.ChildItem> _listData;

        public SortTask(DialogListGdrive dialog, List<MainItem.ChildItem> listData) {
            _listDialog = new WeakReference<>(dialog);
            DialogListGdrive listDialog = _listDialog.get();
            if (listDialog == null) {
                return;
            }
            _listData = listData;
            MyCoverView loadView = listDialog._loadView;
            if (loadView != null) {
                loadView.show(true);
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            if (_listDialog == null) {
                return null;
            }
            DialogListGdrive listDialog = _listDialog.get();
            if (listDialog == null || cancelled) {
                return null;
            }
            if (_listData == null || _listData.isEmpty()) {
                return null;
            }

            // keep the parent entry and the trailing item out of the sort
            MainItem.ChildItem backItem = null;
            // Example with name ascending: [.., b, a, trailing] becomes [b, a] after the removals,
            // then [a, b] after sorting, then [.., a, b, trailing] after both rows are restored.
            if (!_listData.isEmpty()) {
                MainItem.ChildItem curItem = _listData.get(0);
                if (curItem != null && curItem.type == 1) {
                    backItem = _listData.remove(0);
                }
            }
            MainItem.ChildItem divideItem = null;
            if (!_listData.isEmpty()) {
                int dataSize = _listData.size();
                MainItem.ChildItem curItem = _listData.get(dataSize - 1);
                if (curItem != null && curItem.type == 2) {
                    divideItem = _listData.remove(dataSize - 1);
                }
            }
            if (!_listData.isEmpty()) {
                MainUtil.sortList(_listData, MainUtil.getItemComparator(0, PrefList.sortType, PrefList.sortOrder));
            }
            if (backItem != null) {
                _listData.add(0, backItem);
            }
            if (divideItem != null) {
                _listData.add(divideItem);
            }
            return null;
        }

        @Override
        public final void onCancelled(Object result) {
            if (_listDialog == null) {
                return;
            }
            DialogListGdrive listDialog = _listDialog.get();
            if (listDialog == null) {
                return;
            }
            listDialog._sortTask = null;
        }

        @Override
        public final void onPostExecute(Object result) {
            if (_listDialog == null) {
                return;
            }
            DialogListGdrive listDialog = _listDialog.get();
            if (listDialog == null) {
                return;
            }
            listDialog._sortTask = null;
            if (listDialog._listAdapter != null) {
                listDialog._listAdapter.listData = _listData;
                listDialog._listAdapter.notifyDataSetChanged();
            }

            if (listDialog._loadView != null) {
                listDialog._loadView.hide(true);
                if (_listData == null || _listData.isEmpty()) {
                    listDialog._emptyView.setVisibility(View.VISIBLE);
                } else {
                    listDialog._emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The SettingBackup activity is stored as a MainActivity. Construction ends by loading "/", so
     * the dialog opens with the root listing in progress.
     */
    public DialogListGdrive(SettingBackup activity, GdriveManager gdriveManager, DialogPrintPage.PathChangeListener listener) {
        super(activity, R.style.DialogFullTheme);
        // Applies the brightness stored in the PDF preferences to this dialog's window.
        if (PrefPdf.useBright) {
            MainUtil.setScreenBright(getWindow(), PrefPdf.brightValue, PrefPdf.useBright);
        }

        _activity = activity;
        _context = getContext();
        _listener = listener;
        _gdriveManager = gdriveManager;

        _prefId = 39;
        _titleBar = (MyStatusRelative) View.inflate(_context, R.layout.dialog_list_gdrive, null);
        _iconBack = _titleBar.findViewById(R.id.title_icon);
        _titleText = _titleBar.findViewById(R.id.title_text);
        _iconRefresh = _titleBar.findViewById(R.id.icon_refresh);
        _iconMore = _titleBar.findViewById(R.id.icon_more);
        _listView = _titleBar.findViewById(R.id.list_view);
        _scrollBar = _titleBar.findViewById(R.id.scroll_bar);
        _emptyView = _titleBar.findViewById(R.id.empty_view);
        _loadView = _titleBar.findViewById(R.id.load_view);

        // Dark mode swaps the icons to their dark variants and changes the text, button press and
        // list background colors.
        if (MainApp.isDarkMode) {
            _iconBack.setImageResource(R.drawable.outline_chevron_left_dark_24);
            _titleText.setTextColor(-328966);
            _iconRefresh.setImageResource(R.drawable.outline_refresh_dark_24);
            _iconRefresh.setBgPreColor(-12632257);
            _iconMore.setImageResource(R.drawable.outline_more_vert_dark_24);
            _iconMore.setBgPreColor(-12632257);
            _listView.setBackgroundColor(-14606047);
        } else {
            _iconBack.setImageResource(R.drawable.outline_chevron_left_black_24);
            _titleText.setTextColor(Color.BLACK);
            _iconRefresh.setImageResource(R.drawable.outline_refresh_black_24);
            _iconRefresh.setBgPreColor(-2039584);
            _iconMore.setImageResource(R.drawable.outline_more_vert_black_24);
            _iconMore.setBgPreColor(-2039584);
            _listView.setBackgroundColor(-1);
        }

        _titleBar.setWindow(getWindow());
        // Registers the root view with the activity; dismiss undoes this with setDialogView(null,
        // false).
        _activity.setDialogView(_titleBar, true);
        _titleText.setText("Google Drive");
        _iconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        _iconRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A refresh during a running load or sort is ignored; otherwise it reloads
                // _curPath, the last completed folder.
                if (_listTask != null || _sortTask != null) {
                    return;
                }
                loadPath(_curPath);
            }
        });
        _iconMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listTask != null || _sortTask != null) {
                    return;
                }
                if (_activity == null) {
                    return;
                }
                if (_popupMenu != null) {
                    return;
                }
                if (_popupMenu != null) {
                    _popupMenu.dismiss();
                    _popupMenu = null;
                }
                if (view == null) {
                    return;
                }
                if (MainApp.isDarkMode) {
                    _popupMenu = new PopupMenu(new ContextThemeWrapper(_activity, R.style.CheckMenuThemeDark), view);
                } else {
                    _popupMenu = new PopupMenu(new ContextThemeWrapper(_activity, R.style.CheckMenuTheme), view);
                }
                Menu menu = _popupMenu.getMenu();
                // Item ids 0, 1 and 2 match the switch cases below. The two checkable items show
                // the flags PrefUtil stores under _prefId.
                menu.add(0, 0, 0, R.string.sort);
                menu.add(0, 1, 0, R.string.show_detail).setCheckable(true).setChecked(PrefUtil.getDetailFlag(_prefId));
                menu.add(0, 2, 0, R.string.show_single).setCheckable(true).setChecked(PrefUtil.getSingleFlag(_prefId));
                _popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case 0:
                                if (_activity == null) {
                                    return true;
                                }
                                // Refuses to open while the sort dialog or the bottom sheet is
                                // already up, matching the check on long press.
                                int dialogId = _sortDialog != null || _bottomDialog != null ? 1 : 0;
                                if (dialogId != 0) {
                                    return true;
                                }
                                dismissSortDialog();
                                _sortDialog = new DialogSetSort(_activity, _prefId, new DialogSetFull.DialogApplyListener() {
                                    @Override
                                    public void onApply() {
                                        // Nothing is sorted when the list is empty. Otherwise any
                                        // unfinished SortTask is cancelled and a new one takes the
                                        // adapter's current list.
                                        if (_listAdapter == null) {
                                            return;
                                        }
                                        List<MainItem.ChildItem> listData = _listAdapter.listData;
                                        if (listData == null || listData.isEmpty()) {
                                            return;
                                        }
                                        if (_sortTask != null && _sortTask.status != MyAsyncTask.Status.FINISHED) {
                                            _sortTask.cancel(false);
                                        }
                                        _sortTask = null;
                                        _sortTask = new SortTask(DialogListGdrive.this, listData);
                                        _sortTask.execute(new Void[0]);
                                    }
                                });
                                _sortDialog.setOnDismissListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        int dialogId = UNUSED_ZERO;
                                        dismissSortDialog();
                                    }
                                });
                                _sortDialog.show();
                                return true;
                            case 1:
                                if (_listAdapter == null) {
                                    return true;
                                }
                                // isChecked still holds the state from before the click, so
                                // storing its negation flips the preference; the adapter is then
                                // redrawn.
                                PrefUtil.setDetailFlag(_prefId, _context, !menuItem.isChecked());
                                _listAdapter.notifyDataSetChanged();
                                return true;
                            case 2:
                                if (_listAdapter == null) {
                                    return true;
                                }
                                PrefUtil.setSingleFlag(_prefId, _context, !menuItem.isChecked());
                                _listAdapter.notifyDataSetChanged();
                                return true;
                        }
                        return true;
                    }
                });
                _popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        int dialogId = UNUSED_ZERO;
                        // Clearing the field here lets the more button open a new menu.
                        if (_popupMenu != null) {
                            _popupMenu.dismiss();
                            _popupMenu = null;
                        }
                    }
                });
                _popupMenu.show();
            }
        });

        _layoutManager = new LinearLayoutManager(_activity);
        _listAdapter = new GdriveAdapter(new GdriveAdapter.GdriveListener() {
            @Override
            public void onFileSelected(String path, boolean isFolder) {
                if (_listView == null) {
                    return;
                }
                if (_listener == null) {
                    return;
                }
                // Tapping a folder row, including "..", navigates by loading that row's path.
                if (isFolder) {
                    loadPath(path);
                    return;
                }
                // A selection with an empty path, such as the null path of the trailing row,
                // scrolls to the top. The scroll bar is updated in a posted runnable so it runs
                // after that scroll is requested.
                if (TextUtils.isEmpty(path)) {
                    _listView.scrollToPosition(0);
                    _listView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_scrollBar != null) {
                                _scrollBar.updateBar();
                            }
                        }
                    });
                    return;
                }
                // Only a path whose extension is "dat" is passed to the listener, and the dialog
                // then closes; any other file shows an invalid-file toast.
                if ("dat".equals(MainUtil.getFileExt(path))) {
                    _listener.onPathChanged(path);
                    dismiss();
                } else {
                    MainUtil.showToast(_context, R.string.invalid_file);
                }
            }

            @Override
            public void onItemLongClick(int position, final MainItem.ChildItem item) {
                if (_activity == null) {
                    return;
                }
                int dialogId = _sortDialog != null || _bottomDialog != null ? 1 : 0;
                if (dialogId != 0) {
                    return;
                }

                dismissBottomDialog();
                // Builds a bottom sheet showing the item's icon and name with a delete action.
                View view = View.inflate(_context, R.layout.dialog_delete_book, null);
                MyDialogLinear mainLayout = view.findViewById(R.id.main_layout);
                MyRoundImage iconView = view.findViewById(R.id.icon_view);
                TextView nameView = view.findViewById(R.id.name_view);
                MyLineText deleteView = view.findViewById(R.id.apply_view);
                if (MainApp.isDarkMode) {
                    nameView.setTextColor(-328966);
                    deleteView.setBackgroundResource(R.drawable.selector_normal_dark);
                    deleteView.setTextColor(-328966);
                } else {
                    nameView.setTextColor(Color.BLACK);
                    deleteView.setBackgroundResource(R.drawable.selector_normal);
                    deleteView.setTextColor(-14784824);
                }

                iconView.setIcon(item.iconColor, item.iconRes);
                nameView.setText(item.name);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (_gdriveManager == null) {
                            return;
                        }
                        // The layout shows its loading state while deletion runs by path on a new
                        // thread. The outcome is posted to the list view so the adapter and views
                        // are updated on the main thread.
                        mainLayout.setLoading(true);
                        new Thread() {
                            public void run() {
                                if (_gdriveManager == null) {
                                    return;
                                }
                                boolean deleted = _gdriveManager.deleteFile(item.path);
                                if (_listView == null) {
                                    return;
                                }
                                _listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (_listAdapter == null) {
                                            return;
                                        }
                                        if (deleted) {
                                            if (_listAdapter.listData != null) {
                                                // Removes the row at the position captured at long
                                                // press. The bounds check covers a list that was
                                                // replaced or shortened in the meantime.
                                                if (position >= 0 && position < _listAdapter.listData.size()) {
                                                    if (_listAdapter.listData.remove(position) != null) {
                                                        _listAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                            if (_listAdapter.listData == null || _listAdapter.listData.isEmpty()) {
                                                _emptyView.setVisibility(View.VISIBLE);
                                            } else {
                                                _emptyView.setVisibility(View.GONE);
                                            }
                                        } else {
                                            MainUtil.showToast(_context, R.string.fail);
                                        }
                                        // The sheet is closed after both success and failure.
                                        dismissBottomDialog();
                                    }
                                });
                            }
                        }.start();
                    }
                });
                _bottomDialog = new MyDialogBottom(_activity);
                _bottomDialog.setContentView(view);
                _bottomDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int dialogId = UNUSED_ZERO;
                        dismissBottomDialog();
                    }
                });
                _bottomDialog.show();
            }
        });
        _listView.setLayoutManager(_layoutManager);
        _listView.setAdapter(_listAdapter);
        _listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int x, int y) {
                if (_listView == null || _layoutManager == null) {
                    return;
                }
                // The divider shows whenever the list is scrolled away from its top edge.
                if (_listView.computeVerticalScrollOffset() > 0) {
                    _listView.showDivider();
                } else {
                    _listView.hideDivider();
                }
                // The scroll bar is given the first visible row index and the total row count,
                // synthetic rows included.
                _scrollBar.setScrollPos(_layoutManager.findFirstVisibleItemPosition(), _listAdapter.getItemCount());
            }
        });
        _scrollBar.setListener(new MyScrollBar.ScrollBarListener() {
            @Override
            public void onScrollTo(int progress) {
                if (_layoutManager == null) {
                    return;
                }
                // Dragging the bar jumps to row index progress, aligned to the top with no offset.
                _layoutManager.scrollToPositionWithOffset(progress, 0);
            }

            @Override
            public void onScrollEnd() {
            }

            @Override
            public int getScrollOffset() {
                if (_listView == null) {
                    return 0;
                }
                return _listView.computeVerticalScrollOffset();
            }

            @Override
            public int getScrollExtent() {
                if (_listView == null) {
                    return 0;
                }
                return _listView.computeVerticalScrollExtent();
            }

            @Override
            public int getScrollRange() {
                if (_listView == null) {
                    return 0;
                }
                return _listView.computeVerticalScrollRange();
            }
        });

        // Outside touches do not close the dialog; it closes through the back icon, back at the
        // root or a valid file selection.
        setCanceledOnTouchOutside(false);
        setContentView(_titleBar);

        // Starts at the root; _curPath already holds "/" before the listing arrives.
        _curPath = "/";
        loadPath(_curPath);
    }

    /**
     * Cancels an unfinished ListTask before starting a new one, so the newest request is the one
     * the dialog tracks. The path is normalized later inside the task.
     */
    public final void loadPath(String path) {
        if (_listTask != null && _listTask.status != MyAsyncTask.Status.FINISHED) {
            _listTask.cancel(false);
        }
        _listTask = null;
        _listTask = new ListTask(DialogListGdrive.this, path);
        _listTask.execute(new Void[0]);
    }

    /**
     * Can be called when no sheet is open, and it leaves the field null in every case.
     */
    public final void dismissBottomDialog() {
        if (_bottomDialog != null && _bottomDialog.isShowing()) {
            _bottomDialog.dismiss();
        }
        _bottomDialog = null;
    }

    public final void dismissSortDialog() {
        if (_sortDialog != null && _sortDialog.isShowing()) {
            _sortDialog.dismiss();
        }
        _sortDialog = null;
    }

    @Override
    public final void dismiss() {
        MyAsyncTask.Status status = MyAsyncTask.Status.FINISHED;
        if (_context == null) {
            return;
        }

        if (_listTask != null && _listTask.status != status) {
            _listTask.cancel(false);
        }
        _listTask = null;
        if (_sortTask != null && _sortTask.status != status) {
            _sortTask.cancel(false);
        }
        _sortTask = null;
        dismissSortDialog();
        dismissBottomDialog();
        if (_popupMenu != null) {
            _popupMenu.dismiss();
            _popupMenu = null;
        }

        if (_iconBack != null) {
            _iconBack.release();
            _iconBack = null;
        }
        if (_iconRefresh != null) {
            _iconRefresh.release();
            _iconRefresh = null;
        }
        if (_iconMore != null) {
            _iconMore.release();
            _iconMore = null;
        }
        if (_listView != null) {
            _listView.release();
            _listView = null;
        }
        if (_listAdapter != null) {
            // The adapter's list and listener are dropped together with the adapter field.
            _listAdapter.listData = null;
            _listAdapter.listener = null;
            _listAdapter = null;
        }
        if (_scrollBar != null) {
            _scrollBar.release();
            _scrollBar = null;
        }
        if (_emptyView != null) {
            _emptyView.release();
            _emptyView = null;
        }
        if (_loadView != null) {
            _loadView.release();
            _loadView = null;
        }
        if (_activity != null) {
            _activity.setDialogView(null, false);
            _activity = null;
        }

        _context = null;
        _listener = null;
        _gdriveManager = null;
        _titleBar = null;
        _titleText = null;
        _layoutManager = null;
        _curPath = null;
        super.dismiss();
    }

    @Override
    public final void onBackPressed() {
        if (!TextUtils.isEmpty(_curPath) && !"/".equals(_curPath)) {
            loadPath(MainUtil.getParentPath(null, _curPath));
        } else {
            super.onBackPressed();
        }
    }
}
