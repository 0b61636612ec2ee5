/*
 * Builds and runs the display settings screen: each row's value and info text come from static
 * preference fields. A tap on a row opens either a popup menu anchored to the row or a dialog. The
 * chosen value is written back to the preference field and saved through PrefSet. Then the screen
 * effect is applied and the affected row is refreshed, or the whole list is rebuilt. Each popup
 * and dialog is held in its own field, and that field being non-null is what blocks a second copy
 * from opening. onPause tears all of them down when the activity finishes.
 */
package com.mycompany.app.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogEditIcon;
import com.mycompany.app.dialog.DialogSeekBright;
import com.mycompany.app.dialog.DialogSetHead;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainConst;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefPdf;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.pref.PrefWeb;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for display options: UI and web theme, header theme and color, brightness,
 * screen-off timeout, rotation and screen filter. Each row id in getSettingItems is matched by a
 * case in the click listener in onCreate.
 */
public class SettingDisplay extends SettingActivity {
    /**
     * Maps menu position to stored theme value; the stored value, not the position, indexes
     * themeLabels.
     */
    public static final int[] themeValues;
    public static final int[] themeLabels;
    public static final int[] headThemeValues;
    public static final int[] headThemeLabels;
    public static final int[] rotateLabels;

    static {
        // Menu order of the theme values: system, light, dark
        themeValues = new int[]{
                2,
                0,
                1,
        };
        // Indexed by stored theme value: 0 is light, 1 is dark, 2 is system. For example, menu
        // position 0 gives value 2 and so the system label.
        themeLabels = new int[]{
                R.string.theme_light,
                R.string.theme_dark,
                R.string.system_name,
        };
        // Menu order of the header theme values: site, custom, not used
        headThemeValues = new int[]{
                1,
                2,
                0,
        };
        // Indexed by stored header theme value (PrefWeb.themeHead): 0 not used, 1 site theme, 2
        // user defined.
        headThemeLabels = new int[]{
                R.string.not_used,
                R.string.site_theme,
                R.string.user_defined,
        };
        // Indexed directly by PrefMain.appRotate and by menu position, since both use the same
        // order: 0 system, 1 portrait, 2 landscape.
        rotateLabels = new int[]{
                R.string.system_name,
                R.string.view_port,
                R.string.view_land,
        };
    }
    /**
     * Taken from the launching intent's "EXTRA_PATH" extra and passed into the report text built
     * for row 13; may be null if the extra is absent.
     */
    public String path;

    /**
     * Shared by rows 1 and 2; non-null from creation until its dismiss listener clears it, which
     * keeps a second theme popup from opening.
     */
    public PopupMenu themeMenu;
    public PopupMenu headMenu;
    public PopupMenu screenOffMenu;
    public PopupMenu rotateMenu;
    public PopupMenu filterMenu;
    /**
     * Each dialog field is set when its dialog is created and cleared only by the matching dismiss
     * method, so non-null means that dialog is still live.
     */
    public DialogSetHead headDialog;
    public DialogEditIcon editIconDialog;
    public DialogSeekBright brightDialog;

    /**
     * True while any of the three dialogs is held. Rows 4, 6 and 11 check it first, so at most one
     * of these dialogs exists at a time.
     */
    public final boolean isDialogShowing() {
        if (headDialog != null) {
            return true;
        }
        if (editIconDialog != null) {
            return true;
        }
        return brightDialog != null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the list is built so the report row can use it later; any earlier value of
        // the field is overwritten here.
        path = getIntent().getStringExtra("EXTRA_PATH");

        initMainScreen(R.layout.setting_list, R.string.display_title);

        appState = MainApp.sAppState;
        // Preferences are loaded before getSettingItems, because every row's value is read from
        // the static preference fields.
        MainUtil.initPrefs();

        List<SettingListAdapter.SettingItem> list = getSettingItems();

        // The listener receives the tapped row id; rows with no case here (0, 5, 9, 12, 14) do
        // nothing when tapped.
        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) list, false, layoutManager, (holder, id, action, value) -> {
            switch (id) {
                case 1 -> showThemeMenu(holder, id);
                case 2 -> showThemeMenu(holder, id);
                case 3 -> {
                    // A header menu already open blocks a new one; the field is cleared again only
                    // by the dismiss listener below.
                    if (headMenu != null) {
                        return;
                    }
                    if (headMenu != null) {
                        headMenu.dismiss();
                        headMenu = null;
                    }
                    // The popup needs the row's anchor view to position itself, so no menu is
                    // created without one.
                    if (holder == null || holder.anchorView == null) {
                        return;
                    }
                    // In dark mode the popup is built on a context wrapped in the dark menu style,
                    // so it matches the app theme.
                    if (MainApp.isDarkMode) {
                        headMenu = new PopupMenu(new ContextThemeWrapper(SettingDisplay.this, R.style.MenuThemeDark), holder.anchorView);
                    } else {
                        headMenu = new PopupMenu(SettingDisplay.this, holder.anchorView);
                    }
                    Menu menu = headMenu.getMenu();
                    // Menu item ids are the positions 0 to 2, while labels and the checkmark use
                    // the header theme value at that position. For example, position 0 holds value
                    // 1 and shows the site theme label.
                    for (int i = 0; i < 3; i++) {
                        int theme = headThemeValues[i];
                        menu.add(Menu.NONE, i, Menu.NONE, headThemeLabels[theme]).setCheckable(true).setChecked(PrefWeb.themeHead == theme);
                    }
                    headMenu.setOnMenuItemClickListener(item -> {
                        // The item id is mapped back through headThemeValues; picking the entry
                        // that is already checked returns without saving.
                        int theme = headThemeValues[item.getItemId() % 3];
                        if (PrefWeb.themeHead == theme) {
                            return true;
                        }
                        PrefWeb.themeHead = theme;
                        PrefSet.setInt(context, 14, theme, "mThemeHead");

                        // The whole list is rebuilt rather than one row, because switching to or
                        // from value 2 adds or removes the header color row 4.
                        if (listAdapter != null) {
                            listAdapter.setItems(getSettingItems());
                        }
                        return true;
                    });
                    // Clearing the field on dismiss, whether from an item pick or an outside tap,
                    // lets the next tap open a fresh menu.
                    headMenu.setOnDismissListener(menu1 -> {
                        if (headMenu != null) {
                            headMenu.dismiss();
                            headMenu = null;
                        }
                    });
                    headMenu.show();
                }
                case 4 -> {
                    if (isDialogShowing()) {
                        return;
                    }
                    dismissHeadDialog();
                    // The callback closes the dialog and swaps row 4 for a new item carrying the
                    // updated PrefWeb.headColor.
                    headDialog = new DialogSetHead(SettingDisplay.this, () -> {
                        dismissHeadDialog();
                        if (listAdapter == null) {
                            return;
                        }
                        listAdapter.replaceItem(new SettingListAdapter.SettingItem(4, R.string.header_color, PrefWeb.headColor, 2, null));
                    });
                    headDialog.setOnDismissListener(dialog -> dismissHeadDialog());
                    headDialog.show();
                }
                case 6 -> {
                    if (isDialogShowing()) {
                        return;
                    }
                    dismissBrightDialog();
                    // The dialog is given this activity's window; the row is refreshed only on
                    // dismiss, not while the seek bar moves.
                    brightDialog = new DialogSeekBright(SettingDisplay.this, getWindow(), 0, null);
                    brightDialog.setOnDismissListener(dialog -> {
                        dismissBrightDialog();
                        if (listAdapter != null) {
                            String text;
                            int subId = 0;
                            // Mirrors the brightness branch in getSettingItems: a custom value of
                            // 70 shows "70%", otherwise the system label with its info line.
                            if (PrefPdf.useBright) {
                                text = PrefPdf.brightValue + "%";
                            } else {
                                text = getString(R.string.system_name);
                                subId = R.string.screen_info_system;
                            }
                            // The captured row id (6) identifies which row to update.
                            listAdapter.setValueText(id, text);
                            listAdapter.setInfoResource(id, subId);
                        }
                        // The status view is handed the window again after the brightness dialog
                        // has used it.
                        if (statusView != null) {
                            statusView.setWindow(getWindow());
                        }
                    });
                    brightDialog.show();
                }
                case 7 -> {
                    if (screenOffMenu != null) {
                        return;
                    }
                    if (screenOffMenu != null) {
                        screenOffMenu.dismiss();
                        screenOffMenu = null;
                    }
                    if (holder == null || holder.anchorView == null) {
                        return;
                    }
                    if (MainApp.isDarkMode) {
                        screenOffMenu = new PopupMenu(new ContextThemeWrapper(SettingDisplay.this, R.style.MenuThemeDark), holder.anchorView);
                    } else {
                        screenOffMenu = new PopupMenu(SettingDisplay.this, holder.anchorView);
                    }
                    Menu menu = screenOffMenu.getMenu();
                    // Menu positions index SCREEN_OFF_TITLE directly, so the stored
                    // PrefPdf.screenOff is the same number as the item id.
                    int size = MainConst.SCREEN_OFF_TITLE.length;
                    for (int i = 0; i < size; i++) {
                        menu.add(Menu.NONE, i, Menu.NONE, MainConst.SCREEN_OFF_TITLE[i]).setCheckable(true).setChecked(PrefPdf.screenOff == i);
                    }
                    screenOffMenu.setOnMenuItemClickListener(item -> {
                        int screenOff = item.getItemId() % MainConst.SCREEN_OFF_TITLE.length;
                        if (PrefPdf.screenOff == screenOff) {
                            return true;
                        }
                        PrefPdf.screenOff = screenOff;
                        PrefSet.setInt(context, 7, screenOff, "mScreenOff");

                        if (listAdapter != null) {
                            // Both title and info arrays are indexed by the new value, so they
                            // must have matching lengths.
                            listAdapter.setValueResource(id, MainConst.SCREEN_OFF_TITLE[PrefPdf.screenOff]);
                            listAdapter.setInfoResource(id, MainConst.SCREEN_OFF_INFO[PrefPdf.screenOff]);
                        }
                        // The new timeout is applied right away instead of waiting for the next
                        // resume.
                        updateScreenOff(true);
                        return true;
                    });
                    screenOffMenu.setOnDismissListener(menu1 -> {
                        if (screenOffMenu != null) {
                            screenOffMenu.dismiss();
                            screenOffMenu = null;
                        }
                    });
                    screenOffMenu.show();
                }
                case 8 -> {
                    if (rotateMenu != null) {
                        return;
                    }
                    if (rotateMenu != null) {
                        rotateMenu.dismiss();
                        rotateMenu = null;
                    }
                    if (holder == null || holder.anchorView == null) {
                        return;
                    }
                    if (MainApp.isDarkMode) {
                        rotateMenu = new PopupMenu(new ContextThemeWrapper(SettingDisplay.this, R.style.MenuThemeDark), holder.anchorView);
                    } else {
                        rotateMenu = new PopupMenu(SettingDisplay.this, holder.anchorView);
                    }
                    Menu menu = rotateMenu.getMenu();
                    // Menu position equals the stored rotation value, so the item whose position
                    // equals PrefMain.appRotate is checked.
                    for (int i = 0; i < 3; i++) {
                        menu.add(Menu.NONE, i, Menu.NONE, rotateLabels[i]).setCheckable(true).setChecked(PrefMain.appRotate == i);
                    }
                    rotateMenu.setOnMenuItemClickListener(item -> {
                        int rotate = item.getItemId() % 3;
                        if (PrefMain.appRotate == rotate) {
                            return true;
                        }
                        PrefMain.appRotate = rotate;
                        PrefSet.setInt(context, 5, rotate, "mAppRotate");

                        // Inside the lambda, this still refers to the activity, so the new
                        // orientation is applied to this screen at once.
                        MainUtil.setScreenOrientation(this);

                        if (listAdapter != null) {
                            int subId = 0;
                            // Only the system rotation (0) gets the system info line; portrait and
                            // landscape clear it with 0.
                            if (PrefMain.appRotate == 0) {
                                subId = R.string.screen_info_system;
                            }
                            listAdapter.setValueResource(id, rotateLabels[rotate]);
                            listAdapter.setInfoResource(id, subId);
                        }
                        return true;
                    });
                    rotateMenu.setOnDismissListener(menu1 -> {
                        if (rotateMenu != null) {
                            rotateMenu.dismiss();
                            rotateMenu = null;
                        }
                    });
                    rotateMenu.show();
                }
                case 10 -> {
                    if (filterMenu != null) {
                        return;
                    }
                    if (filterMenu != null) {
                        filterMenu.dismiss();
                        filterMenu = null;
                    }
                    if (holder == null || holder.anchorView == null) {
                        return;
                    }
                    if (MainApp.isDarkMode) {
                        filterMenu = new PopupMenu(new ContextThemeWrapper(SettingDisplay.this, R.style.MenuThemeDark), holder.anchorView);
                    } else {
                        filterMenu = new PopupMenu(SettingDisplay.this, holder.anchorView);
                    }
                    Menu menu = filterMenu.getMenu();
                    // The menu lists one entry per secretUseValues element; labels come from
                    // nightUseLabels indexed by the filter value at that position.
                    int size = MainConst.secretUseValues.length;
                    for (int i = 0; i < size; i++) {
                        int filter = MainConst.secretUseValues[i];
                        menu.add(Menu.NONE, i, Menu.NONE, MainConst.nightUseLabels[filter]).setCheckable(true).setChecked(PrefEditor.scrFilUse == filter);
                    }
                    filterMenu.setOnMenuItemClickListener(item -> {
                        // The size captured from the build loop maps the item id back into
                        // secretUseValues.
                        int filter = MainConst.secretUseValues[item.getItemId() % size];
                        if (PrefEditor.scrFilUse == filter) {
                            return true;
                        }
                        PrefEditor.scrFilUse = filter;
                        PrefSet.setInt(context, 1, filter, "mScrFilUse");

                        if (listAdapter != null) {
                            listAdapter.setValueResource(id, MainConst.nightUseLabels[PrefEditor.scrFilUse]);
                        }
                        // The filter is recomputed from the saved preferences and applied in
                        // non-preview mode.
                        setScreenFilter(MainUtil.getScreenFilter(), false);
                        return true;
                    });
                    filterMenu.setOnDismissListener(menu1 -> {
                        if (filterMenu != null) {
                            filterMenu.dismiss();
                            filterMenu = null;
                        }
                    });
                    filterMenu.show();
                }
                case 11 -> {
                    if (isDialogShowing()) {
                        return;
                    }
                    dismissEditIconDialog();
                    // The callback rebuilds row 11 with the saved filter color merged with its
                    // alpha, so the swatch shows the stored color.
                    editIconDialog = new DialogEditIcon(SettingDisplay.this, 4, (type, resultStr) -> {
                        if (listAdapter == null) {
                            return;
                        }
                        int color = MainUtil.getAlphaColor(PrefEditor.scrFilColor, PrefEditor.scrFilAlpha);
                        listAdapter.replaceItem(new SettingListAdapter.SettingItem(11, R.string.filter_color, color, 2, null));
                    });
                    // While the dialog's seek bar moves, each value is applied as a preview
                    // filter.
                    editIconDialog.seekListener = brightness -> setScreenFilter(brightness, true);
                    // On dismiss the filter returns to the saved setting, which drops any preview
                    // that was not kept, and then the field is cleared.
                    editIconDialog.setOnDismissListener(dialog -> {
                        setScreenFilter(MainUtil.getScreenFilter(), false);
                        dismissEditIconDialog();
                    });
                    editIconDialog.show();
                    // Preview the filter color once the dialog is shown
                    statusView.post(() -> {
                        // The posted task runs later, so it checks that the dialog was not
                        // dismissed in the meantime before applying the preview.
                        if (editIconDialog == null) {
                            return;
                        }
                        int brightness = MainUtil.getAlphaColor(PrefEditor.scrFilColor, PrefEditor.scrFilAlpha);
                        setScreenFilter(brightness, true);
                    });
                }
                case 13 -> {
                    try {
                        // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to mail apps;
                        // subject and body are filled from string resources and the report text.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.theme_dark));
                        intent.putExtra(Intent.EXTRA_TEXT, MainUtil.getReportText(context, path));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MainUtil.showToast(context, R.string.apps_none);
                    } catch (Exception e) {
                        MainUtil.showToast(context, R.string.apps_none);
                    }
                }
            }
        });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the icon dialog is told the new system dark state; open popups and the other
        // dialogs are left as they are.
        boolean systemThemeDark = MainUtil.isSystemDark(context);

        if (editIconDialog != null) {
            editIconDialog.setSystemDark(systemThemeDark);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        path = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Teardown only happens when the activity is finishing, so a plain pause, such as another
        // app coming to the front, keeps open menus and dialogs.
        if (isFinishing()) {
            dismissHeadDialog();
            dismissEditIconDialog();
            dismissBrightDialog();
            if (themeMenu != null) {
                themeMenu.dismiss();
                themeMenu = null;
            }
            if (headMenu != null) {
                headMenu.dismiss();
                headMenu = null;
            }
            if (screenOffMenu != null) {
                screenOffMenu.dismiss();
                screenOffMenu = null;
            }
            if (rotateMenu != null) {
                rotateMenu.dismiss();
                rotateMenu = null;
            }
            if (filterMenu != null) {
                filterMenu.dismiss();
                filterMenu = null;
            }
        }
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        // UI Theme info
        int themeUiInfo = 0;
        // Each info id stays 0 unless the setting follows the system, where the system info line
        // is shown.
        if (PrefWeb.themeUi == 2) {
            themeUiInfo = R.string.screen_info_system;
        }
        // Web Theme info
        int themeWebInfo = 0;
        if (PrefWeb.themeWeb == 2) {
            themeWebInfo = R.string.screen_info_system;
        }
        // Header Theme info & hide
        int headInfo = 0;
        if (PrefWeb.themeHead == 1) {
            headInfo = R.string.site_theme_info;
        }
        // Row 3's last argument is 2 unless the header theme is user defined (2), where it becomes
        // 0; that is also the only case that adds row 4 right after it.
        int headHideMode = 2;
        if (PrefWeb.themeHead == 2) {
            headHideMode = 0;
        }
        // Rotation info
        int rotateInfo = 0;
        if (PrefMain.appRotate == 0) {
            rotateInfo = R.string.screen_info_system;
        }
        // Brightness
        String offText;
        int offInfo = 0;
        // Same rule as the brightness dialog's dismiss listener, so a rebuilt list and a
        // single-row update show the same text.
        if (PrefPdf.useBright) {
            offText = PrefPdf.brightValue + "%";
        } else {
            offText = getString(R.string.system_name);
            offInfo = R.string.screen_info_system;
        }
        // Filter Color
        int filterColor = MainUtil.getAlphaColor(PrefEditor.scrFilColor, PrefEditor.scrFilAlpha);

        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        // The stored values index the label arrays directly, so each must be within 0 to 2 for
        // themes and rotation, or this throws.
        list.add(new SettingListAdapter.SettingItem(1, "UI", themeLabels[PrefWeb.themeUi], themeUiInfo, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.theme_web, themeLabels[PrefWeb.themeWeb], themeWebInfo, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.header_title, headThemeLabels[PrefWeb.themeHead], headInfo, headHideMode));
        if (PrefWeb.themeHead == 2) {
            list.add(new SettingListAdapter.SettingItem(4, R.string.header_color, PrefWeb.headColor, 2, null));
        }
        list.add(new SettingListAdapter.SettingItem(5, false, 0));
        list.add(new SettingListAdapter.SettingItem(6, R.string.brightness, offText, offInfo, 1));
        // PrefPdf.screenOff indexes both title and info arrays, so it must be less than their
        // length.
        list.add(new SettingListAdapter.SettingItem(7, R.string.screen_off, MainConst.SCREEN_OFF_TITLE[PrefPdf.screenOff], MainConst.SCREEN_OFF_INFO[PrefPdf.screenOff], 0));
        list.add(new SettingListAdapter.SettingItem(8, R.string.screen_rotate, rotateLabels[PrefMain.appRotate], rotateInfo, 2));
        list.add(new SettingListAdapter.SettingItem(9, false, 0));
        list.add(new SettingListAdapter.SettingItem(10, R.string.screen_filter, MainConst.nightUseLabels[PrefEditor.scrFilUse], 0, 1));
        list.add(new SettingListAdapter.SettingItem(11, R.string.filter_color, filterColor, 2, null));
        list.add(new SettingListAdapter.SettingItem(12, false, 0));
        list.add(new SettingListAdapter.SettingItem(13, R.string.report_site, 0, R.string.report_dark, 3));
        list.add(new SettingListAdapter.SettingItem(14, false, 0));
        return list;
    }

    /**
     * Serves both theme rows: id 1 edits the UI theme, and any other id edits the web theme.
     */
    public final void showThemeMenu(SettingListAdapter.ViewHolder holder, int id) {
        if (themeMenu != null) {
            return;
        }
        if (themeMenu != null) {
            themeMenu.dismiss();
            themeMenu = null;
        }
        // Without an anchor view there is nothing to attach the popup to, so no menu is shown.
        if (holder == null || holder.anchorView == null) {
            return;
        }
        if (MainApp.isDarkMode) {
            themeMenu = new PopupMenu(new ContextThemeWrapper(SettingDisplay.this, R.style.MenuThemeDark), holder.anchorView);
        } else {
            themeMenu = new PopupMenu(SettingDisplay.this, holder.anchorView);
        }
        Menu menu = themeMenu.getMenu();
        // Captured once when the menu is built; the click listener compares against this snapshot,
        // not the live preference.
        int itemTheme;
        if (id == 1) {
            itemTheme = PrefWeb.themeUi;
        } else {
            itemTheme = PrefWeb.themeWeb;
        }
        // Items are added in themeValues order, so position 0 shows the system label and is
        // checked when the current value is 2.
        for (int i = 0; i < 3; i++) {
            int theme = themeValues[i];
            menu.add(Menu.NONE, i, Menu.NONE, themeLabels[theme]).setCheckable(true).setChecked(itemTheme == theme);
        }
        themeMenu.setOnMenuItemClickListener(item -> {
            // For example, if the UI theme is light (0) and the third item is picked, position 2
            // maps to value 1 (dark), which differs from 0 and is saved.
            int theme = themeValues[item.getItemId() % 3];
            if (itemTheme == theme) {
                return true;
            }
            // Holds the dark mode flag from before the change; only the UI branch recomputes
            // MainApp.isDarkMode, and the web branch updates MainApp.isDarkWeb instead.
            boolean changed = MainApp.isDarkMode;
            if (id == 1) {
                PrefWeb.themeUi = theme;
                MainApp.isDarkMode = MainUtil.isDarkMode(getResources(), true);
                PrefSet.setInt(context, 14, PrefWeb.themeUi, "mThemeUi");
            } else {
                PrefWeb.themeWeb = theme;
                MainApp.isDarkWeb = MainUtil.isDarkMode(getResources(), false);
                PrefSet.setInt(context, 14, PrefWeb.themeWeb, "mThemeWeb");
            }
            // If the app's dark mode flipped, the activity is re-themed and every row is rebuilt
            // so colors follow the new theme.
            if (changed != MainApp.isDarkMode) {
                updateTheme();

                if (listAdapter != null) {
                    listAdapter.setItems(getSettingItems());
                }
            } else {
                // Otherwise only this row's label and info are updated, and the screen filter is
                // applied again from the saved settings.
                if (listAdapter != null) {
                    int subId = 0;
                    if (theme == 2) {
                        subId = R.string.screen_info_system;
                    }
                    listAdapter.setValueResource(id, themeLabels[theme]);
                    listAdapter.setInfoResource(id, subId);
                }
                setScreenFilter(MainUtil.getScreenFilter(), false);
            }
            return true;
        });
        themeMenu.setOnDismissListener(menu1 -> {
            if (themeMenu != null) {
                themeMenu.dismiss();
                themeMenu = null;
            }
        });
        themeMenu.show();
    }

    /**
     * Dismisses only a showing dialog but always clears the field. It can therefore be called when
     * nothing is open, and isDialogShowing turns false afterwards.
     */
    public final void dismissHeadDialog() {
        if (headDialog != null && headDialog.isShowing()) {
            headDialog.dismiss();
        }
        headDialog = null;
    }

    /**
     * Called from the icon dialog's own dismiss listener and from onPause, so it may run on an
     * already dismissed dialog.
     */
    public final void dismissEditIconDialog() {
        if (editIconDialog != null && editIconDialog.isShowing()) {
            editIconDialog.dismiss();
        }
        editIconDialog = null;
    }

    public final void dismissBrightDialog() {
        if (brightDialog != null && brightDialog.isShowing()) {
            brightDialog.dismiss();
        }
        brightDialog = null;
    }
}
