package com.mycompany.app.setting;

import android.os.Bundle;
import android.view.View;

import com.mycompany.app.dialog.DialogMenuList;
import com.mycompany.app.fragment.FragmentDragView;
import com.mycompany.app.main.MainApp;
import com.mycompany.app.main.MainDragAdapter;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.pref.PrefCore;
import com.mycompany.app.pref.PrefMain;
import com.mycompany.app.pref.PrefSet;
import com.mycompany.app.soulbrowser.R;
import com.mycompany.app.view.MyDialogBottom;
import com.mycompany.app.view.MyLineText;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the browser menu: its layout (PrefMain.MENU_TYPE), the items per line, which
 * commands the menu and its bar hold (PrefMain.menuTopList, menuBotList) and putting them back
 * to the default. A changed list is reported with EXTRA_MENU, so the browser reads it again.
 */
public class SettingMenu extends SettingActivity {
    /**
     * The index into this array is the PrefMain.MENU_TYPE value, 0 to 4.
     */
    public static final int[] TYPE_LABELS = {R.string.small_list, R.string.large_list, R.string.expand_mode,
            R.string.two_lines, R.string.three_lines};
    /**
     * Labels and LINE_VALUES pair by index.
     */
    public static final Object[] LINE_LABELS = {"3", "4", "5", "6"};
    public static final int[] LINE_VALUES = {3, 4, 5, 6};
    public MyDialogBottom itemDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainScreen(R.layout.setting_list, R.string.menu_title);
        appState = MainApp.sAppState;

        listAdapter = new SettingListAdapter((ArrayList<SettingListAdapter.SettingItem>) getSettingItems(), false, layoutManager,
                (holder, id, checked, value) -> {
                    switch (id) {
                        case 1:
                            // The chosen type is used as an index into TYPE_LABELS.
                            showPopup(holder, toLabels(TYPE_LABELS), null, PrefMain.MENU_TYPE, type -> {
                                PrefMain.MENU_TYPE = type;
                                PrefSet.setInt(context, 5, type, "mMenuType");
                                listAdapter.setValueResource(1, TYPE_LABELS[type]);
                            });
                            break;
                        case 2:
                            // The chosen count comes from LINE_VALUES, so it is always 3 to 6.
                            showPopup(holder, LINE_LABELS, LINE_VALUES, getLineCount(), count -> {
                                PrefMain.MENU_LINE_CNT = count;
                                PrefSet.setInt(context, 5, count, "mMenuLineCnt");
                                listAdapter.setValueText(2, String.valueOf(count));
                            });
                            break;
                        case 4:
                            // empty lists make the menu use its default items
                            PrefMain.menuTopList = "";
                            PrefMain.menuBotList = "";
                            // Both lists are written before a single save request.
                            PrefCore core = PrefMain.getPrefCore(context, false);
                            core.putString("mMenuTopList", "");
                            core.putString("mMenuBotList", "");
                            core.requestSave();
                            setResultExtra("EXTRA_MENU", true);
                            break;
                        case 6:
                        case 7:
                            // Row 6 edits the menu list and row 7 edits the bar list.
                            showItemDialog(id == 6);
                            break;
                    }
                });
        listView.setAdapter(listAdapter);
        finishListSetup();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog stays open across a plain pause and is dismissed only when the screen is
        // finishing.
        if (isFinishing() && itemDialog != null) {
            itemDialog.dismiss();
            itemDialog = null;
        }
    }

    /**
     * Edits the commands of the menu (top) or of its bar: every command is a row with a switch,
     * the chosen ones first in their order; a long press drags a row to another place.
     */
    public final void showItemDialog(boolean top) {
        if (itemDialog != null) {
            return;
        }
        int[] ids = MainUtil.toIntArray(top ? PrefMain.menuTopList : PrefMain.menuBotList);
        // Only the menu list falls back to DialogMenuList.MENU_DEFAULT. An empty bar list starts
        // with no command chosen.
        if (top && ids.length == 0) {
            ids = DialogMenuList.MENU_DEFAULT;
        }
        ArrayList<MainDragAdapter.MainDragItem> items = new ArrayList<>();
        for (int id : ids) {
            // Chosen commands come first, checked, in their saved order.
            items.add(new MainDragAdapter.MainDragItem(id, MainUtil.getMenuName(id), true));
        }
        // the commands a menu can hold, as DialogSetItem lists them
        for (int i = 3; i < 70; i++) {
            // 68 is never offered, and chosen commands are skipped, so each id appears only once.
            if (i != 68 && !DialogMenuList.contains(ids, i)) {
                items.add(new MainDragAdapter.MainDragItem(i, MainUtil.getMenuName(i), false));
            }
        }
        View view = View.inflate(this, R.layout.dialog_set_drag, null);
        FragmentDragView dragView = view.findViewById(R.id.list_view);
        MyLineText applyView = view.findViewById(R.id.apply_view);
        view.setBackgroundColor(MainApp.isDarkMode ? 0xFF181818 : 0xFFF2F2F2);
        applyView.setBackgroundResource(MainApp.isDarkMode ? R.drawable.selector_normal_dark : R.drawable.selector_normal);
        applyView.setTextColor(MainApp.isDarkMode ? 0xFFFAFAFA : 0xFF1E66C8);
        applyView.setText(R.string.apply);
        MainDragAdapter adapter = new MainDragAdapter(this, dragView, items, null);
        dragView.setAdapter(adapter);
        dragView.setDropListener((from, to) -> {
            // Removing and then inserting at the new place moves the item. The order of the
            // checked items becomes the saved order.
            items.add(to, items.remove(from));
            adapter.notifyDataSetChanged();
        });
        applyView.setOnClickListener(v -> {
            StringBuilder list = new StringBuilder();
            for (MainDragAdapter.MainDragItem item : items) {
                if (item.checked) {
                    // Checked ids are joined with commas in list order. Checking 5, 12, 7 gives
                    // "5,12,7"; checking nothing gives "", which makes the menu use its default
                    // items.
                    list.append(list.length() == 0 ? "" : ",").append(item.id);
                }
            }
            String value = list.toString();
            if (top) {
                PrefMain.menuTopList = value;
            } else {
                PrefMain.menuBotList = value;
            }
            PrefCore core = PrefMain.getPrefCore(context, false);
            core.putString(top ? "mMenuTopList" : "mMenuBotList", value);
            core.requestSave();
            setResultExtra("EXTRA_MENU", true);
            // Dismissing runs the dismiss listener, which clears itemDialog so the row can open
            // the dialog again.
            itemDialog.dismiss();
        });
        itemDialog = new MyDialogBottom(this);
        itemDialog.setContentView(view);
        itemDialog.setOnDismissListener(d -> itemDialog = null);
        itemDialog.show();
    }

    public static Object[] toLabels(int[] ids) {
        Object[] labels = new Object[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The resource ids are boxed as Integers for the popup labels.
            labels[i] = ids[i];
        }
        return labels;
    }

    public static int getLineCount() {
        // Values outside 3..6 read as 5.
        return PrefMain.MENU_LINE_CNT < 3 || PrefMain.MENU_LINE_CNT > 6 ? 5 : PrefMain.MENU_LINE_CNT;
    }

    @Override
    public final List<SettingListAdapter.SettingItem> getSettingItems() {
        // An out-of-range type shows the first label.
        int type = PrefMain.MENU_TYPE >= 0 && PrefMain.MENU_TYPE < TYPE_LABELS.length ? PrefMain.MENU_TYPE : 0;
        List<SettingListAdapter.SettingItem> list = new ArrayList<>();
        list.add(new SettingListAdapter.SettingItem(0, true, 0));
        list.add(new SettingListAdapter.SettingItem(1, R.string.menu_title, TYPE_LABELS[type], 0, 1));
        list.add(new SettingListAdapter.SettingItem(2, R.string.menu_line, String.valueOf(getLineCount()), 0, 2));
        list.add(new SettingListAdapter.SettingItem(3, false, 0));
        list.add(new SettingListAdapter.SettingItem(6, R.string.menu_items, 0, 0, 1));
        list.add(new SettingListAdapter.SettingItem(7, R.string.menu_bar, 0, 0, 2));
        list.add(new SettingListAdapter.SettingItem(8, false, 0));
        // Row ids need not follow list order. The reset row keeps id 4, which the click switch
        // matches.
        list.add(new SettingListAdapter.SettingItem(4, R.string.reset, 0, 0, 3));
        list.add(new SettingListAdapter.SettingItem(5, false, 0));
        return list;
    }
}
