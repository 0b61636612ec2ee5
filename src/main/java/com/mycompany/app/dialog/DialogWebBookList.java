package com.mycompany.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainItem;
import com.mycompany.app.main.MainListListener;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainListView2;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyStatusRelative;

/**
 * Full-screen bookmark list (MainListView2, type 17). Mode 0 opens a tapped bookmark through the
 * listener; mode 1 picks a folder: the add button reports the folder on display. Folders open in
 * place, and the menu imports and exports bookmark HTML files.
 */
public class DialogWebBookList extends MyDialogBottom {
    /**
     * Request code of the HTML picker. handleActivityResult claims only results that carry it.
     */
    public static final int REQUEST_IMPORT = 31;

    public MainActivity activity;
    public Context context;
    public int mode;
    public BookInfoListener infoListener;
    public BookListListener listener;
    public Runnable mSelectListener;
    public MyStatusRelative rootLayout;
    public MainListView2 listView;
    public DialogWebBookEdit editDialog;
    public DialogWebBookDir dirDialog;
    public DialogWebBookLoad loadDialog;
    public DialogWebBookSave saveDialog;

    public DialogWebBookList(MainActivity activity, String path, BookInfoListener infoListener, int mode,
            BookListListener listener) {
        super(activity, R.style.DialogFullTheme);
        this.activity = activity;
        context = getContext();
        this.mode = mode;
        this.infoListener = infoListener;
        this.listener = listener;
        rootLayout = (MyStatusRelative) View.inflate(context, R.layout.main_list_memo, null);
        MainListView.ListViewConfig config = new MainListView.ListViewConfig();
        config.listType = 17;
        config.rootLayout = rootLayout;
        config.titleResId = R.string.bookmark;
        config.headerOffset = MainApp.headerOffset;
        config.hasFooter = true;
        config.showAddButton = true;
        // Only mode 0 gets the custom title and editing; the folder picker of mode 1 does not.
        config.hasCustomTitle = mode == 0;
        config.isEditable = mode == 0;
        listView = new MainListView2(activity, context, config, new MainListListener() {
            @Override
            public void onRefresh() {
                dismiss();
            }

            @Override
            public void onItemChecked(int index, MainItem.ChildItem item, boolean open) {
                if (item == null) {
                    return;
                }
                // Folders open in place in both modes. A bookmark tap is reported only in mode 0,
                // so mode 1 ignores taps on bookmarks.
                if (item.isFolder || item.isDir) {
                    openFolder(item.path);
                } else if (DialogWebBookList.this.listener != null && DialogWebBookList.this.mode == 0) {
                    // The url is preferred, and the path is used when there is none.
                    DialogWebBookList.this.listener.onBookSelected(item.url != null ? item.url : item.path);
                }
            }

            @Override
            public void onItemAction(int action, MainItem.ChildItem item) {
                if (item != null && DialogWebBookList.this.listener != null) {
                    DialogWebBookList.this.listener.onBookAction(action, item.url != null ? item.url : item.path);
                    // mSelectListener runs after every action handed to the listener.
                    if (mSelectListener != null) {
                        mSelectListener.run();
                    }
                }
            }

            @Override
            public void onTextChanged(String path) {
                openFolder(path);
            }

            @Override
            public void onViewSelected(View view) {
                addItem();
            }

            @Override
            public void onClear() {
                showEdit();
            }

            @Override
            public void onToggle(boolean html) {
                if (html) {
                    pickHtml();
                }
            }

            @Override
            public void onFinish() {
                exportHtml();
            }
        });
        setContentView(rootLayout);
        listView.init(path, null);
    }

    public final void openFolder(String path) {
        // Does nothing until the list task exists, or once the list has been released.
        if (listView != null && listView.listTask != null) {
            listView.currentPath = path;
            listView.listTask.setSelection(path, null, null, true);
        }
    }

    public final String getFolder() {
        // The folder on display is the list task's title. It is null once the list is released.
        return listView == null || listView.listTask == null ? null : listView.listTask.getTitle();
    }

    /**
     * Mode 1 picks the folder on display; otherwise a new folder is made in it.
     */
    public final void addItem() {
        if (mode == 1) {
            if (listener != null) {
                listener.onBookSelected(getFolder());
            }
            return;
        }
        // Only one folder dialog at a time; its dismiss listener clears the field.
        if (dirDialog != null) {
            return;
        }
        dirDialog = new DialogWebBookDir(activity, getFolder(), new DialogWebBookMove.BookMoveListener() {
            @Override
            public void onMoveStart() {
            }

            @Override
            public void onMoveFinished(String path, java.util.ArrayList<Long> idList) {
                // The folder on display is reloaded so the new folder shows up.
                openFolder(getFolder());
            }
        });
        dirDialog.setOnDismissListener(dialog -> dirDialog = null);
        dirDialog.show();
    }

    /**
     * Bookmarks the page given by the info listener.
     */
    public final void showEdit() {
        // Needs the info listener for the page to bookmark. Only one edit dialog at a time.
        if (infoListener == null || editDialog != null) {
            return;
        }
        editDialog = new DialogWebBookEdit(activity, null, infoListener.getUrl(), infoListener.getTitle(),
                new DialogWebBookEdit.BookEditListener() {
                    @Override
                    public void onSaved(long id, String url, String title) {
                        openFolder(getFolder());
                    }

                    @Override
                    public Bitmap getIcon() {
                        // infoListener is cleared on dismiss, so it may be gone by the time the
                        // edit dialog asks.
                        return infoListener == null ? null : infoListener.getIcon();
                    }
                });
        editDialog.setOnDismissListener(dialog -> editDialog = null);
        editDialog.show();
    }

    public final void pickHtml() {
        // If the document picker cannot be started, the apps_none toast is shown instead.
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/html");
            activity.startForResult(REQUEST_IMPORT, intent);
        } catch (Exception e) {
            MainUtil.showToast(context, R.string.apps_none);
        }
    }

    public final void exportHtml() {
        if (saveDialog != null) {
            return;
        }
        saveDialog = new DialogWebBookSave(activity);
        saveDialog.setOnDismissListener(dialog -> saveDialog = null);
        saveDialog.show();
    }

    /**
     * Takes the HTML file picked for import; returns whether the result was this dialog's.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_IMPORT) {
            return false;
        }
        Uri uri = data == null ? null : data.getData();
        // A cancelled pick, a missing uri or an import already running still returns true, because
        // the result did belong to this dialog.
        if (resultCode != Activity.RESULT_OK || uri == null || loadDialog != null) {
            return true;
        }
        loadDialog = new DialogWebBookLoad(activity, uri.toString(), new DialogSetFull.DialogApplyListener() {
            @Override
            public void onApply() {
                openFolder(getFolder());
            }
        });
        // The folder is reloaded on dismiss as well, so an import that closes without onApply
        // still shows its changes.
        loadDialog.setOnDismissListener(dialog -> {
            loadDialog = null;
            openFolder(getFolder());
        });
        loadDialog.show();
        return true;
    }

    public final void onConfigChanged(Configuration newConfig) {
        if (listView != null && listView.onConfigChanged(newConfig) && rootLayout != null) {
            rootLayout.applyColor(getWindow(), MainApp.isDarkMode ? Color.BLACK : -855310);
        }
    }

    public final void onResume(boolean reload) {
        if (listView != null) {
            listView.onSearchEnded(true, reload);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the list (e.g. to leave a folder). The dialog closes only when the
        // list does not take it.
        if (listView != null && listView.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        if (listView != null) {
            // The list is paused and released once, then cleared so the other methods become
            // no-ops. The listeners are cleared so callbacks from child dialogs that arrive late
            // do not reach the caller.
            listView.onWindowPaused(true);
            listView.release();
            listView = null;
        }
        listener = null;
        infoListener = null;
        super.dismiss();
    }

    public interface BookListListener {
        /**
         * A bookmark url was picked (mode 0), or a folder path (mode 1).
         */
        void onBookSelected(String url);

        /**
         * action 3 opens url in a new tab, 4 in a background tab.
         */
        default void onBookAction(int action, String url) {
        }
    }

    public interface BookInfoListener {
        Bitmap getIcon();

        String getTitle();

        String getUrl();
    }
}
