package com.mycompany.app.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;


import com.mycompany.app.data.book.DataBookTrans;
import com.mycompany.app.db.book.DbBookTrans;
import com.mycompany.app.main.MainActivity;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefAlbum;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.setting.SettingListAdapter;
import com.mycompany.app.setting.SettingTrans;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyButtonImage;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;

/**
 * Bottom dialog to translate the page: the translator, the target language, and an exception for
 * the site of the page with the list of exceptions. The translate button saves and hands over to
 * the listener, which translates the page. The header icon opens the translation settings.
 */
public class DialogSetTrans extends DialogSetSite {
    public DialogSetFull.DialogApplyListener listener;
    public String site;

    public MyButtonImage iconNight;
    public MyLineText applyView;
    public PopupMenu typeMenu;
    public DialogTransLang langDialog;
    /**
     * The chosen translator lives here until the translate button. The menu changes only this
     * field.
     */
    public int transType;

    public DialogSetTrans(MainActivity activity, String url, DialogSetFull.DialogApplyListener applyListener) {
        super(activity);
        listener = applyListener;
        site = MainUtil.getHost(url, true);
        transType = PrefAlbum.transType;

        View view = View.inflate(context, R.layout.dialog_set_dark, null);
        iconNight = view.findViewById(R.id.icon_night);
        applyView = view.findViewById(R.id.apply_view);
        if (MainApp.isDarkMode) {
            view.setBackgroundColor(0xFF181818);
            iconNight.setImageResource(R.drawable.outline_settings_dark_20);
            applyView.setBackgroundResource(R.drawable.selector_normal_dark);
            applyView.setTextColor(0xFFFAFAFA);
        } else {
            view.setBackgroundColor(0xFFF2F2F2);
            iconNight.setImageResource(R.drawable.outline_settings_black_20);
            applyView.setBackgroundResource(R.drawable.selector_normal);
            applyView.setTextColor(0xFF1E66C8);
        }
        iconNight.setOnClickListener(v -> {
            // activity is null after dismiss, so the icon then does nothing.
            if (this.activity != null) {
                Intent intent = new Intent(context, SettingTrans.class);
                intent.putExtra("EXTRA_PATH", url);
                this.activity.startActivity(intent);
            }
        });

        setList(view, (holder, id, checked, value) -> {
            // Row 2 takes no taps.
            switch (id) {
                case 0:
                    // Only one translator menu at a time. The menu clears the field when it
                    // closes.
                    if (holder != null && holder.anchorView != null && typeMenu == null) {
                        showTypeMenu(holder.anchorView);
                    }
                    break;
                case 1:
                    showLangDialog();
                    break;
                case 3:
                    setSite(checked);
                    break;
                case 4:
                    showList();
                    break;
            }
        });

        applyView.setText(R.string.translate);
        applyView.setVisibility(View.VISIBLE);
        applyView.setOnClickListener(v -> {
            // The translator is saved only if it changed. The listener runs in either case, since
            // the button is what starts the translation.
            if (PrefAlbum.transType != transType) {
                PrefAlbum.transType = transType;
                PrefSet.setInt(context, 0, transType, "mTransType4");
            }
            if (listener != null) {
                listener.onApply();
            }
            dismiss();
        });
        setContentView(view);
    }

    public final ArrayList<SettingListAdapter.SettingItem> getSettingItems() {
        // A null or empty site never counts as listed, so containsEntry is not asked about it.
        boolean listed = !TextUtils.isEmpty(site) && DataBookTrans.getInstance().containsEntry(site);
        // With translator type 0, both flags of the language row are false.
        boolean noLang = transType == 0;
        ArrayList<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, R.string.translator, SettingTrans.getTransName(context, transType), 0, 1));
        list.add(new SettingListAdapter.SettingItem(1, PrefAlbum.transLang, !noLang, !noLang));
        list.add(new SettingListAdapter.SettingItem(2, true, 0));
        list.add(new SettingListAdapter.SettingItem(3, R.string.trans_except, site, listed, 1, 0));
        list.add(new SettingListAdapter.SettingItem(4, R.string.except_list, 0, 0, 2));
        return list;
    }

    public final void showTypeMenu(View anchor) {
        if (MainApp.isDarkMode) {
            typeMenu = new PopupMenu(new ContextThemeWrapper(context, R.style.MenuThemeDark), anchor);
        } else {
            typeMenu = new PopupMenu(context, anchor);
        }
        Menu menu = typeMenu.getMenu();
        for (int type : SettingTrans.transTypes) {
            String name = SettingTrans.getTransName(context, type);
            // Translators with an empty name are left out of the menu.
            if (!TextUtils.isEmpty(name)) {
                menu.add(Menu.NONE, type, Menu.NONE, name).setCheckable(true).setChecked(transType == type);
            }
        }
        typeMenu.setOnMenuItemClickListener(item -> {
            transType = item.getItemId();
            if (listAdapter != null) {
                listAdapter.setItems(getSettingItems());
            }
            return true;
        });
        typeMenu.setOnDismissListener(menu1 -> typeMenu = null);
        typeMenu.show();
    }

    public final void showLangDialog() {
        if (activity == null || langDialog != null) {
            return;
        }
        // the dialog stores the language itself
        langDialog = new DialogTransLang(activity, code -> {
            // Rebinds the rows so the language row shows the language the dialog stored.
            dismissLangDialog();
            if (listAdapter != null) {
                listAdapter.setItems(getSettingItems());
            }
        });
        langDialog.setOnDismissListener(dialog -> dismissLangDialog());
        langDialog.show();
    }

    public final void dismissLangDialog() {
        if (langDialog != null && langDialog.isShowing()) {
            langDialog.dismiss();
        }
        langDialog = null;
    }

    public final void setSite(boolean add) {
        DataBookTrans data = DataBookTrans.getInstance();
        // Adding puts the site in memory with addEntry, removing takes it out with removePath. The
        // table follows on a thread.
        saveSite(site, add, data, add ? data::addEntry : data::removePath, DbBookTrans::insertItem,
                DbBookTrans::getInstance, "DbBookTrans_table");
    }

    public final void showList() {
        // 27 is the list type of the translation exceptions.
        showList(27, R.string.trans_except, site);
    }

    @Override
    public final void dismiss() {
        if (context == null) {
            return;
        }
        // The menu and the language dialog close before super.dismiss clears the list and the
        // context.
        if (typeMenu != null) {
            typeMenu.dismiss();
            typeMenu = null;
        }
        dismissLangDialog();
        if (iconNight != null) {
            iconNight.release();
            iconNight = null;
        }
        if (applyView != null) {
            applyView.release();
            applyView = null;
        }
        listener = null;
        super.dismiss();
    }
}
