/*
 * Shows a bottom-sheet dialog for turning gestures on or off and blocking them for the current
 * site or page, and reports to the caller on close whether the effective gesture state changed.
 * The constructor reads the starting state from PrefAlbum and the DataBookGesture singleton and
 * builds a five-row settings list. A toggle on row 0 saves the preference right away, while the
 * site and page rows hand the write to a background DialogTask that locks the dialog's touch input
 * until it ends. Row 4 opens a nested list dialog, and when that closes, refreshItems reloads
 * state from the data book so the rows match any edits made there. Because dismiss releases the
 * views and clears context, callbacks that run later must check for null fields.
 */
package com.mycompany.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.data.book.DataBookGesture;
import com.mycompany.app.db.book.DbBookGesture;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingGesture;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyDialogLinear;
import com.mycompany.app.view.MyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DialogSetGesture extends MyDialogBottom {

    /**
     * Cleared in dismiss; dismiss returns early when it is null, so a second dismiss does nothing.
     */
    public Context context;
    public MainActivity activity;
    public DialogSetFull.DialogApplyListener listener;

    public MyDialogLinear mainLayout;
    public MyButtonImage iconNight;
    public MyRecyclerView listView;
    public SettingListAdapter adapter;
    public DialogListBook listDialog;
    public DialogTask task;

    /**
     * The page path as normalized in the constructor; site is derived from it and used as the
     * site-level block key.
     */
    public String path;
    public String site;
    public String infoText;
    public static final int ZERO_INDEX = 0;

    public boolean gestureEnabled;
    public boolean blockSite;
    public boolean blockPage;
    public boolean initialBlocked;

    public DialogSetGesture(MainActivity mainActivity, String path, DialogSetFull.DialogApplyListener setDeskListener) {
        super(mainActivity);
        activity = mainActivity;
        context = getContext();
        listener = setDeskListener;
        this.path = MainUtil.normalizePath(path);
        site = MainUtil.getSite(this.path, true);

        View dialogView = View.inflate(context, R.layout.dialog_set_dark, null);
        mainLayout = dialogView.findViewById(R.id.main_layout);
        iconNight = dialogView.findViewById(R.id.icon_night);
        listView = dialogView.findViewById(R.id.list_view);

        if (MainApp.isDarkMode) {
            dialogView.setBackgroundColor(-15198184);
            iconNight.setImageResource(R.drawable.outline_settings_dark_20);
            iconNight.setBgPreColor(-12632257);
        } else {
            dialogView.setBackgroundColor(-855310);
            iconNight.setImageResource(R.drawable.outline_settings_black_20);
            iconNight.setBgPreColor(553648128);
        }

        gestureEnabled = PrefAlbum.useGesture;
        // The site is checked with containsEntry and the page with containsNormalized, and
        // refreshItems repeats the same pair of checks.
        blockSite = DataBookGesture.getInstance().containsEntry(site);
        blockPage = DataBookGesture.getInstance().containsNormalized(this.path);
        // True when gestures are off or blocked for the site or page; dismiss compares against
        // this so the listener fires only if the combined state actually flipped.
        initialBlocked = !gestureEnabled || blockSite || blockPage;

        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.gesture_block_info_2)).append("\n");
        sb.append(context.getString(R.string.gesture_block_info_3));
        infoText = sb.toString();

        ArrayList<SettingListAdapter.SettingItem> itemList = new ArrayList<>();
        // The switch is checked when gestures are off, so its checked state is the inverse of
        // gestureEnabled.
        itemList.add(new SettingListAdapter.SettingItem(0, R.string.use_gesture, infoText,
                            !gestureEnabled, 2, 0));
        itemList.add(new SettingListAdapter.SettingItem(1, true, 0));
        itemList.add(new SettingListAdapter.SettingItem(2, R.string.gesture_block_site, 0, 1,
                            blockSite, true));
        itemList.add(new SettingListAdapter.SettingItem(3, R.string.gesture_block_page, 0, 0,
                            blockPage, true));
        itemList.add(new SettingListAdapter.SettingItem(4, R.string.gesture_block_list, 0, 0, 0));
        
        LinearLayoutManager mainLayoutManager = new LinearLayoutManager(context);
        adapter = new SettingListAdapter(itemList, true, mainLayoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public final void onClick(SettingListAdapter.ViewHolder holder, int position, boolean isChecked, int value) {
                switch (position) {
                    case 0:
                        // The switch is inverted back: checking it gives gestureEnabled false,
                        // which is then written to PrefAlbum and saved under "mUseGesture" at
                        // once, unlike the block rows.
                        gestureEnabled = !isChecked;
                        PrefAlbum.useGesture = gestureEnabled;
                        PrefSet.setBoolean(ZERO_INDEX, context, "mUseGesture", gestureEnabled);
                        break;
                    case 2:
                        // The flag is set before the write finishes, so dismiss sees the user's
                        // choice even if the task has not run yet.
                        blockSite = isChecked;
                        String sitePath = site;
                        // Asks an unfinished earlier task to cancel before starting a new one, so
                        // fast repeated toggles leave at most one task stored in the task field.
                        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
                            task.cancel(false);
                        }
                        task = null;
                        // The constructor of DialogTask blocks touch on the dialog until
                        // onPostExecute or onCancelled releases it.
                        task = new DialogTask(DialogSetGesture.this, sitePath, isChecked);
                        task.execute();
                        break;
                    case 3:
                        blockPage = isChecked;
                        String pagePath = path;
                        if (task != null && task.status != MyAsyncTask.Status.FINISHED) {
                            task.cancel(false);
                        }
                        task = null;
                        task = new DialogTask(DialogSetGesture.this, pagePath, isChecked);
                        task.execute();
                        break;
                    case 4:
                        // A list dialog that is already open makes this a no-op, so a second tap
                        // cannot stack another one.
                        if (activity == null || listDialog != null) {
                            return;
                        }
                        dismissListDialog();
                        MainListView.ListViewConfig listViewConfig = new MainListView.ListViewConfig();
                        listViewConfig.listType = 25;
                        listViewConfig.showAddButton = true;
                        listViewConfig.titleResId = R.string.gesture_block_list;
                        listDialog = new DialogListBook(activity, listViewConfig, path, null);
                        listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // After the nested list closes, its reference is cleared and the
                                // rows are reloaded from the data book, since the list may have
                                // added or removed entries.
                                dismissListDialog();
                                refreshItems(false);
                            }
                        });
                        listDialog.show();
                        break;
                    default:
                        break;
                }
            }
        });

        listView.setLayoutManager(mainLayoutManager);
        listView.setAdapter(adapter);
        iconNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (activity == null) {
                    return;
                }
                // Opens the full gesture settings screen and passes the current page path under
                // "EXTRA_PATH".
                Intent intent = new Intent(context, SettingGesture.class);
                intent.putExtra("EXTRA_PATH", path);
                activity.startActivity(intent);
            }
        });
        setContentView(dialogView);
    }

    /**
     * Writes or removes one gesture block entry off the UI thread and holds the dialog only
     * weakly, so a dismissed dialog is not kept alive by a pending task.
     */
    public static class DialogTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<DialogSetGesture> dialogRef;
        public String path;
        public boolean blocked;
        public Context context;

        public DialogTask(DialogSetGesture dialogSetGesture, String blockPath, boolean blocked) {
            dialogRef = new WeakReference<>(dialogSetGesture);
            DialogSetGesture gesture = dialogRef.get();
            // If the dialog is already gone, the fields stay unset, and doInBackground then sees a
            // null context and skips the write.
            if (gesture == null) {
                return;
            }
            path = blockPath;
            this.blocked = blocked;
            // Keeps the application context so the database write does not rely on the dialog's
            // context, which dismiss clears.
            context = gesture.context.getApplicationContext();
            if (gesture.mainLayout != null) {
                gesture.setCanceledOnTouchOutside(false);
                gesture.mainLayout.setBlockTouch(true);
            }
        }

        @Override
        public final Void doInBackground(Void... params) {
            // The cancelled flag is checked only here, before the write starts, so a task that has
            // begun writing still finishes both stores.
            if (context == null || cancelled) {
                return null;
            }
            if (blocked) {
                // The in-memory book is updated as well as the database, because refreshItems and
                // the dialog's constructor read only DataBookGesture.
                DataBookGesture.getInstance().addEntry(path);
                DbBookGesture.addGesture(context, path);
            } else {
                DataBookGesture.getInstance().removePath(path);
                DbBookGesture.deleteGesture(context, path);
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (dialogRef == null) {
                return;
            }
            DialogSetGesture gesture = dialogRef.get();
            if (gesture == null) {
                return;
            }
            // Clears the dialog's reference so the next toggle does not try to cancel a finished
            // task.
            gesture.task = null;
            // mainLayout is null after dismiss, and in that case the touch state is left alone.
            if (gesture.mainLayout != null) {
                gesture.setCanceledOnTouchOutside(true);
                gesture.mainLayout.setBlockTouch(false);
            }
        }

        @Override
        public final void onCancelled(Void result) {
            if (dialogRef == null) {
                return;
            }
            DialogSetGesture gesture = dialogRef.get();
            if (gesture == null) {
                return;
            }
            gesture.task = null;
            if (gesture.mainLayout == null) {
                return;
            }
            gesture.setCanceledOnTouchOutside(true);
            gesture.mainLayout.setBlockTouch(false);
        }
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }

        // Only the reference is dropped here; the task can still finish and its callbacks skip
        // touch changes because mainLayout is null by then.
        task = null;
        dismissListDialog();

        if (listener != null) {
            // Combines the live preference with both block flags in the same way as
            // initialBlocked. Example: everything unblocked at open gives false; blocking the page
            // gives true, so onApply fires. Blocking and then unblocking it gives false again, so
            // it does not fire.
            boolean changed = !PrefAlbum.useGesture || blockSite || blockPage;
            if (initialBlocked != changed) {
                listener.onApply();
            }
            // Cleared so the listener is called at most once.
            listener = null;
        }

        if (mainLayout != null) {
            mainLayout.release();
            mainLayout = null;
        }
        if (iconNight != null) {
            iconNight.release();
            iconNight = null;
        }
        if (listView != null) {
            listView.release();
            listView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        activity = null;
        context = null;
        path = null;
        site = null;
        infoText = null;

        super.dismiss();
    }

    /**
     * Always clears the reference, even when the dialog is no longer showing, which is the case
     * when this runs from the list dialog's own dismiss listener.
     */
    public final void dismissListDialog() {
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
        listDialog = null;
    }

    /**
     * Re-reads the preference and the data book and replaces only the rows whose state differs
     * from the cached flags. Each replacement item is built with the same arguments as in the
     * constructor.
     */
    public final void refreshItems(boolean isAnimate) {
        if (adapter == null) {
            return;
        }
        boolean currentSiteBlocked = DataBookGesture.getInstance().containsEntry(site);
        boolean currentPageBlocked = DataBookGesture.getInstance().containsNormalized(path);
        if (gestureEnabled != PrefAlbum.useGesture) {
            gestureEnabled = PrefAlbum.useGesture;
            adapter.replaceItem(new SettingListAdapter.SettingItem(0, R.string.use_gesture,
                                infoText, !gestureEnabled, 2, 0));
        }
        if (blockSite != currentSiteBlocked) {
            blockSite = currentSiteBlocked;
            adapter.replaceItem(new SettingListAdapter.SettingItem(2, R.string.gesture_block_site, 0, 1,
                                currentSiteBlocked, true));
        }
        if (blockPage != currentPageBlocked) {
            blockPage = currentPageBlocked;
            adapter.replaceItem(new SettingListAdapter.SettingItem(3, R.string.gesture_block_page, 0, 0,
                                currentPageBlocked, true));
        }
        if (listDialog != null) {
            listDialog.setSelectMode(isAnimate);
        }
    }
}
