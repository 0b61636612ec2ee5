/*
 * Lets the user choose the folders used for downloads, album and zip output from a settings list.
 * On creation it loads the known storage locations, checks the three saved paths against them with
 * MainUri.checkPath, builds the labels and a list whose rows 1 to 3 open a chooser. A tap shows a
 * popup of storage locations plus a direct-select entry, or goes straight to the directory picker
 * when no locations are known. Either route stores the path in PrefPath, persists it through
 * PrefSet and replaces that row. selectedType carries the tapped row to the menu or picker result,
 * and skipRefresh spares the next onResume a rebuild.
 */
package com.mycompany.app.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.internal.ads.a_2;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUri;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefPath;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

public class SettingStorage extends SettingActivity {
    public static final int TYPE_NONE = 0;

    /**
     * Each plain label holds the text for the current path, and its Shown partner holds what the
     * list last displayed, so refreshLabels can tell when the rows are out of date.
     */
    public String downLabel;
    public String downLabelShown;
    public String albumLabel;
    public String albumLabelShown;
    public String zipLabel;
    public String zipLabelShown;
    /**
     * Storage locations from MainUri.getStorageList; a location's index in this list doubles as
     * its popup menu item id.
     */
    public ArrayList<String> storedUris;
    /**
     * The open chooser, or null when none is showing; onClick returns early while this is
     * non-null.
     */
    public PopupMenu popupMenu;
    /**
     * Row id of the last tap (1 download, 2 album, 3 zip), read later when the chosen path arrives
     * from the menu or the picker.
     */
    public int selectedType;
    /**
     * Set once a change is already on screen, so the next onResume skips a single refreshLabels
     * call and then clears the flag.
     */
    public boolean skipRefresh;

    /**
     * Handles the directory picker's answer; only request code 18 with RESULT_OK and non-null data
     * gets past the first check. The path from MainUri.getUriPath goes to whichever location
     * selectedType names, and a path equal to the stored one writes nothing.
     */
    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // request code registered in onCreate
        if (requestCode != 18 || resultCode != RESULT_OK || intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            MainUtil.showToast(context, R.string.invalid_path);
            return;
        }
        String path = MainUri.getUriPath(uri);
        if (TextUtils.isEmpty(path)) {
            MainUtil.showToast(context, R.string.invalid_path);
            return;
        }
        // Each branch updates three things in step: the static PrefPath field, the persisted value
        // under the same key name, and the row with the matching id through replaceItem. Label and
        // shown label are set equal, so a later refreshLabels sees nothing to rebuild.
        if (selectedType == 1) {
            if (!path.equals(PrefPath.mUriDown)) {
                PrefPath.mUriDown = path;
                PrefSet.setString(6, context, "mUriDown", PrefPath.mUriDown);
                downLabel = MainUri.getPathLabel(context, PrefPath.mUriDown);
                downLabelShown = downLabel;
                listAdapter.replaceItem(new SettingListAdapter.SettingItem(1,
                        R.string.down_location, downLabel, 0, 1));
            }
        } else if (selectedType == 2) {
            if (!path.equals(PrefPath.mUriAlbum)) {
                PrefPath.mUriAlbum = path;
                PrefSet.setString(6, context, "mUriAlbum", PrefPath.mUriAlbum);
                albumLabel = MainUri.getPathLabel(context, PrefPath.mUriAlbum);
                albumLabelShown = albumLabel;
                listAdapter.replaceItem(new SettingListAdapter.SettingItem(2,
                        R.string.album_location, albumLabel, 0, 0));
            }
        } else if (selectedType == 3) {
            if (!path.equals(PrefPath.mUriZip)) {
                PrefPath.mUriZip = path;
                PrefSet.setString(6, context, "mUriZip", PrefPath.mUriZip);
                zipLabel = MainUri.getPathLabel(context, PrefPath.mUriZip);
                zipLabelShown = zipLabel;
                listAdapter.replaceItem(new SettingListAdapter.SettingItem(3,
                        R.string.zip_location, zipLabel, 0, 2));
            }
        }
        // Set even when the path was unchanged, since returning from the picker resumes this
        // activity and the row is already current.
        skipRefresh = true;
        // Reached for any non-empty path, whether or not it differed from the stored one.
        MainUtil.takeUriPermission(context, intent, uri);
    }

    /**
     * Builds the rows from the current label fields, so callers must set the labels first; used
     * for the first list in onCreate and for full rebuilds in refreshLabels.
     */
    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        // Row order is header, downloads, album, zip; the ids 1 to 3 are what onClick and
        // replaceItem match on.
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1,
                R.string.down_location, downLabel, 0, 1));
        list.add(new SettingListAdapter.SettingItem(2,
                R.string.album_location, albumLabel, 0, 0));
        a_2.z(list, new SettingListAdapter.SettingItem(3,
                R.string.zip_location, zipLabel, 0, 2), 4, false, 0);
        return list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 18 here is the one handleActivityResult accepts.
        startForResult(18, null);
        initMainScreen(R.layout.setting_list, R.string.storage);
        appState = MainApp.sAppState;

        // The storage list is loaded first because checkPath validates each saved path against it,
        // and its result overwrites the PrefPath field.
        storedUris = MainUri.getStorageList(context);
        PrefPath.mUriDown = MainUri.checkPath(context, PrefPath.mUriDown, storedUris);
        PrefPath.mUriAlbum = MainUri.checkPath(context, PrefPath.mUriAlbum, storedUris);
        PrefPath.mUriZip = MainUri.checkPath(context, PrefPath.mUriZip, storedUris);
        // Labels must exist before getSettingItems reads them; the flag stops the first onResume
        // after creation from recomputing the same labels.
        refreshLabels();
        skipRefresh = true;

        List<SettingListAdapter.SettingItem> settingList = getSettingItems();
        final LinearLayoutManager layoutManager = this.layoutManager;
        final SettingListAdapter.SettingListener settingListener =
                new SettingListAdapter.SettingListener() {
            @Override
            public void onClick(SettingListAdapter.ViewHolder holder, int viewId,
                                     boolean isChecked, int curVal) {
                // Only the three location rows react; the header row with id 0 is ignored.
                if (viewId == 1 || viewId == 2 || viewId == 3) {
                    selectedType = viewId;
                    // With no known locations there is nothing to list, so the picker opens at
                    // once, seeded with the current path for the tapped row.
                    if (storedUris == null || storedUris.isEmpty()) {
                        if (selectedType == 1) {
                            MainUtil.pickDirectory(SettingStorage.this, PrefPath.mUriDown);
                        } else if (selectedType == 2) {
                            MainUtil.pickDirectory(SettingStorage.this, PrefPath.mUriAlbum);
                        } else if (selectedType == 3) {
                            MainUtil.pickDirectory(SettingStorage.this, PrefPath.mUriZip);
                        }
                        return;
                    }
                    if (popupMenu != null) {
                        return;
                    }
                    if (popupMenu != null) {
                        popupMenu.dismiss();
                        popupMenu = null;
                    }
                    if (holder == null || holder.anchorView == null) {
                        return;
                    }
                    if (MainApp.isDarkMode) {
                        ContextThemeWrapper contextThemeWrapper =
                                new ContextThemeWrapper(SettingStorage.this,
                                        R.style.MenuThemeDark);
                        popupMenu = new PopupMenu(contextThemeWrapper, holder.anchorView);
                    } else {
                        popupMenu = new PopupMenu(SettingStorage.this, holder.anchorView);
                    }
                    Menu menu = popupMenu.getMenu();
                    // Item ids equal positions in storedUris, and the direct-select entry gets id
                    // storedUris.size(); with two locations the ids are 0 and 1 and direct select
                    // is 2.
                    int index = 0;
                    for (String saveUri : storedUris) {
                        menu.add(Menu.NONE, index, Menu.NONE,
                                MainUri.getPathLabel(context, saveUri));
                        index++;
                    }
                    menu.add(Menu.NONE, index, Menu.NONE, R.string.direct_select);
                    popupMenu.setOnMenuItemClickListener(
                            new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int itemId = item.getItemId();
                            // An id below the list size picks a stored location; any other id, the
                            // direct-select entry, falls through to the picker below. An empty
                            // stored entry is ignored but still consumes the click.
                            if (storedUris != null && itemId < storedUris.size()) {
                                String path = storedUris.get(itemId);
                                if (TextUtils.isEmpty(path)) {
                                    return true;
                                }
                                // Same update as in handleActivityResult, but skipRefresh stays
                                // untouched because choosing from the menu does not leave the
                                // activity.
                                if (selectedType == 1) {
                                    if (!path.equals(PrefPath.mUriDown)) {
                                        PrefPath.mUriDown = path;
                                        PrefSet.setString(6, context,
                                                "mUriDown", PrefPath.mUriDown);
                                        downLabel = MainUri.getPathLabel(context,
                                                PrefPath.mUriDown);
                                        downLabelShown = downLabel;
                                        listAdapter.replaceItem(new SettingListAdapter
                                                .SettingItem(1,
                                                R.string.down_location, downLabel, 0, 1));
                                    }
                                } else if (selectedType == 2) {
                                    if (!path.equals(PrefPath.mUriAlbum)) {
                                        PrefPath.mUriAlbum = path;
                                        PrefSet.setString(6, context,
                                                "mUriAlbum", PrefPath.mUriAlbum);
                                        albumLabel = MainUri.getPathLabel(context,
                                                PrefPath.mUriAlbum);
                                        albumLabelShown = albumLabel;
                                        listAdapter.replaceItem(new SettingListAdapter
                                                .SettingItem(2,
                                                R.string.album_location, albumLabel, 0, 0));
                                    }
                                } else if (selectedType == 3) {
                                    if (!path.equals(PrefPath.mUriZip)) {
                                        PrefPath.mUriZip = path;
                                        PrefSet.setString(6, context,
                                                "mUriZip", PrefPath.mUriZip);
                                        zipLabel = MainUri.getPathLabel(context,
                                                PrefPath.mUriZip);
                                        zipLabelShown = zipLabel;
                                        listAdapter.replaceItem(new SettingListAdapter
                                                .SettingItem(3,
                                                R.string.zip_location, zipLabel, 0, 2));
                                    }
                                }
                                return true;
                            }
                            if (selectedType == 1) {
                                MainUtil.pickDirectory(SettingStorage.this, PrefPath.mUriDown);
                            } else if (selectedType == 2) {
                                MainUtil.pickDirectory(SettingStorage.this, PrefPath.mUriAlbum);
                            } else if (selectedType == 3) {
                                MainUtil.pickDirectory(SettingStorage.this, PrefPath.mUriZip);
                            }
                            return true;
                        }
                    });
                    // Clearing the field on dismissal lets a later tap build a fresh menu, since
                    // onClick returns early while a menu is held.
                    popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {
                            if (popupMenu != null) {
                                popupMenu.dismiss();
                                popupMenu = null;
                            }
                        }
                    });
                    popupMenu.show();
                }
            }
        };
        // The cast holds because getSettingItems always returns an ArrayList.
        listAdapter = new SettingListAdapter(
                (ArrayList<SettingListAdapter.SettingItem>) settingList, false,
                layoutManager, settingListener);
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    /**
     * Releases the label strings and the storage list once the activity is gone.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        downLabel = null;
        downLabelShown = null;
        albumLabel = null;
        albumLabelShown = null;
        zipLabel = null;
        zipLabelShown = null;
        storedUris = null;
    }

    /**
     * Rereads the PrefPath values on every resume except the one right after a change was already
     * applied, so the rows follow the current stored paths.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (skipRefresh) {
            skipRefresh = false;
            return;
        }
        refreshLabels();
    }

    /**
     * When finishing, only the popup is closed. Otherwise the current labels become the shown
     * ones, so on return refreshLabels rebuilds only if the recomputed labels differ from those at
     * pause.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (isFinishing()) {
            if (popupMenu != null) {
                popupMenu.dismiss();
                popupMenu = null;
            }
            return;
        }
        downLabelShown = downLabel;
        albumLabelShown = albumLabel;
        zipLabelShown = zipLabel;
    }

    /**
     * Recomputes all three labels from PrefPath, using the not_selected text for an empty path.
     * When no adapter exists yet, as during onCreate, it stops after setting the labels.
     */
    public final void refreshLabels() {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(PrefPath.mUriDown)) {
            downLabel = MainUri.getPathLabel(context, PrefPath.mUriDown);
        } else {
            downLabel = getString(R.string.not_selected);
        }
        if (!TextUtils.isEmpty(PrefPath.mUriAlbum)) {
            albumLabel = MainUri.getPathLabel(context, PrefPath.mUriAlbum);
        } else {
            albumLabel = getString(R.string.not_selected);
        }
        if (!TextUtils.isEmpty(PrefPath.mUriZip)) {
            zipLabel = MainUri.getPathLabel(context, PrefPath.mUriZip);
        } else {
            zipLabel = getString(R.string.not_selected);
        }
        if (listAdapter == null) {
            return;
        }
        // The list is rebuilt only when at least one label differs from what was shown; for
        // example, a new download path with unchanged album and zip labels still rebuilds all rows
        // through setItems.
        if (!MainUtil.isSameText(downLabelShown, downLabel) ||
                !MainUtil.isSameText(albumLabelShown, albumLabel) ||
                !MainUtil.isSameText(zipLabelShown, zipLabel)) {
            downLabelShown = downLabel;
            albumLabelShown = albumLabel;
            zipLabelShown = zipLabel;
            listAdapter.setItems(getSettingItems());
        }
    }
}
