/*
 * Builds and runs a settings screen for page translation: getSettingItems turns values from
 * PrefAlbum and PrefEditor into list rows, and the SettingListener set up in onCreate reacts to
 * row clicks by row id. Popup menus change the translator type, the detection mode and the icon
 * position, and dialogs edit the target language, the icon color and an exception list. Each
 * choice updates the static PrefAlbum field, saves it through PrefSet, then refreshes only the
 * affected row through listAdapter. Open popups and dialogs are held in fields that are set to
 * null when they are dismissed. Those fields keep a second popup or dialog from opening, and the
 * lifecycle callbacks act on them.
 */
package com.mycompany.app.setting;

import util.StringUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.mycompany.app.dialog.DialogEditIcon;
import com.mycompany.app.dialog.DialogEditorText;
import com.mycompany.app.dialog.DialogListBook;
import com.mycompany.app.dialog.DialogTransLang;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainListView;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefEditor;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;

import java.util.ArrayList;
import java.util.List;

public class SettingTrans extends SettingActivity
{
    /**
     * Translator type codes in the order the popup lists them. Each code is also an index into
     * transTypeLabels, so both arrays must keep the same length.
     */
    public static final int[] transTypes = {0, 1, 2, 3, 4, 5, 6};
    /**
     * Label resources indexed by type code. Codes 0 and 1 share one resource, and code 4 holds 0
     * because getTransName never reads that slot.
     */
    public static final int[] transTypeLabels = {R.string.google_trans, R.string.google_trans, R.string.baidu, R.string.bing, 0, R.string.yandex, R.string.chrome_tab};
    /**
     * Mode codes in popup order: the menu lists mode 1, then 2, then 0, so the 'not used' entry
     * comes last, while the two arrays below stay indexed by mode code.
     */
    public static final int[] transModes = {1, 2, 0};
    public static final int[] transModeLabels = {R.string.not_used, R.string.trans_auto, R.string.trans_icon};
    public static final int[] transModeInfos = {0, R.string.trans_auto_info, R.string.trans_icon_info};
    public PopupMenu transTypeMenu;
    public PopupMenu transModeMenu;
    public DialogTransLang transLangDialog;
    public PopupMenu transPageMenu;
    public DialogEditIcon iconDialog;
    public DialogListBook exceptDialog;
    /**
     * True from onCreate until the first onResume, so that first resume leaves the exception
     * dialog alone.
     */
    public boolean justCreated;
    /**
     * Cached result of whether the translator type is non-zero. The type menu compares against it
     * to decide whether rows 2 and 3 must be rebuilt.
     */
    public boolean transDetect;
    /**
     * Intent extra read in onCreate and handed to the exception-list dialog; it is cleared in
     * onDestroy.
     */
    public String extraPath;

    /**
     * Returns the display name for a type code, or null for a null context or a code outside 0..6.
     */
    public static String getTransName(Context context, int type)
    {
        if (context == null || type < 0 || type >= transTypeLabels.length) {
            return null;
        }
        // This translator has no string resource
        if (type == 4) {
            // When MainUtil.isKorean() is true, a fixed escaped string replaces the Latin name.
            if (MainUtil.isKorean()) {
                return "\uD30C\uD30C\uACE0";
            }
            return "Papago";
        }
        String label = context.getString(transTypeLabels[type]);
        // Codes 0 and 1 resolve to the same string, so code 1 gets " (2)" appended to tell them
        // apart; a label "X" becomes "X (2)".
        if (type == 1) {
            label = StringUtil.concat(label, " (2)");
        }
        return label;
    }

    /**
     * Row ids in this list are the viewIds handled in onClick and used by setValueText,
     * setValueResource and replaceItem; renumbering rows means updating those calls too.
     */
    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems()
    {
        // Recomputed on every build so the field agrees with the rows created below.
        transDetect = (PrefAlbum.transType != 0);
        // transMode indexes the label and info arrays directly, so it must be 0, 1 or 2, or this
        // throws.
        int modeLabel = transModeLabels[PrefAlbum.transMode];
        int modeInfo = transModeInfos[PrefAlbum.transMode];
        // Placement on the web page adds a guide line as info; placement in the address bar passes
        // 0, which means no info.
        int iconPos = (PrefAlbum.transPage ? R.string.web_page : R.string.address_bar);
        int iconPosInfo = (PrefAlbum.transPage ? R.string.long_move_guide : 0);
        int iconColor = PrefEditor.withAlpha(PrefEditor.trnsColor, PrefEditor.trnsAlpha);

        List<SettingListAdapter.SettingItem> items = new ArrayList<>();
        items.add(new SettingListAdapter.SettingItem(0, true, 0));
        items.add(new SettingListAdapter.SettingItem(1, R.string.translator, getTransName(context, PrefAlbum.transType), 0, 1));
        // Rows 2 and 3 are built with transDetect, so the detection mode and language rows follow
        // whether a non-zero translator type is selected.
        items.add(new SettingListAdapter.SettingItem(2, R.string.trans_detect, modeLabel, modeInfo, transDetect));
        items.add(new SettingListAdapter.SettingItem(3, PrefAlbum.transLang, transDetect, transDetect));
        items.add(new SettingListAdapter.SettingItem(4, false, 0));
        items.add(new SettingListAdapter.SettingItem(5, R.string.icon_pos, iconPos, iconPosInfo, 1));
        items.add(new SettingListAdapter.SettingItem(6, R.string.icon_color, iconColor, 2, null));
        items.add(new SettingListAdapter.SettingItem(7, false, 0));
        items.add(new SettingListAdapter.SettingItem(8, R.string.trans_except, 0, R.string.trans_except_info, 3));
        items.add(new SettingListAdapter.SettingItem(9, false, 0));
        return items;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        justCreated = true;
        // May be null when the launching intent carries no such extra; it is passed on to the
        // exception dialog unchanged.
        extraPath = getIntent().getStringExtra("EXTRA_PATH");

        initMainScreen(R.layout.setting_list, R.string.translator);

        appState = MainApp.sAppState;
        List<SettingListAdapter.SettingItem> items = getSettingItems();
        // The cast needs getSettingItems to return an ArrayList, which it does.
        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) items, false, layoutManager, new SettingListAdapter.SettingListener() {
            @Override
            public void onClick(SettingListAdapter.ViewHolder holder, int viewId, boolean value, int payload)
            {
                // Only rows 1, 2, 3, 5, 6 and 8 react; any other id falls through with no action.
                switch (viewId) {
                case 1:
                    // A non-null field means this popup is already open, so the click does
                    // nothing. Its dismiss listener sets the field to null, and the next click
                    // then builds a fresh popup.
                    if (transTypeMenu == null) {
                        if (transTypeMenu != null) {
                            transTypeMenu.dismiss();
                            transTypeMenu = null;
                        }
                        // The popup needs an anchor view; without one the click is ignored.
                        if (holder == null || holder.anchorView == null) {
                            return;
                        }
                        // In dark mode the popup gets MenuThemeDark through a ContextThemeWrapper.
                        if (MainApp.isDarkMode) {
                            transTypeMenu = new PopupMenu(new ContextThemeWrapper(SettingTrans.this, R.style.MenuThemeDark), holder.anchorView);
                        } else {
                            transTypeMenu = new PopupMenu(SettingTrans.this, holder.anchorView);
                        }
                        Menu menu = transTypeMenu.getMenu();
                        final int typeCount = transTypes.length;
                        // Item ids are the loop index into transTypes, not the type code, so the
                        // click handler maps them back through the array. Entries whose name comes
                        // back empty are left out.
                        for (int i = 0; i < typeCount; i++) {
                            int type = transTypes[i];
                            String name = getTransName(context, type);
                            if (TextUtils.isEmpty(name)) {
                                continue;
                            }
                            menu.add(Menu.NONE, i, 0, name).setCheckable(true).setChecked(PrefAlbum.transType == type);
                        }

                        transTypeMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item)
                            {
                                // Ids run from 0 to typeCount-1, so the modulo leaves them
                                // unchanged, and transTypes turns the position back into a type
                                // code.
                                int type = transTypes[item.getItemId() % typeCount];
                                // Choosing the current type again returns without writing the
                                // preference or touching the list.
                                if (PrefAlbum.transType == type) {
                                    return true;
                                }
                                // The static field is updated before the value is saved and before
                                // the rows are refreshed, because getTransName and the rebuilt
                                // rows read PrefAlbum.
                                PrefAlbum.transType = type;
                                PrefSet.setInt(context, 0, type, "mTransType4");
                                if (listAdapter != null) {
                                    listAdapter.setValueText(1, getTransName(context, type));
                                    boolean detect = (PrefAlbum.transType != 0);
                                    // Rows 2 and 3 are rebuilt only when detection availability
                                    // flips. Choosing type 2 from type 0 flips false to true and
                                    // rebuilds both rows; going from 2 to 3 changes only the text
                                    // of row 1.
                                    if (transDetect != detect) {
                                        transDetect = detect;
                                        int modeLabel = transModeLabels[PrefAlbum.transMode];
                                        int modeInfo = transModeInfos[PrefAlbum.transMode];
                                        listAdapter.replaceItem(new SettingListAdapter.SettingItem(2, R.string.trans_detect, modeLabel, modeInfo, transDetect));
                                        listAdapter.replaceItem(new SettingListAdapter.SettingItem(3, PrefAlbum.transLang, transDetect, transDetect));
                                    }
                                }
                                return true;
                            }
                        });

                        transTypeMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu menu)
                            {
                                // Setting the field to null here is what lets the next click on
                                // row 1 open a new menu.
                                if (transTypeMenu != null) {
                                    transTypeMenu.dismiss();
                                    transTypeMenu = null;
                                }
                            }
                        });
                        transTypeMenu.show();
                    }
                    break;
                case 2:
                    // Same single-instance guard as row 1, applied to the mode popup.
                    if (transModeMenu == null) {
                        if (transModeMenu != null) {
                            transModeMenu.dismiss();
                            transModeMenu = null;
                        }
                        if (holder == null || holder.anchorView == null) {
                            return;
                        }
                        if (MainApp.isDarkMode) {
                            transModeMenu = new PopupMenu(new ContextThemeWrapper(SettingTrans.this, R.style.MenuThemeDark), holder.anchorView);
                        } else {
                            transModeMenu = new PopupMenu(SettingTrans.this, holder.anchorView);
                        }
                        Menu menu = transModeMenu.getMenu();
                        final int modeCount = transModes.length;
                        // With transModes {1, 2, 0}, item 0 is mode 1, item 1 is mode 2 and item 2
                        // is mode 0, each labeled through its mode code.
                        for (int i = 0; i < modeCount; i++) {
                            int mode = transModes[i];
                            menu.add(Menu.NONE, i, 0, transModeLabels[mode]).setCheckable(true).setChecked(PrefAlbum.transMode == mode);
                        }

                        transModeMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item)
                            {
                                // Maps the item position back to its mode; item 2 gives
                                // transModes[2] = 0.
                                int mode = transModes[item.getItemId() % modeCount];
                                if (PrefAlbum.transMode == mode) {
                                    return true;
                                }
                                PrefAlbum.transMode = mode;
                                PrefSet.setInt(context, 0, mode, "mTransMode");
                                if (listAdapter != null) {
                                    // The label and the info text are updated in place, one after
                                    // the other, instead of replacing the whole row.
                                    listAdapter.setValueResource(2, transModeLabels[mode]);
                                    listAdapter.setInfoResource(2, transModeInfos[mode]);
                                }
                                return true;
                            }
                        });

                        transModeMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu menu)
                            {
                                if (transModeMenu != null) {
                                    transModeMenu.dismiss();
                                    transModeMenu = null;
                                }
                            }
                        });
                        transModeMenu.show();
                    }
                    break;
                case 3:
                    // If any of the three dialog fields is non-null, no other dialog opens, so at
                    // most one of them is open at a time.
                    if (isDialogShowing()) {
                        return;
                    }
                    dismissLangDialog();

                    transLangDialog = new DialogTransLang(SettingTrans.this, new DialogTransLang.TransLangListener() {
                        @Override
                        public void onLangSelected(String code)
                        {
                            // The listener refreshes row 3 from PrefAlbum.transLang and does not
                            // use the code argument, so it relies on the dialog having stored the
                            // choice there.
                            dismissLangDialog();
                            if (listAdapter != null) {
                                listAdapter.setValueText(3, PrefAlbum.transLang);
                            }
                        }
                    });
                    // The selection path and a plain dismissal both clear the field. A second call
                    // to dismissLangDialog finds it null and does nothing.
                    transLangDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface)
                        {
                            dismissLangDialog();
                        }
                    });
                    transLangDialog.show();
                    break;
                case 5:
                    // Same single-instance guard as the other popups, applied to the icon-position
                    // menu.
                    if (transPageMenu == null) {
                        if (transPageMenu != null) {
                            transPageMenu.dismiss();
                            transPageMenu = null;
                        }
                        if (holder == null || holder.anchorView == null) {
                            return;
                        }
                        if (MainApp.isDarkMode) {
                            transPageMenu = new PopupMenu(new ContextThemeWrapper(SettingTrans.this, R.style.MenuThemeDark), holder.anchorView);
                        } else {
                            transPageMenu = new PopupMenu(SettingTrans.this, holder.anchorView);
                        }
                        Menu menu = transPageMenu.getMenu();
                        // Item 0 is the address bar and item 1 is the web page. Exactly one of
                        // them is checked, taken from PrefAlbum.transPage.
                        menu.add(Menu.NONE, 0, 0, R.string.address_bar).setCheckable(true).setChecked(!PrefAlbum.transPage);
                        menu.add(Menu.NONE, 1, 0, R.string.web_page).setCheckable(true).setChecked(PrefAlbum.transPage);

                        transPageMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item)
                            {
                                // Only id 1 means web page, so any other id selects the address
                                // bar.
                                boolean webPage = (item.getItemId() == 1);
                                if (PrefAlbum.transPage == webPage) {
                                    return true;
                                }
                                PrefAlbum.transPage = webPage;
                                PrefSet.setBoolean(0, context, "mTransPage", webPage);
                                if (listAdapter != null) {
                                    // The info line is worked out the same way getSettingItems
                                    // does it, so the row matches a fresh build.
                                    int iconPosInfo = (PrefAlbum.transPage ? R.string.long_move_guide : 0);
                                    listAdapter.setValueResource(5, PrefAlbum.transPage ? R.string.web_page : R.string.address_bar);
                                    listAdapter.setInfoResource(5, iconPosInfo);
                                }
                                return true;
                            }
                        });

                        transPageMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu menu)
                            {
                                if (transPageMenu != null) {
                                    transPageMenu.dismiss();
                                    transPageMenu = null;
                                }
                            }
                        });
                        transPageMenu.show();
                    }
                    break;
                case 6:
                    if (isDialogShowing()) {
                        return;
                    }
                    dismissIconDialog();

                    iconDialog = new DialogEditIcon(SettingTrans.this, 10, new DialogEditorText.EditorSetListener() {
                        @Override
                        public void onSet(int item, String value)
                        {
                            // The new color is read back from PrefEditor rather than from the
                            // callback arguments, and row 6 is replaced as a whole.
                            if (listAdapter == null) {
                                return;
                            }
                            int iconColor = PrefEditor.withAlpha(PrefEditor.trnsColor, PrefEditor.trnsAlpha);
                            listAdapter.replaceItem(new SettingListAdapter.SettingItem(6, R.string.icon_color, iconColor, 0, null));
                        }
                    });
                    iconDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface)
                        {
                            dismissIconDialog();
                        }
                    });
                    iconDialog.show();
                    break;
                case 8:
                    if (isDialogShowing()) {
                        return;
                    }
                    dismissExceptDialog();

                    MainListView.ListViewConfig viewConfig = new MainListView.ListViewConfig();
                    viewConfig.listType = 27;
                    viewConfig.showAddButton = true;
                    viewConfig.titleResId = R.string.trans_except;

                    // The list dialog gets extraPath from the launching intent, which may be null.
                    exceptDialog = new DialogListBook(SettingTrans.this, viewConfig, extraPath, null);
                    exceptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface)
                        {
                            dismissExceptDialog();
                            // setDialog registers the list dialog with the base class while it is
                            // shown, and this clears it once the dialog is dismissed.
                            setDialog(null);
                        }
                    });
                    setDialog(exceptDialog);
                    exceptDialog.show();
                    break;
                }
            }
        });
        listView.setAdapter(listAdapter);

        finishListSetup();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The first resume after onCreate is skipped. On every later resume, an exception dialog
        // that is still open gets setSelectMode(true).
        if (!justCreated) {
            if (exceptDialog != null) {
                exceptDialog.setSelectMode(true);
            }
        }
        justCreated = false;
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // When the activity is finishing, every popup and dialog is dismissed and its field set to
        // null. On an ordinary pause, only the list of the exception dialog is disabled.
        if (isFinishing()) {
            if (transTypeMenu != null) {
                transTypeMenu.dismiss();
                transTypeMenu = null;
            }
            if (transModeMenu != null) {
                transModeMenu.dismiss();
                transModeMenu = null;
            }
            if (transPageMenu != null) {
                transPageMenu.dismiss();
                transPageMenu = null;
            }
            dismissLangDialog();
            dismissIconDialog();
            dismissExceptDialog();
        } else {
            if (exceptDialog != null) {
                exceptDialog.setListEnabled(false);
            }
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        extraPath = null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only the exception dialog is told about configuration changes; the popups and other
        // dialogs are not.
        if (exceptDialog != null) {
            exceptDialog.onConfigChanged(newConfig);
        }
    }

    /**
     * Tests the fields rather than isShowing, so a dialog counts as open from its creation until
     * one of the dismiss helpers clears its field.
     */
    public final boolean isDialogShowing()
    {
        if (transLangDialog != null) return true;
        if (iconDialog != null) return true;
        if (exceptDialog != null) return true;
        return false;
    }

    /**
     * Dismisses the dialog only while it is still showing, then always sets the field to null. It
     * can therefore run from the dialog's own dismiss listener and again from onPause without
     * error.
     */
    public final void dismissLangDialog()
    {
        if (transLangDialog != null && transLangDialog.isShowing()) {
            transLangDialog.dismiss();
        }
        transLangDialog = null;
    }

    public final void dismissIconDialog()
    {
        // Same pattern as dismissLangDialog: dismiss only if showing, then clear the field so
        // isDialogShowing stops counting it.
        if (iconDialog != null && iconDialog.isShowing()) {
            iconDialog.dismiss();
        }
        iconDialog = null;
    }

    public final void dismissExceptDialog()
    {
        // Same pattern, for the exception list. Its dismiss listener calls this and then clears
        // the dialog registered with the base class.
        if (exceptDialog != null && exceptDialog.isShowing()) {
            exceptDialog.dismiss();
        }
        exceptDialog = null;
    }
}
